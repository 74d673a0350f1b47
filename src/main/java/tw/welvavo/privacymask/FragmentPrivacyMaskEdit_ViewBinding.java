/*
 * ButterKnife binding for FragmentPrivacyMaskEdit. The constructor finds each required view by id
 * under source, casts it into the fragment's field, and gives both buttons a debouncing click
 * listener that calls onViewClicked. unbind reverses this by nulling the fields and removing the
 * listeners; because target is cleared on the first call, a second call throws
 * IllegalStateException.
 */
package tw.welvavo.privacymask;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.andy6804tw.zoomimageviewlibrary.ZoomImageView;

import tw.welvavo.R;
import tw.welvavo.crop.CropView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FragmentPrivacyMaskEdit_ViewBinding implements Unbinder {
  public FragmentPrivacyMaskEdit target;

  /**
   * Kept so that unbind can detach the click listener after the fragment's own field has been
   * nulled.
   */
  public View imgBackwardView;

  public View imgConfirmView;

  public FragmentPrivacyMaskEdit_ViewBinding(final FragmentPrivacyMaskEdit target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the id is not
    // found under source.
    view = Utils.findRequiredView(source, R.id.imgBackward, "field 'imgBackward' and method 'onViewClicked'");
    target.imgBackward = Utils.castView(view, R.id.imgBackward, "field 'imgBackward'", ImageView.class);
    imgBackwardView = view;
    // Both buttons share onViewClicked, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgConfirm, "field 'imgConfirm' and method 'onViewClicked'");
    target.imgConfirm = Utils.castView(view, R.id.imgConfirm, "field 'imgConfirm'", ImageView.class);
    imgConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.clPrivacyEdit = Utils.findRequiredViewAsType(source, R.id.clPrivacyEdit, "field 'clPrivacyEdit'", ConstraintLayout.class);
    target.pbPrivacyEdit = Utils.findRequiredViewAsType(source, R.id.pbPrivacyEdit, "field 'pbPrivacyEdit'", ProgressBar.class);
    target.zoomImageView = Utils.findRequiredViewAsType(source, R.id.zoomImageView, "field 'zoomImageView'", ZoomImageView.class);
    target.cropView = Utils.findRequiredViewAsType(source, R.id.cropView, "field 'cropView'", CropView.class);
  }

  @Override
  public void unbind() {
    FragmentPrivacyMaskEdit target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw instead of touching released views.
    this.target = null;

    target.imgBackward = null;
    target.imgConfirm = null;
    target.clPrivacyEdit = null;
    target.pbPrivacyEdit = null;
    target.zoomImageView = null;
    target.cropView = null;

    imgBackwardView.setOnClickListener(null);
    imgBackwardView = null;
    imgConfirmView.setOnClickListener(null);
    imgConfirmView = null;
  }
}
