/*
 * Configures a garage roller model with a fourteen-entry parameter table, hides the pedestrian
 * button and shows the light and extra device buttons. After construction, initParameters combines
 * the local table with the product's learn section and then its config section.
 */
package tw.welvavo.product.garage;

import android.view.View;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class NP14039 extends PkRoller {

    public NP14039() {
        // Set here after the PkRoller constructor has run, so it overrides any skip list set
        // there.
        mSkipList = new char[] {'B', 'D'};

        mParameters = new PkParameter[] {
                new PkParameter(2131886506, 2130903074, 0, 6, 1, 0, 1),
                new PkParameter(2131886520, 2130903152, 0, 6, 6, 1, 7),
                new PkParameter(2131886538, 2130903146, 0, 2, 1, 0, 0),
                new PkParameter(2131886539, 2130903146, 0, 2, 1, 0, 0),
                new PkParameter(2131886498, 2130903158, 0, 1, 3, 0, 0),
                new PkParameter(2131886455, 2130903058, 0, 1, 1, 1, 0),
                new PkParameter(2131886537, 2130903146, 0, 1, 1, 0, 0),
                new PkParameter(2131886561, 2130903146, 0, 2, 1, 0, 0),
                new PkParameter(2131886563, 2130903146, 0, 1, 1, 0, 0),
                new PkParameter(2131886492, 2130903110, 0, 1, 1, 0, 0),
                new PkParameter(2131886547, 2130903146, 0, 1, 1, 0, 0),
                new PkParameter(2131886452, 2130903146, 0, 1, 1, 0, 0),
                new PkParameter(2131886549, 2130903132, 0, 1, 1, 0, 0),
                new PkParameter(2131886478, 2130903146, 0, 1, 1, 0, 0),
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo sections) {
        DeviceParameter[] extSystemLearn = sections.getSystemLearn();
        DeviceParameter[] extSystemConfig = sections.getSystemConfig();
        // Order is local entries, then learn, then config; it starts from the current mParameters,
        // so a second call would build on the already combined table.
        mParameters = concatAll(mParameters, extSystemLearn, extSystemConfig);
    }

    @Override public int pedBtnVisible() {
        return View.GONE;
    }

    @Override public int lightBtnVisible() {
        return View.VISIBLE;
    }

    @Override public int extDevBtnVisible() {
        return View.VISIBLE;
    }
}
