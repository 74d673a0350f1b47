/*
 * Configures a product variant that keeps the behaviour inherited from PS20043 but supplies its
 * own data. The constructor sets mUartVersion to 1, replaces mSkipList with twelve letters and
 * installs an eighteen-entry PkParameter table. initParameters later extends that table with the
 * two arrays taken from a ProductInfo. getParameterMax reads mMax from whichever table is current
 * when it is called.
 */
package tw.welvavo.product.sliding;

import tw.welvavo.product.PkParameter;

import unnamed.ProductModel;

public class PS20112 extends PS20043 {

    /**
     * Java runs the PS20043 constructor first, so each assignment here overwrites what it set for
     * these three fields.
     */
    public PS20112() {
        mUartVersion = 1;
        mSkipList = new char[]{'B','D','G','I','K','M','N','O','Q','R','S','T'};
        mParameters =  new PkParameter[]{
                new PkParameter(2131886506, 2130903075,
                                0, 6, 1, 1, 0),
                new PkParameter(2131886455, 2130903063,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886541, 2130903247,
                                0, 6, 1, 1, 0),
                new PkParameter(2131886570, 2130903089,
                                0, 1, 4, 1, 4),
                new PkParameter(2131886553, 2130903262,
                                0, 6, 1, 1, 0),
                new PkParameter(2131886575, 2130903268,
                                0, 1, 4, 1, 0),
                new PkParameter(2131886520, 2130903202,
                                0, 6, 5, 1, 0),
                new PkParameter(2131886536, 2130903213,
                                0, 1, 2, 1, 0),
                new PkParameter(2131886568, 2130903146,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886522, 2130903192,
                                0, 6, 4, 0, 0),
                new PkParameter(2131886451, 2130903130,
                                0, 1, 1, 1, 0),
                new PkParameter(2131886459, 2130903130,
                                0, 1, 1, 1, 0),
                new PkParameter(2131886469, 2130903130,
                                0, 1, 1, 1, 0),
                new PkParameter(2131886485, 2130903130,
                                0, 1, 1, 1, 0),
                new PkParameter(2131886538, 2130903146,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886539, 2130903146,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886533, 2130903146,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886493, 2130903151,
                                0, 1, 1, 1, 0)
        };
    }
    @Override
    public int getParameterMax(int index){
        // index is not range-checked: with the constructor's eighteen entries only 0 to 17 are
        // valid, and any other value throws ArrayIndexOutOfBoundsException. A null table returns 0
        // instead of throwing.
        return mParameters == null ? 0 : mParameters[index].mMax;
    }

    @Override
    public void initParameters(ProductModel.ProductInfo info) {
        // The result replaces mParameters, so a second call feeds the already-extended table back
        // into concatAll rather than starting again from the constructor's eighteen entries.
        mParameters = concatAll(mParameters, info.getSystemLearn(), info.getSystemConfig());
    }
}
