// Stand-in for the ngm.uicore game engine (not in the repository): a scroll bar: a slider whose value (0..1) is the scroll.
package com.bralevo.ngm.uicore.widget.controls;

import com.bralevo.utils.binding.properties.FloatProperty;

public class ScrollBar extends Control {
    /** The bar's slider. */
    public static class Slider {
        private final FloatProperty value = new FloatProperty(0f);

        public FloatProperty valueProperty() { return value; }
    }

    private final Slider slider = new Slider();

    public Slider getSlider() { return slider; }
}
