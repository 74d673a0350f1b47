/*
 * An abstract dialog fragment that shows a title, a sub title, a message, a custom layout and up
 * to three buttons. Each builder-style setter stores its value in a field. If the views are
 * already bound, the setter applies the value at once and, when something became visible, calls
 * refreshLayout. onViewCreated applies all the stored values once ButterKnife has bound the views,
 * so the setters work before and after the dialog is shown. Subclasses supply the layout and an
 * applyButtons hook. Every view field may be null when a layout lacks that id, and every helper
 * checks for that.
 */
package tw.welvavo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import unnamed.BaseDialogFragment;
import androidx.core.content.ContextCompat;
import unnamed.DebugLog;
import androidx.fragment.app.FragmentManager;

public abstract class DialogMessageTemplate extends BaseDialogFragment {

    @BindView(R.id.tv_title_only)
    public TextView mTvTitleOnly;

    @BindView(R.id.tv_title)
    public TextView mTvTitle;

    @BindView(R.id.iv_cancel)
    public ImageView mIvCancel;

    @BindView(R.id.scroll_content)
    public ScrollView mScrollViewContent;

    @BindView(R.id.tv_subtitle)
    public TextView mTvSubTitle;

    @BindView(R.id.fl_subtitle_space)
    public FrameLayout mFrameLayoutSubTitleSpace;

    @BindView(R.id.tv_message)
    public TextView mTvMessage;

    @BindView(R.id.fl_message_space)
    public FrameLayout mFrameLayoutMessageSpace;

    @BindView(R.id.fl_customer_layout)
    public FrameLayout mFrameLayoutCustomerLayout;

    @BindView(R.id.fl_content_space)
    public FrameLayout mFrameLayoutContentSpace;

    @BindView(R.id.bt_neutral)
    public Button mBtNeutral;

    @BindView(R.id.bt_negative)
    public Button mBtNegative;

    @BindView(R.id.bt_positive)
    public Button mBtPositive;

    /**
     * Set in onCreateView and null until then. Until it is set, applyButtonStyle and
     * inflateCustomLayout do nothing; onViewCreated then applies the stored values.
     */
    public Context context = null;

    public DialogInterface.OnDismissListener dismissListener = null;

    public boolean canceledOnTouchOutside = true;

    public String title = null;

    /**
     * A color value, not a resource id; 0 keeps the color the layout defines.
     */
    public int titleColor = 0;

    /**
     * null means the close icon follows isCancelable(); a non-null value comes from setCancelable.
     */
    public Boolean cancelable = null;

    public String subTitle = null;

    public String message = null;

    /**
     * 0 means no custom layout.
     */
    public int customLayoutId = 0;

    /**
     * The scroll area's minimum height as defined in the layout, read in onViewCreated. It is
     * restored only while buttons exist.
     */
    public int minContentHeight = 0;

    /**
     * The layout's own horizontal paddings, so the room for the close icon is always added to the
     * base values and never stacks.
     */
    public int titleOnlyPaddingStart, titleOnlyPaddingEnd;

    public int titlePaddingStart, titlePaddingEnd;

    public String neutralText = null;

    public String negativeText = null;

    public String positiveText = null;

    public ButtonStyle neutralStyle = null;

    public ButtonStyle negativeStyle = null;

    public ButtonStyle positiveStyle = null;

    public CustomLayoutListener customLayoutListener = null;

    public View.OnClickListener neutralListener = null;

    public View.OnClickListener negativeListener = null;

    public View.OnClickListener positiveListener = null;

    public Unbinder unbinder = null;

    public abstract int getLayoutResId();

    public abstract void applyButtons(
            Button positiveButton, String positiveText, DialogMessageTemplate.ButtonStyle positiveStyle,
            Button negativeButton, String negativeText, DialogMessageTemplate.ButtonStyle negativeStyle,
            Button neutralButton, String neutralText, DialogMessageTemplate.ButtonStyle neutralStyle
    );

    /**
     * Used by any shown button that has no listener of its own; it only dismisses the dialog.
     */
    public View.OnClickListener defaultClickListener = v -> dismiss();

    public static class ButtonStyle {

        public Integer backgroundRes;

        public Integer textColorRes;

        public ButtonStyle(Integer backgroundRes, Integer textColorRes) {
            this.backgroundRes = backgroundRes;
            this.textColorRes = textColorRes;
        }

        public Integer getBackgroundRes() {
            return backgroundRes;
        }

        public Integer getTextColorRes() {
            return textColorRes;
        }

    }

    public interface CustomLayoutListener {

        void onInflated(View customLayout);

    }

