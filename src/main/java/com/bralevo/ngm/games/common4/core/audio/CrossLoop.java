package com.bralevo.ngm.games.common4.core.audio;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.media.Sound;
import com.bralevo.ngm.uicore.media.SoundHandler;

/**
 * A loop whose passes overlap: the next pass starts "cross-fade" ms before the current one ends, so the
 * loop has no gap. It runs until stopped; the handler hears the start of the first pass and the end of the
 * last.
 */
public class CrossLoop extends Loop {

    protected int crossFade;
    protected boolean looping;

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        if (config.contains("cross-fade")) {
            setCrossFade(config.getInt("cross-fade", crossFade));
        }
    }

    @Override
    public boolean play(int position, int repeat, SoundHandler handler) {
        // The repeat count is ignored: each pass plays once, and passes continue until stop().
        looping = true;
        return playPass(position, handler, true);
    }

    protected boolean playPass(int position, final SoundHandler handler, final boolean first) {
        return super.play(position, 1, new SoundHandlerProxy<Sound>(handler) {
            boolean next;

            @Override
            public void onStart(Sound source) {
                if (first) {
                    super.onStart(source);
                }
            }

            @Override
            public void onTick(Sound source, int position) {
                super.onTick(source, position);
                // Starts the next pass once the time left is within crossFade, and only once per
                // pass. Example: duration 4000, crossFade 500, so the next pass starts at the
                // first tick at 3500 or later.
                if (looping && !next && getDuration() - position <= crossFade) {
                    next = true;
                    playPass(0, handler, false);
                }
            }

            @Override
            public void onComplete(Sound source) {
                // A pass that handed over keeps its completion and end from the handler, so only
                // the last pass reports them.
                if (!next) {
                    super.onComplete(source);
                }
            }

            @Override
            public void onEnd(Sound source) {
                if (!next) {
                    super.onEnd(source);
                }
            }
        });
    }

    @Override
    public void stop() {
        // Cleared before stopping so no later tick starts another pass.
        looping = false;
        super.stop();
    }

    public int getCrossFade() {
        return crossFade;
    }

    public void setCrossFade(int crossFade) {
        this.crossFade = crossFade;
    }
}
