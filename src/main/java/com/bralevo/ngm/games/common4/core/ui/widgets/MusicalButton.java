/*
 * Composite button that plays, on each ActionEvent, the project sound whose id was set by the
 * "sound" config.
 */
package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.events.common.ActionEvent;
import com.bralevo.ngm.uicore.media.Sound;
import com.bralevo.ngm.uicore.project.Audio;
import com.bralevo.utils.concurrent.Handler;

/**
 * Button that plays a sound of the project ("sound": its id) when pressed.
 */
public class MusicalButton extends CompositeButton {

    protected String sound;

    public MusicalButton() {
        addEventHandler(ActionEvent.class, new Handler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // The sound is looked up at each press, not at setup. With no id, or an id that
                // yields no sound, nothing plays.
                Sound s = sound == null ? null : Audio.getSound(sound);
                if (s != null) {
                    s.play();
                }
            }
        });
    }

    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        if (cfg.contains("sound")) {
            sound = cfg.getString("sound");
        }
    }

    public String getSound() {
        return sound;
    }
}
