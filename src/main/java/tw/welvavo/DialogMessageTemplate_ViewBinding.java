/*
 * Binds the view fields of a DialogMessageTemplate for ButterKnife. The constructor looks up each
 * view by id under the source view and assigns it to the target's public fields. Every lookup is
 * optional, so a layout without an id leaves that field null, and the template's null checks rely
 * on this. unbind sets all the same fields back to null and can run only once per binding.
 */
package tw.welvavo;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class DialogMessageTemplate_ViewBinding implements Unbinder {
  public DialogMessageTemplate target;

  /**
   * The target is kept so that unbind can clear the same fields later.
   */
  public DialogMessageTemplate_ViewBinding(DialogMessageTemplate target, View source) {
    this.target = target;

    // The optional lookup returns null when the id is absent and casts to the given type when it
    // is present; the quoted field name appears only in error messages.
    target.mTvTitleOnly = Utils.findOptionalViewAsType(source, R.id.tv_title_only, "field 'mTvTitleOnly'", TextView.class);
    target.mTvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvCancel = Utils.findOptionalViewAsType(source, R.id.iv_cancel, "field 'mIvCancel'", ImageView.class);
    target.mScrollViewContent = Utils.findOptionalViewAsType(source, R.id.scroll_content, "field 'mScrollViewContent'", ScrollView.class);
    target.mTvSubTitle = Utils.findOptionalViewAsType(source, R.id.tv_subtitle, "field 'mTvSubTitle'", TextView.class);
    target.mFrameLayoutSubTitleSpace = Utils.findOptionalViewAsType(source, R.id.fl_subtitle_space, "field 'mFrameLayoutSubTitleSpace'", FrameLayout.class);
    target.mTvMessage = Utils.findOptionalViewAsType(source, R.id.tv_message, "field 'mTvMessage'", TextView.class);
    target.mFrameLayoutMessageSpace = Utils.findOptionalViewAsType(source, R.id.fl_message_space, "field 'mFrameLayoutMessageSpace'", FrameLayout.class);
    target.mFrameLayoutCustomerLayout = Utils.findOptionalViewAsType(source, R.id.fl_customer_layout, "field 'mFrameLayoutCustomerLayout'", FrameLayout.class);
    target.mFrameLayoutContentSpace = Utils.findOptionalViewAsType(source, R.id.fl_content_space, "field 'mFrameLayoutContentSpace'", FrameLayout.class);
    target.mBtNeutral = Utils.findOptionalViewAsType(source, R.id.bt_neutral, "field 'mBtNeutral'", Button.class);
    target.mBtNegative = Utils.findOptionalViewAsType(source, R.id.bt_negative, "field 'mBtNegative'", Button.class);
    target.mBtPositive = Utils.findOptionalViewAsType(source, R.id.bt_positive, "field 'mBtPositive'", Button.class);
  }

  @Override
  public void unbind() {
    DialogMessageTemplate target = this.target;
    // A second unbind fails, because the target reference was already cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the template's setters see null views and only store their values.
    target.mTvTitleOnly = null;
    target.mTvTitle = null;
    target.mIvCancel = null;
    target.mScrollViewContent = null;
    target.mTvSubTitle = null;
    target.mFrameLayoutSubTitleSpace = null;
    target.mTvMessage = null;
    target.mFrameLayoutMessageSpace = null;
    target.mFrameLayoutCustomerLayout = null;
    target.mFrameLayoutContentSpace = null;
    target.mBtNeutral = null;
    target.mBtNegative = null;
    target.mBtPositive = null;
  }
}
