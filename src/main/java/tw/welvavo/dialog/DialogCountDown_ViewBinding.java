/*
 * Fills DialogCountDown's cancel icon and message fields from the inflated view and clears them on
 * unbind; no click listeners are attached. A second unbind throws because the first one clears
 * target.
 */
package tw.welvavo.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import tw.welvavo.R;

import butterknife.internal.Utils;

public class DialogCountDown_ViewBinding implements Unbinder {
  public DialogCountDown target;

  public DialogCountDown_ViewBinding(DialogCountDown target, View source) {
    this.target = target;

    target.imgBtnCancel = Utils.findRequiredViewAsType(source, R.id.img_btn_cancel, "field 'imgBtnCancel'", ImageView.class);
    target.tvLearningMsg = Utils.findRequiredViewAsType(source, R.id.tv_learning_msg, "field 'tvLearningMsg'", TextView.class);
  }

  @Override
  public void unbind() {
    DialogCountDown target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBtnCancel = null;
    target.tvLearningMsg = null;
  }
}
