// Stand-in for the ngm.uicore game engine (not in the repository): a file prepared on the device.
package com.bralevo.ngm.uicore.platform.tools;

public class FileData {
    private final String name, url;

    public FileData(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() { return name; }

    public String getUrl() { return url; }
}
