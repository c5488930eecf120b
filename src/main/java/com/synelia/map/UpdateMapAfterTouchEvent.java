/*
 * Callback interface through which a touch wrapper reports touch-down and touch-up events.
 */
package com.synelia.map;

public interface UpdateMapAfterTouchEvent {
    public void onActionUp();
    public void onActionDown();
}