    public final boolean hasNoMessageContent() {
        return subTitle == null && message == null && customLayoutId == 0;
    }

    public final boolean hasNoButtons() {
        return neutralText == null && negativeText == null && positiveText == null;
    }

    /**
     * True only when there is no title, no content and no buttons at all, which is an empty
     * dialog. show and onCreateView both refuse it.
     */
    public final boolean isTitleOnlyLayout() {
        return title == null && hasNoMessageContent() && hasNoButtons();
    }

    /**
     * Titles are handled first, then the content area; both read the current fields and not the
     * views.
     */
    public final void refreshLayout() {
        updateTitleVisibility();
        updateContentVisibility();
    }

    /**
     * The value is stored for onViewCreated, and applied at once only when the dialog already
     * exists.
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
    }

    /**
     * An empty dialog is never shown. The style is set before show, because a DialogFragment reads
     * its style when it creates the dialog.
     */
    public void show(FragmentManager args) {
        if (isTitleOnlyLayout()) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        setStyle(1, 2131951909);
        try {
            show(args, "DialogMessage");
        } catch (IllegalStateException e) {
            DebugLog.logError(e.toString());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The registered listener runs after the fragment's own dismissal handling.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound here, so the fields are ready when onViewCreated runs. An empty dialog
        // is dismissed, and only a non-empty one captures the context.
        View root = inflater.inflate(getLayoutResId(), container);
        unbinder = ButterKnife.bind(this, root);

        if (isTitleOnlyLayout()) {
            dismiss();
        } else {
            context = getContext();
        }

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The original paddings and minimum height are read before applyCancelButton and
        // updateContentVisibility change them.
        titleOnlyPaddingStart = mTvTitleOnly == null ? 0 : mTvTitleOnly.getPaddingStart();
        titleOnlyPaddingEnd = mTvTitleOnly == null ? 0 : mTvTitleOnly.getPaddingEnd();

        titlePaddingStart = mTvTitle == null ? 0 : mTvTitle.getPaddingStart();
        titlePaddingEnd = mTvTitle == null ? 0 : mTvTitle.getPaddingEnd();

        minContentHeight = mScrollViewContent == null ? 0 : mScrollViewContent.getMinimumHeight();

        applyTitle(title, titleColor);
        applyCancelButton(cancelable);

        setTextOrHide(mTvSubTitle, subTitle);
        setTextOrHide(mTvMessage, message);
        inflateCustomLayout(mFrameLayoutCustomerLayout, customLayoutId);

        // The subclass hook runs first. setButton and applyButtonStyle then override the text,
        // listener and styled properties the hook may have set.
        applyButtons(mBtPositive, positiveText, positiveStyle,
                mBtNegative, negativeText, negativeStyle,
                mBtNeutral, neutralText, neutralStyle);
        setButton(mBtPositive, positiveText, positiveListener);
        setButton(mBtNegative, negativeText, negativeListener);
        setButton(mBtNeutral, neutralText, neutralListener);

        applyButtonStyle(mBtPositive, positiveStyle);
        applyButtonStyle(mBtNegative, negativeStyle);
        applyButtonStyle(mBtNeutral, neutralStyle);

        refreshLayout();

        // Applied here because setCanceledOnTouchOutside may have been called before the dialog
        // existed.
        getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // Unbinding sets every view field to null, so setters called after this only store
            // their values.
            unbinder.unbind();
        }
    }

    /**
     * applyTitle shows or hides both title views together, and then exactly one of them is hidden.
     * For example, a title with no content and no buttons keeps only mTvTitleOnly; add a message
     * and only mTvTitle stays.
     */
    public final void updateTitleVisibility() {
        applyTitle(title, titleColor);
        if (hasNoMessageContent() && hasNoButtons()) {
            setViewVisibility(mTvTitle, View.GONE);
        } else {
            setViewVisibility(mTvTitleOnly, View.GONE);
        }
    }

