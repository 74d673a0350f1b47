/*
 * Binds the guide fragment's four views: the constructor looks each one up by id in the inflated
 * layout and stores it on the fragment, and unbind sets them back to null.
 */
package tw.welvavo.soundAssistant;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import tw.welvavo.R;

import butterknife.internal.Utils;

public class FragmentGuideSoundAssistant_ViewBinding implements Unbinder {
  public FragmentGuideSoundAssistant target;

  public FragmentGuideSoundAssistant_ViewBinding(FragmentGuideSoundAssistant target, View source) {
    this.target = target;
    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type, so a layout change fails at bind time, not later.
    target.youtubeGuide = Utils.findRequiredViewAsType(source, R.id.youtube_guide, "field 'youtubeGuide'", YouTubePlayerView.class);
    target.tvGuide1 = Utils.findRequiredViewAsType(source, R.id.tv_guide_1, "field 'tvGuide1'", TextView.class);
    target.tvGuide2 = Utils.findRequiredViewAsType(source, R.id.tv_guide_2, "field 'tvGuide2'", TextView.class);
    target.tvGuide3 = Utils.findRequiredViewAsType(source, R.id.tv_guide_3, "field 'tvGuide3'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentGuideSoundAssistant target = this.target;
    // A second unbind on the same binding throws, because target was already cleared by the first.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first so that any later call hits the check above.
    this.target = null;

    target.youtubeGuide = null;
    target.tvGuide1 = null;
    target.tvGuide2 = null;
    target.tvGuide3 = null;
  }
}
