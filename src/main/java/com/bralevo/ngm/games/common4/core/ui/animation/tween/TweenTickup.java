/*
 * Animates a label counting up from a start value by a win amount. Callers store the amount, an
 * optional start value, duration and interpolator as properties on the target widget through the
 * static helpers. These must be in place before onInit, which reads them once into win and
 * startValue. onApply then writes the current amount on every frame. A non-null "duration" in the
 * tween's own config takes priority over the widget's stored duration.
 */
package com.bralevo.ngm.games.common4.core.ui.animation.tween;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.ui.widgets.WinLabel;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.Interpolator;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.controls.Labeled;

public class TweenTickup extends TweenAnimation.One {

	protected static final String KEY = "@tickup_value";
    protected static final String KEY_DURATION = "@tickup_duration";
    protected static final String KEY_INTERPOLATOR = "@tickup_interpolator";
    protected static final String KEY_START_VALUE = "@tickup_start_value";

	/**
	 * True only when the config holds a non-null "duration"; the widget's stored duration is then
	 * ignored.
	 */
	protected boolean customDuration;

	/**
	 * Null turns onApply into a no-op; it is set only for Labeled widgets.
	 */
	protected Long win;

	protected Long startValue;

	@Override
	public void setup(JMObject<JMNode> cfg) {
		super.setup(cfg);
		if(cfg.contains("duration")) {
			// A duration key that is present but null leaves the widget's stored duration in
			// effect.
			customDuration = !JMHelper.isNull(cfg.get("duration"));
		}
	}

    @Override
    protected void onInit(Animation.One animation, float duration) {
        super.onInit(animation, duration);

		Widget widget = getWidget();
		if (widget != null) {
			if (!customDuration) {
				Integer animationDuration = getDuration(widget);
				if (animationDuration != null) {
					animation.in(animationDuration);
				}
			}
			Interpolator interpolator = getInterpolator(widget);
			if (interpolator != null) {
				animation.using(interpolator);
			}
		}

        // For a missing or non-Labeled widget both values are cleared, so onApply does nothing,
        // and the Labeled cast there is reached only for Labeled widgets.
        if(widget == null || !(widget instanceof Labeled)){
            win = null;
			startValue = null;
        } else {
            win = getWinValue(widget);
            startValue = getStartValue(widget);
        }
    }

    @Override
    protected void onApply(float value) {
        if (win != null) {
            Widget widget = getWidget();
            // A missing start value counts as 0.
            final long sValue = startValue == null ? 0 : startValue.longValue();
            // Worked in double, so fractional amounts in between reach the label; with start 100,
            // win 500 and value 0.5 this gives 100 + 250 = 350.
            final double tickValue = sValue + ((double) win * value);
			// A WinLabel gets the raw number, and any other Labeled gets the text from
			// GameContext.formatAmount.
			if (widget instanceof WinLabel) {
				((WinLabel) widget).setWin(tickValue);
			} else {
				((Labeled) widget).setText(GameContext.formatAmount(tickValue));
			}
        }
    }

    @Override
    public TweenTickup copy() {
        return new TweenTickup().setProto(this);
    }

    /**
     * Only customDuration is copied here; win and startValue are read again from the widget in
     * onInit.
     */
    protected<T extends TweenTickup> T setProto(TweenTickup proto) {
        customDuration = proto.customDuration;
        return super.setProto(proto);
    }

	/**
	 * Stores only the win amount, and leaves any start value set earlier on the widget in place.
	 */
	public static void setupTickup(Labeled widget, long winValue) {
		if (widget != null) {
			widget.setProperty(KEY, winValue);
		}
    }
	
	public static void setupTickupFrom(Labeled widget, long fromValue, long winValue) {
		if (widget != null) {
			widget.setProperty(KEY, winValue);
            widget.setProperty(KEY_START_VALUE, fromValue);
		}
    }

	public static void setupDuration(Labeled widget, int duration) {
		if (widget != null) {
			widget.setProperty(KEY_DURATION, duration);
		}
	}

	public static void setupInterpolator(Labeled widget, Interpolator interpolator) {
		if (widget != null) {
			widget.setProperty(KEY_INTERPOLATOR, interpolator);
		}
	}

    /**
     * Each getter returns null for a null widget or an unset property, and callers treat null as
     * "not configured".
     */
    public static Long getStartValue(Widget widget) {
        return widget == null ? null : widget.getProperty(KEY_START_VALUE);
    }
	
    public static Long getWinValue(Widget widget) {
        return widget == null ? null : widget.getProperty(KEY);
    }

	public static Integer getDuration(Widget widget) {
		return widget == null ? null : widget.getProperty(KEY_DURATION);
	}

	public static Interpolator getInterpolator(Widget widget) {
		return widget == null ? null : widget.getProperty(KEY_INTERPOLATOR);
	}
}
