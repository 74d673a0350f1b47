/*
 * Binds the home fragment's RecyclerView by id on construction, and unbind nulls it again; a
 * second unbind throws IllegalStateException.
 */
package tw.welvavo.soundAssistant;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import tw.welvavo.R;

import butterknife.internal.Utils;

public class FragmentHomeSoundAssistant_ViewBinding implements Unbinder {
  public FragmentHomeSoundAssistant target;

  public FragmentHomeSoundAssistant_ViewBinding(FragmentHomeSoundAssistant target, View source) {
    this.target = target;
    target.rvSoundAssistant = Utils.findRequiredViewAsType(source, R.id.rv_sound_assistant, "field 'rvSoundAssistant'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentHomeSoundAssistant target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.rvSoundAssistant = null;
  }
}
