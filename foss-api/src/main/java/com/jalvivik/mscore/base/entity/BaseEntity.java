package com.jalvivik.mscore.base.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * Base of the stored entities. The id is left to MyBatis-Plus's default assignment (a 64-bit
 * snowflake id set on insert); the table's create_time column is filled by the database.
 */
@Data
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until assigned on insert, so new objects carry no id.
     */
    private Long id;

}
