/*
 * Immutable pair of an fk3 value and a boolean flag; the one-argument constructor leaves the value
 * null.
 */
package unnamed;

public final class TaggedValue {
    public final fk3 value;
    public final boolean flag;

    public TaggedValue(boolean flag) {
        this(null,flag);
    }

    public TaggedValue(fk3 value, boolean flag){
        this.flag =flag;
        this.value = value;
    }
    public fk3 getValue() {
        return value;
    }



    public boolean getFlag() {
        return flag;
    }

}
