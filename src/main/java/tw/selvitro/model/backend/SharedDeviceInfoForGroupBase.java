/*
 * Shared-device record for a group, adding a Gson-mapped group name that reads as empty when
 * absent.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

public class SharedDeviceInfoForGroupBase extends SharedDeviceInfoBase {

	@SerializedName("group_name")
	public String groupName;

	public String getGroupName() {
		return groupName == null ? "" : groupName;
	}
}
