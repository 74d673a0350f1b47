/*
 * Process-wide, lazily created provider of Gservices values read through the content resolver.
 * getInstance builds it once, with a Context only when READ_GSERVICES is granted, that is when
 * checkSelfPermission returns 0. Without the permission, context is null and every lookup returns
 * null. With a Context, the constructor registers a content observer for descendants of eb2.a.
 * reset unregisters that observer and drops the instance, so the next getInstance checks the
 * permission again.
 */
package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.util.Log;

import androidx.core.content.PermissionChecker;

/**
 * A {@link mb2} implementation for Gservices based values.
 */
public final class GservicesValueProvider implements mb2 {
	public static GservicesValueProvider INSTANCE;

	public final Context context;
	public final ContentObserver observer;

	public GservicesValueProvider() {
		context = null;
		observer = null;
	}

	public GservicesValueProvider(Context context) {
		this.context = context;
		this.observer = new qb2(this, null);
		context.getContentResolver().registerContentObserver(eb2.a, true, observer);
	}

	public static synchronized GservicesValueProvider getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = (PermissionChecker.checkSelfPermission(context, "com.google.android.providers.gsf.permission.READ_GSERVICES") == 0)
					? new GservicesValueProvider(context)
					: new GservicesValueProvider();
		}

		return INSTANCE;
	}

	public static synchronized void reset() {
		if (INSTANCE != null && INSTANCE.context != null && INSTANCE.observer != null) {
			INSTANCE.context.getContentResolver().unregisterContentObserver(INSTANCE.observer);
		}
		INSTANCE = null;
	}

	public final String getGservicesValue(String str) {
		if (context == null) {
			return null;
		}
		try {
			return lb2.a(() -> eb2.a(context.getContentResolver(), str, null));
		} catch (IllegalStateException | SecurityException e) {
			final String keyText = String.valueOf(str);
			Log.e("GservicesLoader", keyText.length() != 0 ? "Unable to read GServices for: ".concat(keyText) : new String("Unable to read GServices for: "), e);
			return null;
		}
	}

	@Override
	public final Object zza(String str) {
		return getGservicesValue(str);
	}
}
