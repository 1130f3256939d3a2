package com.jalvivik.mscore.event;

import com.alibaba.fastjson.JSONObject;

/**
 * An event and its JSON payload. Listeners are chosen by the event's class name and are handed
 * the payload as JSON text.
 */
public abstract class JalvivikBaseEvent {

    /**
     * Held by reference. Each publish serializes it at that moment, so edits made between
     * publishes show up.
     */
    private final JSONObject jsonObject;

    public JalvivikBaseEvent(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
