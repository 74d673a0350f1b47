/*
 * Configures a product variant that inherits PS20043 and overrides its data and three
 * button-visibility answers. The constructor sets mUartVersion to 1 and installs a twenty-entry
 * PkParameter table, which initParameters later extends with a ProductInfo's system-learn and
 * system-config arrays. mSkipList and getParameterMax are not redefined, so the inherited ones
 * apply. The three visibility methods return fixed android.view.View constants and ignore any
 * device or parameter state.
 */
package tw.welvavo.product.sliding;

import android.view.View;

import tw.welvavo.product.PkParameter;

import unnamed.ProductModel;

public class PS21014 extends PS20043 {

    /**
     * The PS20043 constructor has already run when this body starts, so the table here replaces
     * whatever it installed. Unlike PS20112, which shares this superclass, no skip list is set
     * here.
     */
    public PS21014() {
        mUartVersion = 1;
        mParameters =  new PkParameter[]{
                new PkParameter(2131886506, 2130903075,
                                0, 6, 0, 0, 0),
                new PkParameter(2131886455, 2130903063,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886541, 2130903255,
                                0, 6, 4, 0, 0),
                new PkParameter(2131886570, 2130903092,
                                0, 6, 3, 0, 0),
                new PkParameter(2131886553, 2130903262,
                                0, 6, 3, 0, 0),
                new PkParameter(2131886575, 2130903268,
                                0, 1, 3, 0, 0),
                new PkParameter(2131886520, 2130903201,
                                0, 6, 4, 0, 0),
                new PkParameter(2131886536, 2130903213,
                                0, 1, 1, 0, 0),
                new PkParameter(2131886568, 2130903146,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886522, 2130903185,
                                0, 1, 3, 0, 0),
                new PkParameter(2131886501, 2130903161,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886535, 2130903149,
                                0, 1, 2, 0, 0),
                new PkParameter(2131886490, 2130903149,
                                0, 1, 3, 0, 0),
                new PkParameter(2131886525, 2130903122,
                                0, 6, 1, 0, 0),
                new PkParameter(2131886538, 2130903146,
                                0, 6, 0, 0, 0),
                new PkParameter(2131886539, 2130903146,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886533, 2130903146,
                                0, 1, 3, 0, 0),
                new PkParameter(2131886498, 2130903160,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886452, 2130903099,
                                0, 1, 0, 0, 0),
                new PkParameter(2131886528, 2130903109,
                                0, 1, 2, 0, 0)

        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo info){
        // The info arrays are passed after the constructor's table, and the combined result
        // replaces mParameters for every later lookup.
        mParameters = concatAll(mParameters, info.getSystemLearn(), info.getSystemConfig());
    }

    @Override
    public int pedBtnVisible() {
        // Both pedBtnVisible and lightBtnVisible return View.VISIBLE unconditionally, replacing
        // the inherited decision.
        return View.VISIBLE;
    }

    @Override
    public int lightBtnVisible(){
        return View.VISIBLE;
    }

    @Override
    public int extDevBtnVisible() {
        // View.GONE hides the view and also frees its layout space, unlike View.INVISIBLE.
        return View.GONE;
    }
}
