/*
 * Declares three named features with their version numbers; ALL_FEATURES groups them for callers
 * that need the whole set.
 */
package unnamed;

import com.google.android.gms.common.Feature;

public final class ConsentFeatures {
  public static final Feature SMS_CODE_AUTOFILL = new Feature("sms_code_autofill", 2L);
  public static final Feature SMS_RETRIEVE = new Feature("sms_retrieve", 1L);
  public static final Feature USER_CONSENT = new Feature("user_consent", 3L);
  public static final Feature[] ALL_FEATURES = new Feature[]{SMS_CODE_AUTOFILL, SMS_RETRIEVE, USER_CONSENT};
}
