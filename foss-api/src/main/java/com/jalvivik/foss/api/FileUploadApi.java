/*
 * Declares the Feign client for sending file bytes to the file storage service, either as one
 * whole file or one chunk at a time for later merging through FileObjectApi.uploadMerge. Both
 * endpoints take multipart form data, not JSON.
 */
package com.jalvivik.foss.api;

import com.jalvivik.foss.constant.ApplicationInfo;
import com.jalvivik.foss.dto.request.FileUploadChunkRequestDTO;
import com.jalvivik.foss.dto.request.FileUploadRequestDTO;
import com.jalvivik.foss.entity.FileObject;
import com.jalvivik.foss.hystrix.FileUploadFallBack;
import com.jalvivik.mscore.base.controller.JalvivikBaseApi;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.validation.Valid;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Api(tags = "fossFileUpload:文件上传服务")
@FeignClient(value = ApplicationInfo.JALVIVIK_SERVICE_NAME, contextId = "fileUploadApi", fallback = FileUploadFallBack.class, path = FileUploadApi._PATH)
public interface FileUploadApi extends JalvivikBaseApi<FileObject> {
    /**
     * 路径
     */
    String _PATH = "/fileUpload";

    /**
     * 单文件上传
     */
    @ApiOperation(value = "单文件上传", notes = "用于单个文件上传，文件大小不超过5M")
    @RequestMapping(value = "/upload", method = RequestMethod.POST, consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    FileObject upload(@Valid FileUploadRequestDTO request);

    /**
     * 大文件分片上传
     */
    @ApiOperation(value = "分片上传", notes = "用于大文件分片上传，分片大小不超过5M")
    @RequestMapping(value = "/uploadChunk", method = RequestMethod.POST, consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    boolean uploadChunk(@Valid FileUploadChunkRequestDTO request);
}
