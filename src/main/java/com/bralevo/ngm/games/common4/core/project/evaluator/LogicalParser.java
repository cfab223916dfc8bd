/*
 * Evaluates by recursive descent: evaluateBoolean resets the shared text and pos fields, then or()
 * calls and(), which calls unary(), and each level consumes its operator with take() as pos moves
 * forward. Because the position lives in fields, one parser works on one expression at a time.
 * Operators of one level combine left to right.
 */
package com.bralevo.ngm.games.common4.core.project.evaluator;

import com.bralevo.utils.Converter;

/**
 * Evaluates a logical expression of terms: "!" (not), "&&" (and), "||" (or) and parentheses, "and" binding
 * tighter than "or"; each term (a run of other characters, "win:3") is evaluated by the converter. An empty
 * expression is false.
 */
public class LogicalParser {

    private final Converter<String, Boolean> terms;
    private String text;
    private int pos;

    public LogicalParser(Converter<String, Boolean> terms) {
        this.terms = terms;
    }

    public boolean evaluateBoolean(String expression) {
        if (expression == null || expression.trim().isEmpty()) {
            return false;
        }
        text = expression;
        pos = 0;
        boolean result = or();
        skipSpaces();
        // Leftover text means two terms with no operator between them: in "a b", or() stops after
        // "a" and "b" is left, so it throws.
        if (pos < text.length()) {
            throw new IllegalArgumentException("Unexpected '" + text.substring(pos) + "' in " + expression);
        }
        return result;
    }

    private boolean or() {
        boolean result = and();
        while (take("||")) {
            // The right side is parsed before combining, so every term reaches the converter even
            // once the result is already decided.
            boolean right = and();
            result = result || right;
        }
        return result;
    }

    private boolean and() {
        boolean result = unary();
        while (take("&&")) {
            boolean right = unary();
            result = result && right;
        }
        return result;
    }

    private boolean unary() {
        if (take("!")) {
            return !unary();
        }
        if (take("(")) {
            boolean result = or();
            if (!take(")")) {
                throw new IllegalArgumentException("Missing ')' in " + text);
            }
            return result;
        }
        skipSpaces();
        int start = pos;
        // A term runs until an operator character or a space, so "win:3" or "x=1" is one term.
        while (pos < text.length() && "!()&| ".indexOf(text.charAt(pos)) < 0) {
            pos++;
        }
        if (start == pos) {
            throw new IllegalArgumentException("Missing term at " + pos + " in " + text);
        }
        // A null from the converter counts as false.
        return Boolean.TRUE.equals(terms.convert(text.substring(start, pos)));
    }

    private boolean take(String token) {
        skipSpaces();
        if (text.startsWith(token, pos)) {
            pos += token.length();
            return true;
        }
        return false;
    }

    private void skipSpaces() {
        while (pos < text.length() && text.charAt(pos) == ' ') {
            pos++;
        }
    }
}
