/*
 * Attaches a FragmentBiitweenAdd_03 to its inflated layout. The constructor fills all ten bound
 * fields from source and wires the three clickable views, tvLink, btnPass and btnNext, to the
 * fragment's onViewClicked(View), which switches on the view id. unbind() clears those fields and
 * listeners exactly once. FragmentBiitweenAdd_03.onDestroyView calls it only after releasing the
 * player, because the player field is among those nulled.
 */
package tw.welvavo.biitweenAdd;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import tw.welvavo.R;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FragmentBiitweenAdd_03_ViewBinding implements Unbinder {
    /**
     * Null after unbind(), and that null is what makes a second call throw.
     */
    private FragmentBiitweenAdd_03 target;

    /**
     * Kept separately from the fragment fields so unbind can still reach these views to remove
     * their listeners.
     */
    private View tvLinkView;
    private View btnPassView;
    private View btnNextView;

    public FragmentBiitweenAdd_03_ViewBinding(FragmentBiitweenAdd_03 target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source or the view has the wrong type, so a
        // layout missing any of these ids fails at bind time rather than later in onCreateView.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvOnline = Utils.findRequiredViewAsType(source, R.id.tvOnline, "field 'tvOnline'", TextView.class);
        View viewFinder = Utils.findRequiredView(source, R.id.tvLink, "field 'tvLink' and method 'onViewClicked'");
        target.tvLink = Utils.castView(viewFinder, R.id.tvLink, "field 'tvLink'", TextView.class);
        tvLinkView = viewFinder;
        // A tap that follows another too closely is dropped, so one double tap does not open the
        // manual link twice.
        viewFinder.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.tvVideo = Utils.findRequiredViewAsType(source, R.id.tvVideo, "field 'tvVideo'", TextView.class);
        target.youtubeBiitweenGuide = Utils.findRequiredViewAsType(source, R.id.youtubeBiitweenGuide, "field 'youtubeBiitweenGuide'", YouTubePlayerView.class);
        View viewFinder2 = Utils.findRequiredView(source, R.id.btnPass, "field 'btnPass' and method 'onViewClicked'");
        target.btnPass = Utils.castView(viewFinder2, R.id.btnPass, "field 'btnPass'", Button.class);
        btnPassView = viewFinder2;
        // The same debouncing keeps a double tap on btnPass from reaching onViewClicked twice and
        // stacking two notice dialogs.
        viewFinder2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        View viewFinder3 = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onViewClicked'");
        target.btnNext = Utils.castView(viewFinder3, R.id.btnNext, "field 'btnNext'", Button.class);
        btnNextView = viewFinder3;
        viewFinder3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // The groups get no listener; the fragment only changes their visibility.
        target.groupManualPdf = Utils.findRequiredViewAsType(source, R.id.groupManualPdf, "field 'groupManualPdf'", Group.class);
        target.groupVideoLink = Utils.findRequiredViewAsType(source, R.id.groupVideoLink, "field 'groupVideoLink'", Group.class);
        target.groupScreenRotation = Utils.findRequiredViewAsType(source, R.id.groupScreenRotation, "field 'groupScreenRotation'", Group.class);
    }

    @Override
    public void unbind() {
        FragmentBiitweenAdd_03 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvOnline = null;
        target.tvLink = null;
        target.tvVideo = null;
        // After this line, the fragment's delayed runnable sees null and skips adding the player
        // listener.
        target.youtubeBiitweenGuide = null;
        target.btnPass = null;
        target.btnNext = null;
        target.groupManualPdf = null;
        target.groupVideoLink = null;
        target.groupScreenRotation = null;

        // Detaching each listener drops the anonymous class's captured reference to target.
        tvLinkView.setOnClickListener(null);
        tvLinkView = null;
        btnPassView.setOnClickListener(null);
        btnPassView = null;
        btnNextView.setOnClickListener(null);
        btnNextView = null;
    }
}
