/*
 * Makes a random id: a UUID with its four hyphens removed, which leaves 32 hex characters.
 */
package org.quadarix.gnotes.utils;

import java.util.UUID;

public class IdUtils {
    public static String generateSid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
