// Stand-in for the ngm.uicore game engine (not in the repository): a sound that plays the one of its
// "sounds" (ids or sound configs) that select() picks.
package com.bralevo.ngm.uicore.media;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.project.Audio;

import java.util.ArrayList;
import java.util.List;

public abstract class SoundSelector extends Sound {
    protected List<Sound> sounds = new ArrayList<>();

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        if (config.contains("sounds")) {
            sounds.clear();
            for (JMNode n : JMHelper.<com.bralevo.jmnode.nodes.JMArray<JMNode>>asArray(config.get("sounds"))) {
                sounds.add(JMHelper.isObject(n) ? Audio.createAndSetupSound(n) : new Sound.Ref(JMHelper.asValue(n).asText()));
            }
        }
    }

    protected abstract Sound select();

    public Sound getCurrent() {
        return select();
    }

    @Override
    public boolean play(int position, int repeat, SoundHandler handler) {
        Sound s = select();
        return s != null && s.play(position, repeat, handler);
    }

    @Override
    public void stop() {
        for (Sound s : sounds) s.stop();
    }

    @Override
    public int playingCounter() {
        int n = 0;
        for (Sound s : sounds) n += s.playingCounter();
        return n;
    }

    @Override
    public int getDuration() {
        Sound s = select();
        return s == null ? 0 : s.getDuration();
    }
}
