/*
 * Service contract for FileObject records. It covers whole and chunked uploads with existence
 * checks and a merge step, saving and making files, and removing and listing files by business
 * object. It also offers single-record reads and updates used by the event listeners.
 */
package com.jalvivik.foss.biz.service;

import com.jalvivik.foss.dto.request.FileBizListRequestDTO;
import com.jalvivik.foss.dto.request.FileBizSingleRequestDTO;
import com.jalvivik.foss.dto.request.FileObjectBatchSaveRequestDTO;
import com.jalvivik.foss.dto.request.FileObjectMakeRequestDTO;
import com.jalvivik.foss.dto.request.FileObjectSingleSaveRequestDTO;
import com.jalvivik.foss.dto.request.FileUploadCheckRequestDTO;
import com.jalvivik.foss.dto.request.FileUploadChunkCheckRequestDTO;
import com.jalvivik.foss.dto.request.FileUploadChunkMergeRequestDTO;
import com.jalvivik.foss.dto.request.FileUploadChunkRequestDTO;
import com.jalvivik.foss.dto.request.FileUploadRequestDTO;
import com.jalvivik.foss.entity.FileObject;
import com.jalvivik.mscore.base.service.JalvivikBaseService;

import java.util.List;

public interface FileObjectService extends JalvivikBaseService<FileObject> {
    FileObject saveUpload(FileUploadRequestDTO dto);

    boolean saveUploadChunk(FileUploadChunkRequestDTO dto);

    FileObject saveUploadMerge(FileUploadChunkMergeRequestDTO dto);

    boolean getCheckObject(FileUploadCheckRequestDTO dto);

    boolean getCheckChunk(FileUploadChunkCheckRequestDTO dto);

    boolean saveSubmit(FileObjectSingleSaveRequestDTO dto);

    boolean saveSubmitBatch(FileObjectBatchSaveRequestDTO dto);

    boolean updateToMakeFile(FileObjectMakeRequestDTO dto);

    boolean removeBizObjectFile(FileBizSingleRequestDTO dto);

    List<FileObject> getListOfBizObject(FileBizSingleRequestDTO dto);

    List<FileObject> getListOfBizObjects(FileBizListRequestDTO dto);

    /**
     * Both listeners call this after changing a loaded entity, to persist the new fullName or the
     * thumbnail paths.
     */
    void updateFileObjectById(FileObject fileObject);

    FileObject getByMd5(String md5);
    /**
     * Shares its name and parameter with the mapper query that selects a row by id with SQL
     * parsing filtered out.
     */
    FileObject getByIdWithoutOrgAccount(Long id);
}
