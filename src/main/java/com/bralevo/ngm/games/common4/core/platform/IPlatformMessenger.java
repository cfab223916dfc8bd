package com.bralevo.ngm.games.common4.core.platform;

import com.bralevo.ngm.uicore.utils.storage.Storage;

/**
 * What the game tells the platform hosting it, and the storage the platform keeps for it.
 */
public interface IPlatformMessenger {

    void roundStart();

    void roundEnd();

    void betChanged(long totalBet);

    void autoplayEnd();

    void winAnimationFinished();

    void animationFinished();

    /**
     * Shows a message; the callback runs when the player dismisses it.
     */
    void showInfoMessage(String title, String message, Runnable callback);

    void showCloseButton(boolean show);

    /**
     * Whether the platform menu is shown and enabled; null leaves a value as it is.
     */
    void setMenuState(Boolean visible, Boolean enabled);

    void sendGameBusyRequest(boolean busy);

    void sendActiveSceneRequest(String sceneName);

    Storage getStorage();

    /**
     * The messenger of a game running without a platform: it keeps what it is told, a message is
     * dismissed at once.
     */
    class Local implements IPlatformMessenger {
        /**
         * One storage lives as long as the messenger, and every getStorage call returns it.
         */
        private final Storage storage = new Storage();
        /**
         * Each call is recorded in order as its name, then its arguments after a space
         * ("betChanged 100").
         */
        private final java.util.List<String> sent = new java.util.ArrayList<>();

        public java.util.List<String> getSent() {
            return sent;
        }

        public void roundStart() {
            sent.add("roundStart");
        }

        public void roundEnd() {
            sent.add("roundEnd");
        }

        public void betChanged(long totalBet) {
            sent.add("betChanged " + totalBet);
        }

        public void autoplayEnd() {
            sent.add("autoplayEnd");
        }

        public void winAnimationFinished() {
            sent.add("winAnimationFinished");
        }

        public void animationFinished() {
            sent.add("animationFinished");
        }

        public void showInfoMessage(String title, String message, Runnable callback) {
            // Only the message is recorded, not the title.
            sent.add("showInfoMessage " + message);
            // The message counts as dismissed at once, so the callback runs before showInfoMessage
            // returns. A null callback is allowed.
            if (callback != null) {
                callback.run();
            }
        }

        public void showCloseButton(boolean show) {
            sent.add("showCloseButton " + show);
        }

        public void setMenuState(Boolean visible, Boolean enabled) {
            // Null values are recorded as the text "null" ("setMenuState null true").
            sent.add("setMenuState " + visible + " " + enabled);
        }

        public void sendGameBusyRequest(boolean busy) {
            sent.add("sendGameBusyRequest " + busy);
        }

        public void sendActiveSceneRequest(String sceneName) {
            sent.add("sendActiveSceneRequest " + sceneName);
        }

        public Storage getStorage() {
            return storage;
        }
    }
}
