package com.andy6804tw.zoomimageviewlibrary;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayDeque;

/**
 * Stand-in for andy6804tw's ZoomImageView (com.andy6804tw:zoomimageviewlibrary, not served): an
 * image view that fits its picture in the middle and lets it be dragged with one finger and
 * zoomed with two. The current matrix and the picture's bounds on screen can be read out;
 * matrices handed out come from a small pool and can be given back.
 */
public class ZoomImageView extends ImageView {

    /**
     * The pool of matrices the view hands out.
     */
    public static class MathUtils {
        static final ArrayDeque<Matrix> pool = new ArrayDeque<>();

        public static synchronized Matrix matrixTake() {
            Matrix matrix = pool.poll();
            return matrix == null ? new Matrix() : matrix;
        }

        public static synchronized void matrixGiveBack(Matrix matrix) {
            if (matrix != null && pool.size() < 16) {
                matrix.reset();
                pool.push(matrix);
            }
        }
    }

    /**
     * What the user did on top of fitting the picture: zoom and drag.
     */
    public final Matrix outerMatrix = new Matrix();
    public float lastX;
    public float lastY;
    public float lastSpan;

    public ZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * The matrix from the picture to the view, into matrix (a new one when null).
     */
    public Matrix getCurrentImageMatrix(Matrix matrix) {
        Matrix result = matrix == null ? MathUtils.matrixTake() : matrix;
        result.reset();
        Drawable drawable = getDrawable();
        if (drawable != null && getWidth() > 0 && getHeight() > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            result.setRectToRect(source, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            result.postConcat(outerMatrix);
        }
        return result;
    }

    /**
     * The picture's bounds in the view, into rect (a new one when null).
     */
    public RectF getImageBound(RectF rect) {
        RectF result = rect == null ? new RectF() : rect;
        Drawable drawable = getDrawable();
        if (drawable == null) {
            result.setEmpty();
            return result;
        }
        result.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix matrix = getCurrentImageMatrix(null);
        matrix.mapRect(result);
        MathUtils.matrixGiveBack(matrix);
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyMatrix();
    }

    void applyMatrix() {
        Matrix matrix = getCurrentImageMatrix(null);
        setImageMatrix(matrix);
        MathUtils.matrixGiveBack(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2 && lastSpan > 0) {
                    float span = span(event);
                    outerMatrix.postScale(span / lastSpan, span / lastSpan, getWidth() / 2f, getHeight() / 2f);
                    lastSpan = span;
                } else {
                    outerMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                applyMatrix();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    static float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
