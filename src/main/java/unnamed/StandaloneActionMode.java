/*
 * Runs an action mode straight on an ActionBarContextView. Its title, subtitle, title-optional
 * hint and custom view are read from and written to that view. It owns a MenuBuilder whose item
 * clicks and mode changes go to the client's ActionMode.Callback. invalidate asks the callback to
 * re-prepare the menu, and finish notifies the callback only once.
 */
package unnamed;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public class StandaloneActionMode extends ActionMode implements MenuBuilder.Callback {

    public Context mContext;
    public ActionBarContextView mContextView;
    /**
     * Held weakly, so this mode does not keep a removed custom view alive.
     */
    public WeakReference<View> mCustomView;
    public ActionMode.Callback mCallback;
    /**
     * Set by the first finish call so later calls return early.
     */
    public boolean mFinished;
    public MenuBuilder mMenu;

    public StandaloneActionMode(Context context, ActionBarContextView view,
            ActionMode.Callback callback, boolean isFocusable) {
        mContext = context;
        mContextView = view;
        mCallback = callback;
        MenuBuilder menu = new MenuBuilder(view.getContext());
        // Value 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM, so items without their own setting appear as
        // actions when space allows.
        menu.setDefaultShowAsAction(1);
        mMenu = menu;
        // Registering this as the menu callback routes item clicks to onMenuItemSelected and mode
        // changes to onMenuModeChange.
        menu.setCallback(this);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        mContextView.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(CharSequence title) {
        mContextView.setTitle(title);
    }

    @Override
    public Menu getMenu() {
        return mMenu;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // A new inflater is built on each call from the context view's Context, so its theme
        // applies to inflated items.
        return new SupportMenuInflater(mContextView.getContext());
    }

    @Override
    public CharSequence getSubtitle() {
        return mContextView.getSubtitle();
    }

    @Override
    public CharSequence getTitle() {
        return mContextView.getTitle();
    }

    @Override
    public void invalidate() {
        // The callback may change mMenu in place; nothing here redraws the bar beyond what the
        // callback and menu do.
        mCallback.onPrepareActionMode(this, mMenu);
    }

    @Override
    public boolean isTitleOptional() {
        return mContextView.isTitleOptional();
    }

    @Override
    public void setSubtitle(int resId) {
        setSubtitle(mContext.getString(resId));
    }

    @Override
    public void setTitle(int resId) {
        setTitle(mContext.getString(resId));
    }

    @Override
    public void setTitleOptionalHint(boolean titleOptional) {
        // Stored both in the base ActionMode and on the view, so either source reports the same
        // hint.
        super.setTitleOptionalHint(titleOptional);
        mContextView.setTitleOptional(titleOptional);
    }

    @Override
    public View getCustomView() {
        // Returns null when no view was set or when the weakly held view has been collected.
        return (mCustomView != null) ? mCustomView.get() : null;
    }

    @Override
    public void setCustomView(View view) {
        mContextView.setCustomView(view);
        // Clearing with null drops the reference entirely instead of storing a weak reference to
        // null.
        mCustomView = (view != null) ? new WeakReference<>(view) : null;
    }

    @Override
    public void finish() {
        if (mFinished) {
            return;
        }
        mFinished = true;
        // The window-state-changed event tells accessibility services the bar has changed before
        // the callback tears the mode down.
        mContextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        mCallback.onDestroyActionMode(this);
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        return mCallback.onActionItemClicked(this, item);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        // A mode change on the menu re-prepares it through the callback and then opens the
        // overflow menu on the context view.
        invalidate();
        mContextView.showOverflowMenu();
    }
}
