// Small replacement for the achartengine chart library, written for this project: series drawn as
// lines through their points, solid or dashed, with optional circle or dot marks.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Strokes each series as one path in x order, then clears the dash effect so the marks draw
 * unbroken; a tap's distance is straight pixel distance to the point's centre.
 */
public class LineChart extends XYChart {
    public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(dataset, renderer);
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint, double[] range, int index,
            double[][] points, XYSeriesRenderer seriesRenderer) {
        float width = seriesRenderer.getLineWidth();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        if (seriesRenderer.getStroke() != null)
            paint.setPathEffect(new DashPathEffect(seriesRenderer.getStroke().getIntervals(width), 0));
        Path path = new Path();
        for (int i = 0; i < points.length; i++) {
            if (i == 0)
                path.moveTo(sx(range, points[i][0]), sy(range, points[i][1]));
            else
                path.lineTo(sx(range, points[i][0]), sy(range, points[i][1]));
        }
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
        PointStyle style = seriesRenderer.getPointStyle();
        if (style == null)
            return;
        paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
        for (double[] xy : points) {
            if (style == PointStyle.CIRCLE)
                canvas.drawCircle(sx(range, xy[0]), sy(range, xy[1]), renderer.getPointSize(), paint);
            else
                canvas.drawPoint(sx(range, xy[0]), sy(range, xy[1]), paint);
        }
    }

    @Override
    protected float distance(double[] range, int index, double[] xy, float x, float y) {
        return (float) Math.hypot(sx(range, xy[0]) - x, sy(range, xy[1]) - y);
    }
}
