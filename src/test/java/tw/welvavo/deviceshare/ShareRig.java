package tw.welvavo.deviceshare;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;

import java.util.List;

import org.robolectric.Robolectric;

import cloud.CloudStandIn;
import tw.selvitro.model.backend.SharedDeviceInfoBase;
import tw.welvavo.MainActivity;
import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.StartRig;
import tw.welvavo.devicecontrol.BaseFragmentDevice;

/**
 * What the share tests have in common: Ann logged in on the main screen with her gate, whose PIN
 * she set when she paired it, and the pages opened and tapped as a finger does.
 */
public class ShareRig {

    public static final String PIN = "123456";

    public final StartRig start = new StartRig();
    public MainActivity main;

    public ShareRig loggedIn() throws Exception {
        // Android starts the providers of the app's merged manifest; Robolectric leaves that to
        // the host. Picasso's finds the app's context for the members page's logo.
        Robolectric.setupContentProvider(PicassoProvider.class, "tw.welvavo.com.squareup.picasso");
        start.withCloud();
        main = start.loggedIn();
        PKApplication.storeDevicePin(StartRig.GATE, PIN);
        return this;
    }

    public CloudStandIn cloud() {
        return start.cloud;
    }

    /** The page on top of the main screen's stack. */
    public Fragment page() {
        List<Fragment> pages = main.getSupportFragmentManager().getFragments();
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (pages.get(i).isVisible() && pages.get(i).getView() != null && pages.get(i).getId() == R.id.fragment_container) {
                return pages.get(i);
            }
        }
        return null;
    }

    public <T extends Fragment> T waitForPage(Class<T> type) {
        StartRig.waitFor(type.getSimpleName() + " is shown", () -> type.isInstance(page()));
        StartRig.frame(main);
        return type.cast(page());
    }

    /** Ann's gate from the list, then an item of the device page's menu. */
    public void openFromDevicePage(int menuItem) {
        RecyclerView list = main.findViewById(R.id.device_list_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (StartRig.rows(main).get(i).contains("Front gate")) {
                row.findViewById(R.id.content).performClick();
            }
        }
        StartRig.waitFor("the device page opens", () -> page() instanceof BaseFragmentDevice);
        assertTrue(shadowOf(main).clickMenuItem(menuItem));
        StartRig.idle();
    }

    public void tap(View view) {
        assertTrue("not shown", view.isShown());
        view.performClick();
        StartRig.idle();
        StartRig.frame(main);
    }

    /** A finger put down on the view and lifted. */
    public void touch(View target) {
        StartRig.frame(main);
        View parent = (View) target.getParent();
        float x = target.getLeft() + target.getWidth() / 2f;
        float y = target.getTop() + target.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        StartRig.idle();
    }

    /** The texts shown in a view, in order. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString().trim();
    }

    static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * A group of Ann's gate, as the cloud keeps one the app made: a name, a period from now on,
     * Ann's PIN and the invited e-mail addresses, each with its invitation hash.
     */
    public CloudStandIn.Group group(String name, String... invited) {
        return groupWithPin(name, PIN, invited);
    }

    /** A group made while the gate had another PIN. */
    public CloudStandIn.Group groupWithPin(String name, String pinOfGroup, String... invited) {
        CloudStandIn cloud = cloud();
        CloudStandIn.Group g = new CloudStandIn.Group();
        g.id = cloud.nextId++;
        g.owner = start.ann.id;
        g.uuid = StartRig.GATE;
        g.authority = 2;
        SharedDeviceInfoBase.BackendSharedPinPriority pin = new SharedDeviceInfoBase.SharedPinPriority(pinOfGroup, 2).exportBackendSharedPinPriority();
        JsonObject info = new JsonObject();
        info.addProperty("group_name", name);
        info.addProperty("time_zone", 0.0);
        info.addProperty("active_time", "2020-01-01 00:00:00");
        info.addProperty("expiry_time", "2120-01-01 00:00:00");
        info.addProperty("share_number", pin.getShareNumber());
        info.addProperty("scheduler_number", pin.getSchedulerNumber());
        g.info = info;
        for (String email : invited) {
            g.invited.put(email, "hash" + g.id + email.hashCode());
        }
        cloud.groups.put(g.id, g);
        return g;
    }

    /** A user of the cloud who has not logged in on this phone. */
    public CloudStandIn.User user(String account, String email, String password) {
        CloudStandIn.User u = new CloudStandIn.User();
        u.id = cloud().nextId++;
        u.account = account;
        u.email = email;
        u.password = password;
        cloud().users.put(u.id, u);
        return u;
    }

    public void close() {
        start.close();
    }
}
