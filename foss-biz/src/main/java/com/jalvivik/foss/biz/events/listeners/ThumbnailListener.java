/*
 * Handles a ThumbnailEvent message by loading the FileObject, writing two PNG thumbnails into
 * fileThumbnailDir and saving their paths on the record. onMessage parses the JSON, then
 * genThumbnail creates the folder, does the file work and sets thumbnail1 and thumbnail2 on the
 * entity. Only after that is the entity written back through FileObjectService. Videos go through
 * ThumbnailUtil.thumbnailVideo and images through thumbnailImage. Other types get no thumbnails
 * but still trigger an update, because genThumbnail returns true for them too.
 */
package com.jalvivik.foss.biz.events.listeners;

import com.alibaba.fastjson.JSONObject;
import com.jalvivik.foss.biz.events.events.ThumbnailEvent;
import com.jalvivik.foss.biz.service.FileObjectService;
import com.jalvivik.foss.biz.utils.ThumbnailUtil;
import com.jalvivik.foss.entity.FileObject;
import com.jalvivik.foss.enums.FileTypeEnum;
import com.jalvivik.foss.enums.ThumbnailEnum;
import com.jalvivik.mscore.event.JalvivikEventListener;
import com.jalvivik.mscore.exception.BizException;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ThumbnailListener implements JalvivikEventListener {
    private static final Logger log = LoggerFactory.getLogger(ThumbnailListener.class);

    @Autowired
    FileObjectService fileObjectService;

    @Override
    public void onMessage(String jsonMessage) {
        log.info("ThumbnailListener监听到事件，jsonMessage={}，开始执行", jsonMessage);
        JSONObject jsonObject = JSONObject.parseObject(jsonMessage);
        String fileRealPath = (String) jsonObject.get("fileRealPath");
        String fileThumbnailDir = (String) jsonObject.get("fileThumbnailDir");
        Long fileObjectId = jsonObject.getLong("fileObjectId");
        FileObject oldObj = fileObjectService.getById(fileObjectId);
        // genThumbnail either returns true or throws, so the update is skipped only when its
        // IOException has been turned into a BizException.
        if (genThumbnail(oldObj, fileThumbnailDir, fileRealPath)) {
            // 更新数据库
            log.info("ThumbnailListener，更新数据库成功");
            fileObjectService.updateFileObjectById(oldObj);
        }
        log.info("ThumbnailListener，执行完成:{}", jsonMessage);
    }

    @Override
    public boolean support(String eventClassName) {
        return Objects.equals(eventClassName, ThumbnailEvent.class.getName());
    }

    /**
     * Mutates fileObject in place. The source is fileRealPath + fullName, so fullName must begin
     * with a separator, e.g. /a/b.mp4 under /data/files.
     */
    private boolean genThumbnail(FileObject fileObject, String fileThumbnailDir, String fileRealPath) {
        try {
            // ImageIO cannot write into a missing folder
            new File(fileThumbnailDir).mkdirs();
            // 生成缩略图
            if (fileObject.getType().intValue() == FileTypeEnum.VIDEO.getType()) {
                // Files are named by MD5 plus a size index, e.g. MD5 abc gives <dir>/abc1.png on
                // disk, while the entity stores only /abc1.png without the directory.
                String thumbnail1 = fileThumbnailDir + "/" + fileObject.getMd5() + "1" + ".png";
                String relativeThumbnail1 = "/" + fileObject.getMd5() + "1" + ".png";
                // 生成缩略图1
                ThumbnailUtil.thumbnailVideo(fileRealPath + fileObject.getFullName(),
                        thumbnail1,
                        ThumbnailEnum.THUMBNAIL1.getWidth(),
                        ThumbnailEnum.THUMBNAIL1.getHeight());
                fileObject.setThumbnail1(relativeThumbnail1);

                // 生成缩略图2
                String thumbnail2 = fileThumbnailDir + "/" + fileObject.getMd5() + "2" + ".png";
                String relativeThumbnail2 = "/" + fileObject.getMd5() + "2" + ".png";
                // 生成缩略图2
                ThumbnailUtil.thumbnailVideo(fileRealPath + fileObject.getFullName(),
                        thumbnail2,
                        ThumbnailEnum.THUMBNAIL2.getWidth(),
                        ThumbnailEnum.THUMBNAIL2.getHeight());
                fileObject.setThumbnail2(relativeThumbnail2);
            } else if (fileObject.getType().intValue() == FileTypeEnum.IMAGE.getType()) {
                String thumbnail1 = fileThumbnailDir + "/" + fileObject.getMd5() + "1" + ".png";
                String relativeThumbnail1 = "/" + fileObject.getMd5() + "1" + ".png";
                // 生成缩略图1
                ThumbnailUtil.thumbnailImage(fileRealPath + fileObject.getFullName(),
                        ThumbnailEnum.THUMBNAIL1.getWidth(),
                        ThumbnailEnum.THUMBNAIL1.getHeight(),
                        thumbnail1,
                        true,
                        1);
                fileObject.setThumbnail1(relativeThumbnail1);
                log.info(">>>>>>>>生成缩略图1:{}", thumbnail1);

                String thumbnail2 = fileThumbnailDir + "/" + fileObject.getMd5() + "2" + ".png";
                String relativeThumbnail2 = "/" + fileObject.getMd5() + "2" + ".png";
                // 生成缩略图2
                ThumbnailUtil.thumbnailImage(fileRealPath + fileObject.getFullName(),
                        ThumbnailEnum.THUMBNAIL2.getWidth(),
                        ThumbnailEnum.THUMBNAIL2.getHeight(),
                        thumbnail2,
                        true,
                        1);
                log.info(">>>>>>>>生成缩略图2:{}", thumbnail2);
                fileObject.setThumbnail2(relativeThumbnail2);
            }
            // Also reached for types matching neither branch, so the caller then saves the entity
            // with its thumbnail fields unchanged.
            return true;
        } catch (IOException e) {
            // Converts the checked exception so onMessage never reaches its update. Fields already
            // set on the entity in memory are not saved.
            throw new BizException("生成缩略图，IO操作异常");
        }
    }
}
