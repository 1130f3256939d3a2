package com.jalvivik.mscore.event;

/**
 * Handles the events whose class name it supports.
 */
public interface JalvivikEventListener {

    void onMessage(String jsonMessage);

    /**
     * Receives the event's fully qualified class name. onMessage is called only when this returns
     * true.
     */
    boolean support(String eventClassName);
}
