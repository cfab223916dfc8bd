/*
 * Holds one URL with its type and a priority within that type.
 */
package com.bralevo.casino.common.types.game.response;

import java.io.Serializable;

/**
 * One URL of a type; a lower priority comes first.
 */
public class GetUrlsResponseUrlWrapper implements Serializable {

    private String urlType;
    private String url;
    /**
     * Lower values come first, but nothing here sorts. A reader sorting ascending puts priority 1
     * before 2 for the same type.
     */
    private int priority;

    /**
     * Leaves priority at 0, so an unset wrapper sorts ahead of one set to 1.
     */
    public GetUrlsResponseUrlWrapper() {
    }

    public GetUrlsResponseUrlWrapper(String urlType, String url, int priority) {
        this.urlType = urlType;
        this.url = url;
        this.priority = priority;
    }

    public String getUrlType() {
        return urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        return "GetUrlsResponseUrlWrapper [" + "urlType=" + urlType + ", " + "url=" + url + ", " + "priority=" + priority + "]";
    }
}
