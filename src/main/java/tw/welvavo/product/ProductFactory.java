/*
 * Builds product handlers by reflection. A device record's numeric product type is first checked
 * against ProductTypes. Its product name is then looked up as a class in each subpackage listed in
 * mTypes, and the first match is instantiated and initialised with a fresh PKProductInfo. Either
 * method returns null when nothing fits.
 */
package tw.welvavo.product;

import tw.selvitro.model.backend.ResponseDeviceList;
import tw.welvavo.R;

import unnamed.DebugLog;
import unnamed.DeviceConfigStore;
import unnamed.EventHandler;
import unnamed.ProductModel;
import unnamed.ProductTypes;

public abstract class ProductFactory {

    /**
     * Subpackage names searched in this order; the first one holding a class with the product's
     * name wins.
     */
    public static final String[] mTypes = {
            "garage",
            "sliding",
            "swing",
            "ipcam",
            "tubemotor",
            "accessories"
    };

    public static EventHandler createPkProduct(ResponseDeviceList.Device device) {
        EventHandler product = null;

        // A null device or null type yields null.
        if( device==null || device.getProductType()==null ) return product;

        int type = -1;
        try {
            // Parsed as decimal, then formatted as two uppercase hex digits for ProductTypes: "26"
            // becomes 26 and then "1A", and "5" becomes "05". A non-numeric type is logged and
            // yields null.
            type = Integer.parseInt(device.getProductType());
        } catch (NumberFormatException e) {
            DebugLog.logError(e.toString());
            return product;
        }

        String code = String.format("%02X", type);
        if( ProductTypes.fromCode(code)== null ) {
            return product;
        }

        // The type code only gates the lookup; the class is chosen by the product name alone.
        product =   createPkProduct(device.getProduct());
        return product;

    }
    public static EventHandler createPkProduct(String product) {
        EventHandler pk=null;

        if( product==null || product.isEmpty()) return pk;

        for( String type : mTypes ) {
            try {
                // e.g. product "X" tries tw.welvavo.product.garage.X, then sliding.X, and so on.
                final Class clazz = Class.forName(ProductFactory.class.getPackage().getName() + "." + type + "." + product);
                // Needs an accessible no-arg constructor; if instantiation or access fails, the
                // trace is printed and the next subpackage is tried. A class that does not
                // implement EventHandler makes the cast throw.
                pk = (EventHandler) clazz.newInstance();
                // Each product gets its own PKProductInfo and so its own parameter arrays.
                pk.init(new PKProductInfo());
                break;
            } catch (ClassNotFoundException ex) {
                // ignored
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return pk;
    }

    public static class PKProductInfo implements ProductModel.ProductInfo {

        public PkParameter[] mSystemConfig;
        public PkParameter[] mSystemLearn;

        public PKProductInfo() {
            // Uses the seven-int constructor: max 12, min 6, initial value 0, both addition ids 0;
            // the learn entry below is the same except max 10.
            mSystemConfig = new PkParameter[] {
                    new PkParameter(R.string.text_maximal_timeout, R.mipmap.ic_garage, 12, 6, 0, 0, 0),
            };
            mSystemLearn = new PkParameter[] {
                    new PkParameter(R.string.text_gate_open_time, R.mipmap.ic_garage, 10, 6, 0, 0, 0),
            };
        }

        @Override
        public DeviceConfigStore getPreferencesDatabase() {
            // Every info object shares the one DeviceConfigStore instance.
            return DeviceConfigStore.getInstance();
        }

        @Override
        public PkParameter[] getSystemConfig() {
            return mSystemConfig;
        }

        @Override
        public PkParameter[] getSystemLearn() {
            return mSystemLearn;
        }
    }

}