    public final void updateContentVisibility() {
        // Everything is hidden first, so each later rule only has to turn views back on.
        setViewVisibility(mScrollViewContent, View.GONE);
        setViewVisibility(mFrameLayoutSubTitleSpace, View.GONE);
        setViewVisibility(mFrameLayoutMessageSpace, View.GONE);
        setViewVisibility(mFrameLayoutContentSpace, View.GONE);

        if (hasNoMessageContent()) {
            return;
        }

        setViewVisibility(mScrollViewContent, View.VISIBLE);

        boolean hasSubTitle = subTitle != null;
        boolean hasMessage = message != null;
        boolean hasCustomLayout = customLayoutId != 0;

        // the spacer under the sub title is shown only when more content follows it
        if (hasSubTitle && (hasMessage || hasCustomLayout)) {
            setViewVisibility(mFrameLayoutSubTitleSpace, View.VISIBLE);
        }

        // With a sub title and a custom layout but no message, only the sub-title spacer shows and
        // this one stays hidden.
        if (hasMessage && (hasCustomLayout)) {
            setViewVisibility(mFrameLayoutMessageSpace, View.VISIBLE);
        }

        // The spacer and the layout's minimum height apply only when a button exists; with no
        // buttons the minimum is 0, so the scroll area shrinks to fit its content.
        if (!hasNoButtons()) {
            setViewVisibility(mFrameLayoutContentSpace, View.VISIBLE);
            if (mScrollViewContent != null) {
                mScrollViewContent.setMinimumHeight(minContentHeight);
            }
        } else {
            if (mScrollViewContent != null) {
                mScrollViewContent.setMinimumHeight(0);
            }
        }
    }

    public Button getNegativeButton() {
        return mBtNegative;
    }

    public Button getPositiveButton() {
        return mBtPositive;
    }

    public DialogMessageTemplate setTitle(String title) {
        return setTitleWithColor(title, 0);
    }

    /**
     * refreshLayout runs only when applyTitle actually set the text, which needs bound views and a
     * non-null title.
     */
    public DialogMessageTemplate setTitleWithColor(String title, int titleColor) {
        this.title = title;
        this.titleColor = titleColor;
        if (applyTitle(title, titleColor)) {
            refreshLayout();
        }
        return this;
    }

    /**
     * Returns false when either title view is unbound or the text is null; a null text hides both
     * views. The color is applied only to mTvTitle.
     */
    public final boolean applyTitle(String titleText, int titleColor) {
        if (mTvTitleOnly == null || mTvTitle == null) {
            return false;
        }

        boolean visible = titleText != null;
        mTvTitleOnly.setVisibility(visible ? View.VISIBLE : View.GONE);
        mTvTitle.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (titleColor != 0) {
            mTvTitle.setTextColor(titleColor);
        }

        if (titleText == null) {
            return false;
        }

        mTvTitleOnly.setText(titleText);
        mTvTitle.setText(titleText);
        return true;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // The value is stored before the superclass call, so both applyCancelButton and a later
        // onViewCreated use the explicit choice.
        this.cancelable = cancelable;
        if (applyCancelButton(cancelable)) {
            refreshLayout();
        }
        super.setCancelable(cancelable);
    }

    public final void setHorizontalPadding(View view, int paddingStart, int paddingEnd) {
        view.setPadding(
                paddingStart,
                view.getPaddingTop(),
                paddingEnd,
                view.getPaddingBottom()
        );
    }

    /**
     * Returns false while the views are unbound. Each call first hides the icon and restores the
     * original paddings, so calling it again never adds the padding twice.
     */
    public final boolean applyCancelButton(Boolean cancelable) {
        if (mIvCancel == null || mTvTitle == null || mTvTitleOnly == null) {
            return false;
        }

        mIvCancel.setVisibility(View.GONE);
        setHorizontalPadding(mTvTitleOnly, titleOnlyPaddingStart, titleOnlyPaddingEnd);
        setHorizontalPadding(mTvTitle, titlePaddingStart, titlePaddingEnd);

        boolean show = cancelable == null ? isCancelable() : cancelable;
        if (show) {
            mIvCancel.setVisibility(View.VISIBLE);
            // Tapping the icon reports a cancel for the dialog and then dismisses it.
            mIvCancel.setOnClickListener(v -> {
                onCancel(getDialog());
                dismiss();
            });

            // 40dp on both sides of the title keeps room for the cancel icon
            int arm = (int) (40 * getResources().getDisplayMetrics().density + 0.5f);
            setHorizontalPadding(mTvTitleOnly, titleOnlyPaddingStart + arm, titleOnlyPaddingEnd + arm);
            setHorizontalPadding(mTvTitle, titlePaddingStart + arm, titlePaddingEnd + arm);
        }

        return true;
    }

    public final void setViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    /**
     * Returns the requested visibility even when the view is null.
     */
    public boolean setViewVisible(View view, boolean visible) {
        setViewVisibility(view, visible ? View.VISIBLE : View.GONE);
        return visible;
    }

    /**
     * Each style setter stores the style and applies it at once, which has no effect until the
     * context and views exist; onViewCreated applies it again.
     */
    public DialogMessageTemplate setPositiveButtonStyle(ButtonStyle buttonStyle) {
        this.positiveStyle = buttonStyle;
        applyButtonStyle(mBtPositive, buttonStyle);
        return this;
    }

