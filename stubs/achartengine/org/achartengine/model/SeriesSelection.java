// Small replacement for the achartengine chart library, written for this project: the series point
// found under a screen coordinate.
package org.achartengine.model;

public class SeriesSelection {
    private final int seriesIndex;
    private final double xValue;
    private final double value;

    public SeriesSelection(int seriesIndex, double xValue, double value) {
        this.seriesIndex = seriesIndex;
        this.xValue = xValue;
        this.value = value;
    }

    public int getSeriesIndex() {
        return seriesIndex;
    }

    public double getXValue() {
        return xValue;
    }

    public double getValue() {
        return value;
    }
}
