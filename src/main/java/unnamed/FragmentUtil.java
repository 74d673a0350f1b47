/*
 * Replaces the fragment in a container view through a FragmentManager transaction; the back-stack
 * variant also tags the fragment and can record the step.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public final class FragmentUtil {

    public static void addFragment(FragmentManager fm, int containerId, Fragment fragment) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(containerId, fragment);
        ft.commit();
    }

    public static void addFragmentToBackStack(FragmentManager fm, int containerId, Fragment fragment, boolean addToBackStack) {
        String tag = fragment.getClass().getName();

        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(containerId, fragment, tag);

        // Add to back stack, if requested.
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }

        // commitAllowingStateLoss does not throw after the state has been saved, unlike the plain
        // commit used in addFragment.
        ft.commitAllowingStateLoss();
    }
}
