/*
 * Collects analytics events in one static in-memory list. Each call merges its parameter maps into
 * a read-only map and appends an Event. takePending hands over everything gathered so far and
 * empties the list. Appending and taking are both synchronized on the class, so no event is lost
 * or handed out twice between them. The list grows until takePending is called.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 行为打点：每个事件连同参数先存入待上传队列，由上传方取走（上传服务不在本工程内）
 */
public class BEvent {

    public static final String EVENT_SHOW = "show";
    public static final String EVENT_CLICK = "click";

    private static final List<Event> sPending = new ArrayList<>();

    public static class Event {
        public final String name;
        public final Map<String, String> params;
        /** 是否需要实时上传 */
        public final boolean realtime;

        Event(String name, Map<String, String> params, boolean realtime) {
            this.name = name;
            this.params = params;
            this.realtime = realtime;
        }
    }

    public static void event(String name) {
        // With no parameters, the event gets an empty map, not null.
        event(name, null);
    }

    public static void event(String name, Map<String, String> params) {
        // Events recorded through this path are never marked realtime.
        add(name, params, null, false);
    }

    public static void showEvent(Map<String, String> params, boolean realtime, Map<String, String> extra) {
        add(EVENT_SHOW, params, extra, realtime);
    }

    public static void clickEvent(Map<String, String> params, boolean realtime, Map<String, String> extra) {
        add(EVENT_CLICK, params, extra, realtime);
    }

    private static synchronized void add(String name, Map<String, String> params, Map<String, String> extra, boolean realtime) {
        // LinkedHashMap keeps insertion order, with params first and then extra. On a duplicate
        // key, extra's value wins but the key keeps its position from params. For example, params
        // {a=1,b=2} and extra {b=9} give {a=1,b=9}.
        Map<String, String> all = new LinkedHashMap<>();
        if (params != null) {
            all.putAll(params);
        }
        if (extra != null) {
            all.putAll(extra);
        }
        // The merged map is a fresh copy, so later changes to the caller's maps do not reach the
        // queued event. Wrapping it read-only stops consumers from altering it.
        sPending.add(new Event(name, Collections.unmodifiableMap(all), realtime));
    }

    /**
     * 取走所有待上传的事件
     */
    public static synchronized List<Event> takePending() {
        // Copies and clears under the same lock. When nothing is pending, it returns an empty
        // list, not null.
        List<Event> events = new ArrayList<>(sPending);
        sPending.clear();
        return events;
    }
}
