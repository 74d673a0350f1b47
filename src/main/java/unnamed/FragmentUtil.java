package unnamed;

import androidx.fragment.app.Fragment;

public final class FragmentUtil {

    public static void addFragment(FragmentManager fm, int containerId, Fragment fragment) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.b(containerId, fragment);
        ft.a();
    }

    public static void addFragmentToBackStack(FragmentManager fm, int containerId, Fragment fragment, boolean addToBackStack) {
        // The class name is both the fragment tag and the back stack name, so two fragments of one
        // class share a tag.
        String tag = fragment.getClass().getName();

        FragmentTransaction ft = fm.beginTransaction();
        ft.b(containerId, fragment, tag);

        // Add to back stack, if requested.
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }

        ft.b();
    }
}
