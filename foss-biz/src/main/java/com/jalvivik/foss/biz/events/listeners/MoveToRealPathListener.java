/*
 * Handles a MoveToRealPathEvent message by reading its JSON fields, copying the file from
 * oldFilePath into newFileDir, and storing the new path, relative to fileRealPath, on the loaded
 * FileObject. The database update runs only after the copy succeeds. An IOException becomes a
 * BizException, and no update is made.
 */
package com.jalvivik.foss.biz.events.listeners;

import com.alibaba.fastjson.JSONObject;
import com.jalvivik.foss.biz.events.events.MoveToRealPathEvent;
import com.jalvivik.foss.biz.service.FileObjectService;
import com.jalvivik.foss.biz.utils.FileUtil;
import com.jalvivik.foss.entity.FileObject;
import com.jalvivik.mscore.event.JalvivikEventListener;
import com.jalvivik.mscore.exception.BizException;

import java.io.IOException;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MoveToRealPathListener implements JalvivikEventListener {
    private static final Logger log = LoggerFactory.getLogger(MoveToRealPathListener.class);

    @Autowired
    FileObjectService fileObjectService;

    @Override
    public void onMessage(String jsonMessage) {
        log.info("MoveToRealPathListener监听到事件，jsonMessage={}，开始执行", jsonMessage);
        JSONObject jsonObject = JSONObject.parseObject(jsonMessage);
        String oldFilePath = (String) jsonObject.get("oldFilePath");
        String newFileDir = (String) jsonObject.get("newFileDir");
        String fileRealPath = (String) jsonObject.get("fileRealPath");
        // Casting and unboxing mean a missing delOld key throws a NullPointerException before any
        // file work starts.
        boolean delOld = (Boolean) jsonObject.get("delOld");
        Long fileObjectId = jsonObject.getLong("fileObjectId");
        FileObject oldObj = fileObjectService.getById(fileObjectId);
        try {
            String newFullPath = FileUtil.copyFile(oldFilePath, newFileDir, delOld);
            // Every occurrence of the root is stripped, e.g. /data/files/a/b.png with fileRealPath
            // /data/files becomes /a/b.png, the form ThumbnailListener joins back onto
            // fileRealPath.
            oldObj.setFullName(newFullPath.replace(fileRealPath, ""));
        } catch (IOException e) {
            log.error("MoveToRealPathListener，执行出错，IO文件操作异常");
            throw new BizException("文件操作异常");
        }
        // 更新数据库
        fileObjectService.updateFileObjectById(oldObj);
        log.info("MoveToRealPathListener，执行完成:{}", jsonMessage);
    }

    @Override
    public boolean support(String eventClassName) {
        // Accepts only messages whose event class name equals the fully qualified name of
        // MoveToRealPathEvent.
        return Objects.equals(eventClassName, MoveToRealPathEvent.class.getName());
    }
}
