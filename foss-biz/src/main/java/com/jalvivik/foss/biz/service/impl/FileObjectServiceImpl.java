/*
 * Stores uploaded files and their database rows, either as one upload or as numbered chunks merged
 * into a single file, first under a temporary directory keyed by the file's MD5 with an empty
 * business binding. A later submit looks up that row, copies the business binding onto it,
 * publishes a move event and a thumbnail event carrying source and target paths, then updates the
 * row under a lock so a binding already stored in the database wins. Query methods return rows by
 * business object or by MD5 with their stored relative paths rewritten into request URLs. Upload
 * and merge paths go through resolveInside, which rejects paths that leave their base directory.
 */
package com.jalvivik.foss.biz.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.jalvivik.foss.biz.events.events.MoveToRealPathEvent;
import com.jalvivik.foss.biz.events.events.ThumbnailEvent;
import com.jalvivik.foss.biz.mapper.FileObjectMapper;
import com.jalvivik.foss.biz.service.FileObjectService;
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
import com.jalvivik.foss.enums.FileMakeTypeEnum;
import com.jalvivik.foss.enums.FileTypeEnum;
import com.jalvivik.mscore.base.service.impl.JalvivikBaseServiceImpl;
import com.jalvivik.mscore.event.JalvivikEventPublisher;
import com.jalvivik.mscore.exception.BizException;
import com.jalvivik.mscore.util.AssertUtil;
import com.jalvivik.mscore.util.StringUtil;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 文件数据操作接口
 */
@Service
public class FileObjectServiceImpl extends JalvivikBaseServiceImpl<FileObjectMapper, FileObject> implements FileObjectService {

    private static final Logger log = LoggerFactory.getLogger(FileObjectServiceImpl.class);

    /**
     * Monitor held by updateFileObjectById around its read-compare-update sequence.
     */
    private final Integer lock = 0;

    /**
     * Uploaded and merged files wait here until submit, each at /<md5>/<name>.<extension> below
     * this directory.
     */
    @Value("${file.temp.path}")
    private String fileTempPath;

    /**
     * Submit publishes fileRealPath/<md5> as the target directory of the move event.
     */
    @Value("${file.real.path}")
    private String fileRealPath;

    /**
     * Chunks sit here as <md5>/<chunk index> files until saveUploadMerge joins and deletes them.
     */
    @Value("${file.chunk.dir}")
    private String fileChunkDir;

    @Value("${file.thumbnail.dir}")
    private String fileThumbnailDir;

    /**
     * Each extension list is searched for the substring "|ext|", so a value must wrap every
     * extension in pipes, e.g. "|jpg|png|" matches "png" but not "pn".
     */
    @Value("${file.extension.document}")
    private String documentExtension;

    @Value("${file.extension.image}")
    private String imageExtension;

    @Value("${file.extension.video}")
    private String videoExtension;

    @Value("${file.extension.radio}")
    private String radioExtension;

    /**
     * Joined with the /real, /thumbnail or /temp segment and a stored relative path to build the
     * URLs returned to callers.
     */
    @Value("${file.request.prefix}")
    private String fileRequestPrefix;

    private static final String REAL_REQUEST_PREFIX = "/real";

    private static final String THUMBNAIL_REQUEST_PREFIX = "/thumbnail";

    private static final String TEMP_REQUEST_PREFIX = "/temp";

    @Autowired
    private JalvivikEventPublisher jalvivikEventPublisher;

