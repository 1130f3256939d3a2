package com.jalvivik.mscore.event;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Hands each event, in this process and before returning, to every listener bean that supports
 * its class name. The listeners are looked up when an event is published, since they depend on
 * the services that publish.
 */
@Component
public class JalvivikEventPublisher {

    @Autowired
    private ObjectProvider<JalvivikEventListener> listeners;

    public void publishEvent(JalvivikBaseEvent event) {
        String eventClassName = event.getClass().getName();
        String jsonMessage = event.getJsonObject().toJSONString();
        // orderedStream follows Ordered and @Order. An exception from one listener stops the rest
        // and reaches the publisher's caller.
        listeners.orderedStream()
                .filter(listener -> listener.support(eventClassName))
                .forEach(listener -> listener.onMessage(jsonMessage));
    }
}
