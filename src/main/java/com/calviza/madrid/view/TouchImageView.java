/*
 * A scale detector and a drag handler each add to one shared Matrix, so zoom and pan build on each
 * other instead of resetting. Each touch event goes to the detector first, then to the drag step,
 * which moves the image by the distance since the last recorded position.
 */
package com.calviza.madrid.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose image a pinch zooms and a one-finger drag pans.
 */
public class TouchImageView extends ImageView {

    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private float mLastX;
    private float mLastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image matrix only affects drawing with ScaleType.MATRIX, so without this the zoom
        // and pan would not show.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // postScale compounds around the pinch centre: two steps of 1.1 give 1.21.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the detector first, including drag events it ignores.
        mScaleDetector.onTouchEvent(event);
        // The finger that stays after a pinch is the one the drag follows from here.
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        // Moves with more than one finger are left to the detector, so a pinch does not also pan.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            // The shift is measured from the last recorded point: a down at (10,10) and a move to
            // (30,50) translate by (20,40).
            mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
            setImageMatrix(mMatrix);
        }
        // Recorded after every event, including ACTION_DOWN, so the first move is measured from
        // the touch point.
        mLastX = event.getX(index);
        mLastY = event.getY(index);
        // Returning true keeps the view receiving the rest of the gesture after ACTION_DOWN.
        return true;
    }
}
