package unnamed;

import androidx.lifecycle.ViewModel;

/**
 * The member page's share of the activity's state. The page fetches it when its view is made and
 * keeps what it shows in its own fields, so this holds nothing of its own.
 */
public class SharedViewModel extends ViewModel {
}
