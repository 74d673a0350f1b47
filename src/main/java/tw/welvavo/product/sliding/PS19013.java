/*
 * Extends PS18040 but replaces its NewPhase1 decoding and encoding with the UART path that PS18050
 * uses, over its own nine-entry table at UART version 1. decodeParameter turns the incoming string
 * into raw values, maps them onto mParameters and decodes them, retrying with the option defaults
 * on null. encodeParameter encodes the criterion, or falls back to those defaults, before building
 * the UART string.
 */
package tw.welvavo.product.sliding;

import android.content.res.Resources;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.BaseProduct;
import unnamed.ProductModel;

public class PS19013 extends PS18040{

    public PS19013() {
        mUartVersion = 1;
        // The third and fourth entries share their first argument and use the six-argument
        // constructor with a boolean, where PS18040 has a single seven-argument entry in that
        // place.
        mParameters = new PkParameter[]{
                new PkParameter(2131886544, 2130903146, 0, 6, 1, 0, 1),
                new PkParameter(2131886541, 2130903231, 0, 6, 1, 0, 1),
                new PkParameter(2131886455, 2130903059, 0, 1, true, 1),
                new PkParameter(2131886455, 0, 4, 1, true, 0),
                new PkParameter(2131886548, 2130903244, 0, 1, 1, 0, 1),
                new PkParameter(2131886452, 2130903146, 0, 1, 1, 0, 1),
                new PkParameter(2131886506, 2130903075, 0, 6, 0, 0, 1),
                new PkParameter(2131886545, 2130903055, 0, 6, 1, 0, 99),
                new PkParameter(2131886562, 2130903055, 0, 6, 1, 0, 99)};
    }

    @Override
    public int[] decodeParameter(String in) {
        int [] defaultParam = getOptionDefaultValues();

        int[] value = decodeParameterValues(
                convertToParametersValue(convertFromUARTParameters(in),mParameters),
                mParameters);

        // Fall back to the default option values when the received values cannot be decoded.
        if( value == null ){
            value = decodeParameterValues(defaultParam, mParameters);
        }

        if(value == null){
            return null;
        }else{
            return value;
        }
    }

    @Override
    public String encodeParameter(int[] criterion, Resources resources) {

        int [] defaultParam = getOptionDefaultValues();

        // When the criterion cannot be encoded, the option defaults are sent unencoded in its
        // place.
        int[] convertParam = encodeParameterValues(criterion, mParameters);

        if( convertParam == null ){
            convertParam = defaultParam;
        }

        return BaseProduct.convertToUARTParameters(convertParam,mParameters,getUartVersion(),getExtResult());
    }

    @Override
    public void initParameters(ProductModel.ProductInfo loader) {
        mParameters = concatAll(mParameters, new DeviceParameter[][]{loader.getSystemLearn(), loader.getSystemConfig()});
    }

}
