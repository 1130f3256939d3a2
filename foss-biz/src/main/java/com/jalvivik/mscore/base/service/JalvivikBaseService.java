package com.jalvivik.mscore.base.service;

import com.baomidou.mybatisplus.extension.service.IService;

/**
 * Base of the services over the entity T.
 */
public interface JalvivikBaseService<T> extends IService<T> {
}
