/*
 * Implements the file-object API as a Spring bean whose methods never read their request and never
 * call anything else. The methods that return a FileObject or a list return null, and the boolean
 * methods return false. Anyone using this bean gets no data and no success signal, so callers must
 * check for null or false before using a result.
 */
package com.jalvivik.foss.hystrix;

import com.jalvivik.foss.api.FileObjectApi;
import com.jalvivik.foss.dto.request.FileBizListRequestDTO;
import com.jalvivik.foss.dto.request.FileBizSingleRequestDTO;
import com.jalvivik.foss.dto.request.FileObjectBatchSaveRequestDTO;
import com.jalvivik.foss.dto.request.FileObjectMakeRequestDTO;
import com.jalvivik.foss.dto.request.FileObjectSingleSaveRequestDTO;
import com.jalvivik.foss.dto.request.FileUploadCheckRequestDTO;
import com.jalvivik.foss.dto.request.FileUploadChunkCheckRequestDTO;
import com.jalvivik.foss.dto.request.FileUploadChunkMergeRequestDTO;
import com.jalvivik.foss.entity.FileObject;
import com.jalvivik.mscore.base.controller.impl.JalvivikBaseFallback;

import java.util.List;

import javax.validation.Valid;

import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RequestBody;

@Component
public class FileObjectFallBack extends JalvivikBaseFallback<FileObject> implements FileObjectApi {

	@Override
	public FileObject uploadMerge(@Valid FileUploadChunkMergeRequestDTO mergeRequest) {
		return null;
	}

	/**
	 * A false here cannot be told apart from a real "no" answer, so callers should not read it as
	 * proof that the object is missing.
	 */
	@Override
	public boolean checkObject(@Valid FileUploadCheckRequestDTO checkRequest) {
		return false;
	}

	@Override
	public FileObject checkMd5Object(@Valid @RequestBody FileUploadCheckRequestDTO md5Request) {
		return null;
	}

	@Override
	public boolean checkChunk(@Valid FileUploadChunkCheckRequestDTO checkRequest) {
		return false;
	}

	/**
	 * Both save methods report false without storing anything, which makes the save look like it
	 * failed.
	 */
	@Override
	public boolean submitSave(@Valid FileObjectSingleSaveRequestDTO saveRequest) {
		return false;
	}

	@Override
	public boolean submitSaveBatch(@Valid FileObjectBatchSaveRequestDTO batchSaveRequest) {
		return false;
	}

	@Override
	public boolean makeFile(@Valid FileObjectMakeRequestDTO makeRequest) {
		return false;
	}

	@Override
	public boolean delBizObjectFile(@Valid FileBizSingleRequestDTO singleRequest) {
		return false;
	}

	/**
	 * The list methods return null rather than an empty list, so looping over the result without a
	 * null check throws a NullPointerException.
	 */
	@Override
	public List<FileObject> listOfBizObject(@Valid FileBizSingleRequestDTO singleRequest) {
		return null;
	}

	@Override
	public List<FileObject> listOfBizObjects(@Valid FileBizListRequestDTO listRequest) {
		return null;
	}

}
