/*
 * Classifies a one-finger touch sequence as a tap or a drag and reports it to the listener. Each
 * MotionEvent goes to onTouchEvent. A down stores the start point and a copy of the event, and a
 * move upgrades a tap to a drag. On release, the distance to the stored down event decides between
 * the two callbacks. A second finger or a cancel sets USE_LESS so nothing fires, and the state is
 * reset on release or cancel.
 */
package com.p2p.core;

import android.content.Context;
import android.view.MotionEvent;

public class ThreeDGestureDetector {


    public static final int MIN_MOVE_DISTANCE = 10; //移动距离小于这个值，还是被界定为点击

    public boolean isMultiplePointer = false; //判断是不是多指触控了

    public ThreeDGestureListener listener;

    public ThreeDGestureType gestureType = ThreeDGestureType.USE_LESS; //初始默认不使用，每次手指离开后都恢复到默认

    public float downX = -1, downY = -1; //记录下点击事件的按下屏幕的时候的初始坐标;

    public MotionEvent downPointEvent; //记录下第一个点的记录点
    public ThreeDGestureDetector(Context context, ThreeDGestureListener listener){

        this.listener = listener ;
    }

    /**
     * Returns the straight-line distance between the events' coordinates, or 0 if either is null.
     * From (0,0) to (6,8) gives 10.
     */
    private double calculateDistance(MotionEvent startMotionEvent, MotionEvent endMotionEvent){

        if(null == startMotionEvent
                || null == endMotionEvent)
            return 0f ;

        return Math.sqrt(Math.pow(startMotionEvent.getX() - endMotionEvent.getX(), 2) + Math.pow(startMotionEvent.getY() - endMotionEvent.getY(), 2));

    }

    public boolean onTouchEvent(MotionEvent event){

        // Masking strips the pointer-index bits, so a second finger going down matches
        // ACTION_POINTER_DOWN whatever its index.
        switch (event.getAction() & MotionEvent.ACTION_MASK){

            case MotionEvent.ACTION_DOWN: //初次按下屏幕

                if(event.getPointerCount() > 1){

                    gestureType = ThreeDGestureType.USE_LESS ;

                }else {

                    gestureType = ThreeDGestureType.SINGLE_TAP ;
                    downX = event.getX() ;
                    downY = event.getY() ;

                }
                // A copy is kept because the stored event must still hold the start point on
                // release, where it is passed to onSingleMove.
                downPointEvent = MotionEvent.obtain(event) ;

                break;
            case MotionEvent.ACTION_UP:


                if((ThreeDGestureType.SINGLE_MOVE == gestureType) && null != listener){

                    // Even a drag ends as a tap when it ends within 10 pixels of the start; the
                    // 6,8 move above gives exactly 10 and counts as a move.
                    if(MIN_MOVE_DISTANCE > calculateDistance(downPointEvent, event)){

                        listener.onSingleTap(event);

                    }else {
                        listener.onSingleMove(downPointEvent, event);
                    }

                }else if(ThreeDGestureType.SINGLE_TAP == gestureType){

                    if(null != listener)
                        listener.onSingleTap(event);

                }
                /**
                 * 不管三七二十一，抬起按键的时候，就要恢复到初始状态
                 */

                gestureType = ThreeDGestureType.USE_LESS ;

                downY = -1 ;
                downX = -1 ;

                if(null != downPointEvent)
                    downPointEvent.recycle();

                break;
            case MotionEvent.ACTION_MOVE:

                // Exact float comparison, so any coordinate change upgrades the gesture; a
                // USE_LESS gesture is never upgraded.
                if(ThreeDGestureType.USE_LESS != gestureType
                        && (downX != event.getX() || downY != event.getY())){

                    gestureType = ThreeDGestureType.SINGLE_MOVE ;

                }

                break;

            case MotionEvent.ACTION_POINTER_DOWN: //超出一个点：

                // The gesture stays USE_LESS until the next ACTION_DOWN, so release fires no
                // callback.
                gestureType = ThreeDGestureType.USE_LESS ;

                break;

            case MotionEvent.ACTION_CANCEL:

                gestureType = ThreeDGestureType.USE_LESS ;

                downY = -1 ;
                downX = -1 ;

                if(null != downPointEvent)
                    downPointEvent.recycle();
                downPointEvent = null ;

                break;
        }

        // Every event is reported as consumed, including unhandled actions.
        return true;
    }

    public interface ThreeDGestureListener {
        void onSingleTap(MotionEvent event);  //点击事件
        void onSingleMove(MotionEvent startMotionEvent, MotionEvent endMotionEvent); //单指头移动
    }

    public enum ThreeDGestureType{

        USE_LESS, //没有意义，都是统一规定的手势；
        SINGLE_TAP, //点击
        SINGLE_MOVE; //单指移动
    }

}
