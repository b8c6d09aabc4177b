// Small replacement for the achartengine chart library, written for this project: a series of
// (x, y) points kept in the order they were added. getIndexForKey searches them by x as a binary
// search does, so they are expected in ascending x apart from points appended last.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class XYSeries {
    private static final Comparator<double[]> BY_X = new Comparator<double[]>() {
        @Override
        public int compare(double[] a, double[] b) {
            return Double.compare(a[0], b[0]);
        }
    };
    private final List<double[]> points = new ArrayList<double[]>();

    /** The title is not shown: no chart here draws a legend. */
    public XYSeries(String title) {
    }

    public synchronized void add(double x, double y) {
        points.add(new double[] { x, y });
    }

    public synchronized void clear() {
        points.clear();
    }

    public synchronized void remove(int index) {
        points.remove(index);
    }

    public synchronized int getItemCount() {
        return points.size();
    }

    public synchronized double getX(int index) {
        return points.get(index)[0];
    }

    public synchronized double getY(int index) {
        return points.get(index)[1];
    }

    /** Index of the point with this x, else -(insertion point) - 1. */
    public synchronized int getIndexForKey(double x) {
        return Collections.binarySearch(points, new double[] { x, 0 }, BY_X);
    }

    /** A copy of the points sorted by x, for drawing. */
    public synchronized double[][] getSortedPoints() {
        double[][] copy = points.toArray(new double[points.size()][]);
        Arrays.sort(copy, BY_X);
        return copy;
    }

    public double getMinX() {
        return extreme(0, true);
    }

    public double getMaxX() {
        return extreme(0, false);
    }

    public double getMinY() {
        return extreme(1, true);
    }

    public double getMaxY() {
        return extreme(1, false);
    }

    private synchronized double extreme(int axis, boolean min) {
        double result = min ? Double.MAX_VALUE : -Double.MAX_VALUE;
        for (double[] p : points)
            result = min ? Math.min(result, p[axis]) : Math.max(result, p[axis]);
        return result;
    }
}
