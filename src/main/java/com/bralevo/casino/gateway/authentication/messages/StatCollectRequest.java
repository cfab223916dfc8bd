/*
 * Request message that carries a flat set of client and device attributes, each stored exactly as
 * set with no parsing, range checks or cross-field validation. All fields start null and are
 * filled through setters, so any attribute the client omits stays null rather than taking a
 * default. toString prints every field in declaration order and appends the superclass's text,
 * which lets one log line show the whole report.
 */
package com.bralevo.casino.gateway.authentication.messages;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.core.messages.api.RequestMessage;

/**
 * The device and client statistics sent after login.
 */
public class StatCollectRequest extends RequestMessage {

    /**
     * Fixed when the class initializes; every instance passes this same ID to the superclass
     * constructor.
     */
    public static final int ID = MessagesEnumCasino.CasinoStatCollectRequest.getId();

    private String browser;
    /**
     * Boxed rather than primitive, so an absent core count stays null instead of reading as zero;
     * nothing here rejects zero or negative values.
     */
    private Integer cpuCores;
    private String cpuType;
    private String flashVersion;
    private String clientPlatform;
    /**
     * Kept as a nullable Integer instead of a boolean; this class gives no meaning to particular
     * numbers, so the sender's convention decides what each value stands for, and touch and
     * cookiesEnabled follow the same pattern.
     */
    private Integer javaEnabled;
    /**
     * Long allows values beyond the int range; no unit is fixed here, and nothing checks that
     * freeMemory stays at or below totalMemory.
     */
    private Long totalMemory;
    private Long freeMemory;
    private String gpu;
    private String language;
    private String renderer;
    /**
     * Held as one string, not a list, so any separation between plugin entries stays inside the
     * text.
     */
    private String plugins;
    private Integer touch;
    private String osVersion;
    private String resolution;
    private String clientVersion;
    /**
     * Time and zone arrive as plain strings and are not parsed or validated, so their format is
     * whatever the client sends.
     */
    private String clientTime;
    private String timeZone;
    private Integer cookiesEnabled;
    private String referrer;

    /**
     * Passing the shared ID up is the only setup this class performs.
     */
    public StatCollectRequest() {
        super(ID);
    }

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public Integer getCpuCores() {
        return cpuCores;
    }

    public void setCpuCores(Integer cpuCores) {
        this.cpuCores = cpuCores;
    }

    public String getCpuType() {
        return cpuType;
    }

    public void setCpuType(String cpuType) {
        this.cpuType = cpuType;
    }

    public String getFlashVersion() {
        return flashVersion;
    }

    public void setFlashVersion(String flashVersion) {
        this.flashVersion = flashVersion;
    }

    public String getClientPlatform() {
        return clientPlatform;
    }

    public void setClientPlatform(String clientPlatform) {
        this.clientPlatform = clientPlatform;
    }

    public Integer getJavaEnabled() {
        return javaEnabled;
    }

    public void setJavaEnabled(Integer javaEnabled) {
        this.javaEnabled = javaEnabled;
    }

    public Long getTotalMemory() {
        return totalMemory;
    }

    public void setTotalMemory(Long totalMemory) {
        this.totalMemory = totalMemory;
    }

    public Long getFreeMemory() {
        return freeMemory;
    }

    public void setFreeMemory(Long freeMemory) {
        this.freeMemory = freeMemory;
    }

    public String getGpu() {
        return gpu;
    }

    public void setGpu(String gpu) {
        this.gpu = gpu;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getRenderer() {
        return renderer;
    }

    public void setRenderer(String renderer) {
        this.renderer = renderer;
    }

    public String getPlugins() {
        return plugins;
    }

    public void setPlugins(String plugins) {
        this.plugins = plugins;
    }

    public Integer getTouch() {
        return touch;
    }

    public void setTouch(Integer touch) {
        this.touch = touch;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getClientTime() {
        return clientTime;
    }

    public void setClientTime(String clientTime) {
        this.clientTime = clientTime;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public Integer getCookiesEnabled() {
        return cookiesEnabled;
    }

    public void setCookiesEnabled(Integer cookiesEnabled) {
        this.cookiesEnabled = cookiesEnabled;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    @Override
    public String toString() {
        // Fields with no value print as the text null, because string concatenation converts null
        // references that way.
        return "StatCollectRequest [" + "browser=" + browser + ", " + "cpuCores=" + cpuCores + ", " + "cpuType=" + cpuType + ", " + "flashVersion=" + flashVersion + ", " + "clientPlatform=" + clientPlatform + ", " + "javaEnabled=" + javaEnabled + ", " + "totalMemory=" + totalMemory + ", " + "freeMemory=" + freeMemory + ", " + "gpu=" + gpu + ", " + "language=" + language + ", " + "renderer=" + renderer + ", " + "plugins=" + plugins + ", " + "touch=" + touch + ", " + "osVersion=" + osVersion + ", " + "resolution=" + resolution + ", " + "clientVersion=" + clientVersion + ", " + "clientTime=" + clientTime + ", " + "timeZone=" + timeZone + ", " + "cookiesEnabled=" + cookiesEnabled + ", " + "referrer=" + referrer + ", " + super.toString() + "]";
    }
}
