/*
 * Exposes the file-object lifecycle over REST: checking and merging chunked uploads, committing
 * uploaded files for business use singly or in batch, promoting a temporary file, and deleting or
 * listing files by business object. Each method asserts its required request fields with
 * AssertUtil, then delegates to exactly one FileObjectService method through the inherited
 * baseService. A failed assertion stops the call before the service runs.
 */
package com.jalvivik.foss.biz.controller;

import com.jalvivik.foss.api.FileObjectApi;
import com.jalvivik.foss.biz.service.FileObjectService;
import com.jalvivik.foss.dto.request.FileBizListRequestDTO;
import com.jalvivik.foss.dto.request.FileBizSingleRequestDTO;
import com.jalvivik.foss.dto.request.FileObjectBatchSaveRequestDTO;
import com.jalvivik.foss.dto.request.FileObjectMakeRequestDTO;
import com.jalvivik.foss.dto.request.FileObjectSingleSaveRequestDTO;
import com.jalvivik.foss.dto.request.FileUploadCheckRequestDTO;
import com.jalvivik.foss.dto.request.FileUploadChunkCheckRequestDTO;
import com.jalvivik.foss.dto.request.FileUploadChunkMergeRequestDTO;
import com.jalvivik.foss.entity.FileObject;
import com.jalvivik.mscore.base.controller.impl.JalvivikBaseController;
import com.jalvivik.mscore.util.AssertUtil;

import java.util.List;

import javax.validation.Valid;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * FileObject的业务<br>
 * 单个文件的控制
 */
@RestController
@RequestMapping("/fileObject")
public class FileObjectController extends JalvivikBaseController<FileObjectService, FileObject> implements FileObjectApi {

    /**
     * 分片上传合并接口
     * @param request 请求数据
     * @return 返回对象
     */
    @Override
    public FileObject uploadMerge(@Valid FileUploadChunkMergeRequestDTO request) {
        //基本校验
        AssertUtil.notNull(request.getFileMd5(),"MD5值不能为空");
        // All three fields are needed before merging: the MD5 identifies the chunks, and the
        // extension and file name name the result.
        AssertUtil.notNull(request.getExtension(),"后缀名不能为空");
        AssertUtil.notNull(request.getFileName(),"保存文件名不能为空");

        //处理合并
        return baseService.saveUploadMerge(request);
    }

    /**
     * Only the MD5 is checked here, and the boolean comes straight from getCheckObject;
     * checkMd5Object below returns the matching object instead.
     */
    @Override
    public boolean checkObject(@Valid FileUploadCheckRequestDTO request) {
        AssertUtil.notNull(request.getFileMd5(),"MD5值不能为空");
        return baseService.getCheckObject(request);
    }


    /**
     * 检查分片数据是否存在
     *
     * @param request 请求数据
     * @return 分片是否存在
     */
    @Override
    public boolean checkChunk(@Valid FileUploadChunkCheckRequestDTO request) {

        //基本校验
        AssertUtil.notNull(request.getFileMd5(),"MD5值不能为空");
        // The MD5 and the chunk index together identify which piece of which upload is being asked
        // about.
        AssertUtil.notNull(request.getChunk(), "分片序号不能为空");

        // The result lets a client skip re-sending a chunk that the service reports as present.
        return baseService.getCheckChunk(request);

    }

    /**
     * 通过Md5来检测对象
     *
     * @return FileObject
     */
    @Override
    public FileObject checkMd5Object(@Valid @RequestBody FileUploadCheckRequestDTO request) {

        // Unlike the other handlers, this parameter is bound with @RequestBody, so the request
        // arrives as a JSON body.
        String fileMd5 = request.getFileMd5();
        AssertUtil.notNull(fileMd5, "MD5值不能为空");

        // The service result is returned as is, with no further handling here.
        return baseService.getByMd5(fileMd5);

    }

    /**
     * 业务上传状态提交处理完成的接口
     *
     * @param request 业务提交请求
     * @return 返回是否完全
     */
    @Override
    public boolean submitSave(@Valid FileObjectSingleSaveRequestDTO request) {
        //基本校验
        AssertUtil.notNull(request.getFileObject(),"文件对象不能为空");

        // Only the presence of the file object is asserted; any other field rules rest on @Valid
        // and the service.
        return baseService.saveSubmit(request);
    }

    /**
     * 单对象业务下的批量提交<br/>
     *
     * @param request 批量提交请求
     * @return 返回是否完成
     */
    @Override
    public boolean submitSaveBatch(@Valid FileObjectBatchSaveRequestDTO request) {
        //基本校验
        AssertUtil.notNull(request.getFileObjects(),"文件对象不能为空");
        // notNull must run first, because calling size() on a null list would throw a
        // NullPointerException; an empty list is then rejected here.
        AssertUtil.gtZero(request.getFileObjects().size(),"至少处理一个文件");
        return baseService.saveSubmitBatch(request);
    }

    /**
     * 业务自行设置文件状态的处理
     *
     * @param request 请求参数
     * @return 返回将指定的临时文件成为文件
     */
    @Override
    public boolean makeFile(@Valid FileObjectMakeRequestDTO request) {
        AssertUtil.notNull(request.getFileObjectId(),"文件对象id不能为空");
        // notNull runs first so that a missing id reports its own message, and then ids of zero or
        // below are rejected.
        AssertUtil.gtZero(request.getFileObjectId(),"文件对象id无效");
        return baseService.updateToMakeFile(request);
    }

    @Override
    public boolean delBizObjectFile(@Valid FileBizSingleRequestDTO request) {
        // Deletion needs both the business object code and a positive business object id.
        AssertUtil.notNull(request.getBizObject(),"业务对象(编码）不能为空");
        AssertUtil.notNull(request.getBizObjectId(),"业务对象id不能为空");
        AssertUtil.gtZero(request.getBizObjectId(),"业务文件对象id无效");
        return baseService.removeBizObjectFile(request);
    }

    @Override
    public List<FileObject> listOfBizObject(@Valid FileBizSingleRequestDTO request) {
        // Unlike delBizObjectFile, the id is checked only with gtZero, and before the code is
        // checked.
        AssertUtil.gtZero(request.getBizObjectId(),"业务文件对象id无效");
        AssertUtil.notNull(request.getBizObject(),"业务对象(编码）不能为空");

        return baseService.getListOfBizObject(request);
    }

    @Override
    public List<FileObject> listOfBizObjects(@Valid FileBizListRequestDTO request) {
        //基本校验
        AssertUtil.notNull(request.getBizObject(),"业务对象(编码）不能为空");
        AssertUtil.notNull(request.getBizObjectIds(),"业务对象id不能为空");
        // Rejects an empty id list with the same message as a null one.
        AssertUtil.gtZero(request.getBizObjectIds().size(),"业务对象id不能为空");

        return baseService.getListOfBizObjects(request);
    }

}
