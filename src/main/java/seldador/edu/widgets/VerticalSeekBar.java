package seldador.edu.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and dragged vertically: progress 0 at the bottom, max at the top.
 */
public class VerticalSeekBar extends SeekBar {
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // The bar lays itself out as a horizontal one of swapped size, turned by onDraw.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes swapped sizes, so the horizontal track's length is this view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Measured as a horizontal bar with swapped specs, then swapped back. A bar 300 tall and
        // 40 wide measures as 300 wide and 40 tall inside super.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // After rotating -90 degrees the drawing lies above the view. Translating by -height
        // brings it back, with the track start, progress 0, at the bottom.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // Kept because onTouchEvent skips super's touch handling and calls the start and stop
        // callbacks itself.
        listener = l;
        super.setOnSeekBarChangeListener(l);
    }

    /**
     Sets the progress and moves the thumb there, which setProgress alone does not do here.
     */
    public synchronized void setProgressAndThumb(int progress) {
        setProgress(progress);
        // Calling onSizeChanged again makes super place the thumb for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // The nearest step to the touch's height: the top gives max, the bottom 0.
        int progress = getMax() - Math.round(getMax() * event.getY() / getHeight());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setProgressAndThumb(progress);
                break;
            case MotionEvent.ACTION_MOVE:
                setProgressAndThumb(progress);
                break;
            case MotionEvent.ACTION_UP:
                setProgressAndThumb(progress);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends tracking without moving the thumb.
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }
        // Returning true, including on ACTION_DOWN, keeps the rest of the gesture coming to this
        // view.
        return true;
    }
}
