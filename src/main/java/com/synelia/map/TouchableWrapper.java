/*
 * Wraps a child view in a FrameLayout that tells an UpdateMapAfterTouchEvent callback about press,
 * move and release touches before letting the touch reach its children as usual.
 */
package com.synelia.map;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {
	private static final long SCROLL_TIME = 10;
    private UpdateMapAfterTouchEvent updateMapAfterTouchEvent;

    private long lastTouched = 0;

    public TouchableWrapper(Context context, UpdateMapAfterTouchEvent updateMapAfterTouchEvent) {
        super(context);
        this.updateMapAfterTouchEvent = updateMapAfterTouchEvent;
    }

	@Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stores the press time in uptime milliseconds, which pause in deep sleep and
                // ignore wall-clock changes, before telling the callback.
                lastTouched = SystemClock.uptimeMillis();
                updateMapAfterTouchEvent.onActionDown();
                break;
            case MotionEvent.ACTION_UP:
                updateMapAfterTouchEvent.onActionUp();
            case MotionEvent.ACTION_MOVE:
                updateMapAfterTouchEvent.onActionDown();
                break;
            default:
                break;
        }
        // The callback only watches; the event is always passed on to the normal FrameLayout
        // dispatch, so children still get every touch.
        return super.dispatchTouchEvent(event);
    }
}
