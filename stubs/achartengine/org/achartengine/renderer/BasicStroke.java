// Small replacement for the achartengine chart library, written for this project: a dash pattern
// for series lines, in multiples of the line width.
package org.achartengine.renderer;

public class BasicStroke {
    public static final BasicStroke DOTTED = new BasicStroke(new float[] { 1, 2 });

    private final float[] intervals;

    private BasicStroke(float[] intervals) {
        this.intervals = intervals;
    }

    public float[] getIntervals(float lineWidth) {
        float[] scaled = new float[intervals.length];
        for (int i = 0; i < scaled.length; i++)
            scaled[i] = intervals[i] * Math.max(lineWidth, 1);
        return scaled;
    }
}
