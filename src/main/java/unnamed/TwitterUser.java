/*
 * Gson-mapped Twitter user: each field is filled from the JSON key named in its annotation.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TwitterUser implements Serializable {

  /**
   * A fixed serialVersionUID keeps previously serialized instances readable while the field set
   * stays compatible.
   */
  public static final long serialVersionUID = 4663450696842173958L;

  @SerializedName("name") public String name;
  @SerializedName("screen_name") public String screenName;
  @SerializedName("profile_image_url_https") public String profileImageUrl;
}
