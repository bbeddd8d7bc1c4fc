/*
 * Wraps a LinearLayout around a TouchGestureDetector so that the detector receives every touch
 * this view gets and always knows the view's current size. The constructors build the detector
 * from the platform's scaled touch slop, double-tap timeout and double-tap slop before any measure
 * or touch call can reach it. onMeasure and onSizeChanged both push the latest width and height
 * into the detector.
 */
package com.torbedor.iReader.handwrite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import gesture.TouchGestureDetector;

public class LinearLayoutGestureDetector extends LinearLayout
{
    public TouchGestureDetector gestureDetector;
    public int        touchSlop;

    public LinearLayoutGestureDetector(Context context)
    {
        this(context, null);
    }

    public LinearLayoutGestureDetector(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LinearLayoutGestureDetector(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initGestureDetector();
    }

    private void initGestureDetector()
    {
        // Kept in a public field as well as passed to the detector, so callers can read the same
        // density-scaled slop.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        gestureDetector = new TouchGestureDetector(touchSlop, ViewConfiguration.getDoubleTapTimeout(), ViewConfiguration.get(getContext()).getScaledDoubleTapSlop());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes are pushed after every measure pass, not only on size changes, so the detector has
        // dimensions before the first onSizeChanged arrives.
        gestureDetector.setViewSize(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        gestureDetector.setViewSize(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        //设置时间捕获器后 需要捕获全部时间流
        gestureDetector.onTouchEvent(event);
        // Because true is returned whatever the detector does, this view consumes the whole touch
        // stream, and views beneath it never receive these touches.
        return true;
    }
}
