/*
 * Single-method contract the atlas resources use to build an ImageAtlas.
 */
package com.bralevo.ngm.uicore.resources.graphics;

public interface ImageAtlasParser {

    ImageAtlas parse();
}
