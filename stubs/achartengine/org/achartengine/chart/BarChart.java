// Small replacement for the achartengine chart library, written for this project: series drawn as
// bars from 0 (or the bottom of the Y range) to each value. DEFAULT puts the series side by side
// in a bar slot; STACKED draws them over each other in series order, so a later, shorter series
// shows in front of an earlier, taller one.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class BarChart extends XYChart {
    public enum Type {
        DEFAULT, STACKED
    }

    private final Type type;

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        super(dataset, renderer);
        this.type = type;
    }

    private RectF bar(double[] range, int index, double[] xy) {
        float slot = renderer.getBarWidth() > 0 ? renderer.getBarWidth() : (sx(range, 1) - sx(range, 0)) / 2;
        boolean stacked = type == Type.STACKED;
        float width = stacked ? slot : slot / dataset.getSeriesCount();
        float left = sx(range, xy[0]) - slot / 2 + (stacked ? 0 : index * width);
        float base = sy(range, Math.max(0, range[2]));
        float top = sy(range, xy[1]);
        return new RectF(left, Math.min(top, base), left + width, Math.max(top, base));
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint, double[] range, int index,
            double[][] points, XYSeriesRenderer seriesRenderer) {
        for (double[] xy : points)
            canvas.drawRect(bar(range, index, xy), paint);
    }

    /** Distance to the bar's rectangle, 0 inside it; a bar of no height can't be hit. */
    @Override
    protected float distance(double[] range, int index, double[] xy, float x, float y) {
        RectF b = bar(range, index, xy);
        if (b.height() < 1)
            return Float.MAX_VALUE;
        float dx = Math.max(0, Math.max(b.left - x, x - b.right));
        float dy = Math.max(0, Math.max(b.top - y, y - b.bottom));
        return (float) Math.hypot(dx, dy);
    }
}
