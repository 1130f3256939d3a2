/*
 * Sends a stored file back to the HTTP client as a downloadable attachment. Two POST endpoints
 * look up the file record by id, each through a different service lookup, and pass it to one
 * shared private method. That method joins the configured root path with the record's full name
 * and checks that the file exists. It then reads the bytes, resets the response, sets the headers
 * and writes the bytes. A missing record, a missing file or an IOException each ends in a
 * BizException.
 */
package com.jalvivik.foss.biz.controller;

import com.jalvivik.foss.biz.service.FileObjectService;
import com.jalvivik.foss.entity.FileObject;
import com.jalvivik.mscore.exception.BizException;

import io.swagger.annotations.Api;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 文件服务下载控制层
 */
@Api(tags = "fossFileDownload:文件下载服务")
@Controller
@RequestMapping("/fileDownload")
public class FileDownloadController {

    private static final Logger log = LoggerFactory.getLogger(FileDownloadController.class);

    @Autowired
    private FileObjectService service;


    /**
     * Prepended to fullName with no separator added, so "/data/foss/" + "a/b.pdf" gives
     * "/data/foss/a/b.pdf"; the configured value and fullName together must supply exactly one
     * slash.
     */
    @Value("${file.real.path}")
    private String fileRealPath;





    @RequestMapping(value = "/file/open",method = RequestMethod.POST)
    public void downloadOpenFile(@RequestParam("fileId") Long fileId, HttpServletResponse response){
        // Differs from the /file endpoint only in which service lookup fetches the record; both
        // continue through the same private download method.
        FileObject fileObject = service.getByIdWithoutOrgAccount(fileId);
        downloadFile(response,fileObject);
    }


    /**
     * 文件下载
     * @param fileId  文件id
     * @param response 返回响应
     */
    @RequestMapping(value = "/file",method = RequestMethod.POST)
    public void downloadFile(@RequestParam("fileId") Long fileId, HttpServletResponse response){
        FileObject fileObject = service.getById(fileId);
        downloadFile(response,fileObject);
    }

    /**
     * 私有下载方法
     * @param response
     * @param fileObject
     */
    private void downloadFile(HttpServletResponse response, FileObject fileObject) {
        // Thrown before the response is touched, so the client gets the error handling rather than
        // a partial download.
        if(fileObject == null){
            String msg = "文件数据不存在";
            log.error(msg);
            throw new BizException(msg);
        }

        Long fileId = fileObject.getId();
        String fullName = fileObject.getFullName();
        String absolutePath = fileRealPath + fullName;

        log.info("下载文件：{}，绝对物理路径为：{}",fileId, absolutePath);
        OutputStream outputStream;
        try {
            File file = new File(absolutePath);
            // Checked before any read, so a missing physical file also leaves the response
            // unmodified.
            if (!file.exists()) {
                log.warn("下载文件：{}，绝对物理路径为：{},物理文件不存在！",fileId, absolutePath);
                throw new BizException("物理文件不存在");
            }

            // 使用 name.extension 作为下载文件名
            String showFileName = fileObject.getName()+"."+fileObject.getExtension();
            byte[] buffer;
            try (InputStream fis = new BufferedInputStream(new FileInputStream(file))) {
                // The buffer is filled before the response is reset, so a read failure here still
                // reaches the catch with no headers written.
                buffer = new byte[fis.available()];
                fis.read(buffer);
            }
            // Clears any status, headers and buffered body already set, so only the headers added
            // below are sent.
            response.reset();
            String downloadName = new String(showFileName.getBytes());
            log.info("文件：{}，下载名称为：{}",fileId,downloadName);
            // URLEncoder encodes spaces as '+', so a display name of "report 1.pdf" is sent as
            // filename=report+1.pdf.
            response.addHeader("Content-Disposition","attachment;filename=" + URLEncoder.encode(downloadName,"UTF-8"));
            // The length comes from the file on disk, not from the buffer that is written.
            response.addHeader("Content-Length",""+file.length());
            response.setContentType("application/octet-stream;charset=UTF-8");
            outputStream = new BufferedOutputStream(response.getOutputStream());
            outputStream.write(buffer);
            outputStream.flush();
            // Closing the wrapper also closes the servlet output stream, so nothing can be written
            // to this response afterwards.
            outputStream.close();

            log.info("文件：{}，下载完成！",fileId);

        } catch (IOException ex) {
            // Covers failures both in reading the file and in writing the response.
            log.error("下载文件：{}，IO操作异常",fileId, ex);
            throw new BizException("IO操作异常");
        }
    }

}
