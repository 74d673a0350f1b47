/*
 * Connects FragmentCreateGroup to its inflated layout: each annotated field is looked up by id and
 * cast, and clickable views get listeners that forward to the fragment's handlers. The start date,
 * end date and authority rows each have two views, a text and an icon, routed to the same handler.
 * References to every view given a listener are kept here so unbind can detach them. unbind clears
 * the fragment's fields and this binder's target, after which a second call throws.
 */
package tw.welvavo.deviceshare;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import tw.welvavo.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FragmentCreateGroup_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null state marks the binding as already cleared.
   */
  public FragmentCreateGroup target;

  /**
   * Only the views that receive a click listener are held here, so unbind can remove each
   * listener.
   */
  public View viewTvStartDate, viewImgStartDate, viewTvEndDate, viewImgEndDate, viewTvTimeSetting, viewTvAuthoritySelect, viewImgAuthoritySelect, viewBtnNext;

  /**
   * Must run on the main thread with the inflated root as source. The lookup helpers throw
   * IllegalStateException when an id is absent or of the wrong type, and the quoted descriptions
   * name the field in that message.
   */
  @UiThread
  public FragmentCreateGroup_ViewBinding(final FragmentCreateGroup target, View source) {
    this.target = target;

    // Reused for each clickable view: it serves the cast, the listener and the matching field
    // below.
    View view;
    target.tvSyncTime = Utils.findRequiredViewAsType(source, R.id.tvSyncTime, "field 'tvSyncTime'", TextView.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tvGroupName, "field 'tvGroupName'", TextView.class);
    target.etGroupName = Utils.findRequiredViewAsType(source, R.id.etGroupName, "field 'etGroupName'", EditText.class);
    target.viewGroupName = Utils.findRequiredView(source, R.id.viewGroupName, "field 'viewGroupName'");
    target.tvStartDateTitle = Utils.findRequiredViewAsType(source, R.id.tvStartDateTitle, "field 'tvStartDateTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvStartDate, "field 'tvStartDate' and method 'onStartDateClicked'");
    target.tvStartDate = Utils.castView(view, R.id.tvStartDate, "field 'tvStartDate'", TextView.class);
    viewTvStartDate = view;
    // The debouncing listener drops a click that arrives before clicks are re-enabled on the main
    // thread, so a fast double tap does not open two date dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartDateClicked();
      }
    });
    target.viewStartDate = Utils.findRequiredView(source, R.id.viewStartDate, "field 'viewStartDate'");
    // The icon shares the start-date handler with its text.
    view = Utils.findRequiredView(source, R.id.imgStartDate, "field 'imgStartDate' and method 'onStartDateClicked'");
    target.imgStartDate = Utils.castView(view, R.id.imgStartDate, "field 'imgStartDate'", ImageView.class);
    viewImgStartDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartDateClicked();
      }
    });
    target.tvEndDateTitle = Utils.findRequiredViewAsType(source, R.id.tvEndDateTitle, "field 'tvEndDateTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvEndDate, "field 'tvEndDate' and method 'onEndDateClicked'");
    target.tvEndDate = Utils.castView(view, R.id.tvEndDate, "field 'tvEndDate'", TextView.class);
    viewTvEndDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEndDateClicked();
      }
    });
    target.viewEndDate = Utils.findRequiredView(source, R.id.viewEndDate, "field 'viewEndDate'");
    view = Utils.findRequiredView(source, R.id.imgEndDate, "field 'imgEndDate' and method 'onEndDateClicked'");
    target.imgEndDate = Utils.castView(view, R.id.imgEndDate, "field 'imgEndDate'", ImageView.class);
    viewImgEndDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEndDateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTimeSetting, "field 'tvTimeSetting' and method 'onTvTimeSettingClicked'");
    target.tvTimeSetting = Utils.castView(view, R.id.tvTimeSetting, "field 'tvTimeSetting'", TextView.class);
    viewTvTimeSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvTimeSettingClicked();
      }
    });
    // Both the label and the icon open the authority picker; the admin check lives in the handler,
    // not here.
    view = Utils.findRequiredView(source, R.id.tvAuthoritySelect, "field 'tvAuthoritySelect' and method 'onAuthSelectClicked'");
    target.tvAuthoritySelect = Utils.castView(view, R.id.tvAuthoritySelect, "field 'tvAuthoritySelect'", TextView.class);
    viewTvAuthoritySelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAuthSelectClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgAuthoritySelect, "field 'imgAuthoritySelect' and method 'onAuthSelectClicked'");
    target.imgAuthoritySelect = Utils.castView(view, R.id.imgAuthoritySelect, "field 'imgAuthoritySelect'", ImageView.class);
    viewImgAuthoritySelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAuthSelectClicked();
      }
    });
    // Views without handlers are only looked up and cast.
    target.tvAllMemberTitle = Utils.findRequiredViewAsType(source, R.id.tvAllMemberTitle, "field 'tvAllMemberTitle'", TextView.class);
    target.rvMemberList = Utils.findRequiredViewAsType(source, R.id.rvMemberList, "field 'rvMemberList'", RecyclerView.class);
    target.groupAllMember = Utils.findRequiredViewAsType(source, R.id.groupAllMember, "field 'groupAllMember'", Group.class);
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onBtnNextClicked'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
    viewBtnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnNextClicked();
      }
    });
    target.groupStartDate = Utils.findRequiredViewAsType(source, R.id.groupStartDate, "field 'groupStartDate'", Group.class);
    target.groupEndDate = Utils.findRequiredViewAsType(source, R.id.groupEndDate, "field 'groupEndDate'", Group.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is cleared, so the rest of the method still reaches the
    // fragment.
    FragmentCreateGroup target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.") ;
    this.target = null;

    // Nulling the fields lets the destroyed view hierarchy be collected while the fragment
    // instance lives on.
    target.tvSyncTime = null;
    target.tvGroupName = null;
    target.etGroupName = null;
    target.viewGroupName = null;
    target.tvStartDateTitle = null;
    target.tvStartDate = null;
    target.viewStartDate = null;
    target.imgStartDate = null;
    target.tvEndDateTitle = null;
    target.tvEndDate = null;
    target.viewEndDate = null;
    target.imgEndDate = null;
    target.tvTimeSetting = null;
    target.tvAuthoritySelect = null;
    target.imgAuthoritySelect = null;
    target.tvAllMemberTitle = null;
    target.rvMemberList = null;
    target.groupAllMember = null;
    target.btnNext = null;
    target.groupStartDate = null;
    target.groupEndDate = null;

    // Removing the listeners breaks the link from these views back to the fragment through the
    // anonymous listener classes.
    viewTvStartDate.setOnClickListener(null);
    viewTvStartDate = null;
    viewImgStartDate.setOnClickListener(null);
    viewImgStartDate = null;
    viewTvEndDate.setOnClickListener(null);
    viewTvEndDate = null;
    viewImgEndDate.setOnClickListener(null);
    viewImgEndDate = null;
    viewTvTimeSetting.setOnClickListener(null);
    viewTvTimeSetting = null;
    viewTvAuthoritySelect.setOnClickListener(null);
    viewTvAuthoritySelect = null;
    viewImgAuthoritySelect.setOnClickListener(null);
    viewImgAuthoritySelect = null;
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
  }
}
