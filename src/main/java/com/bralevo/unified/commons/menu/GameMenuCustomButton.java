package com.bralevo.unified.commons.menu;

import org.json.JSONObject;

import java.io.File;

/**
 * A button a game adds to its menu (its config's "addMenuButtons"): the id sent back to the game's
 * messenger, a caption in the game's language and an image per button state under the game's
 * assets.
 */
public class GameMenuCustomButton {

    public enum ButtonState {
        ENABLED("enabled"), PRESSED("pressed"), DISABLED("disabled");

        /**
         * Used as the field name in the button's "images" object.
         */
        private final String key;

        ButtonState(String key) {
            this.key = key;
        }
    }

    private final String idForMessengerAction;
    private final String caption;
    private final String gameAssetsPath;
    private final JSONObject images;

    public GameMenuCustomButton(String language, String gameCode, String gameAssetsPath, JSONObject json) {
        // A button without an "id" reports the game code.
        this.idForMessengerAction = json.optString("id", gameCode);
        JSONObject captions = json.optJSONObject("caption");
        // A per-language caption object falls back to "en", then to "". A plain string caption is
        // used for every language.
        this.caption = captions != null
                ? captions.optString(language, captions.optString("en"))
                : json.optString("caption");
        this.gameAssetsPath = gameAssetsPath;
        JSONObject images = json.optJSONObject("images");
        // Without "images" every state has no image, and every image getter returns null.
        this.images = images != null ? images : new JSONObject();
    }

    public String getIdForMessengerAction() {
        return idForMessengerAction;
    }

    public String getCaption() {
        return caption;
    }

    /**
     * The image's path under the game's assets, or null when the button has none for the state.
     */
    public String getImageForState(ButtonState state) {
        return imagePath(images.optString(state.key));
    }

    public String getDefaultImage() {
        return imagePath(images.optString("default"));
    }

    private String imagePath(String image) {
        // The name is joined under the assets path, e.g. "games/x" and "on.png" give
        // "games/x/on.png".
        return image.isEmpty() ? null : new File(gameAssetsPath, image).getPath();
    }
}
