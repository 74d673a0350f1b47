/*
 * Shows repair resources during biitween setup: an online manual link and an embedded YouTube
 * video, each shown only when the shared config enables it, plus buttons to skip or move on to the
 * image guide. newInstance reads the config into static fields and, when neither section is
 * enabled, returns the image guide fragment instead, so this screen is skipped. onCreateView binds
 * views, fills the enabled sections, loads the video after a short delay and ties full-screen
 * changes to orientation requests. hideForLandscape and showForPortrait toggle the surrounding
 * views, and onStart and onStop switch the activity between user-chosen and portrait orientation.
 */
package tw.welvavo.biitweenAdd;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import androidx.lifecycle.ViewModelProviders;
import org.greenrobot.eventbus.EventBus;
import unnamed.DebugLog;
import unnamed.DeviceListFragment;
import unnamed.ShowFragmentEvent;
import unnamed.DoorControlSettings;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import androidx.fragment.app.FragmentActivity;
import unnamed.NoticeDialog;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import unnamed.SnackbarFragment;
import unnamed.dcs_config_api;
import tw.welvavo.R;

/**
 * 新增biitween頁面__影片頁面
 */
public class FragmentBiitweenAdd_03 extends SnackbarFragment {
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvOnline)
    TextView tvOnline;
    @BindView(R.id.tvLink)
    TextView tvLink;
    @BindView(R.id.tvVideo)
    TextView tvVideo;
    @BindView(R.id.youtubeBiitweenGuide)
    YouTubePlayerView youtubeBiitweenGuide;
    @BindView(R.id.btnPass)
    Button btnPass;
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.groupManualPdf)
    Group groupManualPdf;
    @BindView(R.id.groupVideoLink)
    Group groupVideoLink;
    @BindView(R.id.groupScreenRotation)
    Group groupScreenRotation;

    Unbinder unbinder;

    /**
     * Stays empty unless the video section is enabled; the player's onReady passes whatever it
     * holds to loadVideo.
     */
    private String videoLink = "";

    private DoorControlSettings viewModel;
    /**
     * These are static, so every instance shares the config and both flags. If getConfig returns
     * null, newInstance turns both flags off.
     */
    private static dcs_config_api.Config config;

    private static boolean manualPdfEnabled;
    private static boolean videoLinkEnabled;

    /**
     * type, category and index are used only by the image-guide branch. Example: manual PDF off
     * and video link on gives a new FragmentBiitweenAdd_03. Both off, or no config at all, gives
     * FragmentBiitweenAdd_ImageGuide built from the three arguments.
     */
    public static SnackbarFragment newInstance(int type, int category, int index) {
        config = dcs_config_api.getConfig();

        if(config != null) {
            manualPdfEnabled = config.isManualPdfEnabled();
            videoLinkEnabled = config.isVideoLinkEnabled();
        } else {
            manualPdfEnabled = videoLinkEnabled = false;
        }

        return (manualPdfEnabled || videoLinkEnabled) ?
                new FragmentBiitweenAdd_03() :
                FragmentBiitweenAdd_ImageGuide.newInstance(type, category, index);
    }

    public FragmentBiitweenAdd_03() {
    }

    /**
     * Landscape hides the side views and portrait restores the enabled ones; any other orientation
     * value leaves the views as they are.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Checks the orientation of the screen for landscape or portrait
        if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(getActivity(), "landscape", Toast.LENGTH_SHORT).show();
            hideForLandscape();
        } else if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Toast.makeText(getActivity(), "portrait", Toast.LENGTH_SHORT).show();
            showForPortrait();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Refills the static config when it is still null, as when the fragment is recreated
        // without going through newInstance. If getConfig still returns null, the flags keep their
        // previous values, which are false in a fresh process.
        if (config == null) {
            config = dcs_config_api.getConfig();

            if(config != null) {
                manualPdfEnabled = config.isManualPdfEnabled();
                videoLinkEnabled = config.isVideoLinkEnabled();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_settings, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_biitween_add_video, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Scoped to the activity, so this DoorControlSettings is shared with the activity's other
        // fragments; openImageGuide later reads type, category and index from it.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            viewModel = ViewModelProviders.of(activity).get(DoorControlSettings.class);
        } else {
            DebugLog.logInvalidPrecondition();
        }

        // Groups are only ever switched on here; a disabled section keeps whatever visibility the
        // layout gives it.
        if(manualPdfEnabled){
            groupManualPdf.setVisibility(View.VISIBLE);

            tvOnline.setText(getString(R.string.repair_on_line) + "：");
            // config is non-null here, because manualPdfEnabled becomes true only in branches that
            // have just read a non-null config.
            tvLink.setText(config.getManualLink());
        }

        if(videoLinkEnabled) {
            groupVideoLink.setVisibility(View.VISIBLE);

            tvVideo.setText(getString(R.string.repair_video) + "：");
            videoLink = config.getVideoLink();
        }

        // The player listener is attached 350 ms later through a Handler on the current thread. If
        // the view is destroyed in the meantime, unbind has set youtubeBiitweenGuide to null and
        // the runnable returns.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(youtubeBiitweenGuide==null) {
                    return;
                }

                youtubeBiitweenGuide.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onStateChange(YouTubePlayer playbackControl, PlayerState state) {
                        super.onStateChange(playbackControl, state);
                    }

                    @Override
                    public void onReady(YouTubePlayer playbackControl) {
                        // Loads from 0 seconds and pauses right away, so the video does not keep
                        // playing on its own.
                        playbackControl.loadVideo(videoLink, 0.0F);
                        playbackControl.pause();
                    }
                });
            }
        }, 350);

        // Entering full screen forces landscape and hides the side views; leaving it hands
        // orientation back to the user and restores those views.
        youtubeBiitweenGuide.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerExitFullScreen() {
                DebugLog.logWarning("onYouTubePlayerExitFullScreen");
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                showForPortrait();
            }

            @Override
            public void onYouTubePlayerEnterFullScreen() {
                DebugLog.logWarning("onYouTubePlayerEnterFullScreen");
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                hideForLandscape();
            }
        });

        setHasOptionsMenu(true);
        setToolbarTitle(getString(R.string.biitween_video_title));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player before unbind nulls youtubeBiitweenGuide; swapping these two steps
        // would call release on a null field.
        youtubeBiitweenGuide.release();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lets this screen rotate while it is visible; onStop locks the activity back to portrait
        // when it leaves.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @OnClick({R.id.tvLink, R.id.btnPass, R.id.btnNext})
    public void onViewClicked(View view) {
        // tvLink opens the manual link through an ACTION_VIEW intent, btnNext goes to the image
        // guide, and btnPass shows a notice that leads to the device list.
        switch (view.getId()) {
            case R.id.tvLink:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.getManualLink())));
                break;
            case R.id.btnNext:
                openImageGuide();
                break;
            case R.id.btnPass:
                NoticeDialog dialog = new NoticeDialog(getString(R.string.relogin_message));
                dialog.setCancelable(false);

                // 對話框消失後, 到設備列表.
                dialog.setOnDismiss(() -> {
                    // The device list is shown by posting an EventBus event, so the fragment
                    // switch is left to whichever subscriber handles ShowFragmentEvent.
                    EventBus.getDefault().post(new ShowFragmentEvent(DeviceListFragment.newInstance()));
                });

                dialog.show(getChildFragmentManager());
                break;
        }
    }

    /**
     * Hides every group and the pass button regardless of the flags, so the player has the screen;
     * postStatus(false, ...) is the counterpart of the true call in showForPortrait.
     */
    private void hideForLandscape() {
        groupManualPdf.setVisibility(View.GONE);
        groupVideoLink.setVisibility(View.GONE);
        groupScreenRotation.setVisibility(View.GONE);
        btnPass.setVisibility(View.GONE);

        final String color = "normal_white";
        postStatus(false, color);
    }

    /**
     * Restores only the groups whose flags are on, so a disabled section stays hidden after
     * rotating back.
     */
    public void showForPortrait() {
        if(manualPdfEnabled) {
            groupManualPdf.setVisibility(View.VISIBLE);
        }

        if(videoLinkEnabled) {
            groupVideoLink.setVisibility(View.VISIBLE);
        }

        groupScreenRotation.setVisibility(View.VISIBLE);
        btnPass.setVisibility(View.VISIBLE);

        final String color = "normal_white";
        postStatus(true, color);
    }

    /**
     * Without a view model, which happens when there was no activity in onCreateView, the click is
     * logged and ignored.
     */
    protected void openImageGuide() {
        if (viewModel == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        // The image guide's arguments come from the shared view model at the moment of the click,
        // not from newInstance.
        EventBus.getDefault().post(new ShowFragmentEvent(
                FragmentBiitweenAdd_ImageGuide.newInstance(viewModel.getType(), viewModel.getCategory(), viewModel.getIndex())));
    }
}
