// Stand-in for the ngm.uicore game engine (not in the repository): a cursor over text for line-based parsers.
// Distances are counted from the cursor; reading a value (nextInt, nextBoolean) moves the cursor past it
// and never past the end of the line.
package com.bralevo.ngm.uicore.utils.parsing;

public class ParserHelper {
    private final CharSequence seq;
    private int pos;
    private boolean treatSpacesAsSeparator = true;

    public ParserHelper(CharSequence data) {
        seq = data;
    }

    public CharSequence getSequence() { return seq; }

    public int getPos() { return pos; }

    public void setPos(int pos) { this.pos = pos; }

    /** Whether spaces end a word read by nextWord; separators (',' and spaces) are always skipped before values. */
    public void setTreatSpacesAsSeparator(boolean treat) { treatSpacesAsSeparator = treat; }

    private boolean isEOL(int i) {
        return i >= seq.length() || seq.charAt(i) == '\n' || seq.charAt(i) == '\r';
    }

    public int distToEOL() {
        int i = pos;
        while (!isEOL(i)) i++;
        return i - pos;
    }

    public boolean isLineEmpty() {
        for (int i = pos; !isEOL(i); i++) {
            if (!Character.isWhitespace(seq.charAt(i))) return false;
        }
        return true;
    }

    /** The next length characters (fewer at the end of the text). */
    public CharSequence subSequence(int length) {
        return seq.subSequence(pos, Math.min(seq.length(), pos + Math.max(0, length)));
    }

    /** The distance to the character within the next limit characters, -1 if it is not there. */
    public int distToLimited(int limit, char c) {
        for (int i = 0; i < limit && pos + i < seq.length(); i++) {
            if (seq.charAt(pos + i) == c) return i;
        }
        return -1;
    }

    /** The character at the cursor, 0 at the end. */
    public char read() {
        return pos < seq.length() ? seq.charAt(pos) : 0;
    }

    /** Moves to the start of the next line; false when there is none. */
    public boolean nextLine() {
        int i = pos;
        while (i < seq.length() && seq.charAt(i) != '\n') i++;
        if (i >= seq.length()) return false;
        pos = i + 1;
        return true;
    }

    public void skipWhitespace(boolean lineBreaks) {
        while (pos < seq.length()) {
            char c = seq.charAt(pos);
            if (c == ' ' || c == '\t' || (lineBreaks && (c == '\n' || c == '\r'))) pos++;
            else break;
        }
    }

    /** The distance from the cursor to the position. */
    public int offset(int position) {
        return position - pos;
    }

    public void jump(int distance) {
        pos += distance;
    }

    /** Whether the next length characters, trimmed, are the snippet. */
    public boolean checkSnippet(String snippet, boolean ignoreCase, int length) {
        String s = subSequence(length).toString().trim();
        return ignoreCase ? s.equalsIgnoreCase(snippet) : s.equals(snippet);
    }

    private void skipSeparators() {
        while (!isEOL(pos) && (seq.charAt(pos) == ',' || seq.charAt(pos) == ' ' || seq.charAt(pos) == '\t')) pos++;
    }

    /** The next word of the line (up to a ',' or, when spaces are separators, a space). */
    public String nextWord() {
        skipSeparators();
        int start = pos;
        while (!isEOL(pos) && seq.charAt(pos) != ',' && !(treatSpacesAsSeparator && seq.charAt(pos) == ' ')) pos++;
        return seq.subSequence(start, pos).toString().trim();
    }

    public int nextInt() {
        skipSeparators();
        int start = pos;
        if (pos < seq.length() && (seq.charAt(pos) == '-' || seq.charAt(pos) == '+')) pos++;
        while (pos < seq.length() && Character.isDigit(seq.charAt(pos))) pos++;
        return Integer.parseInt(seq.subSequence(start, pos).toString());
    }

    public boolean nextBoolean() {
        return Boolean.parseBoolean(nextWord());
    }
}
