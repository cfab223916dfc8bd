/*
 * Pairs a tag name with its value, built either by the two-argument constructor or by the setters
 * after the empty constructor.
 */
package com.bralevo.ums.common.types.authentication.notification.pojo;

import java.io.Serializable;

/**
 * A player tag that changed.
 */
public class NotificationPlayerTagChangeInfo implements Serializable {

    private String tag;
    private String value;

    public NotificationPlayerTagChangeInfo() {
    }

    /**
     * Takes the tag first and the value second; both are strings, so swapping them still compiles
     * and goes unnoticed here.
     */
    public NotificationPlayerTagChangeInfo(String tag, String value) {
        this.tag = tag;
        this.value = value;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "NotificationPlayerTagChangeInfo [" + "tag=" + tag + ", " + "value=" + value + "]";
    }
}
