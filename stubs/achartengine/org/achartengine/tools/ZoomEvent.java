// Small replacement for the achartengine chart library, written for this project: one pinch step.
package org.achartengine.tools;

public class ZoomEvent {
    private final float zoomRate;

    public ZoomEvent(float zoomRate) {
        this.zoomRate = zoomRate;
    }

    /** Above 1 when the fingers spread (zoom in), below 1 when they close. */
    public float getZoomRate() {
        return zoomRate;
    }
}
