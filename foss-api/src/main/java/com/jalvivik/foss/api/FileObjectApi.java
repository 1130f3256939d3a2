/*
 * Declares the Feign client that other services use to call the file storage service's file-object
 * endpoints. It covers checking whether a whole file or a single chunk is already stored, merging
 * uploaded chunks into a FileObject, saving one or many FileObjects with a processing type,
 * starting processing of a stored file, and listing or deleting files linked to business records.
 * Per the operation notes, a chunked upload goes in this order: checkChunk to skip chunks already
 * stored, FileUploadApi.uploadChunk for the rest, then uploadMerge to build the final FileObject.
 * Every endpoint is a POST whose JSON body is checked by @Valid before the call is made.
 */
package com.jalvivik.foss.api;

import com.jalvivik.foss.constant.ApplicationInfo;
import com.jalvivik.foss.dto.request.FileBizListRequestDTO;
import com.jalvivik.foss.dto.request.FileBizSingleRequestDTO;
import com.jalvivik.foss.dto.request.FileObjectBatchSaveRequestDTO;
import com.jalvivik.foss.dto.request.FileObjectMakeRequestDTO;
import com.jalvivik.foss.dto.request.FileObjectSingleSaveRequestDTO;
import com.jalvivik.foss.dto.request.FileUploadCheckRequestDTO;
import com.jalvivik.foss.dto.request.FileUploadChunkCheckRequestDTO;
import com.jalvivik.foss.dto.request.FileUploadChunkMergeRequestDTO;
import com.jalvivik.foss.entity.FileObject;
import com.jalvivik.foss.hystrix.FileObjectFallBack;
import com.jalvivik.mscore.base.controller.JalvivikBaseApi;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.validation.Valid;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * The client resolves JALVIVIK_SERVICE_NAME, and each endpoint path is prefixed with _PATH, so
 * uploadMerge is sent to /fileObject/uploadMerge. The contextId keeps this client apart from
 * FileUploadApi, which targets the same service name, so Spring can register both beans. When
 * Feign's fallback support is enabled, failed calls are answered by FileObjectFallBack instead of
 * throwing. Base operations come from JalvivikBaseApi typed to FileObject.
 */
@Api(tags = "foss_file_object:文件对象")
@FeignClient(value = ApplicationInfo.JALVIVIK_SERVICE_NAME, contextId = "fileObjectApi", fallback = FileObjectFallBack.class, path = FileObjectApi._PATH)
public interface FileObjectApi extends JalvivikBaseApi<FileObject> {
    /**
     * 路径
     */
    String _PATH = "/fileObject";

    /**
     * 分片合并
     */
    @ApiOperation(value = "分片合并", notes = "用于大文件分片上传，分片上传之后合并分片")
    @RequestMapping(value = "/uploadMerge", method = RequestMethod.POST)
    FileObject uploadMerge(@Valid @RequestBody FileUploadChunkMergeRequestDTO request);

    /**
     * 检查文件对象是否存在
     */
    @ApiOperation(value = "查询文件是否已存在", notes = "用于检查单个文件是否已上传")
    @RequestMapping(value = "/checkObject", method = RequestMethod.POST)
    boolean checkObject(@Valid @RequestBody FileUploadCheckRequestDTO request);

    /**
     * 检查文件对象是否存在，并返回文件对象
     */
    @ApiOperation(value = "查询文件是否已存在,如果存在，则返回文件数据", notes = "查询文件是否已存在,如果存在，则返回文件数据")
    @RequestMapping(value = "/checkMd5Object", method = RequestMethod.POST)
    FileObject checkMd5Object(@Valid @RequestBody FileUploadCheckRequestDTO request);

    /**
     * 检查分片是否存在
     */
    @ApiOperation(value = "查询分片是否存在", notes = "用于大文件分片上传时，检查分片是否已上传")
    @RequestMapping(value = "/checkChunk", method = RequestMethod.POST)
    boolean checkChunk(@Valid @RequestBody FileUploadChunkCheckRequestDTO request);

    /**
     * 文件保存
     */
    @ApiOperation(value = "保存文件（提交保存）", notes = "提供给其他业务服务，用于保存业务数据与文件加工")
    @RequestMapping(value = "/submitSave", method = RequestMethod.POST)
    boolean submitSave(@Valid @RequestBody FileObjectSingleSaveRequestDTO request);

    /**
     * 文件保存-多个
     */
    @ApiOperation(value = "保存文件（提交保存多个)", notes = "提供给其他业务服务，用于保存业务数据与文件加工（多个）")
    @RequestMapping(value = "/submitSaveBatch", method = RequestMethod.POST)
    boolean submitSaveBatch(@Valid @RequestBody FileObjectBatchSaveRequestDTO request);

    /**
     * 文件加工
     */
    @ApiOperation(value = "文件加工", notes = "用于对指定文件加工，如音视频转码等")
    @RequestMapping(value = "/makeFile", method = RequestMethod.POST)
    boolean makeFile(@Valid @RequestBody FileObjectMakeRequestDTO request);

    /**
     * 通过业务关联数据删除文件
     */
    @ApiOperation(value = "通过业务关联数据删除文件", notes = "")
    @RequestMapping(value = "/delBizObjectFile", method = RequestMethod.POST)
    boolean delBizObjectFile(@Valid @RequestBody FileBizSingleRequestDTO request);

    /**
     * 通过业务关联数据获取文件列表
     */
    @ApiOperation(value = "通过业务关联数据获取文件列表", notes = "")
    @RequestMapping(value = "/listOfBizObject", method = RequestMethod.POST)
    List<FileObject> listOfBizObject(@Valid @RequestBody FileBizSingleRequestDTO request);

    /**
     * 通过业务关联数据获取文件列表
     */
    @ApiOperation(value = "通过业务关联数据获取文件列表（多个业务对象id）", notes = "")
    @RequestMapping(value = "/listOfBizObjects", method = RequestMethod.POST)
    List<FileObject> listOfBizObjects(@Valid @RequestBody FileBizListRequestDTO request);
}
