/*
 * Single helper that tests a whole string against a regular expression.
 */
package com.almefen.ex.flying.util;

import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * True when the whole input matches the regex; null input never matches.
     */
    public static boolean isMatch(CharSequence input, String regex) {
        // Pattern.matches compiles the regex on every call and needs the entire input to match, so
        // "ab" does not match the regex "a".
        return input != null && Pattern.matches(regex, input);
    }
}
