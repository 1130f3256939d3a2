package com.jalvivik.mscore.base.controller.impl;

import com.jalvivik.mscore.base.controller.JalvivikBaseApi;

/**
 * Common base of the fallbacks that answer for a JalvivikBaseApi when its service cannot be
 * reached.
 */
public abstract class JalvivikBaseFallback<T> implements JalvivikBaseApi<T> {
}
