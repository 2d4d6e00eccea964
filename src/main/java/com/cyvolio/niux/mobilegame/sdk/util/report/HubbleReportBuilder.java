/*
 * Builds SDK analytics events as string maps and sends them to AnalyticsServer. Each event carries
 * its name, the current user id and the caller's key-value pairs.
 */
package com.cyvolio.niux.mobilegame.sdk.util.report;

import com.cyvolio.niux.mobilegame.server.AnalyticsServer;

import core.UserManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the SDK's analytics events and sends them to the analytics service.
 */
public final class HubbleReportBuilder {

    private HubbleReportBuilder() {
    }

    public static void verificationPopupShow(String from) {
        send("verification_popup_show", "from", from);
    }

    public static void antiAddictionPopupShow(String reason, String age) {
        send("anti_addiction_popup_show", "reason", reason, "age", age);
    }

    /**
     * The pairs are read in order, so antiAddictionPopupShow sends reason and then age. A trailing
     * key without a value is skipped by the loop bound, and a repeated key keeps its last value.
     * LinkedHashMap keeps the fields in insertion order.
     */
    private static void send(String event, String... keysAndValues) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("event", event);
        // When no one is signed in, UserManager returns its empty user id and the event is sent
        // with that.
        data.put("user_id", UserManager.getInstance().getUserId());
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        AnalyticsServer.send(data);
    }
}
