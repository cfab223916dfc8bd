/*
 * When played, this tween looks up a widget by the configured "from" path, relative to the
 * animated widget. If both widgets are labels, it copies the source's text into the animated one,
 * and it takes no time. copy() clones it through setProto, so each copy keeps the same source
 * path.
 */
package com.bralevo.ngm.games.common4.uacu.ui.animation.tween;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.utils.WidgetUtils;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.controls.Labeled;

/**
 * Instant tween that copies the text of a label found by a path ("from") into the animated label.
 */
public class CopyText extends TweenAnimation {

    protected String from = "";

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        // Without a "from" entry, the value already held stays.
        from = config.getString("from", from);
    }

    @Override
    public CopyText copy() {
        return new CopyText().setProto(this);
    }

    protected CopyText setProto(CopyText proto) {
        super.setProto(proto);
        from = proto.from;
        return this;
    }

    @Override
    protected Animation createAnimation() {
        return new Animation.Action() {
            @Override
            public void run() {
                Widget source = WidgetUtils.lookupWidget(getWidget(), from);
                // If the lookup finds no widget, or either widget is not a label, the action does
                // nothing.
                if (source instanceof Labeled && getWidget() instanceof Labeled) {
                    ((Labeled) getWidget()).setText(((Labeled) source).getText());
                }
            }
        };
    }

    @Override
    protected float duration() {
        return 0;
    }
}
