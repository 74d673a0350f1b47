/*
 * Wires a FragmentSoundAssistant to its views: the constructor looks up a title text, a progress
 * bar, a list and a button in source, stores them in the fragment's fields and routes button
 * clicks to target.onViewClicked(). unbind reverses all of it and may run only once.
 */
package tw.welvavo.soundAssistant;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FragmentSoundAssistant_ViewBinding implements Unbinder {
  public FragmentSoundAssistant target;

  public View btSoundAssistantNextView;

  public FragmentSoundAssistant_ViewBinding(final FragmentSoundAssistant target, View source) {
    this.target = target;

    View view;
    // Butterknife's required lookups throw when the id is absent or the view has another type; the
    // quoted text only names the field in that error.
    target.tvTitleSoundAssistant = Utils.findRequiredViewAsType(source, 2131362979, "field 'tvTitleSoundAssistant'", TextView.class);
    target.pbSoundAssistant = Utils.findRequiredViewAsType(source, 2131362572, "field 'pbSoundAssistant'", ProgressBar.class);
    target.rvListSoundAssistant = Utils.findRequiredViewAsType(source, 2131362649, "field 'rvListSoundAssistant'", RecyclerView.class);
    view = Utils.findRequiredView(source, 2131361959, "field 'btSoundAssistantNext' and method 'onViewClicked'");
    target.btSoundAssistantNext = Utils.castView(view, 2131361959, "field 'btSoundAssistantNext'", Button.class);
    // The raw view is kept so that unbind can still reach it after the fragment's field is
    // cleared.
    btSoundAssistantNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentSoundAssistant target = this.target;
    // Clearing target first makes a second unbind call throw instead of touching fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleSoundAssistant = null;
    target.pbSoundAssistant = null;
    target.rvListSoundAssistant = null;
    target.btSoundAssistantNext = null;

    // Removing the listener drops the anonymous class that holds the fragment.
    btSoundAssistantNextView.setOnClickListener(null);
    btSoundAssistantNextView = null;
  }
}
