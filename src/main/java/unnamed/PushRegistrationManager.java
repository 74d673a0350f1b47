/*
 * Registers this device for push delivery through Firebase Cloud Messaging (type 1) or JPush (type
 * 2), and manages topic subscriptions for devices. All of its state is static and shared: the two
 * command objects, the last tokens, the token listeners and the last registration error.
 * registerToken has to create a command before the other methods can do anything, since each
 * returns false when no command exists. Each request method writes pending, registered and expired
 * flags into manager or device settings before it enqueues. The response handler then clears
 * registered and expired, and on success marks the settings checked and copies the tokens to the
 * devices or clears them.
 */
package unnamed;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;

import tw.selvitro.model.notify.TpnsRestCmd;

public class PushRegistrationManager {

	public interface RegistrationCallback {

		/**
		 * Called from enqueueRegistration once a response arrives, whether or not it succeeded,
		 * but not on a transport error.
		 */
		void onRegistered(RegistrationTokenNotify result);

	}

	public interface SetSubscribeMapCallback {

		void onSyncCompleted(SetSubscribeMapNotify result);

	}

	public interface SubscribeCallback {

		void onSubscribed(SubscribeNotify result);

	}

	public interface UnsubscribeCallback {

		void onUnsubscribed(UnsubscribeNotify result);

	}

	public interface TokenListener {

		void onTokenAvailable(String token);

		void onTokenRefreshed(String token);

	}

	/**
	 * Created lazily by registerToken, and null until then. The subscription methods use fcmCmd
	 * when it is set and fall back to jpushCmd.
	 */
	public static TpnsRestCmd fcmCmd;
	public static TpnsRestCmd jpushCmd;
	/**
	 * fcmToken is written in the Firebase completion callback, and jpushToken each time
	 * enqueueRegistration runs for type 2.
	 */
	public static String jpushToken;
	public static String fcmToken;

	/**
	 * Listeners are iterated with for-each while they are notified, so a listener must not add or
	 * remove listeners from inside its callback.
	 */
	public static List<TokenListener> listeners = new ArrayList<>();

	/**
	 * Result of the last registration response: -1 and the exception message on a transport error,
	 * otherwise the HTTP code and message.
	 */
	public static Integer errorCode = 0;
	public static String errorMessage = "";

	public static String getFcmToken() {
		return fcmToken;
	}

	public static String getJpushToken() {
		return jpushToken;
	}

	public static void addListener(TokenListener listener) {
		listeners.add(listener);
	}

