/*
 * Connects FragmentAccountHome to its inflated layout. The constructor fills tvUserAccount and
 * rvAccountInfoList and attaches debounced click listeners on the delete and export buttons, which
 * call onBtDeleteAccountClicked and onBtExportAccountClicked. The two buttons are kept in fields
 * so that unbind can remove their listeners. A missing or wrongly typed view makes the lookup
 * throw during binding.
 */
package tw.welvavo;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FragmentAccountHome_ViewBinding implements Unbinder {
  public FragmentAccountHome target;

  public View deleteAccountView;

  public View exportAccountView;

  public FragmentAccountHome_ViewBinding(final FragmentAccountHome target, View source) {
    this.target = target;

    View view;
    target.tvUserAccount = Utils.findRequiredViewAsType(source, R.id.tv_user_account, "field 'tvUserAccount'", TextView.class);
    target.rvAccountInfoList = Utils.findRequiredViewAsType(source, R.id.rv_account_info_list, "field 'rvAccountInfoList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bt_delete_account, "method 'onBtDeleteAccountClicked'");
    deleteAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtDeleteAccountClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_export_account, "method 'onBtExportAccountClicked'");
    exportAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtExportAccountClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentAccountHome target = this.target;
    // Target is nulled first, so a second unbind throws an IllegalStateException instead of
    // repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, which the list click listener checks for
    // rvAccountInfoList.
    target.tvUserAccount = null;
    target.rvAccountInfoList = null;

    deleteAccountView.setOnClickListener(null);
    deleteAccountView = null;
    exportAccountView.setOnClickListener(null);
    exportAccountView = null;
  }
}
