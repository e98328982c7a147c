/*
 * A record of up to ten text fields describing one user action. StatisticEventBuilder fills a
 * private instance through chained setters, and build hands out copies of it. toMap turns an event
 * into the key/value form the statistics client takes, leaving out null fields so that only what
 * was set is reported.
 */
package com.ralneza.library.log.wlb;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One statistics event; the fields left unset are not reported. Web pages send it as JSON with
 * these field names.
 */
public class StatisticEvent {
    public String category;
    public String page;
    public String module;
    public String position;
    public String target;
    public String type;
    public String step;
    public String actionId;
    public String value;
    public String label;

    public String getActionId() {
        return actionId;
    }

    /**
     * LinkedHashMap keeps the keys in the order written here. An empty string is still reported;
     * only null is dropped. For example, category "home" with actionId "tap" alone gives
     * {category=home, actionId=tap}.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new LinkedHashMap<>();
        put(map, "category", category);
        put(map, "page", page);
        put(map, "module", module);
        put(map, "position", position);
        put(map, "target", target);
        put(map, "type", type);
        put(map, "step", step);
        put(map, "actionId", actionId);
        put(map, "value", value);
        put(map, "label", label);
        return map;
    }

    private static void put(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    public static class StatisticEventBuilder {
        /**
         * The one instance the setters write into; it never leaves the builder, since build copies
         * it.
         */
        private final StatisticEvent event = new StatisticEvent();

        public StatisticEventBuilder setCategory(String category) {
            event.category = category;
            return this;
        }

        public StatisticEventBuilder setPage(String page) {
            event.page = page;
            return this;
        }

        public StatisticEventBuilder setModule(String module) {
            event.module = module;
            return this;
        }

        public StatisticEventBuilder setPosition(String position) {
            event.position = position;
            return this;
        }

        public StatisticEventBuilder setTarget(String target) {
            event.target = target;
            return this;
        }

        public StatisticEventBuilder setType(String type) {
            event.type = type;
            return this;
        }

        public StatisticEventBuilder setStep(String step) {
            event.step = step;
            return this;
        }

        /**
         * Stored in actionId, which is also the key toMap uses.
         */
        public StatisticEventBuilder setAction(String action) {
            event.actionId = action;
            return this;
        }

        public StatisticEventBuilder setValue(String value) {
            event.value = value;
            return this;
        }

        public StatisticEventBuilder setLabel(String label) {
            event.label = label;
            return this;
        }

        /**
         * Returns a copy, so the builder can be changed and built again.
         */
        public StatisticEvent build() {
            // Copies field by field, so a later setter call changes neither an event already built
            // nor any other copy; a new field must be added here as well as in toMap.
            StatisticEvent copy = new StatisticEvent();
            copy.category = event.category;
            copy.page = event.page;
            copy.module = event.module;
            copy.position = event.position;
            copy.target = event.target;
            copy.type = event.type;
            copy.step = event.step;
            copy.actionId = event.actionId;
            copy.value = event.value;
            copy.label = event.label;
            return copy;
        }
    }
}
