/*
 * Walks a privacy mask through its whole life on the rig's camera. The camera page's function list
 * opens the mask home, and the add menu opens the editor. Confirming writes a mask, a row reopens
 * the editor for moving, and the row's remove button plus a confirming dialog disables the mask.
 * After each step the test reads the camera's raw mask bytes through mask(slot) and compares
 * single fields. home() and editor() wait until a page is both on top and ready, because pages
 * load after the clicks return.
 */
package tw.welvavo.privacymask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tw.welvavo.PKApplication;
import tw.welvavo.R;
import unnamed.BaseDialog;
import unnamed.CameraRig;
import unnamed.CameraTimeZoneSession;
import unnamed.DeviceChannelManager;
import unnamed.DeviceConfigStore;
import unnamed.DeviceOptionsFragment;

/**
 * From the camera's page: a privacy mask is added on the camera's snapshot, then moved, then
 * deleted, and the camera keeps what the app sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivacyMaskTest {

    /**
     * The camera's UID, passed both to the rig and to the time-zone session added to it.
     */
    static final String UID = "CAMMASK0000000000001";

    /**
     * Built inside the test, so tearDown stops it only if construction got that far.
     */
    CameraRig rig;

    @After
    public void tearDown() {
        if (rig != null) {
            rig.stop();
        }
    }

    /**
     * The camera's mask slot: x, y, width, height, colour, enabled.
     */
    int[] mask(int slot) {
        // Each slot holds six little-endian 32-bit ints, 24 bytes in all, and field i of slot s
        // starts at byte s*24 + i*4. For example, slot 0's colour (field 4) starts at byte 16 and
        // slot 1 starts at byte 24. Absolute reads leave the buffer position untouched.
        ByteBuffer in = ByteBuffer.wrap(rig.camera.masks).order(ByteOrder.LITTLE_ENDIAN);
        int[] values = new int[6];
        for (int i = 0; i < 6; i++) {
            values[i] = in.getInt(slot * 24 + i * 4);
        }
        return values;
    }

    FragmentPrivacyMaskHome home() {
        // The home page counts as ready only once its progress bar exists and is GONE.
        CameraRig.waitFor(() -> rig.page() instanceof FragmentPrivacyMaskHome
                && ((FragmentPrivacyMaskHome) rig.page()).pbPrivacyHome != null
                && ((FragmentPrivacyMaskHome) rig.page()).pbPrivacyHome.getVisibility() == View.GONE);
        return (FragmentPrivacyMaskHome) rig.page();
    }

    FragmentPrivacyMaskEdit editor() {
        // The editor is ready once its crop view has a frame rectangle that can be dragged.
        CameraRig.waitFor(() -> rig.page() instanceof FragmentPrivacyMaskEdit
                && ((FragmentPrivacyMaskEdit) rig.page()).cropView.getmFrameRectF() != null);
        return (FragmentPrivacyMaskEdit) rig.page();
    }

    /**
     * Replays a finger: down at the start, a move at the midpoint, a move at the end, then up. The
     * events are 50 ms apart and share one down time. Coordinates are the view's own, since the
     * events go straight to it.
     */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void aMaskIsAddedMovedAndDeleted() {
        rig = new CameraRig(UID, "ICO3", "cj/6ej0454s/6");
        rig.add(new CameraTimeZoneSession(DeviceChannelManager.getInstance(), DeviceChannelManager.getInstance(), DeviceConfigStore.getInstance(), UID), null);
        DeviceOptionsFragment page = rig.openPage();
        // The mask entry must be enabled before its function can be clicked.
        CameraRig.waitFor(() -> page.cameraPanel != null && page.cameraPanel.maskItem.enabled);
        CameraRig.clickFunction(page, R.string.title_config_privacy_mask);

        // Add: the editor opens on the snapshot with a red frame; confirming sends it.
        FragmentPrivacyMaskHome home = home();
        // The camera starts with no masks listed.
        assertEquals(0, home.adapter.getItemCount());
        shadowOf(rig.host).clickMenuItem(R.id.menu_action_generic_add);
        FragmentPrivacyMaskEdit editor = editor();
        // Confirming without any drag keeps the editor's starting frame.
        editor.imgConfirm.performClick();
        home = home();
        int[] added = mask(0);
        // Field 5 set to 1 marks the slot enabled, field 4 must carry the colour the test expects,
        // and width and height must both be positive.
        assertEquals(1, added[5]);
        assertEquals(0xE53935, added[4]);
        assertTrue(added[2] > 0 && added[3] > 0);
        // The list binds its row after the count changes, so the test waits for the row and
        // re-reads the page, which may be a new instance once the editor has closed.
        CameraRig.waitFor(() -> ((FragmentPrivacyMaskHome) rig.page()).rvPrivacyMaskEditList.getChildCount() == 1);
        home = (FragmentPrivacyMaskHome) rig.page();
        View row = home.rvPrivacyMaskEditList.getChildAt(0);
        assertEquals(home.getString(R.string.privacy_mask_red), ((TextView) row.findViewById(R.id.tv_menu_hint_items_common_name)).getText().toString());

        // Move: the red row opens the editor on the mask, whose left edge is dragged right.
        row.findViewById(R.id.cl_motion_region_area_indicator_motion_enable).performClick();
        editor = editor();
        RectF frame = editor.cropView.getmFrameRectF();
        // Drags from the frame's top-left corner to the right by half the width, at the same
        // height. With left 100 and width 200 the finger ends at x 200, so the stored mask must
        // start further right and be narrower.
        drag(editor.cropView, frame.left, frame.top, frame.left + frame.width() / 2, frame.top);
        editor.imgConfirm.performClick();
        home();
        int[] moved = mask(0);
        assertEquals(1, moved[5]);
        assertTrue(moved[0] > added[0]);
        assertTrue(moved[2] < added[2]);

        // Delete: the row's remove button, then yes.
        CameraRig.waitFor(() -> ((FragmentPrivacyMaskHome) rig.page()).rvPrivacyMaskEditList.getChildCount() == 1);
        home = (FragmentPrivacyMaskHome) rig.page();
        home.rvPrivacyMaskEditList.getChildAt(0).findViewById(R.id.img_privacy_filter_remove).performClick();
        CameraRig.waitFor(() -> true);
        Fragment dialog = null;
        // Keeps the last BaseDialog in the manager's list; with none, dialog stays null and the
        // click below fails the test.
        for (Fragment fragment : rig.host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseDialog) {
                dialog = fragment;
            }
        }
        dialog.getView().findViewById(R.id.bt_positive).performClick();
        // Deleting clears the slot's enabled field; the test waits for the camera to hold that.
        CameraRig.waitFor(() -> mask(0)[5] == 0);
        assertEquals(0, mask(0)[5]);
        // The row stays in the list but is hidden.
        assertEquals(View.GONE, home.rvPrivacyMaskEditList.getChildAt(0).getVisibility());
    }
}
