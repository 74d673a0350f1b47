package unnamed;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.List;

/**
 * Adapts framework MediaController callbacks to Listener, whose methods take Object and List
 * parameters instead of framework types.
 */
public class MediaControllerCallbacks {

    /**
     * Receives the media controller callback events.
     */
    public interface Listener {
        /**
         * Override to handle changes in playback state.
         *
         * @param state The new playback state of the session
         */
        void onPlaybackStateChanged2(Object state);

        /**
         * Override to handle changes to the current metadata.
         *
         * @param metadata The current metadata for the session or null if none.
         */
        void onMetadataChanged2(Object metadata);

        /**
         * Override to handle changes to items in the queue.
         *
         * @param queue A list of items in the current play queue.
         * @see MediaSession.QueueItem
         */
        void onQueueChanged2(List<?> queue);

        /**
         * Override to handle changes to the queue title.
         */
        void onQueueTitleChanged2(CharSequence title);

        /**
         * Override to handle the session being destroyed.
         */
        void onSessionDestroyed2();

        /**
         * Override to handle custom events sent by the session owner.
         *
         * @param event The event from the session.
         * @param extras Optional parameters for the event.
         */
        void onSessionEvent2(String event, Bundle extras);

        /**
         * Override to handle playback information changes.
         */
        void onAudioInfoChanged2(int type, int stream, int control, int max, int current);

        /**
         * Override to handle extras changes.
         */
        void onExtrasChanged2(Bundle extras);
    }

    public static class PlaybackInfoUtils {
        /**
         * Throws ClassCastException if obj is not a MediaController.PlaybackInfo.
         */
        public static AudioAttributes getAudioAttributes2(Object obj) {
            return ((MediaController.PlaybackInfo) obj).getAudioAttributes();
        }

        public static int toLegacyStreamType(AudioAttributes aa) {
            // Flags are checked before usage; a matching flag decides the stream whatever the
            // usage is. The == 1 test works because FLAG_AUDIBILITY_ENFORCED has the value 1.
            if ((aa.getFlags() & AudioAttributes.FLAG_AUDIBILITY_ENFORCED) == 1) {
                return 7; // STREAM_SYSTEM_ENFORCED
            } else if ((aa.getFlags() & 4) == 4) {
                return 6; // STREAM_BLUETOOTH_SCO
            } else {
                // For all other flags, just rely on the usage to get the relevant stream.
                switch (aa.getUsage()) {
                    case AudioAttributes.USAGE_ASSISTANCE_SONIFICATION:
                        return AudioManager.STREAM_SYSTEM;
                    case AudioAttributes.USAGE_ALARM:
                        return AudioManager.STREAM_ALARM;
                    case AudioAttributes.USAGE_GAME:
                    case AudioAttributes.USAGE_MEDIA:
                        return AudioManager.STREAM_MUSIC;
                    case AudioAttributes.USAGE_VOICE_COMMUNICATION:
                        return AudioManager.STREAM_VOICE_CALL;
                    case AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING:
                        return AudioManager.STREAM_DTMF;
                    case AudioAttributes.USAGE_NOTIFICATION_RINGTONE:
                        return AudioManager.STREAM_RING;
                    case AudioAttributes.USAGE_NOTIFICATION:
                    case AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_DELAYED:
                    case AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT:
                    case AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_REQUEST:
                    case AudioAttributes.USAGE_NOTIFICATION_EVENT:
                        return AudioManager.STREAM_NOTIFICATION;
                    case AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY:
                    case AudioAttributes.USAGE_UNKNOWN:
                    default:
                        return AudioManager.STREAM_MUSIC;
                }
            }
        }

        public static int getLegacyStreamType(Object obj) {
            return toLegacyStreamType(getAudioAttributes2(obj));
        }
    }

    public static class MediaControllerCallbackAdapter<T extends Listener> extends MediaController.Callback {
        public final T callback;

        public MediaControllerCallbackAdapter(T callback) {
            this.callback = callback;
        }

        @Override
        public void onSessionDestroyed() {
            callback.onSessionDestroyed2();
        }

        @Override
        public void onSessionEvent(String event, Bundle extras) {
            // extras passes through MediaSessionCompat.a before the listener sees it.
            // onExtrasChanged keeps the same order.
            MediaSessionCompat.ensureClassLoader(extras);
            callback.onSessionEvent2(event, extras);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            callback.onPlaybackStateChanged2(state);
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            callback.onMetadataChanged2(metadata);
        }

        @Override
        public void onQueueChanged(List<MediaSession.QueueItem> queue) {
            callback.onQueueChanged2(queue);
        }

        @Override
        public void onQueueTitleChanged(CharSequence title) {
            callback.onQueueTitleChanged2(title);
        }

        @Override
        public void onAudioInfoChanged(MediaController.PlaybackInfo info) {
            // The stream passed on is derived from the audio attributes rather than read from
            // info.
            callback.onAudioInfoChanged2(info.getPlaybackType(),
                    PlaybackInfoUtils.getLegacyStreamType(info), info.getVolumeControl(),
                    info.getMaxVolume(), info.getCurrentVolume());
        }

        @Override
        public void onExtrasChanged(Bundle extras) {
            MediaSessionCompat.ensureClassLoader(extras);
            callback.onExtrasChanged2(extras);
        }
    }

    /**
     * The result is a MediaController.Callback typed as Object; callers cast it before
     * registering.
     */
    public static Object wrap(Listener listener) {
        return new MediaControllerCallbackAdapter<>(listener);
    }

}