    @Override
    public FileObject saveUpload(FileUploadRequestDTO request) {
        AssertUtil.notNull(request.getFile(), "没有检测到有文件上传");
        AssertUtil.notNull(request.getFileMd5(), "MD5值不能为空");
        FileObject fileObject = new FileObject();
        String originalFilename = request.getFile().getOriginalFilename();
        // A random UUID names the stored file, so two uploads of the same content land in the same
        // MD5 directory without overwriting each other.
        String saveFilename = UUID.randomUUID().toString();

        // The extension is the text after the last dot, e.g. "report.final.pdf" gives "pdf"; a
        // name without a dot yields the whole name.
        String[] split = originalFilename.split("\\.");
        String extension = split[split.length-1];
        String fileName = request.getName();
        String fileMd5 = request.getFileMd5();
        // E.g. MD5 "abc", UUID "u1" and extension "pdf" give "/abc/u1.pdf", which is stored as
        // fullName and later appended to fileTempPath.
        String relativePath = "/"+fileMd5+"/"+saveFilename+"."+extension;
        // A blank requested name falls back to the UUID, not to the original file name.
        fileName = StringUtil.isBlank(fileName)?saveFilename:fileName;
        fileObject.setName(fileName);
        try {
            InputStream is = request.getFile().getInputStream();
            // An MD5 or extension holding ".." that would climb out of the temp directory is
            // rejected here before anything is written.
            File saveFile = resolveInside(fileTempPath, relativePath);
            FileUtils.copyInputStreamToFile(is, saveFile);
        } catch (IOException e) {
            throw new BizException("IO操作异常");
        }
        fileObject.setLength(request.getFile().getSize());
        fileObject.setMd5(request.getFileMd5());
        fileObject.setExtension(extension);
        fileObject.setType(getFileTypeByExtension(extension));
        fileObject.setFullName(relativePath);
        // The row starts with an empty binding and biz type 10; fileDeal later replaces these from
        // the submit request.
        fileObject.setBizObject("");
        fileObject.setBizObjectId(0L);
        fileObject.setBizObjectName("");
        fileObject.setBizType(10);
        super.save(fileObject);
        // The URL prefix is added only after save, so the database keeps the relative path that
        // getFileEventJsonObject depends on.
        fileObject.setFullName(fileRequestPrefix+TEMP_REQUEST_PREFIX+fileObject.getFullName());
        return fileObject;
    }

    @Override
    public boolean saveUploadChunk(FileUploadChunkRequestDTO request) {
        String fileMd5 = request.getFileMd5();
        int chunk = request.getChunk();
        int chunks = request.getChunks();
        try {
            File file = resolveInside(fileChunkDir, "/"+fileMd5);
            if (!file.exists()) {
                file.mkdirs();
            }

            // The chunk index becomes the file name, which saveUploadMerge parses as an integer to
            // order the chunks.
            File chunkFile = resolveInside(fileChunkDir, "/"+fileMd5+"/"+chunk);

            FileUtils.copyInputStreamToFile(request.getFile().getInputStream(), chunkFile);

            return true;
        } catch (IOException e) {
            throw new BizException("IO操作异常");
        }
    }

