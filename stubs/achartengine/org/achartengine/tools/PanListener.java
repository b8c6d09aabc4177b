// Small replacement for the achartengine chart library, written for this project: told after a
// drag has moved the X range.
package org.achartengine.tools;

public interface PanListener {
    void panApplied();
}
