package com.jalvivik.mscore.base.controller;

/**
 * Common type of a service's Feign interfaces over the entity T.
 */
public interface JalvivikBaseApi<T> {
}
