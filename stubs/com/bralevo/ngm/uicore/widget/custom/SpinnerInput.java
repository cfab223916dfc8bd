// Stand-in for the ngm.uicore game engine (not in the repository): a number input with step buttons: its
// value steps by "step" between "min" and "max".
package com.bralevo.ngm.uicore.widget.custom;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.widget.controls.Control;
import com.bralevo.utils.binding.properties.FloatProperty;

public class SpinnerInput extends Control {
    private final FloatProperty value = new FloatProperty(0f);
    private float min = -Float.MAX_VALUE, max = Float.MAX_VALUE, step = 1;

    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        min = cfg.getFloat("min", min);
        max = cfg.getFloat("max", max);
        step = cfg.getFloat("step", step);
        setValue(cfg.getFloat("value", value.getValue()));
    }

    public FloatProperty valueProperty() { return value; }

    public float getValue() { return value.getValue(); }

    public void setValue(float v) { value.setValue(Math.max(min, Math.min(max, v))); }

    public void increment() { setValue(getValue() + step); }

    public void decrement() { setValue(getValue() - step); }

    public void setMin(float min) { this.min = min; }

    public void setMax(float max) { this.max = max; }

    public void setStep(float step) { this.step = step; }
}
