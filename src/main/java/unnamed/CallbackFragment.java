/*
 * Fragment base that keeps change listeners without duplicates, in the order they were added.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashSet;

public abstract class CallbackFragment<S> extends Fragment {
    public final LinkedHashSet<OnChangeListener<S>> listeners = new LinkedHashSet<>();
}
