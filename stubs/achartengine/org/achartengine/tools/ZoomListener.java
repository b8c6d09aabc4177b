// Small replacement for the achartengine chart library, written for this project: told after a
// pinch has changed the X range. zoomReset is part of the contract, but no zoom reset control
// exists here to call it.
package org.achartengine.tools;

public interface ZoomListener {
    void zoomApplied(ZoomEvent e);

    void zoomReset();
}
