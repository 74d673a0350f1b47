/*
 * Looks up the fragment's recycler view and button in the inflated root and routes button clicks
 * to onViewClicked. unbind detaches the click listener and clears both fields, and it may run only
 * once.
 */
package tw.welvavo.deviceshare;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import tw.welvavo.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FragmentShareMember_ViewBinding implements Unbinder
{
	public FragmentShareMember target;

	/**
	 * Kept so unbind can remove the click listener from the button.
	 */
	public View view2131361960;

	public FragmentShareMember_ViewBinding(final FragmentShareMember target, View source)
	{
		this.target = target;

		View view;
		target.rvShareMember = Utils.findRequiredViewAsType(source, R.id.rv_share_member, "field 'rvShareMember'",
		                                                    RecyclerView.class);
		view = Utils.findRequiredView(source, R.id.btn_add_member, "field 'btmShareMember' and method 'onViewClicked'");
		target.btmShareMember = Utils.castView(view, R.id.btn_add_member, "field 'btmShareMember'",
		                                       Button.class);
		view2131361960 = view;
		// The debouncing listener ignores a click that closely follows another, so one tap cannot
		// submit twice.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onViewClicked();
			}
		});
	}

	@Override
	public void unbind()
	{
		FragmentShareMember target = this.target;
		// A second unbind throws, because target is cleared by the first one.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.rvShareMember = null;
		target.btmShareMember = null;

		view2131361960.setOnClickListener(null);
		view2131361960 = null;
	}
}
