/*
 * Defines a garage controller model derived from PS17088, with a 15-entry parameter table and a
 * skip list of 'B', 'D', 'G' and 'I'. initParameters hands this table and the product info's learn
 * and config arrays to concatAll. Light on and light off both produce the same toggle text, so the
 * two requests yield identical messages.
 */
package tw.welvavo.product.garage;

import tw.welvavo.product.PkParameter;

import unnamed.TextCommand;
import unnamed.DeviceParameter;
import unnamed.ProductModel;
import unnamed.CommandMessage;

public class PS20063 extends PS17088 {

    public PS20063() {
        mUartVersion = 1;

        mSkipList = new char[] {'B', 'D', 'G', 'I'};

        // Several entries here pass 1 as the sixth argument where the matching entries in
        // PS19076's table pass 0, starting with the first descriptor.
        mParameters = new PkParameter[] {
                new PkParameter(2131886553, 2130903262, 0, 6, 2, 1, 0),
                new PkParameter(2131886501, 2130903239, 0, 1, 1, 0, 0),
                new PkParameter(2131886499, 2130903239, 0, 1, 2, 0, 0),
                new PkParameter(2131886490, 2130903239, 0, 1, 3, 0, 0),
                new PkParameter(2131886541, 2130903248, 0, 1, 2, 0, 0),
                new PkParameter(2131886452, 2130903146, 0, 1, 0, 1, 0),
                new PkParameter(2131886455, 2130903058, 0, 1, 0, 1, 0),
                new PkParameter(2131886498, 2130903157, 0, 1, 3, 1, 0),
                new PkParameter(2131886522, 2130903181, 0, 1, 1, 1, 0),
                new PkParameter(2131886521, 2130903177, 0, 6, 2, 0, 0),
                new PkParameter(2131886496, 2130903152, 0, 6, 2, 1, 0),
                new PkParameter(2131886495, 2130903152, 0, 6, 2, 1, 0),
                new PkParameter(2131886450, 2130903056, 0, 1, 0, 1, 0),
                new PkParameter(2131886482, 2130903239, 0, 1, 1, 0, 0),
                new PkParameter(2131886530, 2130903128, 0, 1, 0, 1, 0)

        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo params) {
        mParameters = concatAll(mParameters, new DeviceParameter[][] {params.getSystemLearn(), params.getSystemConfig()});
    }

    /**
     * Each call builds a new TextCommand. lightOn below sends the identical text, so the message
     * alone does not say whether on or off was requested.
     */
    @Override
    public CommandMessage lightOff() {
        return new TextCommand("LIGHT TOGGLE");
    }

    @Override
    public CommandMessage lightOn() {
        return new TextCommand("LIGHT TOGGLE");
    }
}
