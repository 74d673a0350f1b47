/*
 * Defines a PS17079 variant that reports a parameter size of 25 from a public field. It also sets
 * UART version 1, an eight-letter skip list and its own seventeen-entry table. That table differs
 * from PS17079's only in entries 1, 5 and 16. initParameters appends the learn and config arrays
 * from the ProductInfo.
 */
package tw.welvavo.product.sliding;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

/**
 * PS17079's constructor runs first and builds its own table, which this constructor then replaces.
 */
public class PS18038 extends PS17079 {

    /**
     * Returns the field as it stands, not a value derived from mParameters.
     */
    @Override
    public int getParameterSize() {
        return mParameterSize;
    }

    /**
     * This field is assigned only after PS17079's and P500BH's constructors finish, so
     * getParameterSize reads 0 if it is called during their construction. The field is public and
     * non-final, so other code can change the reported size.
     */
    public int mParameterSize = 25;

    public PS18038() {
        mUartVersion = 1;
        // Matches the first eight letters of PS18004's skip list.
        mSkipList = new char[] { 'B', 'D', 'G', 'I', 'K', 'M', 'N', 'O' };
        // The trailing comments give each index, 0 to 16. Entries 1 and 5 change only their fifth
        // value, and entry 16 uses different first and second arguments from PS17079's.
        mParameters = new PkParameter[] {
            new PkParameter(2131886506, 2130903075, 0, 6, 1, 1, 0),  // 0
            new PkParameter(2131886455, 2130903063, 0, 1, 4, 0, 0),  // 1
            new PkParameter(2131886541, 2130903247, 0, 6, 1, 1, 0),  // 2
            new PkParameter(2131886570, 2130903086, 0, 6, 4, 1, 0),  // 3
            new PkParameter(2131886553, 2130903262, 0, 6, 1, 1, 0),  // 4
            new PkParameter(2131886575, 2130903268, 0, 6, 4, 1, 0),  // 5
            new PkParameter(2131886520, 2130903201, 0, 6, 5, 1, 0),  // 6
            new PkParameter(2131886536, 2130903213, 0, 1, 2, 1, 0),  // 7
            new PkParameter(2131886568, 2130903146, 0, 1, 0, 0, 0),  // 8
            new PkParameter(2131886522, 2130903185, 0, 1, 3, 0, 0),  // 9
            new PkParameter(2131886501, 2130903161, 0, 1, 1, 1, 0),  // 10
            new PkParameter(2131886535, 2130903149, 0, 1, 2, 0, 0),  // 11
            new PkParameter(2131886490, 2130903149, 0, 1, 3, 0, 0),  // 12
            new PkParameter(2131886538, 2130903146, 0, 6, 0, 0, 0),  // 13
            new PkParameter(2131886539, 2130903146, 0, 6, 0, 0, 0),  // 14
            new PkParameter(2131886533, 2130903146, 0, 1, 0, 0, 0),  // 15
            new PkParameter(2131886551, 2130903145, 0, 1, 0, 1, 0)  // 16
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo config) {
        // Learn entries follow index 16, then the config entries.
        mParameters = concatAll(mParameters, new DeviceParameter[][] {config.getSystemLearn(), config.getSystemConfig()});
    }

}
