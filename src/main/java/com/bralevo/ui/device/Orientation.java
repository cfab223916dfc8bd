package com.bralevo.ui.device;

public enum Orientation {
    LANDSCAPE, PORTRAIT
}
