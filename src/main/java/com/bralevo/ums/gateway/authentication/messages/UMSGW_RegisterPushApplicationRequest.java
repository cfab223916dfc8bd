/*
 * Request message with ID 40021 that registers a device for push messages by application, device
 * id, push id, platform and sandbox value, answered by 40022 on success or by 40023 with
 * ErrorInfo.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.RequestMessage;

/**
 * Registers the device for push messages.
 */
public class UMSGW_RegisterPushApplicationRequest extends RequestMessage {

    public static final int ID = 40021;

    private String application;
    private String deviceId;
    private String pushId;
    private String platform;
    /**
     * An Integer rather than a Boolean, so it may hold any int or null; this class puts no limit
     * on it.
     */
    private Integer sandbox;

    public UMSGW_RegisterPushApplicationRequest() {
        super(ID);
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public Integer getSandbox() {
        return sandbox;
    }

    public void setSandbox(Integer sandbox) {
        this.sandbox = sandbox;
    }

    @Override
    public String toString() {
        // Every field prints as stored, null included, with super.toString() last.
        return "UMSGW_RegisterPushApplicationRequest [" + "application=" + application + ", " + "deviceId=" + deviceId + ", " + "pushId=" + pushId + ", " + "platform=" + platform + ", " + "sandbox=" + sandbox + ", " + super.toString() + "]";
    }
}
