/*
 * The two screen orientations; isLandscape is true only for LANDSCAPE.
 */
package com.bralevo.ui.device;

public enum Orientation {
    LANDSCAPE, PORTRAIT;

    public boolean isLandscape() {
        return this == LANDSCAPE;
    }
}
