// Small replacement for the achartengine chart library, written for this project: how a line
// series marks its points.
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE, POINT
}
