// Stand-in for the ngm.uicore game engine (not in the repository): what the GL context supports.
package com.bralevo.ngm.uicore.graphic.gl;

public class GLCapabilities {
    private final int maxTextures;

    public GLCapabilities(int maxTextures) {
        this.maxTextures = maxTextures;
    }

    public int getMaxTextures() {
        return maxTextures;
    }
}
