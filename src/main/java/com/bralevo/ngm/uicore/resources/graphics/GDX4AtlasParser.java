/*
 * Reads GDX texture atlas text line by line with a three-state machine. In the start state a
 * non-blank line names a new page; in the page state lines with a colon set page parameters, and
 * the first colon-free line names the page's first region. In the region state, indented lines
 * with a colon set parameters of the current region, an unindented line starts another region, and
 * a blank line returns to the start state for the next page. curPage and curRegion carry the
 * current targets between lines, so parameters apply to the most recent page or region, and
 * rotation swaps the region's original size and flips its offset.
 */
package com.bralevo.ngm.uicore.resources.graphics;

import com.bralevo.ngm.uicore.common.Insets;
import com.bralevo.ngm.uicore.common.RadialDir;
import com.bralevo.ngm.uicore.utils.parsing.ParserHelper;
import com.bralevo.utils.StrUtils;

/**
 * A parser for GDX texture atlas text data.
 */
public class GDX4AtlasParser extends ParserHelper implements ImageAtlasParser {

    private static final int STATE_START = 0;
    private static final int STATE_PAGE = 1;
    private static final int STATE_REGION = 2;

    private ImageAtlas.Region curRegion;
    private ImageAtlas.Page curPage;

    public GDX4AtlasParser(CharSequence data) {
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
            // end is the absolute position where the line stops, used to bound value reading.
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
                    // Leaving the switch with break or with continue both reach nextLine, since
                    // continue in a do-while jumps to the loop condition.
                    break;

                case STATE_PAGE:
                    // p is the colon's distance from the line start, or -1 when the line has no
                    // colon.
                    int p = distToLimited(length, ':');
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
                    // read consumes the first character; an unindented line is a header, so the
                    // position is rewound to read the whole line.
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
                    if (p == -1) {
                        // Indented lines without a colon are ignored.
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
            // Params are tried in declaration order and the first matching title wins.
            if (checkSnippet(p.getTitle(), true, s)) {
                param = p;
                break;
            }
        }
        // An unknown key is reported on standard error and the line is skipped.
        if (param == null) {
            System.err.println("Invalid param " + subSequence(s));
            return;
        }
        // extract param value
        jump(s + 1);
        skipWhitespace(false);
        offset(end);
        // Only size is stored; format, filter, repeat and pma are recognised but their values are
        // dropped.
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
                curRegion.setOriginalSize(n1, n2);
                break;
            case ROTATE:
                String rotate = String.valueOf(subSequence(end - getPos())).trim();
                // Accepts true, false or a number; any other text makes Integer.parseInt throw
                // NumberFormatException, which propagates out of parse. Example: rotate: 270 gives
                // 270, so the rotation is cleared.
                n1 = "true".equals(rotate) ? 90 : "false".equals(rotate) ? 0 : Integer.parseInt(rotate);
                // A value of true or exactly 90 marks the region rotated clockwise; any other value
                // clears the rotation.
                curRegion.setRotation(n1 == 90 ? RadialDir.CLOCKWISE : null);
                break;
            case SPLIT:
                n1 = nextInt(); n2 = nextInt(); n3 = nextInt(); n4 = nextInt();
                // The four split numbers go to Insets in the order third, second, fourth, first.
                curRegion.setBorder(new Insets(n3, n2, n4, n1));
                break;
            // orig goes to setSize, while size above goes to setOriginalSize.
            case ORIG:
                n1 = nextInt(); n2 = nextInt();
                curRegion.setSize(n1, n2);
                break;
            case OFFSET:
                n1 = nextInt(); n2 = nextInt();
                float origH = curRegion.getOriginalSize().y();
                // The y offset is flipped against the region height: height 100, original height
                // 80 and offset y 5 give 100 - 80 - 5 = 15.
                curRegion.setOffset(n1, curRegion.height() - origH - n2);
                break;
            case BOUNDS:
                // bounds gives x, y, width and height on one line and sets both sizes to the same
                // width and height.
                n1 = nextInt(); n2 = nextInt(); n3 = nextInt(); n4 = nextInt();
                curRegion.setPos(n1, n2);
                float w = n3;
                float h = n4;
                curRegion.setOriginalSize(w, h);
                curRegion.setSize(w, h);
                break;
            default:
                break;
        }
        // While rotation is set, the original size is swapped when it or the rotation is parsed,
        // and the offset is flipped when it or the rotation is parsed, so each is adjusted once.
        if (curRegion.getRotation() != null) {
            boolean sizeParam = param == RegionParam.SIZE || param == RegionParam.BOUNDS
                    || param == RegionParam.ROTATE;
            if (sizeParam && curRegion.getOriginalSize() != null) {
                // Example: an original size of 30 by 40 becomes 40 by 30.
                curRegion.setOriginalSize(curRegion.getOriginalSize().y(), curRegion.getOriginalSize().x());
            }
            if ((param == RegionParam.OFFSET || param == RegionParam.ROTATE) && curRegion.getOffset() != null) {
                float origW = curRegion.getOriginalSize().x();
                // The re-flip uses the original width as stored after any swap.
                curRegion.setOffset(curRegion.getOffset().x(),
                        curRegion.height() - origW - curRegion.getOffset().y());
            }
        }
    }

    enum PageParam {
        SIZE,
        FORMAT,
        FILTER,
        REPEAT,
        PMA;

        /**
         * Lower-case enum name, matched against the key before the colon, for example bounds.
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
        INDEX,
        BOUNDS;

        String title = name().toLowerCase();

        public String getTitle() {
            return title;
        }
    }
}
