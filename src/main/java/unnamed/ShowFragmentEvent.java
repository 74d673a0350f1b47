package unnamed;

import androidx.fragment.app.Fragment;

/**
 * Asks MainActivity to open a page. With backNavigation set, the back stack is popped to the
 * entry of the fragment's class instead, using flags (1 pops that entry too).
 */
public class ShowFragmentEvent {
    public Fragment fragment;
    public boolean backNavigation;
    public int flags;

    public ShowFragmentEvent(Fragment fragment) {
        this(fragment, false, 0);
    }

    public ShowFragmentEvent(Fragment fragment, boolean backNavigation) {
        this(fragment, backNavigation, 0);
    }

    public ShowFragmentEvent(Fragment fragment, boolean backNavigation, int flags) {
        this.fragment = fragment;
        this.backNavigation = backNavigation;
        this.flags = flags;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public boolean isBackNavigation() {
        return backNavigation;
    }

    public int getFlags() {
        return flags;
    }
}