	public static void removeListener(TokenListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Returns true when a request was enqueued or a Firebase token fetch was started. Unknown
	 * types return false. The uid and udid are resolved in the same order: the current value, then
	 * a stored value (which is cleared once it is adopted), then a random UUID, and the result is
	 * saved back. The FCM command takes the uid and the JPush command takes the udid.
	 */
	public static boolean registerToken(ConnectionManager manager, Context context, int type, final String fcmSenderId, final String jpushAppid) {
		String uid = manager.getUid();
		if (uid == null) {
			uid = manager.getStoredUid();
			if (uid == null) {
				uid = UUID.randomUUID().toString();
			} else {
				manager.clearStoredUid();
			}
			manager.setUid(uid);
		}

		String udid = manager.getUdid();
		if (udid == null) {
			udid = manager.getStoredUdid();
			if (udid == null) {
				udid = UUID.randomUUID().toString();
			} else {
				manager.clearStoredUdid();
			}
			manager.setUdid(udid);
		}
		switch (type) {
			case 1:
				// The availability flag is stored before the readiness check, so it is updated
				// even when the method returns false and no command is created.
				manager.setPlayServicesAvailable(isPlayServicesAvailable(context));
				if (manager.isReady()) {
					// The first call only starts the asynchronous token fetch and returns true
					// before a token exists; registration then happens inside the callback. Later
					// calls fetch again until a token is known, then register at once with it.
					if (fcmCmd == null || fcmToken == null) {
						// The command survives across calls, so a repeated fetch after a failure
						// reuses it.
						if (fcmCmd == null) {
							fcmCmd = new TpnsRestCmd(fcmSenderId, uid, true);
						}
						FirebaseInstanceId.getInstance().getInstanceId()
								.addOnCompleteListener((OnCompleteListener<InstanceIdResult>) task -> {
									// On failure fcmToken stays null, so the next call fetches
									// again instead of registering.
									if (!task.isSuccessful() || task.getResult() == null) {
										DebugLog.logError("getInstanceId failed");
										return;
									}
									fcmToken = task.getResult().getToken();
									DebugLog.log("get FCM Token = " + fcmToken);
									for (TokenListener listener : listeners) {
										listener.onTokenRefreshed(fcmToken);
									}
									// The registration result is ignored here and no
									// RegistrationCallback is passed.
									enqueueRegistration(manager, context, type, fcmToken, null);
								});
						return true;
					} else {
						return enqueueRegistration(manager, context, type, fcmToken, null);
					}
				}
				return false;
			case 2:
				// Both branches enqueue the request. The token argument does not matter for type 2
				// because enqueueRegistration reads the JPush registration ID itself.
				if (jpushCmd == null) {
					jpushCmd = new TpnsRestCmd(jpushAppid, udid, false);
					return enqueueRegistration(manager, context, type, fcmToken, null);
				} else {
					return enqueueRegistration(manager, context, type, fcmToken, null);
				}
			default:
				return false;
		}
	}

	/**
	 * Marks the manager not pending, then passes an empty list of devices to subscribe. Every
	 * device therefore goes into the unsubscribe list, and the request carries no subscribe items.
	 * With three devices, all three end up in unsubscribeUrs and lose their tokens on success.
	 */
	public static boolean syncSubscriptionsNoSubscribe(
			ConnectionManager manager, List<Device> subscribedDevices, SetSubscribeMapCallback callback) {
		UserTokenChecker.Builder builder = new UserTokenChecker.Builder(manager.getSettings());
		builder.setPending(false);
		builder.setRegistered(false);
		builder.setExpired(true);
		manager.setSettings(builder.build().toSettings());

		return setSubscribeMap(manager, subscribedDevices, new ArrayList<>(), callback);
	}

	/**
	 * Returns false without sending anything when the command for the type is missing, when no
	 * usable token is found, or when the type is unknown (the call stays null). For type 1 a null
	 * token falls back to the stored push token, and a non-null token is saved first. For example,
	 * a null argument with a stored "" ends at the empty check.
	 */
	public static boolean enqueueRegistration(ConnectionManager manager, Context context, int type, final String token, RegistrationCallback callback) {
		String firebaseToken = token;
		Call call = null;
		switch (type) {
			case 1:
				if (fcmCmd == null) {
					return false;
				}
				if (firebaseToken == null) {
					firebaseToken = manager.getPushToken();
				} else {
					manager.setPushToken(firebaseToken);
				}
				if (firebaseToken == null || firebaseToken.isEmpty()) {
					return false;
				}
				call = fcmCmd.register(firebaseToken);
				break;
			case 2:
				if (jpushCmd == null) {
					return false;
				}
				// The registration ID is read again on every call, and a null or empty ID returns
				// before listeners are told.
				jpushToken = JPushInterface.getRegistrationID(context);
				DebugLog.log("get Jpush Token = " + jpushToken);
				if (jpushToken == null) {
					return false;
				}
				if (jpushToken.isEmpty()) {
					return false;
				}
				// Listeners hear of the token before the request is sent, not after it succeeds.
				for (PushRegistrationManager.TokenListener listener : listeners) {
					listener.onTokenAvailable(jpushToken);
				}
				call = jpushCmd.registerJpush(jpushToken);
				// The variable takes the JPush token so that the log line and the notify object
				// carry whichever token was sent.
				firebaseToken = jpushToken;
				break;
			default:
				firebaseToken = null;
				break;
		}
		if (call == null) {
			return false;
		}

		UserTokenChecker checker = new UserTokenChecker(manager.getSettings());

		// Flags are changed only when the manager is not already registered. If it is registered,
		// its settings stay as they are while the request runs.
		if (!checker.isRegistered()) {
			UserTokenChecker.Builder builder = new UserTokenChecker.Builder(manager.getSettings());
			builder.setPending(true);
			builder.setRegistered(false);
			builder.setExpired(true);
			manager.setSettings(builder.build().toSettings());
		}

		DebugLog.log(" Start enqueue cmd (registrationToken), token : " + firebaseToken);

		call.enqueue(new ApiErrorHandler<>(new RegistrationTokenNotify(firebaseToken), (result) -> {
			if (!(result instanceof RegistrationTokenNotify)) {
				DebugLog.logInvalidPrecondition();
				return;
			}

			// Registered and expired are cleared on every response, failures included, and pending
			// is kept from the current settings.
			UserTokenChecker.Builder builder = new UserTokenChecker.Builder(manager.getSettings());
			{
				builder.setRegistered(false);
				builder.setExpired(false);
			}
			manager.setSettings(builder.build().toSettings());

			// On a transport error the method returns before the callback, so callers get no
			// notification.
			if (result.getError() != null) {
				errorCode = -1;
				errorMessage = result.getError().getMessage();
				DebugLog.log("RegistrationNotify -> fail: " + errorMessage);
				return;
			}
			errorCode = result.getResponse().code();
			errorMessage = result.getResponse().message();
			DebugLog.log("RegistrationNotify -> response code: " + errorCode + ", message: " + errorMessage + ", body: " + result.getResponse().body());

			// Only a successful response marks the settings checked. The callback below still runs
			// for unsuccessful HTTP responses.
			if (ResponseUtils.isSuccessful(result)) {
				manager.setSettings(UserTokenChecker.createChecked(manager.getSettings(), true));
			}

			if (callback != null) {
				callback.onRegistered((RegistrationTokenNotify) result);
			}
		}));
		return true;
	}

	/**
	 * Passes the same list twice, so every device is subscribed and the unsubscribe list is empty.
	 */
	public static boolean subscribeAll(
			ConnectionManager manager, List<Device> subscribedDevices, SetSubscribeMapCallback callback) {
		UserTokenChecker.Builder builder = new UserTokenChecker.Builder(manager.getSettings());
		builder.setPending(true);
		builder.setRegistered(false);
		builder.setExpired(true);
		manager.setSettings(builder.build().toSettings());

		return setSubscribeMap(manager, subscribedDevices, subscribedDevices, callback);
	}

	/**
	 * Subscribe items are built only from untrackedDevices, each with interval 1 and a fixed key.
	 * Devices in allDevices whose uid is not among the untracked ones are marked expired and sent
	 * as the unsubscribe list. The notify object receives (untracked, tracked), so subscribeUrs
	 * are the untracked devices.
	 */
	public static boolean setSubscribeMap(
			ConnectionManager manager, List<Device> allDevices, List<Device> untrackedDevices,
			SetSubscribeMapCallback callback) {
		List<TpnsRestCmd.SubscribeItem> subsList = new ArrayList<>();
		for (Device device : untrackedDevices) {
			TpnsRestCmd.SubscribeItem.Builder builder = new TpnsRestCmd.SubscribeItem.Builder(device.getUid());
			builder.withInterval(1);
			builder.withKey("e21zZ30=");
			subsList.add(builder.build());
		}

		Call call;
		// When neither command exists the method returns before any device settings change.
		if (fcmCmd != null) {
			call = fcmCmd.setSubscribeMap(subsList);
		} else if (jpushCmd != null) {
			call = jpushCmd.setSubscribeMapJpush(subsList);
		} else {
			return false;
		}

		// Devices are matched by uid, not by identity. A different Device object with an untracked
		// uid is therefore skipped, and a repeated uid keeps only the last device in the map.
		Map<String, Device> untrackedSet = new HashMap<>();
		for (Device device : untrackedDevices) {
			untrackedSet.put(device.getUid(), device);
			UserTokenChecker.Builder builder = new UserTokenChecker.Builder(device.getSettings());
			{
				builder.setPending(true);
				builder.setRegistered(false);
				builder.setExpired(true);
			}
			device.setSettings(builder.build().toSettings());
		}
		List<Device> trackedDevices = new ArrayList<>();
		for (Device device : allDevices) {
			if (untrackedSet.containsKey(device.getUid())) {
				continue;
			}
			trackedDevices.add(device);
			UserTokenChecker.Builder builder = new UserTokenChecker.Builder(device.getSettings());
			{
				builder.setPending(false);
				builder.setRegistered(false);
				builder.setExpired(true);
			}
			device.setSettings(builder.build().toSettings());
		}

		call.enqueue(new ApiErrorHandler<>(new SetSubscribeMapNotify(untrackedDevices, trackedDevices), (result) -> {
			if (!(result instanceof SetSubscribeMapNotify)) {
				DebugLog.logInvalidPrecondition();
				return;
			}

			// Manager and device flags are cleared on every response before the success check.
			UserTokenChecker.Builder builder = new UserTokenChecker.Builder(manager.getSettings());
			{
				builder.setRegistered(false);
				builder.setExpired(false);
			}
			manager.setSettings(builder.build().toSettings());

			SetSubscribeMapNotify realResponse = (SetSubscribeMapNotify) result;
			for (Device device : realResponse.getSubscribeUrs()) {
				UserTokenChecker.Builder builder2 = new UserTokenChecker.Builder(device.getSettings());
				{
					builder2.setRegistered(false);
					builder2.setExpired(false);
				}
				device.setSettings(builder2.build().toSettings());
			}
			for (Device device : realResponse.getUnsubscribeUrs()) {
				UserTokenChecker.Builder builder2 = new UserTokenChecker.Builder(device.getSettings());
				{
					builder2.setRegistered(false);
					builder2.setExpired(false);
				}
				device.setSettings(builder2.build().toSettings());
			}

			// On success, subscribed devices take the current tokens and unsubscribed devices have
			// both tokens set to null.
			if (ResponseUtils.isSuccessful(result)) {
				manager.setSettings(UserTokenChecker.createChecked(manager.getSettings(), true));

				for (Device device : realResponse.getSubscribeUrs()) {
					device.setSettings(UserTokenChecker.createChecked(device.getSettings(), true));
					device.setFcmToken(PushRegistrationManager.getFcmToken());
					device.setJpushToken(PushRegistrationManager.getJpushToken());
				}
				for (Device device : realResponse.getUnsubscribeUrs()) {
					device.setSettings(UserTokenChecker.createChecked(device.getSettings(), true));
					device.setFcmToken(null);
					device.setJpushToken(null);
				}
			}

			if (callback != null) {
				callback.onSyncCompleted(realResponse);
			}
		}));
		return true;
	}

	/**
	 * Returns false without sending when the manager is registered and not expired, or when the
	 * device is registered, expired and updating. It also returns false when no command exists.
	 * Otherwise the device is marked pending before the request is enqueued.
	 */
	public static boolean subscribeTopic(ConnectionManager manager, final Device device, SubscribeCallback callback) {
		UserTokenChecker checker = new UserTokenChecker(manager.getSettings());
		if (checker.isRegistered()
				&& !checker.isExpired()) {
			return false;
		}

		UserTokenChecker checker2 = new UserTokenChecker(device.getSettings());
		if (checker2.isRegistered()
				&& checker2.isExpired()
				&& checker2.isUpdating()) {
			return false;
		}

		String uid = device.getUid();
		Call call;
		if (fcmCmd != null) {
			call = fcmCmd.subscribe(uid);
		} else if (jpushCmd != null) {
			call = jpushCmd.subscribeJpush(uid);
		} else {
			DebugLog.logInvalidPrecondition();
			return false;
		}

		UserTokenChecker.Builder builder = new UserTokenChecker.Builder(device.getSettings());
		{
			builder.setPending(true);
			builder.setRegistered(false);
			builder.setExpired(true);
		}
		device.setSettings(builder.build().toSettings());

		call.enqueue(new ApiErrorHandler<>(new SubscribeNotify(uid), (result) -> {
			if (!(result instanceof SubscribeNotify)) {
				DebugLog.logInvalidPrecondition();
				return;
			}

			UserTokenChecker.Builder builder2 = new UserTokenChecker.Builder(device.getSettings());
			{
				builder2.setRegistered(false);
				builder2.setExpired(false);
			}
			device.setSettings(builder2.build().toSettings());

			if (ResponseUtils.isSuccessful(result)) {
				device.setSettings(UserTokenChecker.createChecked(device.getSettings(), true));
				device.setFcmToken(PushRegistrationManager.getFcmToken());
				device.setJpushToken(PushRegistrationManager.getJpushToken());
			}

			if (callback != null) {
				callback.onSubscribed((SubscribeNotify) result);
			}
		}));
		return true;
	}

	/**
	 * Skips devices that are registered, not expired and updating. Unlike subscribeTopic, it marks
	 * the device not pending before enqueueing and does not check the manager.
	 */
	public static boolean unsubscribeTopic(final Device device, UnsubscribeCallback callback) {
		UserTokenChecker checker = new UserTokenChecker(device.getSettings());
		if (checker.isRegistered()
				&& !checker.isExpired()
				&& checker.isUpdating()) {
			return false;
		}

		String uid = device.getUid();
		Call call;
		if (fcmCmd != null) {
			call = fcmCmd.unsubscribe(uid);
		} else if (jpushCmd != null) {
			call = jpushCmd.unsubscribeJpush(uid);
		} else {
			DebugLog.logInvalidPrecondition();
			return false;
		}

		UserTokenChecker.Builder builder = new UserTokenChecker.Builder(device.getSettings());
		{
			builder.setPending(false);
			builder.setRegistered(false);
			builder.setExpired(true);
		}
		device.setSettings(builder.build().toSettings());

		call.enqueue(new ApiErrorHandler<>(new UnsubscribeNotify(uid), (result) -> {
			if (!(result instanceof UnsubscribeNotify)) {
				DebugLog.logInvalidPrecondition();
				return;
			}

			UserTokenChecker.Builder builder2 = new UserTokenChecker.Builder(device.getSettings());
			{
				builder2.setRegistered(false);
				builder2.setExpired(false);
			}
			device.setSettings(builder2.build().toSettings());

			if (ResponseUtils.isSuccessful(result)) {
				device.setSettings(UserTokenChecker.createChecked(device.getSettings(), true));
				device.setFcmToken(null);
				device.setJpushToken(null);
			}

			if (callback != null) {
				callback.onUnsubscribed((UnsubscribeNotify) result);
			}
		}));
		return true;
	}

	/**
	 * Gives the subscribe and unsubscribe notifies a name and the device uid as the id.
	 */
	public abstract static class BaseNotify extends DeviceEvents.EventRequest<Void> {

		public BaseNotify(String name, String id) {
			super(name, id);
		}

	}

	public static final class RegistrationTokenNotify extends ApiEvents.ApiRequest<Void> {

		public String token;

		public RegistrationTokenNotify(String token) {
			super("RegistrationToken");
			this.token = token;
		}

	}

	/**
	 * Both lists are held by reference, so the response handler sees the same Device objects that
	 * setSubscribeMap marked.
	 */
	public static final class SetSubscribeMapNotify extends ApiEvents.ApiRequest<Void> {

		public List<Device> subscribeUrs;

		public List<Device> unsubscribeUrs;

		public SetSubscribeMapNotify(List<Device> subscribeUrs, List<Device> unsubscribeUrs) {
			super("SetSubscribeMap");
			this.subscribeUrs = subscribeUrs;
			this.unsubscribeUrs = unsubscribeUrs;
		}

		@Override
		public String describe() {
			// Each uid is followed by ", ", so uids A and B give "A, B, ".
			StringBuilder subsUidsStr = new StringBuilder();
			StringBuilder unsubsUidsStr = new StringBuilder();
			for (Device device : subscribeUrs) {
				subsUidsStr.append(device.getUid()).append(", ");
			}
			for (Device device : unsubscribeUrs) {
				unsubsUidsStr.append(device.getUid()).append(", ");
			}
			return super.describe() +
					", subsUidsStr = " + subsUidsStr +
					", unsubsUidsStr = " + unsubsUidsStr;
		}

		public List<Device> getSubscribeUrs() {
			return subscribeUrs;
		}

		public List<Device> getUnsubscribeUrs() {
			return unsubscribeUrs;
		}

	}

	public static final class SubscribeNotify extends BaseNotify {

		public SubscribeNotify(String id) {
			super("SubscribeNotify", id);
		}

	}

	public static final class UnsubscribeNotify extends BaseNotify {

		public UnsubscribeNotify(String id) {
			super("UnsubscribeNotify", id);
		}

	}

	/**
	 * True only when GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) returns 0.
	 */
	public static boolean isPlayServicesAvailable(Context context) {
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
	}

}
