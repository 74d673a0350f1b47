/*
 * Full-screen dialog that shows a countdown message and closes itself when the time runs out. The
 * timer starts when the view is created, updates a formatted message every interval, and sets
 * finished before dismissing. onDismiss cancels the timer and tells the finish listener whether
 * the countdown ran out (true) or the dialog closed earlier (false). Duration and interval default
 * to 30 s and 1 s, and the four-argument constructor can change them.
 */
package tw.welvavo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import tw.welvavo.R;

import unnamed.BaseDialogFragment;
import unnamed.DebugLog;

public class DialogCountDown extends BaseDialogFragment {


    public interface FinishListener { void onFinished(boolean timedOut); }
    public interface TickListener { void onTick(int remaining); }

    public Unbinder unbinder;
    /**
     * Used to format the message; kept from construction.
     */
    public Context context;
    /**
     * String resource formatted with one argument, the remaining whole seconds.
     */
    public int messageResId;
    public DialogCountDown.TickListener tickListener;
    /**
     * Becomes true only in the timer's onFinish and is reported by onDismiss.
     */
    public boolean finished = false;
    public long totalMillis = 30000;
    public long intervalMillis = 1000;

    @BindView(R.id.img_btn_cancel) public ImageView imgBtnCancel;
    @BindView(R.id.tv_learning_msg) public TextView tvLearningMsg;

    public DialogCountDown.FinishListener finishListener = null;
    public CountDownTimer timer = null;


    public DialogCountDown(Context context, @StringRes int messageId) {
        this.context = context;
        this.messageResId = messageId;
    }

    public DialogCountDown(Context context, @StringRes int messageId, long millis,long intervalMillis){
        this.context = context;
        this.messageResId = messageId;
        this.totalMillis = millis;
        this.intervalMillis = intervalMillis;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View layout = inflater.inflate(2131558691, container, false);
        unbinder = ButterKnife.bind(this, layout);

        // The countdown starts with the view, not when the dialog first shows; each new view
        // creates and starts a new timer.
        timer = new CountDownTimer(totalMillis, intervalMillis) {

            public void onTick(long millisUntilFinished) {
                // Whole seconds, truncated: 15999 ms gives 15.
                int second = (int) (millisUntilFinished / 1000);
                if(tickListener != null) tickListener.onTick(second);
                tvLearningMsg.setText(context.getString(messageResId, second));
            }

            public void onFinish() {
                // Set before dismiss so onDismiss reports that the time ran out.
                finished = true;
                dismiss();
            }
        }.start();

        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) unbinder.unbind();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // An IllegalArgumentException during dismissal is logged instead of thrown; when
        // super.onDismiss throws it, the cancel and listener call below do not run.
        try{
            super.onDismiss(dialog);

            // Cancelling here stops the ticks after any kind of dismissal, including a back press.
            if (timer != null) timer.cancel();
            if (finishListener != null) {
                finishListener.onFinished(finished);
            }
        }catch (IllegalArgumentException e){
            DebugLog.logError(e.toString());
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void presentDialog(FragmentManager fm) {
        // A dialog that is already visible is not shown again; the attempt is logged.
        if (isVisible()) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        setStyle(1, 2131951908);
        show(fm, "DialogSystemLearning");
    }

    /**
     * Returns this for chaining, as setTickListener does.
     */
    public DialogCountDown setFinishListener(DialogCountDown.FinishListener listener) {
        this.finishListener = listener;
        return this;
    }

    public DialogCountDown setTickListener(DialogCountDown.TickListener listener) {
        this.tickListener = listener;
        return this;
    }

}
