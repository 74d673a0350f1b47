/*
 * Adapts PS17048 to a ten-entry parameter table sent over UART version 1, using BaseProduct
 * helpers in both directions. decodeParameter splits the incoming string into raw values, maps
 * them onto mParameters and decodes them, retrying with getOptionDefaultValues when that yields
 * null. encodeParameter encodes the criterion, or falls back to the raw defaults, before building
 * the UART string. initParameters merges the loader's learn and config arrays into mParameters,
 * which changes what the index-based helpers below count.
 */
package tw.welvavo.product.sliding;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.BaseProduct;
import unnamed.ProductModel;

public class PS18050 extends PS17048 {
    public PS18050() {
        mUartVersion = 1;
        mParameters = new PkParameter[]{
                new PkParameter(2131886544, 2130903146, 0, 1, 1, 0, 1),
                new PkParameter(2131886541, 2130903232, 0, 1, 1, 0, 1),
                new PkParameter(2131886455, 2130903059, 0, 1, true, 1),
                new PkParameter(2131886455, 0, 4, 1, true, 0),
                new PkParameter(2131886548, 2130903240, 0, 1, 1, 0, 1),
                new PkParameter(0, 0, 3, 1, 0, 0, 0),
                new PkParameter(2131886553, 2130903146, 0, 6, 1, 0, 1),
                new PkParameter(2131886506, 2130903074, 0, 6, 1, 0, 1),
                new PkParameter(2131886545, 2130903055, 0, 6, 1, 0, 99),
                new PkParameter(2131886562, 2130903055, 0, 6, 1, 0, 99)};

        // Left null so that getParameterDescriptionIdList builds the list lazily the first time it
        // is called.
        mParameterDescriptionIdList = null;
    }

    /**
     * Joins with commas only the values whose getFunType(i) is below 10; for values {5, 7, 9} with
     * types {0, 12, 3} the middle value is dropped and the result is "5,9".
     */
    private String convertParametersTo(int[] parameters){
        StringBuilder builder = new StringBuilder();

        for(int i = 0; i < parameters.length; i++){
            int type = getFunType(i);

            if(type < 10){
                if(i != 0){
                    builder.append(",");
                }

                builder.append(parameters[i]);
            }
        }

        return builder.toString();
    }

    /**
     * Holds one mDescription per entry of mParameters as they stood at the first build; once the
     * field is non-null it is never rebuilt, so entries added later by initParameters are missing
     * unless it is reset to null.
     */
    public List<Integer> mParameterDescriptionIdList;

    private List<Integer> getParameterDescriptionIdList(){
        if(mParameterDescriptionIdList == null){
            mParameterDescriptionIdList = new ArrayList<>();
            for(DeviceParameter parameter : mParameters){
                mParameterDescriptionIdList.add(parameter.mDescription);
            }
        }

        return mParameterDescriptionIdList;
    }

    /**
     * Uses the same getFunType-below-10 test as convertParametersTo, so the count equals the
     * number of values that method would write; returns 0 when mParameters is null.
     */
    private int getParameterPackageLen(){
        if(mParameters == null){
            return 0;
        }

        int len = 0;

        for(int i = 0; i < mParameters.length; i++){
            if(getFunType(i) < 10) {
                len++;
            }
        }

        return len;
    }

    @Override
    public int[] decodeParameter(String in) {
        int [] defaultParam = getOptionDefaultValues();
        int[] convertedIn;

        // The received string is first turned into raw values by convertFromUARTParameters, then
        // mapped onto the entries of mParameters before decoding.
        convertedIn = convertToParametersValue(convertFromUARTParameters(in),mParameters);

        int[] value = decodeParameterValues(convertedIn, mParameters);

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
        int[] convertParam;

        // A null result means the criterion could not be encoded; the option defaults are then
        // sent as they are, without going through encodeParameterValues.
        convertParam = encodeParameterValues(criterion, mParameters);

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
