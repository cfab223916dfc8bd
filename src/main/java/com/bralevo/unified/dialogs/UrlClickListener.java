package com.bralevo.unified.dialogs;

/**
 * Hears the plain links clicked in a message text.
 */
public interface UrlClickListener {
    /**
     * Gets links with a scheme other than htcmd, and links without a scheme when no template
     * listener is set.
     */
    void onUrlClicked(String url);
}
