/*
 * Shows a three-step setup guide and a guide video for one voice assistant, chosen by the
 * "sound_type" argument that newInstance stores. onCreateView inflates and binds the views;
 * onViewCreated reads the argument, fills the steps and the video id through showAlexaGuide or
 * showGoogleGuide, then after a 350 ms delay attaches a player listener that loads that video once
 * the player is ready. guideVideoId is the state shared between those two steps, so it has to be
 * set before the listener's onReady reads it. onDestroyView releases the player and then clears
 * the bindings.
 */
package tw.welvavo.soundAssistant;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import tw.welvavo.R;

import unnamed.DebugLog;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState;
import unnamed.SnackbarFragment;
import unnamed.SoundAssistantConfig;

public class FragmentGuideSoundAssistant extends SnackbarFragment {

    /**
     * Kept from onCreateView so onDestroyView can clear the bound views.
     */
    public Unbinder unbinder;

    @BindView(R.id.youtube_guide)
    public YouTubePlayerView youtubeGuide;

    @BindView(R.id.tv_guide_1)
    public TextView tvGuide1;
    @BindView(R.id.tv_guide_2)
    public TextView tvGuide2;
    @BindView(R.id.tv_guide_3)
    public TextView tvGuide3;

    public String soundType = "";
    /**
     * Stays at its initial value when soundType matches neither known assistant, and that value is
     * what onReady then loads.
     */
    public String guideVideoId = "";

    public FragmentGuideSoundAssistant() {
        super();
    }

    /**
     * The key travels in the fragment arguments rather than a field, so onViewCreated can read it
     * back even after the framework recreates the fragment.
     */
    public static FragmentGuideSoundAssistant newInstance(String soundType) {
        Bundle args = new Bundle();
        args.putString("sound_type", soundType);
        FragmentGuideSoundAssistant guideFragment = new FragmentGuideSoundAssistant();
        guideFragment.setArguments(args);
        return guideFragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_guide_sound_assistant, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Released before unbind, because unbind sets youtubeGuide to null and the player could no
        // longer be reached afterwards.
        if (youtubeGuide != null) {
            youtubeGuide.release();
        }

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        // With no arguments there is no assistant to describe, so the screen backs out, and the
        // return keeps getArguments() from being dereferenced.
        if (getArguments() == null) {
            getActivity().onBackPressed();
            return;
        }

        soundType = getArguments().getString("sound_type");

        if (soundType == null) {
            getActivity().onBackPressed();
            return;
        }

        // Only "alexa" and "google" fill the steps; any other key just logs, yet the delayed
        // player setup below still runs.
        switch (soundType) {
            case "alexa":
                showAlexaGuide();
                break;
            case "google":
                showGoogleGuide();
                break;
            default:
                DebugLog.logInvalidPrecondition();
        }

        // The delay is 350 ms on the main thread's Handler; the view can be destroyed in that
        // window, and unbind then nulls youtubeGuide, hence the check inside.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (youtubeGuide == null) {
                    return;
                }
                youtubeGuide.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onStateChange(YouTubePlayer playbackControl, PlayerState playbackState) {
                        super.onStateChange(playbackControl, playbackState);
                    }

                    @Override
                    public void onReady(YouTubePlayer VideoControl) {
                        // Loads from second 0 and pauses straight away, so the video waits for the
                        // user instead of playing on arrival.
                        VideoControl.loadVideo(guideVideoId, 0);
                        VideoControl.pause();
                    }
                });
            }
        }, 350);
    }

    /**
     * Fills the three steps and picks the video id. The text passed to showDetailTitle is the
     * assistant's name.
     */
    public final void showGoogleGuide() {
        showDetailTitle(getString(R.string.sound_assistant_google));

        tvGuide1.setText(getString(R.string.guide_google_1));
        tvGuide2.setText(getString(R.string.guide_google_2));
        tvGuide3.setText(getString(R.string.guide_google_3));

        guideVideoId = SoundAssistantConfig.getGoogleGuideVideoId();
    }

    /**
     * Same steps as showGoogleGuide with the Alexa strings and video id; it must run before the
     * delayed onReady reads guideVideoId.
     */
    public final void showAlexaGuide() {
        showDetailTitle(getString(R.string.sound_assistant_alexa));

        tvGuide1.setText(getString(R.string.guide_alexa_1));
        tvGuide2.setText(getString(R.string.guide_alexa_2));
        tvGuide3.setText(getString(R.string.guide_alexa_3));

        guideVideoId = SoundAssistantConfig.getAlexaGuideVideoId();
    }

}
