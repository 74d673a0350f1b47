/*
 * Binds the fragment's five view fields from the inflated root and clears them again on unbind;
 * each unbind works once.
 */
package tw.welvavo.deviceshare;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import tw.welvavo.R;

import butterknife.internal.Utils;

public class FragmentHomeDeviceShare_ViewBinding implements Unbinder {
  public FragmentHomeDeviceShare target;

  public FragmentHomeDeviceShare_ViewBinding(FragmentHomeDeviceShare target, View source) {
    this.target = target;

    // The fragment's view fields are set here; a missing view or a wrong type throws at bind time.
    target.imgDevice = Utils.findRequiredViewAsType(source, R.id.img_device, "field 'imgDevice'", ImageView.class);
    target.tvDeviceShareNumCurrent = Utils.findRequiredViewAsType(source, R.id.tv_devoceshare_num_current, "field 'tvDeviceShareNumCurrent'", TextView.class);
    target.tvDeviceShareNumMax = Utils.findRequiredViewAsType(source, R.id.tv_devoceshare_num_max, "field 'tvDeviceShareNumMax'", TextView.class);
    target.rvDeviceShare = Utils.findRequiredViewAsType(source, R.id.rv_devoceshare, "field 'rvDeviceShare'", RecyclerView.class);
    target.progressLoading = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'progressLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FragmentHomeDeviceShare target = this.target;
    // A second unbind throws, because the target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Views are nulled so the fragment keeps no references to the destroyed layout.
    target.imgDevice = null;
    target.tvDeviceShareNumCurrent = null;
    target.tvDeviceShareNumMax = null;
    target.rvDeviceShare = null;
    target.progressLoading = null;
  }
}
