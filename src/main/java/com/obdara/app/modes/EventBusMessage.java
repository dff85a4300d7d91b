/*
 * Carries an EventBus message: two public tags that Factory sets, plus three untyped payload slots
 * with getters and setters, which receivers must cast.
 */
package com.obdara.app.modes;

import java.util.Map;

/** An EventBus event: flag1 names it, flag2 is its number (page type of "new_native", source of "bslAd"). */
public class EventBusMessage {
    public String flag1;
    public int flag2;
    private Object model;
    private Object object;
    private Map<String, ?> mapData;

    public Object getModel() {
        return model;
    }

    public void setModel(Object model) {
        this.model = model;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Map<String, ?> getMapData() {
        return mapData;
    }

    public void setMapData(Map<String, ?> mapData) {
        this.mapData = mapData;
    }

    /**
     * The one-argument factory leaves flag2 at 0, so a receiver can't tell an unset number from an
     * explicit 0.
     */
    public static class Factory {
        public static EventBusMessage factory(String flag) {
            EventBusMessage message = new EventBusMessage();
            message.flag1 = flag;
            return message;
        }

        public static EventBusMessage factory(String flag, int flag2) {
            // Builds on the one-argument form, so flag1 is set the same way in both.
            EventBusMessage message = factory(flag);
            message.flag2 = flag2;
            return message;
        }
    }
}
