/*
 * Defines a garage controller model as a PS19076 variant. The constructor reassigns the same UART
 * version and skip list, plus a table holding PS19076's 14 entries followed by one extra
 * descriptor. initParameters repeats PS19076's concatAll call on this 15-entry table, and
 * extDevBtnVisible returns 0 on every call.
 */
package tw.welvavo.product.garage;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class PS21025 extends PS19076 {

    public PS21025() {
        mUartVersion = 1;

        mSkipList = new char[] {'B', 'D', 'G'};

        // The first 14 entries copy PS19076's one for one, but edits to that class's table are not
        // picked up here, because this array replaces it.
        mParameters = new PkParameter[] {
                new PkParameter(2131886553, 2130903262, 0, 6, 2, 0, 0),
                new PkParameter(2131886501, 2130903239, 0, 1, 1, 0, 0),
                new PkParameter(2131886499, 2130903239, 0, 1, 2, 0, 0),
                new PkParameter(2131886490, 2130903239, 0, 1, 3, 0, 0),
                new PkParameter(2131886541, 2130903229, 0, 1, 0, 0, 0),
                new PkParameter(2131886452, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886455, 2130903058, 0, 1, 0, 0, 0),
                new PkParameter(2131886498, 2130903157, 0, 1, 3, 0, 0),
                new PkParameter(2131886522, 2130903181, 0, 1, 1, 0, 0),
                new PkParameter(2131886521, 2130903177, 0, 6, 1, 0, 0),
                new PkParameter(2131886496, 2130903152, 0, 6, 2, 0, 0),
                new PkParameter(2131886495, 2130903152, 0, 6, 2, 0, 0),
                new PkParameter(2131886450, 2130903056, 0, 1, 0, 0, 0),
                new PkParameter(2131886551, 2130903260, 0, 1, 0, 0, 0),
                new PkParameter(2131886453, 2130903100, 0, 2, 0, 0, 0)

        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo params) {
        mParameters = concatAll(mParameters, new DeviceParameter[][] {params.getSystemLearn(), params.getSystemConfig()});
    }

    @Override
    public int extDevBtnVisible() {
        return 0;
    }
}
