/*
 * Connects a FragmentBiitweenAdd_02 instance to its inflated layout. The constructor looks up each
 * required view in source, stores it in the fragment's fields, and sends clicks on the guide image
 * and the four buttons to the fragment's single onViewClicked(View), which can tell them apart by
 * view id. unbind() reverses all of this in one pass and may run only once per binding. The five
 * View fields let it detach listeners after the fragment's own fields have been cleared.
 */
package tw.welvavo.biitweenAdd;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import tw.welvavo.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FragmentBiitweenAdd_02_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind(); a null target marks the binding as already cleared.
     */
    private FragmentBiitweenAdd_02 target;

    /**
     * Held apart from the fragment's imgGuide field, so unbind can still remove the listener after
     * that field is nulled.
     */
    private View imgGuideView;
    private View btnLearn1View;
    private View btnLearn2View;
    private View btnLearn3View;
    private View btnPassView;

    public FragmentBiitweenAdd_02_ViewBinding(FragmentBiitweenAdd_02 target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from source or the view is not a
        // TextView; the quoted text names the field in that error.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        // Found once as a plain View and then cast, so the same reference serves both the fragment
        // field and the click listener.
        View viewFinder = Utils.findRequiredView(source, R.id.imgGuide, "field 'imgGuide' and method 'onViewClicked'");
        target.imgGuide = Utils.castView(viewFinder, R.id.imgGuide, "field 'imgGuide'", ImageView.class);
        imgGuideView = viewFinder;
        // The debouncing listener drops a click that follows another too closely, so a double tap
        // does not call onViewClicked twice.
        viewFinder.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        View viewFinder2 = Utils.findRequiredView(source, R.id.btnLearn1, "field 'btnLearn1' and method 'onViewClicked'");
        target.btnLearn1 = Utils.castView(viewFinder2, R.id.btnLearn1, "field 'btnLearn1'", Button.class);
        btnLearn1View = viewFinder2;
        viewFinder2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        View viewFinder3 = Utils.findRequiredView(source, R.id.btnLearn2, "field 'btnLearn2' and method 'onViewClicked'");
        target.btnLearn2 = Utils.castView(viewFinder3, R.id.btnLearn2, "field 'btnLearn2'", Button.class);
        btnLearn2View = viewFinder3;
        viewFinder3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        View viewFinder4 = Utils.findRequiredView(source, R.id.btnLearn3, "field 'btnLearn3' and method 'onViewClicked'");
        target.btnLearn3 = Utils.castView(viewFinder4, R.id.btnLearn3, "field 'btnLearn3'", Button.class);
        btnLearn3View = viewFinder4;
        viewFinder4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        View viewFinder5 = Utils.findRequiredView(source, R.id.btnPass, "field 'btnPass' and method 'onViewClicked'");
        target.btnPass = Utils.castView(viewFinder5, R.id.btnPass, "field 'btnPass'", Button.class);
        btnPassView = viewFinder5;
        viewFinder5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        FragmentBiitweenAdd_02 target = this.target;
        // A second unbind() call fails here instead of touching view fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.imgGuide = null;
        target.btnLearn1 = null;
        target.btnLearn2 = null;
        target.btnLearn3 = null;
        target.btnPass = null;

        // Removing each listener drops the anonymous class's captured reference to target, so the
        // views no longer keep the fragment reachable.
        imgGuideView.setOnClickListener(null);
        imgGuideView = null;
        btnLearn1View.setOnClickListener(null);
        btnLearn1View = null;
        btnLearn2View.setOnClickListener(null);
        btnLearn2View = null;
        btnLearn3View.setOnClickListener(null);
        btnLearn3View = null;
        btnPassView.setOnClickListener(null);
        btnPassView = null;
    }
}
