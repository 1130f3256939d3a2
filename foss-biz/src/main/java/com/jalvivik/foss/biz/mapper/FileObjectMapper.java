/*
 * MyBatis-Plus mapper for FileObject adding a by-id select on foss_file_object that the SqlParser
 * filter flag excludes from SQL parsing.
 */
package com.jalvivik.foss.biz.mapper;

import com.jalvivik.foss.entity.FileObject;
import com.baomidou.mybatisplus.annotation.SqlParser;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface FileObjectMapper extends BaseMapper<FileObject> {
    @SqlParser(filter = true)
    @Select("SELECT * FROM foss_file_object WHERE id = #{id}")
    FileObject getByIdWithoutOrgAccount(@Param("id") Long id);
}
