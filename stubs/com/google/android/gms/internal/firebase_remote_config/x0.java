// Stand-in for the Preconditions string formatter bundled in Google Play services' Firebase Remote
// Config (obfuscated com.google.android.gms.internal.firebase_remote_config.x0 as the app calls it),
// which no public registry serves. a(String, Object...) is the lenient "%s" format.
package com.google.android.gms.internal.firebase_remote_config;

/**
 * Fills each "%s" of a message template with the next argument.
 */
public final class x0 {

    private x0() {
    }

    /**
     * Only "%s" is a placeholder. Placeholders without an argument stay as they are.
     */
    public static String a(String template, Object... args) {
        StringBuilder builder = new StringBuilder();
        int templateStart = 0;
        for (Object arg : args) {
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template, templateStart, placeholderStart);
            builder.append(arg);
            templateStart = placeholderStart + 2;
        }
        builder.append(template, templateStart, template.length());
        return builder.toString();
    }
}
