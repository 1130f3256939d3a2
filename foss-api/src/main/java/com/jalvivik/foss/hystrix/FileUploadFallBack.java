/*
 * Implements the upload API as a Spring bean that ignores each request. A whole-file upload
 * returns null, and a chunk upload returns false.
 */
package com.jalvivik.foss.hystrix;

import com.jalvivik.foss.api.FileUploadApi;
import com.jalvivik.foss.dto.request.FileUploadChunkRequestDTO;
import com.jalvivik.foss.dto.request.FileUploadRequestDTO;
import com.jalvivik.foss.entity.FileObject;
import com.jalvivik.mscore.base.controller.impl.JalvivikBaseFallback;

import javax.validation.Valid;

import org.springframework.stereotype.Component;

@Component
public class FileUploadFallBack extends JalvivikBaseFallback<FileObject> implements FileUploadApi {

	/**
	 * A null result means no FileObject was created, so callers must check it before using it.
	 */
	@Override
	public FileObject upload(@Valid FileUploadRequestDTO uploadRequest) {
		return null;
	}

	@Override
	public boolean uploadChunk(@Valid FileUploadChunkRequestDTO uploadChunkRequest) {
		return false;
	}

}
