package com.jalvivik.mscore.base.service.impl;

import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;
import com.baomidou.mybatisplus.core.toolkit.ReflectionKit;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalvivik.mscore.base.service.JalvivikBaseService;

/**
 * Base of the service implementations over the entity T and its mapper M.
 */
public abstract class JalvivikBaseServiceImpl<M extends BaseMapper<T>, T> extends ServiceImpl<M, T> implements JalvivikBaseService<T> {

    /**
     * Updates the entity's row by its id. With allColumns false only the non-null fields are
     * written, so an object that lacks what another step stored does not blank it; with true every
     * column takes the object's value, null included.
     */
    public boolean updateById(T entity, boolean allColumns) {
        if (!allColumns) {
            return super.updateById(entity);
        }
        // This builds the update by hand. The WHERE clause matches the key column's value, and SET
        // covers each column in the table's field list, with each value read from the entity by
        // reflection.
        TableInfo table = TableInfoHelper.getTableInfo(entityClass);
        UpdateWrapper<T> update = new UpdateWrapper<T>().eq(table.getKeyColumn(), ReflectionKit.getFieldValue(entity, table.getKeyProperty()));
        table.getFieldList().forEach(field -> update.set(field.getColumn(), ReflectionKit.getFieldValue(entity, field.getProperty())));
        return super.update(update);
    }
}
