// Small replacement for the achartengine chart library, written for this project: the settings of
// a whole chart (ranges, labels, colours, margins, touch) and the renderers of its series, by
// index. Axis bounds left unset follow the data.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
    private final TreeMap<Double, String> xTextLabels = new TreeMap<Double, String>();
    private double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
    private int xLabels = 5, yLabels = 5;
    private int[] margins = { 20, 30, 10, 20 };
    private int backgroundColor = Color.BLACK, marginsColor = Color.BLACK, gridColor = Color.GRAY;
    private int axesColor = Color.LTGRAY, xLabelsColor = Color.LTGRAY, yLabelsColor = Color.LTGRAY;
    private boolean applyBackgroundColor, showAxes = true, showGrid, showLabels = true;
    private boolean clickEnabled, panEnabled = true, zoomEnabled = true, inScroll;
    private double[] panLimits, zoomLimits;
    private float labelsTextSize = 10, pointSize = 3, barWidth;
    private int selectableBuffer = 15;
    private Align yAxisAlign = Align.LEFT, yLabelsAlign = Align.CENTER;

    public void addSeriesRenderer(XYSeriesRenderer r) { renderers.add(r); }
    public int getSeriesRendererCount() { return renderers.size(); }
    public XYSeriesRenderer getSeriesRendererAt(int index) { return renderers.get(index); }

    public synchronized void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
    public synchronized void clearXTextLabels() { xTextLabels.clear(); }
    public synchronized TreeMap<Double, String> getXTextLabels() { return new TreeMap<Double, String>(xTextLabels); }
    /** No caller adds Y text labels, so there is nothing to clear; Y labels are numeric. */
    public void clearYTextLabels() { }

    public double getXAxisMin() { return xMin; }
    public void setXAxisMin(double min) { xMin = min; }
    public double getXAxisMax() { return xMax; }
    public void setXAxisMax(double max) { xMax = max; }
    public double getYAxisMin() { return yMin; }
    public void setYAxisMin(double min) { yMin = min; }
    public double getYAxisMax() { return yMax; }
    public void setYAxisMax(double max) { yMax = max; }

    /** Number of numeric labels (and grid lines) along X; 0 leaves only the text labels. */
    public int getXLabels() { return xLabels; }
    public void setXLabels(int count) { xLabels = count; }
    public int getYLabels() { return yLabels; }
    public void setYLabels(int count) { yLabels = count; }

    /** Top, left, bottom, right, in pixels. */
    public int[] getMargins() { return margins; }
    public void setMargins(int[] margins) { this.margins = margins; }

    public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
    public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
    public int getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public int getMarginsColor() { return marginsColor; }
    public void setMarginsColor(int color) { marginsColor = color; }
    public int getGridColor() { return gridColor; }
    public void setGridColor(int color) { gridColor = color; }
    public int getAxesColor() { return axesColor; }
    public void setAxesColor(int color) { axesColor = color; }
    public int getXLabelsColor() { return xLabelsColor; }
    public void setXLabelsColor(int color) { xLabelsColor = color; }
    public int getYLabelsColor() { return yLabelsColor; }
    /** One Y scale only: the scale index is not used. */
    public void setYLabelsColor(int scale, int color) { yLabelsColor = color; }

    public boolean isShowAxes() { return showAxes; }
    public void setShowAxes(boolean show) { showAxes = show; }
    public boolean isShowGrid() { return showGrid; }
    public void setShowGrid(boolean show) { showGrid = show; }
    public boolean isShowLabels() { return showLabels; }
    public void setShowLabels(boolean show) { showLabels = show; }
    /** No legend is drawn; every caller turns it off. */
    public void setShowLegend(boolean show) { }

    public float getLabelsTextSize() { return labelsTextSize; }
    public void setLabelsTextSize(float size) { labelsTextSize = size; }
    /** Radius of the point marks. */
    public float getPointSize() { return pointSize; }
    public void setPointSize(float size) { pointSize = size; }
    /** Bar width in pixels; 0 gives half an X unit. */
    public float getBarWidth() { return barWidth; }
    public void setBarWidth(float width) { barWidth = width; }
    public int getSelectableBuffer() { return selectableBuffer; }
    public void setSelectableBuffer(int buffer) { selectableBuffer = buffer; }

    public Align getYAxisAlign() { return yAxisAlign; }
    public void setYAxisAlign(Align align, int scale) { yAxisAlign = align; }
    public Align getYLabelsAlign() { return yLabelsAlign; }
    public void setYLabelsAlign(Align align) { yLabelsAlign = align; }
    public void setYLabelsAlign(Align align, int scale) { yLabelsAlign = align; }

    /** A tap performs a click on the chart view. */
    public boolean isClickEnabled() { return clickEnabled; }
    public void setClickEnabled(boolean enabled) { clickEnabled = enabled; }
    /** Only the X axis pans and zooms; the Y flags are not used. */
    public boolean isPanEnabled() { return panEnabled; }
    public void setPanEnabled(boolean enabled) { panEnabled = enabled; }
    public void setPanEnabled(boolean x, boolean y) { panEnabled = x; }
    public boolean isZoomEnabled() { return zoomEnabled; }
    public void setZoomEnabled(boolean enabled) { zoomEnabled = enabled; }
    public void setZoomEnabled(boolean x, boolean y) { zoomEnabled = x; }
    /** {minX, maxX, ...}: the X range never leaves it. */
    public double[] getPanLimits() { return panLimits; }
    public void setPanLimits(double[] limits) { panLimits = limits; }
    public double[] getZoomLimits() { return zoomLimits; }
    public void setZoomLimits(double[] limits) { zoomLimits = limits; }
    /** The chart sits in a scrolling parent, which is kept from taking its drags. */
    public boolean isInScroll() { return inScroll; }
    public void setInScroll(boolean inScroll) { this.inScroll = inScroll; }
}
