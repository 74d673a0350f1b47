/*
 * Connects FragmentTimeSetting's annotated fields and click handlers to views in the inflated
 * layout, and undoes that on unbind. The constructor finds each required view by id, casts it to
 * the field's type and stores it on the fragment. The two arrow images and the confirm button also
 * get DebouncingOnClickListener handlers that call the fragment's matching methods. Those three
 * views are kept here so that unbind can detach their listeners after it has nulled the fragment's
 * fields.
 */
package tw.welvavo.deviceshare;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import tw.welvavo.R;

public class FragmentTimeSetting_ViewBinding implements Unbinder {
  public FragmentTimeSetting target;

  public View viewImgBackward;

  public View viewImgForward;

  public View viewBtnConfirm;

  public FragmentTimeSetting_ViewBinding(final FragmentTimeSetting target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing or the view has another type; the description string names the
    // field in that error.
    target.progressSettingTime = Utils.findRequiredViewAsType(source, R.id.progress_setting_time, "field 'progressSettingTime'", ProgressBar.class);
    target.tvCycleTime = Utils.findRequiredViewAsType(source, R.id.tv_cycle_time, "field 'tvCycleTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_bottom_left_scroll, "field 'imgBackward' and method 'onImgBottomLeftScrollClicked'");
    target.imgBackward = Utils.castView(view, R.id.img_bottom_left_scroll, "field 'imgBackward'", ImageView.class);
    viewImgBackward = view;
    // ButterKnife's debouncing listener ignores a rapid second click before the first has been
    // handled, so a double tap triggers one paging step.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImgBottomLeftScrollClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_bottom_right_scroll, "field 'imgForward' and method 'onImgBottomRightScrollClicked'");
    target.imgForward = Utils.castView(view, R.id.img_bottom_right_scroll, "field 'imgForward'", ImageView.class);
    viewImgForward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImgBottomRightScrollClicked();
      }
    });
    target.tvMorningTitle = Utils.findRequiredViewAsType(source, R.id.tv_morning_title, "field 'tvMorningTitle'", TextView.class);
    target.tvNightTitle = Utils.findRequiredViewAsType(source, R.id.tv_night_title, "field 'tvNightTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onBtnConfirmClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    viewBtnConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnConfirmClicked();
      }
    });
    target.rvDays = Utils.findRequiredViewAsType(source, R.id.rv_days, "field 'rvDays'", RecyclerView.class);
    target.rvHourMorning = Utils.findRequiredViewAsType(source, R.id.rv_hour_morning, "field 'rvHourMorning'", GestureCheckboxRecyclerView.class);
    target.rvHourNight = Utils.findRequiredViewAsType(source, R.id.rv_hour_night, "field 'rvHourNight'", GestureCheckboxRecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentTimeSetting target = this.target;
    // target is cleared first, so a second call to unbind fails here instead of clearing views
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressSettingTime = null;
    target.tvCycleTime = null;
    target.imgBackward = null;
    target.imgForward = null;
    target.tvMorningTitle = null;
    target.tvNightTitle = null;
    target.btnConfirm = null;
    target.rvDays = null;
    target.rvHourMorning = null;
    target.rvHourNight = null;

    // Removing the listeners stops these views from holding the fragment through the anonymous
    // listeners once the bindings are gone.
    viewImgBackward.setOnClickListener(null);
    viewImgBackward = null;
    viewImgForward.setOnClickListener(null);
    viewImgForward = null;
    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;
  }
}
