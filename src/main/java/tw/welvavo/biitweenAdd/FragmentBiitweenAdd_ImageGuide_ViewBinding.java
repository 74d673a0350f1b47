/*
 * Connects a FragmentBiitweenAdd_ImageGuide to its layout: it fills the pager and button fields
 * and routes button clicks to the fragment's no-argument onViewClicked, which advances the guide.
 * unbind() clears both fields and the listener, and throws if called a second time.
 */
package tw.welvavo.biitweenAdd;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import tw.welvavo.R;

import tw.welvavo.gdpr.WrapContentHeightViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FragmentBiitweenAdd_ImageGuide_ViewBinding implements Unbinder {
    private FragmentBiitweenAdd_ImageGuide target;

    private View btnNextConfirmView;

    public FragmentBiitweenAdd_ImageGuide_ViewBinding(FragmentBiitweenAdd_ImageGuide target, View source) {
        this.target = target;

        // Throws at bind time if the id is missing or the view is not a
        // WrapContentHeightViewPager.
        target.pagerBiitweenGuide = Utils.findRequiredViewAsType(source, R.id.pagerBiitweenGuide, "field 'pagerBiitweenGuide'", WrapContentHeightViewPager.class);
        View viewFinder = Utils.findRequiredView(source, R.id.btnNextConfirm, "field 'btnNextConfirm' and method 'onViewClicked'");
        target.btnNextConfirm = Utils.castView(viewFinder, R.id.btnNextConfirm, "field 'btnNextConfirm'", Button.class);
        btnNextConfirmView = viewFinder;
        // Debouncing drops a click that follows another too closely, so a fast double tap does not
        // skip a page.
        viewFinder.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        FragmentBiitweenAdd_ImageGuide target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pagerBiitweenGuide = null;
        target.btnNextConfirm = null;

        // Removing the listener drops its captured reference to the fragment.
        btnNextConfirmView.setOnClickListener(null);
        btnNextConfirmView = null;
    }
}
