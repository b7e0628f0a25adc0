/*
 * Checks that a regex matches the whole input; note that input comes first here.
 */
package org.quadarix.gnotes.utils;

import java.util.regex.Pattern;

public class RegexUtils {
    public static boolean matches(String input, String pattern) {
        return Pattern.matches(pattern, input);
    }
}
