// Small replacement for the achartengine chart library, written for this project: the frame every
// X/Y chart shares. It scales the dataset into the renderer's X/Y ranges inside the margins, draws
// background, grid, axes and labels, hands each series to the subclass, converts between real and
// screen coordinates, and finds the series point under a tap.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;

import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;
import java.util.TreeMap;

public abstract class XYChart {
    protected final XYMultipleSeriesDataset dataset;
    protected final XYMultipleSeriesRenderer renderer;
    /** The plot area of the last draw, in view pixels. */
    protected final RectF plot = new RectF();

    protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return renderer;
    }

    /** Draws one series; points are sorted by x. */
    protected abstract void drawSeries(Canvas canvas, Paint paint, double[] range, int index,
            double[][] points, XYSeriesRenderer seriesRenderer);

    /** Screen distance from (x, y) to the drawn point xy of series index. */
    protected abstract float distance(double[] range, int index, double[] xy, float x, float y);

    public void draw(Canvas canvas, int width, int height, Paint paint) {
        XYMultipleSeriesRenderer r = renderer;
        int[] m = r.getMargins();
        float text = r.getLabelsTextSize();
        TreeMap<Double, String> xLabels = r.getXTextLabels();
        double[] range = getRange();
        int n = r.getXLabels();
        for (int i = 0; n > 0 && i <= n; i++) {
            double v = range[0] + i * (range[1] - range[0]) / n;
            xLabels.put(v, format(v));
        }
        // The X labels get a band under the plot when the bottom margin is too small for them.
        float band = r.isShowLabels() && !xLabels.isEmpty() ? text * 1.5f : 0;
        plot.set(m[1], m[0], width - m[3], height - Math.max(m[2], band));
        paint.reset();
        paint.setAntiAlias(true);
        if (r.isApplyBackgroundColor()) {
            paint.setColor(r.getMarginsColor());
            canvas.drawRect(0, 0, width, height, paint);
            paint.setColor(r.getBackgroundColor());
            canvas.drawRect(plot, paint);
        }
        paint.setTextSize(text);
        float axisX = r.getYAxisAlign() == Align.RIGHT ? plot.right : plot.left;
        for (Map.Entry<Double, String> label : xLabels.entrySet()) {
            if (label.getKey() < range[0] || label.getKey() > range[1])
                continue;
            float x = sx(range, label.getKey());
            if (r.isShowGrid()) {
                paint.setColor(r.getGridColor());
                canvas.drawLine(x, plot.top, x, plot.bottom, paint);
            }
            if (r.isShowLabels()) {
                paint.setColor(r.getXLabelsColor());
                paint.setTextAlign(Align.CENTER);
                canvas.drawText(label.getValue(), x, plot.bottom + text * 1.2f, paint);
            }
        }
        n = r.getYLabels();
        for (int i = 0; n > 0 && i <= n; i++) {
            double v = range[2] + i * (range[3] - range[2]) / n;
            float y = sy(range, v);
            if (r.isShowGrid()) {
                paint.setColor(r.getGridColor());
                canvas.drawLine(plot.left, y, plot.right, y, paint);
            }
            if (r.isShowLabels()) {
                Align align = r.getYLabelsAlign();
                paint.setColor(r.getYLabelsColor());
                paint.setTextAlign(align);
                float x = align == Align.LEFT ? axisX + 4 : align == Align.RIGHT ? axisX - 4 : axisX;
                canvas.drawText(format(v), x, Math.max(y - 4, plot.top + text), paint);
            }
        }
        if (r.isShowAxes()) {
            paint.setColor(r.getAxesColor());
            canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
            canvas.drawLine(axisX, plot.top, axisX, plot.bottom, paint);
        }
        canvas.save();
        canvas.clipRect(plot);
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            XYSeriesRenderer seriesRenderer = r.getSeriesRendererAt(i);
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(seriesRenderer.getColor());
            drawSeries(canvas, paint, range, i, dataset.getSeriesAt(i).getSortedPoints(), seriesRenderer);
        }
        canvas.restore();
    }

    private static String format(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 10) / 10.0);
    }

    /** {minX, maxX, minY, maxY} from the renderer; bounds it leaves unset follow the data. */
    public double[] getRange() {
        XYMultipleSeriesRenderer r = renderer;
        double[] range = { r.getXAxisMin(), r.getXAxisMax(), r.getYAxisMin(), r.getYAxisMax() };
        for (int k = 0; k < 4; k++) {
            if (!Double.isNaN(range[k]))
                continue;
            boolean min = k % 2 == 0;
            range[k] = min ? Double.MAX_VALUE : -Double.MAX_VALUE;
            for (int i = 0; i < dataset.getSeriesCount(); i++) {
                XYSeries s = dataset.getSeriesAt(i);
                if (s.getItemCount() > 0)
                    range[k] = min ? Math.min(range[k], k == 0 ? s.getMinX() : s.getMinY())
                            : Math.max(range[k], k == 1 ? s.getMaxX() : s.getMaxY());
            }
            if (Math.abs(range[k]) == Double.MAX_VALUE)
                range[k] = k % 2;
        }
        for (int k = 0; k < 4; k += 2)
            if (range[k + 1] <= range[k])
                range[k + 1] = range[k] + 1;
        return range;
    }

    protected float sx(double[] range, double x) {
        return (float) (plot.left + (x - range[0]) * plot.width() / (range[1] - range[0]));
    }

    protected float sy(double[] range, double y) {
        return (float) (plot.bottom - (y - range[2]) * plot.height() / (range[3] - range[2]));
    }

    /** Real {x, y} to view pixels, on the plot area of the last draw. */
    public double[] toScreenPoint(double[] real) {
        double[] range = getRange();
        return new double[] { sx(range, real[0]), sy(range, real[1]) };
    }

    /** View pixels to real {x, y}, on the plot area of the last draw. */
    public double[] toRealPoint(float x, float y) {
        double[] range = getRange();
        return new double[] { range[0] + (x - plot.left) * (range[1] - range[0]) / plot.width(),
                range[2] + (plot.bottom - y) * (range[3] - range[2]) / plot.height() };
    }

    /**
     * The point nearest to the screen point within the selectable buffer, or null. Later series
     * are drawn on top, so they are searched first and win a tie.
     */
    public SeriesSelection getSeriesAndPointForScreenCoordinate(Point point) {
        double[] range = getRange();
        float limit = renderer.getSelectableBuffer();
        SeriesSelection best = null;
        for (int i = dataset.getSeriesCount() - 1; i >= 0; i--) {
            for (double[] xy : dataset.getSeriesAt(i).getSortedPoints()) {
                float d = distance(range, i, xy, point.getX(), point.getY());
                if (d < limit || best == null && d <= limit) {
                    best = new SeriesSelection(i, xy[0], xy[1]);
                    limit = d;
                }
            }
        }
        return best;
    }
}
