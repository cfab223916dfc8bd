package com.bralevo.ngm.games.common4.core.platform;

/**
 * Values of the messages sent to the platform.
 */
public interface PlatformMSGValues {

    enum SceneNames {
        /**
         * id() gives the lowercase value, so Paytable gives "paytable"; name() keeps the
         * constant's case.
         */
        Main("main"), Paytable("paytable"), Help("help");

        private final String id;

        SceneNames(String id) {
            this.id = id;
        }

        public String id() {
            return id;
        }
    }
}
