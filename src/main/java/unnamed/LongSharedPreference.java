/*
 * Long-typed preference whose base constructor receives null for all three arguments.
 */
package unnamed;

public final class LongSharedPreference extends SharedPreferenceBase<Long> {

    protected LongSharedPreference() {
        super(null, null, null);
    }
}
