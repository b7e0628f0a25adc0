// Stand-in for the analytics service: events are only logged.
package org.quadarix.gnotes.log;

public class Analytics {
    /**
     * Logs "event category/action/label". A null part prints as null.
     */
    public static void sendEvent(String category, String action, String label) {
        AppLogger.info("event " + category + "/" + action + "/" + label);
    }
}
