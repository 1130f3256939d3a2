package com.jalvivik.mscore.base.controller.impl;

import com.jalvivik.mscore.base.service.JalvivikBaseService;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base of the controllers that serve the entity T through the service S.
 */
public abstract class JalvivikBaseController<S extends JalvivikBaseService<T>, T> {

    /**
     * Spring injects the S bean fixed by the subclass's type argument.
     */
    @Autowired
    protected S baseService;

}
