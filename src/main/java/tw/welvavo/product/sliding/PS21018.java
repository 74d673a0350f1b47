/*
 * Configures a product variant on top of PS20010 by setting mUartVersion to 1 and installing a
 * seventeen-entry PkParameter table. initParameters extends that table with a ProductInfo's
 * system-learn and system-config arrays, and two overrides fix the button visibility. PS21021
 * extends this class without changes, so everything set here applies to it as well.
 */
package tw.welvavo.product.sliding;

import android.view.View;

import tw.welvavo.product.PkParameter;

import unnamed.ProductModel;

public class PS21018 extends PS20010 {
    /**
     * The PS20010 constructor runs first; these assignments then replace its UART version and
     * table, while mSkipList is not set here.
     */
    public PS21018() {
        mUartVersion = 1;
        mParameters =  new PkParameter[]{
                new PkParameter(2131886506, 2130903074,
                                0, 6, 1, 0, 0),
                new PkParameter(2131886455, 2130903063,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886541, 2130903247,
                                0, 6, 0, 0, 0),
                new PkParameter(2131886570, 2130903086,
                                0, 1, 3, 0, 0),
                new PkParameter(2131886553, 2130903262,
                                0, 6, 1, 0, 0),
                new PkParameter(2131886575, 2130903268,
                                0, 1, 1, 0, 0),
                new PkParameter(2131886520, 2130903202,
                                0, 6, 5, 0, 0),
                new PkParameter(2131886536, 2130903213,
                                0, 1, 1, 0, 0),
                new PkParameter(2131886568, 2130903146,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886522, 2130903185,
                                0, 6, 3, 0, 0),
                new PkParameter(2131886501, 2130903161,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886535, 2130903150,
                                0, 1, 1, 0, 0),
                new PkParameter(2131886490, 2130903150,
                                0, 1, 2, 0, 0),
                new PkParameter(2131886538, 2130903146,
                                0, 6, 0, 0, 0),
                new PkParameter(2131886539, 2130903146,
                                0, 6, 0, 0, 0),
                new PkParameter(2131886551, 2130903145,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886557, 2130903277,
                                0, 1, 0, 0, 0)

        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo info) {
        // This has to run before any lookup that expects the ProductInfo entries; until then
        // mParameters holds only the constructor's seventeen entries.
        mParameters = concatAll(mParameters, info.getSystemLearn(), info.getSystemConfig());
    }

    @Override
    public int pedBtnVisible() {
        // These are constant answers: the pedBtn view is always visible and, below, the extDev
        // view is always gone.
        return View.VISIBLE;
    }

    @Override
    public int extDevBtnVisible() {
        return View.GONE;
    }
}
