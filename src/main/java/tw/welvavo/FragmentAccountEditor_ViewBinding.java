/*
 * Connects FragmentAccountEditor to its inflated layout. The constructor finds each required view,
 * stores it in the fragment's fields, and attaches debounced click listeners that call
 * onEditTextMailClick and onViewClicked. The two clickable views are also kept here, so unbind can
 * detach their listeners after it nulls the fragment fields. A missing or wrongly typed view makes
 * the ButterKnife lookup throw during binding.
 */
package tw.welvavo;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FragmentAccountEditor_ViewBinding implements Unbinder {
  public FragmentAccountEditor target;

  public View etNewEmailView;

  public View confirmView;

  public FragmentAccountEditor_ViewBinding(final FragmentAccountEditor target, View source) {
    this.target = target;

    View view;
    target.tvAlert = Utils.findRequiredViewAsType(source, R.id.tv_alert, "field 'tvAlert'", TextView.class);
    // This view is both a field and a click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.et_new_email, "field 'etNewEmail' and method 'onEditTextMailClick'");
    target.etNewEmail = Utils.castView(view, R.id.et_new_email, "field 'etNewEmail'", EditText.class);
    etNewEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditTextMailClick();
      }
    });
    target.linearLayout1 = Utils.findRequiredViewAsType(source, R.id.linearLayout1, "field 'linearLayout1'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_confirm, "method 'onViewClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentAccountEditor target = this.target;
    // Target is cleared first, so a second unbind throws instead of touching fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAlert = null;
    target.etNewEmail = null;
    target.linearLayout1 = null;

    etNewEmailView.setOnClickListener(null);
    etNewEmailView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
