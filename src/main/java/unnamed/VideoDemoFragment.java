/*
 * Shows a YouTube player that cues one guide video and leaves starting it to the user. The player
 * view is built in code and tied to the fragment's lifecycle.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import tw.welvavo.R;

/**
 * Demo page: plays a guide video in the YouTube player.
 */
public class VideoDemoFragment extends Fragment {

    public YouTubePlayerView playerView;

    public static VideoDemoFragment newInstance() {
        return new VideoDemoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        playerView = new YouTubePlayerView(inflater.getContext());
        // Registering the view as a lifecycle observer lets the player follow the fragment's
        // lifecycle events without further calls here.
        getLifecycle().addObserver(playerView);
        playerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer player) {
                // Cueing loads the video named by the string resource at 0 seconds without playing
                // it, and it can run only once the player reports ready.
                player.cueVideo(getString(R.string.sound_assistant_google_video), 0f);
            }
        });
        return playerView;
    }
}
