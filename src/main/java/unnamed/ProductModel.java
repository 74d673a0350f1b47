package unnamed;

import android.content.Context;

/**
 * What the app knows of one product model: its name, the type key its family reports, and the
 * name a new device of this model gets. ProductInfo is what the app hands a product when it is
 * made, so the product can append the shared learn and config entries to its parameter table.
 */
public interface ProductModel {

    /**
     * The model name, e.g. "PS18040".
     */
    String getProductName();

    /**
     * The family key, e.g. "SWING_GATE" or "IPCAM", by which devices are grouped.
     */
    String getTypeName();

    String getDefaultName(Context context);

    /**
     * Entries every product shares, appended after its own table by initParameters.
     */
    interface ProductInfo {

        DeviceParameter[] getSystemConfig();

        DeviceParameter[] getSystemLearn();

        DeviceConfigStore getPreferencesDatabase();
    }
}
