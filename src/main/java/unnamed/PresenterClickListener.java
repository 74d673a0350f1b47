/*
 * Handles a view click by dismissing the dialog passed in at construction.
 */
package unnamed;

import android.view.View;

public class PresenterClickListener implements View.OnClickListener {

    public final BaseDialog presenter;

    public PresenterClickListener(FunctionListAdapter adapter, BaseDialog presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.dismissDialog();
    }
}
