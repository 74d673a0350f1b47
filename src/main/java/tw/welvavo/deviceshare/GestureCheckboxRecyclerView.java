/*
 * A RecyclerView that lets one drag across hour checkboxes and set them all to the same state. The
 * first box touched in a gesture decides the state, the opposite of its current one, and each box
 * the finger then passes over is set to it. Lifting or cancelling resets that choice. Every touch
 * event is reported as handled.
 */
package tw.welvavo.deviceshare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;
import tw.welvavo.R;

public class GestureCheckboxRecyclerView extends RecyclerView
{
    // Checked state applied to every box touched during the current gesture
    public Boolean dragState;

    public GestureCheckboxRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public GestureCheckboxRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
    }

    public GestureCheckboxRecyclerView(Context context)
    {
        super(context, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        // A lift or a cancel ends the gesture; the next touch picks a new state.
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL)
        {
            dragState = null;
            return true;
        }

        // Touches over empty space, or over a child without an hour_checkbox, are consumed without
        // changing anything.
        View view = findChildViewUnder(e.getX(), e.getY());
        if (view == null)
        {
            return true;
        }

        CheckBox hour = view.findViewById(R.id.hour_checkbox);
        if (hour == null)
        {
            return true;
        }

        if (dragState == null) {
            // For example, first touching an unchecked box sets dragState to true, so every box
            // crossed afterward ends up checked, including boxes that were already checked.
            dragState = !hour.isChecked();
        }
        hour.setChecked(dragState);

        return true;
    }
}