    @Override
    public FileObject saveUploadMerge(FileUploadChunkMergeRequestDTO request) {
        String fileMd5 = request.getFileMd5();
        // The display name falls back to fileName when the request name is blank.
        String name = StringUtil.isBlank(request.getName())?request.getFileName():request.getName();
        String extension = request.getExtension();
        String fileName = request.getFileName();
        String relativePath = "/"+fileMd5+"/"+fileName+"."+extension;
        File chunkDir = resolveInside(fileChunkDir, "/"+fileMd5);
        File fileDir = resolveInside(fileTempPath, "/"+fileMd5);

        // A second merge for the same MD5 ends here, because a successful merge deletes the chunk
        // directory.
        if (!chunkDir.exists()) {
            throw new BizException("未检测到等待合并的文件");
        }


        File[] fileArray = chunkDir.listFiles(new FileFilter() {
            //排除目录只要文件
            @Override
            public boolean accept(File pathname) {
                if(pathname.isDirectory()){
                    return false;
                }
                return true;
            }
        });

        // Listing order is not defined by the file system, so the chunks are sorted before
        // joining.
        List<File> fileList = new ArrayList<File>(Arrays.asList(fileArray));
        //对分片文件列表根据文件名称正序排列
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // Chunk names are compared as numbers so "10" follows "9"; string order would put
                // "10" before "2".
                if (Integer.parseInt(o1.getName()) < Integer.parseInt(o2.getName())) {
                    return -1;
                }
                return 1;
            }
        });

        //创建合并后的文件
        File outputFile = resolveInside(fileTempPath, relativePath);
        // Sum of chunk lengths, equal to the merged file's size once every chunk is copied.
        Long allLength = 0L;
        try {
            if(!fileDir.exists()){
                fileDir.mkdirs();
            }

            // The output stream below truncates an existing file, so a merge into an existing name
            // replaces its contents.
            outputFile.createNewFile();
            try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                 FileChannel outChannel = fileOutputStream.getChannel()) {
                for(File file : fileList){
                    try (FileChannel inChannel = new FileInputStream(file).getChannel()) {
                        // Each chunk is copied whole and appended to the output in sorted order.
                        inChannel.transferTo(0, inChannel.size(), outChannel);
                        allLength += file.length();
                    }
                }
            }

        } catch (IOException e) {
            throw new BizException("IO操作异常");
        }
        //删除已合并的分片文件
        if (chunkDir.isDirectory() && chunkDir.exists()) {
            // Reached only after the copy succeeded; an IOException throws earlier and leaves the
            // chunks for another merge attempt.
            FileUtils.deleteQuietly(chunkDir);
        }
        FileObject fileObject = new FileObject();
        fileObject.setName(name);
        fileObject.setLength(allLength);
        fileObject.setMd5(request.getFileMd5());
        fileObject.setExtension(extension);
        fileObject.setType(getFileTypeByExtension(extension));
        fileObject.setFullName(relativePath);
        fileObject.setBizObject("");
        fileObject.setBizObjectId(0L);
        fileObject.setBizObjectName("");
        fileObject.setBizType(10);
        super.save(fileObject);
        fileObject.setFullName(fileRequestPrefix+TEMP_REQUEST_PREFIX+fileObject.getFullName());
        return fileObject;
    }

    @Override
    public boolean getCheckObject(FileUploadCheckRequestDTO request) {
        // The result depends on whether the MD5 directory exists, not on any particular file
        // inside it.
        String fileDirPath = fileTempPath+"/"+request.getFileMd5();
        File dir = new File(fileDirPath);
        return dir.exists();
    }

    @Override
    public boolean getCheckChunk(FileUploadChunkCheckRequestDTO request) {
        // True once this chunk index has been written for the MD5, which lets a client find which
        // chunks are still missing.
        String chunkPath = fileChunkDir+"/"+request.getFileMd5()+"/"+request.getChunk();
        File dir = new File(chunkPath);
        return dir.exists();
    }

    @Override
    public boolean saveSubmit(FileObjectSingleSaveRequestDTO request) {
        FileObject fileObject = request.getFileObject();
        fileDeal(fileObject);
        return true;
    }

    /**
     * The row must already exist from an upload; only the four binding fields come from the
     * request, the rest is read from the database. Both events share one JSON object and are
     * published before the row is updated.
     */
    private void fileDeal(FileObject fileObject) {
        Long id = fileObject.getId();
        FileObject oldObj = baseMapper.selectById(id);
        AssertUtil.notNull(oldObj,"保存对象id:"+id+" 不存在，请先上传");

        oldObj.setBizType(fileObject.getBizType());
        oldObj.setBizObjectName(fileObject.getBizObjectName());
        oldObj.setBizObject(fileObject.getBizObject());
        oldObj.setBizObjectId(fileObject.getBizObjectId());
        JSONObject jsonObject = getFileEventJsonObject(oldObj);
        MoveToRealPathEvent moveToRealPathEvent = new MoveToRealPathEvent(jsonObject);
        jalvivikEventPublisher.publishEvent(moveToRealPathEvent);

        ThumbnailEvent thumbnailEvent = new ThumbnailEvent(jsonObject);
        jalvivikEventPublisher.publishEvent(thumbnailEvent);

        updateFileObjectById(oldObj);
    }

    /**
     * E.g. fileTempPath "/tmp", fullName "/abc/u1.pdf" and MD5 "abc" give oldFilePath
     * "/tmp/abc/u1.pdf" and newFileDir fileRealPath + "/abc"; this relies on fullName still being
     * relative.
     */
    private JSONObject getFileEventJsonObject(FileObject oldObj) {
        String md5 = oldObj.getMd5();
        String fullName = oldObj.getFullName();
        Long id = oldObj.getId();
        log.info(">>>>>>>>>>id:{},\n fullName:{},\n md5:{}",id,fullName,md5);
        JSONObject jsonObject = new JSONObject();
        String oldFilePath = fileTempPath+fullName;
        String newFileDir = fileRealPath+"/"+md5;
        log.info(">>>>>>>>>>oldFilePath:{},\n newFileDir:{},\n fileRealPath:{},\n fileThumbnailDir:{}",oldFilePath,newFileDir,fileRealPath,fileThumbnailDir);
        jsonObject.put("oldFilePath",oldFilePath);
        jsonObject.put("newFileDir",newFileDir);
        jsonObject.put("fileRealPath",fileRealPath);
        jsonObject.put("fileThumbnailDir",fileThumbnailDir);
        jsonObject.put("delOld",false);
        jsonObject.put("fileObjectId",id);
        return jsonObject;
    }

    @Override
    public boolean saveSubmitBatch(FileObjectBatchSaveRequestDTO request) {
        List<FileObject> fileObjects = request.getFileObjects();
        for (FileObject fileObject : fileObjects) {
            fileDeal(fileObject);
        }
        return true;
    }

    @Override
    public boolean updateToMakeFile(FileObjectMakeRequestDTO request) {
        FileObject oldObj = baseMapper.selectById(request.getFileObjectId());
        AssertUtil.notNull(oldObj,"操作文件不存在");
        if(FileMakeTypeEnum.MAKE_THUMBNAIL.getType() == request.getMakeFile()){
            JSONObject jsonObject = getFileEventJsonObject(oldObj);
            ThumbnailEvent thumbnailEvent = new ThumbnailEvent(jsonObject);
            jalvivikEventPublisher.publishEvent(thumbnailEvent);
            updateFileObjectById(oldObj);
        }
        return true;
    }

    @Override
    public boolean removeBizObjectFile(FileBizSingleRequestDTO request) {
        QueryWrapper wrapper = new QueryWrapper();
        wrapper.eq("biz_object", request.getBizObject());
        wrapper.eq("biz_object_id", request.getBizObjectId());
        return baseMapper.delete(wrapper) > 0;
    }

    @Override
    public List<FileObject> getListOfBizObject(FileBizSingleRequestDTO request) {
        QueryWrapper wrapper = new QueryWrapper();
        wrapper.eq("biz_object", request.getBizObject());
        wrapper.eq("biz_object_id", request.getBizObjectId());
        wrapper.orderByDesc("create_time");
        List<FileObject> list = baseMapper.selectList(wrapper);
        for (FileObject fileObject : list) {
            setRequestPrefix(fileObject);
        }
        return list;
    }

    @Override
    public List<FileObject> getListOfBizObjects(FileBizListRequestDTO request) {
        QueryWrapper wrapper = new QueryWrapper();
        wrapper.eq("biz_object", request.getBizObject());
        // Matches rows of one business object type whose id is any of the given ids.
        wrapper.in("biz_object_id",request.getBizObjectIds());
        List<FileObject> list = baseMapper.selectList(wrapper);
        for (FileObject fileObject : list) {
            setRequestPrefix(fileObject);
        }
        return list;
    }

    /****************************************** 内部调用方法 *****************************************************/
    private File resolveInside(String baseDir, String relativePath) {
        // Both paths are normalized so ".." segments collapse before comparing; e.g. base
        // "/data/tmp" and "/../etc/x" give "/data/etc/x", which fails startsWith and is rejected.
        // Path.startsWith compares whole name elements, so "/data/tmpx" does not count as inside
        // "/data/tmp".
        Path base = Paths.get(baseDir + "/").toAbsolutePath().normalize();
        Path target = Paths.get(baseDir + relativePath).toAbsolutePath().normalize();
        if (!target.startsWith(base)) {
            throw new BizException("文件路径非法");
        }
        return target.toFile();
    }

    private int getFileTypeByExtension(String extension){
        // Lists are checked in the order document, image, video, radio and the first match wins;
        // the match is case-sensitive, so "JPG" falls through to OTHER unless listed as such.
        if (documentExtension.contains("|"+extension+"|")) {
            return FileTypeEnum.DOCUMENT.getType();
        }
        if (imageExtension.contains("|"+extension+"|")) {
            return FileTypeEnum.IMAGE.getType();
        }
        if (videoExtension.contains("|"+extension+"|")) {
            return FileTypeEnum.VIDEO.getType();
        }
        if (radioExtension.contains("|"+extension+"|")) {
            return FileTypeEnum.RADIO.getType();
        }
        return FileTypeEnum.OTHER.getType();
    }

    private void setRequestPrefix(FileObject fileObject){
        // Rewrites in place: fullName goes under /real and non-blank thumbnails under /thumbnail;
        // blank thumbnails stay as they are, and a second call would add the prefix twice.
        fileObject.setFullName(fileRequestPrefix+REAL_REQUEST_PREFIX+fileObject.getFullName());
        if (StringUtil.isNotBlank(fileObject.getThumbnail1())) {
            fileObject.setThumbnail1(fileRequestPrefix+THUMBNAIL_REQUEST_PREFIX+fileObject.getThumbnail1());
        }
        if (StringUtil.isNotBlank(fileObject.getThumbnail2())) {
            fileObject.setThumbnail2(fileRequestPrefix+THUMBNAIL_REQUEST_PREFIX+fileObject.getThumbnail2());
        }
    }


    /**
     * 更新对象信息
     *
     * @param oldObj 待更新对象
     */
    @Override
    public void updateFileObjectById(FileObject oldObj) {
        // The row is read again inside the lock, and a non-empty stored bizObject or
        // bizObjectName, or a stored bizObjectId above zero, overrides the incoming value, so a
        // file once bound keeps its binding. E.g. a stored bizObjectId of 5 and an incoming 9
        // leave 5; bizType is not protected this way.
        log.info("FileObject updateFileObjectById>{}", JSONObject.toJSON(oldObj));
        synchronized (lock) {
            //先查出
            FileObject checkFile = this.getById(oldObj.getId());
            //库里已有业务对象信息时，以库里的值为准
            if (StringUtils.isNotEmpty(checkFile.getBizObject())) {
                oldObj.setBizObject(checkFile.getBizObject());
            }
            if (StringUtils.isNotEmpty(checkFile.getBizObjectName())) {
                oldObj.setBizObjectName(checkFile.getBizObjectName());
            }
            if (checkFile.getBizObjectId() != null && checkFile.getBizObjectId() > 0L) {
                oldObj.setBizObjectId(checkFile.getBizObjectId());
            }
            log.info("FileObject updateFileObjectById setVersion>{}", JSONObject.toJSON(oldObj));
            super.updateById(oldObj, false);
        }
    }

    /**
     * 根据MD5查询最新上传的文件
     *
     * @param fileMd5 文件MD5
     * @return 文件对象，不存在时返回null
     */
    @Override
    public FileObject getByMd5(String fileMd5) {
        // Of all rows sharing the MD5 only the newest by create_time is returned, with URLs
        // rewritten as in the list queries.
        QueryWrapper<FileObject> query = new QueryWrapper();
        query.eq("md5", fileMd5);
        query.orderByDesc("create_time");
        List<FileObject> list = this.baseMapper.selectList(query);
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        FileObject first = list.iterator().next();
        setRequestPrefix(first);
        return first;
    }

    /**
     * 根据ID查询文件，不限组织账号
     *
     * @param fileId 文件ID
     * @return 文件对象
     */
    @Override
    public FileObject getByIdWithoutOrgAccount(Long fileId) {
        // Delegates to a mapper query of the same name.
        return this.baseMapper.getByIdWithoutOrgAccount(fileId);
    }

}
