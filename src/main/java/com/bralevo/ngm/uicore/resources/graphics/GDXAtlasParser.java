/*
 * Reads GDX texture atlas text with the same three-state line machine as the GDX4 parser: a page
 * name, then page params, then regions whose indented colon lines set their params, with a blank
 * line starting the next page. It differs in rotation handling: rotate is a boolean that gives a
 * counterclockwise region. Swaps happen while size and offset are read rather than afterwards, so
 * they depend on rotate appearing earlier in the region. The keys bounds and pma are not
 * recognised.
 */
package com.bralevo.ngm.uicore.resources.graphics;

import com.bralevo.ngm.uicore.common.Insets;
import com.bralevo.ngm.uicore.common.RadialDir;
import com.bralevo.ngm.uicore.utils.parsing.ParserHelper;
import com.bralevo.utils.StrUtils;

/**
 * A parser for GDX texture atlas text data.
 */
public class GDXAtlasParser extends ParserHelper implements ImageAtlasParser {

    private static final int STATE_START = 0;
    private static final int STATE_PAGE = 1;
    private static final int STATE_REGION = 2;

    private ImageAtlas.Region curRegion;
    private ImageAtlas.Page curPage;

    public GDXAtlasParser(CharSequence data) {
        super(data);
        setTreatSpacesAsSeparator(false);
    }

    @Override
    public ImageAtlas parse() {
        ImageAtlas atlas = new ImageAtlas();
        if (getSequence().length() == 0) {
            return atlas;
        }
        setPos(0);
        int state = STATE_START;
        do {
            int start = getPos();
            // line length is taken once, before any read on this line
            int length = distToEOL();
            // end is the absolute position where the line stops.
            int end = start + length;
            switch(state) {
                case STATE_START:
                    // check for empty line
                    if (isLineEmpty()) {
                        // skip this line
                        continue;
                    }
                    // create new Page
                    curPage = atlas.addPage(String.valueOf(subSequence(length)));
                    state = STATE_PAGE;
                    break;

                case STATE_PAGE:
                    int p = distToLimited(length, ':');
                    // A colon marks a page parameter; the first colon-free line names the first
                    // region.
                    if (p != -1) {
                        // parse page params
                        parsePageParam(start + p, end);
                    } else {
                        // create new Region
                        curRegion = curPage.addRegion(String.valueOf(subSequence(length)));
                        state = STATE_REGION;
                    }
                    break;

                case STATE_REGION:
                    // check for empty line
                    if (isLineEmpty()) {
                        state = STATE_START;
                        continue;
                    }
                    // read consumes the first character; if it is not whitespace the line is
                    // unindented, so the position is rewound and the whole line is taken as a
                    // header.
                    if (!StrUtils.isWhitespace(read())) {
                        setPos(start);
                        String regionName = String.valueOf(subSequence(length)).trim();
                        if(!regionName.isEmpty()){
                            curRegion = curPage.addRegion(regionName);
                            continue;
                        }
                        // read new page name
                        state = STATE_START;
                        continue;
                    }
                    p = distToLimited(length, ':');
                    // Indented lines without a colon are skipped.
                    if (p == -1) {
                        continue;
                    }
                    // parse region params
                    parseRegionParam(start + p, end);
            }
        } while (nextLine());
        return atlas;
    }

    private void parsePageParam(int start, int end) {
        skipWhitespace(false);
        int s = offset(start);
        PageParam param = null;
        PageParam[] params = PageParam.values();

        // find out the actual param
        for (int i = 0, n = params.length; i < n; ++i) {
            PageParam p = params[i];
            // Params are tried in declaration order; the first title that checkSnippet matches is
            // used.
            if (checkSnippet(p.getTitle(), true, s)) {
                param = p;
                break;
            }
        }
        // An unknown key is printed to standard error and the rest of the line is ignored.
        if (param == null) {
            System.err.println("Invalid param " + subSequence(s));
            return;
        }
        // extract param value
        jump(s + 1);
        skipWhitespace(false);
        offset(end);
        // Only size is kept; format, filter and repeat values are dropped.
        switch (param) {
            case SIZE:
                int width = nextInt();
                int height = nextInt();
                curPage.setSize(width, height);
                break;
            default:
                break;
        }
    }

    private void parseRegionParam(int start, int end) {
        skipWhitespace(false);
        int s = offset(start);
        RegionParam param = null;
        RegionParam[] params = RegionParam.values();

        // find out the actual param
        for (int i = 0, n = params.length; i < n; ++i) {
            RegionParam p = params[i];
            if (checkSnippet(p.getTitle(), true, s)) {
                param = p;
                break;
            }
        }
        if (param == null) {
            System.err.println("Invalid param " + subSequence(s));
            return;
        }
        // extract param value
        jump(s + 1);
        skipWhitespace(false);
        getPos();
        int n1, n2, n3, n4;
        switch (param) {
            case XY:
                n1 = nextInt(); n2 = nextInt();
                curRegion.setPos(n1, n2);
                break;
            case SIZE:
                n1 = nextInt(); n2 = nextInt();
                // The swap happens only when rotate was read earlier for this region; a later
                // rotate line leaves the size as listed.
                if (curRegion.getRotation() != null) {
                    curRegion.setOriginalSize(n2, n1);
                } else {
                    curRegion.setOriginalSize(n1, n2);
                }
                break;
            case ROTATE:
                boolean rotated = nextBoolean();
                // true gives a counterclockwise region, while false clears any rotation.
                curRegion.setRotation(rotated ? RadialDir.COUNTERCLOCKWISE : null);
                break;
            case ORIG:
                n1 = nextInt(); n2 = nextInt();
                // orig sets the size, while size above sets the original size.
                curRegion.setSize(n1, n2);
                break;
            case SPLIT:
                n1 = nextInt(); n2 = nextInt(); n3 = nextInt(); n4 = nextInt();
                // The four split numbers go to Insets in the order third, second, fourth, first.
                curRegion.setBorder(new Insets(n3, n2, n4, n1));
                break;
            case OFFSET:
                n1 = nextInt(); n2 = nextInt();
                // For a rotated region the stored original width holds the listed height. Example:
                // size 30, 40 after rotate is stored as 40 by 30; with region height 100 and
                // offset 2, 5 the y offset is 100 - 40 - 5 = 55.
                float origH = curRegion.getRotation() != null ? curRegion.getOriginalSize().x() : curRegion.getOriginalSize().y();
                curRegion.setOffset(n1, curRegion.height() - origH - n2);
                break;
            default:
                break;
        }

    }

    enum PageParam {
        SIZE,
        FORMAT,
        FILTER,
        REPEAT;

        /**
         * Lower-case enum name, compared with the key before the colon.
         */
        String title = name().toLowerCase();

        public String getTitle() {
            return title;
        }
    }

    enum RegionParam {
        XY,
        SIZE,
        ROTATE,
        SPLIT,
        PAD,
        ORIG,
        OFFSET,
        INDEX;

        String title = name().toLowerCase();

        public String getTitle() {
            return title;
        }
    }
}
