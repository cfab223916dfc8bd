// Stand-in for the ngm.uicore game engine (not in the repository): ready-made animations of a widget's
// properties.
package com.bralevo.ngm.uicore.animation.sfx;

import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.widget.Widget;

public final class SFX {
    private SFX() {
    }

    /** Animates the widget's opacity. */
    public static class Alpha extends Animation.One {
        public Alpha(final Widget widget) {
            super(new Animation.Value() {
                @Override
                public void set(float value) {
                    widget.setOpacity(value);
                }
            });
        }
    }
}
