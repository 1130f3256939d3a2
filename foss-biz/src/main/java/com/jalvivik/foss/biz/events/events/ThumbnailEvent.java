/*
 * Event type that hands its JSON payload to the base event, routed to ThumbnailListener by class
 * name.
 */
package com.jalvivik.foss.biz.events.events;

import com.alibaba.fastjson.JSONObject;
import com.jalvivik.mscore.event.JalvivikBaseEvent;

public class ThumbnailEvent extends JalvivikBaseEvent {
    public ThumbnailEvent(JSONObject jsonObject) {
        super(jsonObject);
    }
}
