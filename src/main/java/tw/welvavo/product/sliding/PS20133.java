/*
 * Configures a product variant on top of PS19030 by setting mUartVersion to 1 and installing a
 * seventeen-entry PkParameter table, while leaving mSkipList as the superclass constructor left
 * it. initParameters extends the table with a ProductInfo's system-learn and system-config arrays.
 * getParameterMax reads mMax from the current table, so its valid index range changes once
 * initParameters has run.
 */
package tw.welvavo.product.sliding;

import tw.welvavo.product.PkParameter;

import unnamed.ProductModel;

public class PS20133 extends PS19030 {

    /**
     * The PS19030 constructor runs before this body, so the table assigned here replaces any table
     * it built.
     */
    public PS20133() {
        mUartVersion = 1;
        mParameters =  new PkParameter[]{
                new PkParameter(2131886506, 2130903075,
                                0, 6, 0, 0, 0),
                new PkParameter(2131886455, 2130903063,
                                0, 1, 2, 0, 0),
                new PkParameter(2131886541, 2130903247,
                                0, 6, 0, 0, 0),
                new PkParameter(2131886570, 2130903086,
                                0, 1, 3, 0, 0),
                new PkParameter(2131886553, 2130903262,
                                0, 6, 0, 0, 0),
                new PkParameter(2131886575, 2130903268,
                                0, 1, 3, 0, 0),
                new PkParameter(2131886520, 2130903202,
                                0, 6, 4, 0, 0),
                new PkParameter(2131886536, 2130903213,
                                0, 1, 1, 0, 0),
                new PkParameter(2131886568, 2130903146,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886522, 2130903185,
                                0, 6, 3, 0, 0),
                new PkParameter(2131886501, 2130903161,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886535, 2130903149,
                                0, 1, 2, 0, 0),
                new PkParameter(2131886490, 2130903149,
                                0, 1, 3, 0, 0),
                new PkParameter(2131886538, 2130903146,
                                0, 6, 0, 0, 0),
                new PkParameter(2131886539, 2130903146,
                                0, 6, 0, 0, 0),
                new PkParameter(2131886533, 2130903146,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886493, 2130903151,
                                0, 1, 0, 0, 0)
        };
    }
    @Override
    public int getParameterMax(int index){
        // Before initParameters runs, only indexes 0 to 16 exist; a larger index throws
        // ArrayIndexOutOfBoundsException, while a null table returns 0.
        return mParameters == null ? 0 : mParameters[index].mMax;
    }

    @Override
    public void initParameters(ProductModel.ProductInfo info) {
        // Each call passes the current mParameters, including whatever a previous call added, back
        // into concatAll.
        mParameters = concatAll(mParameters, info.getSystemLearn(), info.getSystemConfig());
    }
}
