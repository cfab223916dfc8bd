package com.bralevo.ngm.games.common4.core.audio;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.media.AudioPool;
import com.bralevo.ngm.uicore.media.Sound;

import java.util.List;

/**
 * Frame wrapper with notion of stop point.
 * Additionally to Frame parameters it has "end" parameter
 * which is a point in time when the sound should be stopped.
 * It can be less that whole duration of the buffer.
 */
public class Soundtrack extends Sound.Frame {

    protected int end;
    protected boolean forceStop;


    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        // Without "end", the end point equals the full duration, so every playback before the end
        // is stopped.
        end = config.getInt("end", getDuration());
        // forceStop stays false unless the key is present.
        if (config.contains("force-stop")) {
            forceStop = config.getBoolean("force-stop");
        }
    }

    public int getEndPoint() {
        return end;
    }

    public boolean isForceStop() {
        return forceStop;
    }

    /**
     * Stops active playback. If force stop isn't set, only playbacks that haven't reached the end point are stopped.
     */
    @Override
    public void stop() {
        if (isForceStop()) {
            super.stop();
        } else {
            List<AudioPool.Handle> handles = getHandles();
            // Walks backwards so stopping a handle, which may remove it from the list, does not
            // shift the entries still to visit.
            for (int i = handles.size() - 1; i >= 0; i--) {
                // Playbacks already past the end point keep running to finish their tail.
                if (handles.get(i).getPosition() < getEndPoint()) {
                    handles.get(i).stop();
                }
            }
        }
    }

}
