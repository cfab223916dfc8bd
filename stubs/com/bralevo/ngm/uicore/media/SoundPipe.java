// Stand-in for the ngm.uicore game engine (not in the repository): plays sounds one after another.
package com.bralevo.ngm.uicore.media;

import java.util.ArrayDeque;
import java.util.Deque;

public final class SoundPipe {
    private SoundPipe() {
    }

    /** Sounds queued to play in turn; a loop plays on until the queue is reset. */
    public static class Queue {
        private final Deque<Object[]> queue = new ArrayDeque<>();
        private Sound playing, loop;

        public void play(Sound sound, int repeat, SoundHandler handler) {
            if (sound == null) return;
            queue.add(new Object[]{sound, repeat, handler});
            if (playing == null) next();
        }

        public void loop(Sound sound) {
            if (loop != null) loop.stop();
            loop = sound;
            if (sound != null) sound.play(0, -1, null);
        }

        @SuppressWarnings("unchecked")
        private void next() {
            final Object[] item = queue.poll();
            if (item == null) {
                playing = null;
                return;
            }
            playing = (Sound) item[0];
            final SoundHandler<Sound> handler = (SoundHandler<Sound>) item[2];
            playing.play(0, (Integer) item[1], new SoundHandler<Sound>() {
                @Override
                public void onComplete(Sound data) {
                    if (handler != null) handler.onComplete(data);
                    next();
                }
            });
        }

        public void reset() {
            queue.clear();
            if (playing != null) playing.stop();
            playing = null;
            if (loop != null) loop.stop();
            loop = null;
        }
    }
}
