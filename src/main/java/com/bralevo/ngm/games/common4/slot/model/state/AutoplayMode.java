/*
 * Reel-spin mode with two extra flags, force-stop and skip-restart, both false until set through
 * their accessors.
 */
package com.bralevo.ngm.games.common4.slot.model.state;

public class AutoplayMode extends ReelsSpinMode  {

    protected boolean forceStop;
    protected boolean skipRestart;

    public boolean isSkipRestart() {
        return skipRestart;
    }

    public void setSkipRestart(boolean skipRestart) {
        this.skipRestart = skipRestart;
    }

    public boolean isForceStop() {
        return forceStop;
    }

    public void setForceStop(boolean forceStop) {
        this.forceStop = forceStop;
    }
}
