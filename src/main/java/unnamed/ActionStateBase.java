package unnamed;

/**
 * A progress state that is identified by an int code. Each action defines what its codes mean.
 */
public class ActionStateBase {

    public final int code;

    public ActionStateBase(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + code + ")";
    }
}
