/*
 * Event type that hands its JSON payload to the base event, routed to MoveToRealPathListener by
 * class name.
 */
package com.jalvivik.foss.biz.events.events;

import com.alibaba.fastjson.JSONObject;
import com.jalvivik.mscore.event.JalvivikBaseEvent;

public class MoveToRealPathEvent extends JalvivikBaseEvent {
    public MoveToRealPathEvent(JSONObject jsonObject) {
        super(jsonObject);
    }
}
