/*
 * Stand-in for the obfuscated escape helper the code imports: makes a value safe inside a JS
 * double-quoted string literal by handing on to commons-text.
 */
package org.apache.commons.a;

import org.apache.commons.text.StringEscapeUtils;

public class a_2 {
    public static String a(String value) {
        return StringEscapeUtils.escapeJava(value);
    }
}
