// Stand-in for the ngm.uicore game engine (not in the repository): receives a sound's playback events; every
// play ends with onEnd, after onComplete (it ran out) or onStop (it was stopped).
package com.bralevo.ngm.uicore.media;

public class SoundHandler<T extends Sound> {
    public void onStart(T source) {
    }

    public void onTick(T source, int position) {
    }

    public void onComplete(T source) {
    }

    public void onStop(T source) {
    }

    public void onEnd(T source) {
    }
}
