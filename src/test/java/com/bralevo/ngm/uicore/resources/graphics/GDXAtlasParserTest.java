/*
 * Parses a fixed libGDX-format atlas text holding one page and two regions, and checks the page's
 * name, size and region count, and each region's placement, rotation, size and offset.
 */
package com.bralevo.ngm.uicore.resources.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bralevo.ngm.uicore.common.Point2D;
import com.bralevo.ngm.uicore.common.RadialDir;

import org.junit.Test;

/**
 * A libGDX atlas text parsed into pages and regions.
 */
public class GDXAtlasParserTest {

    /**
     * coin is unrotated, with an orig larger than its packed size, so its offset matters; gem is
     * rotated, with a size of 10, 12 and an orig of 12, 10.
     */
    private static final String ATLAS = "\n"
            + "symbols.png\n"
            + "size: 64,64\n"
            + "format: RGBA8888\n"
            + "filter: Linear,Linear\n"
            + "repeat: none\n"
            + "coin\n"
            + "  rotate: false\n"
            + "  xy: 2, 4\n"
            + "  size: 30, 20\n"
            + "  orig: 32, 24\n"
            + "  offset: 1, 2\n"
            + "  index: -1\n"
            + "gem\n"
            + "  rotate: true\n"
            + "  xy: 34, 2\n"
            + "  size: 10, 12\n"
            + "  orig: 12, 10\n"
            + "  index: -1\n";

    @Test
    public void parsesPagesAndRegions() {
        ImageAtlas atlas = new GDXAtlasParser(ATLAS).parse();

        assertEquals(1, atlas.getPages().size());
        ImageAtlas.Page page = atlas.getPages().get(0);
        assertEquals("symbols.png", page.getName());
        assertEquals(64, page.width());
        assertEquals(2, page.getRegions().size());

        ImageAtlas.Region coin = atlas.getRegion("coin");
        // A delta of 0 makes the float comparison exact.
        assertEquals(2, coin.x(), 0);
        assertEquals(4, coin.y(), 0);
        assertNull(coin.getRotation());
        assertEquals(new Point2D(30, 20), coin.getOriginalSize());
        // width() gives the orig width, 32, not the packed 30.
        assertEquals(32, coin.width(), 0);
        // The offset's y is turned to count from the top: 24 - 20 - 2.
        assertEquals(new Point2D(1, 2), coin.getOffset());

        // A rotated region, rotation read before its size, keeps its size turned.
        ImageAtlas.Region gem = atlas.getRegion("gem");
        assertEquals(RadialDir.COUNTERCLOCKWISE, gem.getRotation());
        // gem's packed size 10, 12, swapped, gives 12, 10.
        assertEquals(new Point2D(12, 10), gem.getOriginalSize());
    }
}
