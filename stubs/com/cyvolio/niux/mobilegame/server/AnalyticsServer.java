/*
 * Stand-in for the analytics service, which can't be had here: it keeps and logs the events sent to it.
 */
package com.cyvolio.niux.mobilegame.server;

import com.xovs.common.base.XLLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AnalyticsServer {

    public static final List<Map<String, String>> events = new ArrayList<>();

    private AnalyticsServer() {
    }

    public static synchronized void send(Map<String, String> event) {
        events.add(event);
        XLLog.d("AnalyticsServer", event.toString());
    }
}
