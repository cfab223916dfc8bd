/*
 * Wraps the list of URLs returned for a GetURLs request.
 */
package com.bralevo.casino.common.types.game.response;

import java.io.Serializable;
import java.util.List;

/**
 * The URLs answered for a GetURLs request.
 */
public class UMSGetUrlsInfo implements Serializable {

    /**
     * Nothing stops several entries from sharing a urlType; their priority values decide which
     * comes first.
     */
    private List<GetUrlsResponseUrlWrapper> urlList;

    public List<GetUrlsResponseUrlWrapper> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<GetUrlsResponseUrlWrapper> urlList) {
        this.urlList = urlList;
    }

    @Override
    public String toString() {
        return "UMSGetUrlsInfo [" + "urlList=" + urlList + "]";
    }
}
