// Small replacement for the achartengine chart library, written for this project: the view that
// draws a chart. Dragging pans and pinching zooms the X range within the renderer's limits, and
// the listeners are told after each step; a tap performs a click when the renderer enables it.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.achartengine.chart.XYChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

import java.util.ArrayList;
import java.util.List;

public class GraphicalView extends View {
    private final XYChart chart;
    private final Paint paint = new Paint();
    private final List<PanListener> panListeners = new ArrayList<PanListener>();
    private final List<ZoomListener> zoomListeners = new ArrayList<ZoomListener>();
    private float downX, lastX, spread;
    private boolean moved;

    public GraphicalView(Context context, XYChart chart) {
        super(context);
        this.chart = chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        chart.draw(canvas, getWidth(), getHeight(), paint);
    }

    /** Redraws; callable from any thread. */
    public void repaint() {
        postInvalidate();
    }

    public void addPanListener(PanListener listener) {
        panListeners.add(listener);
    }

    /** Zoom comes from pinching; there are no zoom buttons, so the two flags are not used. */
    public void addZoomListener(ZoomListener listener, boolean onButtons, boolean onPinch) {
        zoomListeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        XYMultipleSeriesRenderer r = chart.getRenderer();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (r.isInScroll() && getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                downX = lastX = event.getX();
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                spread = spread(event);
                moved = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float s = spread(event);
                    if (r.isZoomEnabled() && spread > 0 && s > 0)
                        zoom(r, s / spread);
                    spread = s;
                } else {
                    moved |= Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (moved && r.isPanEnabled()) {
                        double shift = chart.toRealPoint(lastX, 0)[0] - chart.toRealPoint(event.getX(), 0)[0];
                        double[] range = chart.getRange();
                        setXRange(r, range[0] + shift, range[1] + shift, r.getPanLimits());
                        for (PanListener listener : panListeners)
                            listener.panApplied();
                    }
                    lastX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && r.isClickEnabled())
                    performClick();
                break;
        }
        return true;
    }

    private static float spread(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /** A rate above 1 narrows the X range around its centre. */
    private void zoom(XYMultipleSeriesRenderer r, float rate) {
        double[] range = chart.getRange();
        double centre = (range[0] + range[1]) / 2, half = (range[1] - range[0]) / 2 / rate;
        setXRange(r, centre - half, centre + half, r.getZoomLimits());
        ZoomEvent event = new ZoomEvent(rate);
        for (ZoomListener listener : zoomListeners)
            listener.zoomApplied(event);
    }

    /** Sets the X range, moved (and if need be narrowed) to lie within limits {min, max, ...}. */
    private void setXRange(XYMultipleSeriesRenderer r, double min, double max, double[] limits) {
        if (limits != null && limits[1] > limits[0]) {
            double width = Math.min(max - min, limits[1] - limits[0]);
            min = Math.max(limits[0], Math.min(min, limits[1] - width));
            max = min + width;
        }
        r.setXAxisMin(min);
        r.setXAxisMax(max);
        invalidate();
    }
}
