package com.p2p.core;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the P2P camera SDK's base activity of a monitor screen
 * (com.p2p.core.BaseP2PviewActivity): it owns the P2PView and sets it up.
 */
public abstract class BaseP2PviewActivity extends Activity implements MediaPlayer.IVideoPTS {

    public P2PView pView;

    public void initP2PView(int deviceType, int layoutType, ThreeDGestureDetector detector) {
        if (pView != null) {
            pView.setLayoutType(layoutType);
            pView.setCallBack();
            pView.setGestureDetector(detector);
            pView.setDeviceType(deviceType);
        }
    }

    /**
     * Lets the content run under the status bar.
     */
    public void addStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public void vVideoPTS(long pts) {
    }

    @Override
    public void vSendRendNotify(int state, int error) {
    }
}
