/*
 * Receives uploaded files, either whole in one request or as one chunk of a chunked upload, and
 * passes each to FileObjectService. The uploaded file is stored by the service, and the caller
 * receives its result in the response body.
 */
package com.jalvivik.foss.biz.controller;

import com.jalvivik.foss.api.FileUploadApi;
import com.jalvivik.foss.biz.service.FileObjectService;
import com.jalvivik.foss.dto.request.FileUploadChunkRequestDTO;
import com.jalvivik.foss.dto.request.FileUploadRequestDTO;
import com.jalvivik.foss.entity.FileObject;
import com.jalvivik.mscore.base.controller.impl.JalvivikBaseController;
import com.jalvivik.mscore.util.AssertUtil;

import javax.validation.Valid;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * fossFileUpload:文件上传服务
 */
@Controller
@RequestMapping("/fileUpload")
public class FileUploadController extends JalvivikBaseController<FileObjectService, FileObject> implements FileUploadApi {


    @ResponseBody
    @Override
    public FileObject upload(FileUploadRequestDTO request) {
        // No fields are asserted here, so any checks on a whole-file upload rest with saveUpload.
        return baseService.saveUpload(request);
    }

    /**
     * 上传分片文件
     *
     * @param request 请求数据
     * @return 处理结果
     */
    @Override
    @ResponseBody
    public boolean uploadChunk(@Valid FileUploadChunkRequestDTO request) {

        AssertUtil.notNull(request.getFile(), "没有检测到有文件上传");
        AssertUtil.notNull(request.getFileMd5(), "MD5值不能为空");
        AssertUtil.notNull(request.getChunk(), "分片序号不能为空");
        // The MD5, the chunk index and the chunk total together place this piece within its
        // upload, and all four fields must be present before the chunk is saved.
        AssertUtil.notNull(request.getChunks(), "分片总数不能为空");

        return baseService.saveUploadChunk(request);
    }


}