    public DialogMessageTemplate setNeutralButtonStyle(ButtonStyle buttonStyle) {
        this.neutralStyle = buttonStyle;
        applyButtonStyle(mBtNeutral, buttonStyle);
        return this;
    }

    public DialogMessageTemplate setNegativeButtonStyle(ButtonStyle buttonStyle) {
        this.negativeStyle = buttonStyle;
        applyButtonStyle(mBtNegative, buttonStyle);
        return this;
    }

    /**
     * refreshLayout runs only when a non-null message was put on a bound view.
     */
    public DialogMessageTemplate setMessage(String message) {
        this.message = message;
        if (setTextOrHide(mTvMessage, message)) {
            refreshLayout();
        }

        return this;
    }

    public DialogMessageTemplate setCustomLayout(int layoutId) {
        this.customLayoutId = layoutId;
        if (inflateCustomLayout(mFrameLayoutCustomerLayout, layoutId)) {
            refreshLayout();
        }

        return this;
    }

    public DialogMessageTemplate setCustomLayoutWithListener(int layoutId, CustomLayoutListener customLayoutListener) {
        // The listener is stored first, so the inflation that setCustomLayout triggers can notify
        // it.
        this.customLayoutListener = customLayoutListener;
        setCustomLayout(layoutId);
        return this;
    }

    public DialogMessageTemplate setPositiveButton(String positiveText, View.OnClickListener l) {
        this.positiveText = positiveText;
        this.positiveListener = l;
        if (setButton(mBtPositive, positiveText, l)) {
            refreshLayout();
        }
        return this;
    }

    public DialogMessageTemplate setNegativeButton(String negativeText, View.OnClickListener l) {
        this.negativeText = negativeText;
        this.negativeListener = l;
        if (setButton(mBtNegative, negativeText, l)) {
            refreshLayout();
        }
        return this;
    }

    public DialogMessageTemplate setNeutralButton(String neutralText, View.OnClickListener l) {
        this.neutralText = neutralText;
        this.neutralListener = l;
        if (setButton(mBtNeutral, neutralText, l)) {
            refreshLayout();
        }
        return this;
    }

    /**
     * Returns true only when the view is bound and the text is non-null. A null text hides the
     * view.
     */
    public final boolean setTextOrHide(TextView textView, String text) {
        boolean visible = text != null;

        if (textView == null) {
            return false;
        }

        setViewVisible(textView, visible);

        if (visible) {
            textView.setText(text);
            return true;
        }

        return false;
    }

    /**
     * Returns true only when something was inflated. Each inflation replaces the earlier custom
     * content, and the listener receives the container passed in, not the inflated child.
     */
    public final boolean inflateCustomLayout(FrameLayout layout, int layoutId) {
        boolean visible = layoutId != 0;

        if (layout == null) {
            return false;
        }

        setViewVisible(layout, visible);

        if (!visible) {
            return false;
        }

        if (context == null) {
            return false;
        }


        // The custom view is inflated without a parent, and then added to
        // mFrameLayoutCustomerLayout.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return false;
        }

        if (mFrameLayoutCustomerLayout == null) {
            return false;
        }

        mFrameLayoutCustomerLayout.removeAllViews();
        mFrameLayoutCustomerLayout.addView(inflater.inflate(layoutId, null));

        if (customLayoutListener != null) {
            customLayoutListener.onInflated(layout);
        }

        return true;
    }

    /**
     * A null text hides the button. A shown button without a listener falls back to
     * defaultClickListener, which dismisses the dialog.
     */
    public final boolean setButton(Button button, String text, View.OnClickListener clickListener) {
        boolean visible = text != null;

        if (button == null) {
            return false;
        }

        setViewVisible(button, visible);
        if (visible) {
            button.setText(text);
            button.setOnClickListener(clickListener != null ? clickListener : defaultClickListener);
            return true;
        }

        return false;
    }

    /**
     * Each part of the style is optional; a null background or text color leaves the button's
     * current value. Resource ids are resolved through the captured context.
     */
    public final void applyButtonStyle(Button button, ButtonStyle style) {
        if (context == null) {
            return;
        }

        if (button == null || style == null) {
            return;
        }

        if (style.getBackgroundRes() != null) {
            button.setBackground(ContextCompat.getDrawable(context, style.getBackgroundRes()));
        }

        if (style.getTextColorRes() != null) {
            button.setTextColor(ContextCompat.getColor(context, style.getTextColorRes()));
        }
    }

    public DialogMessageTemplate setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

}
