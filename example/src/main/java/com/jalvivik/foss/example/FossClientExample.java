/*
 * Runs once as a command-line Spring Boot application: main starts the context under the config
 * name foss-example, Spring calls run when the context is ready, and main then closes the context.
 * run reads the file and computes its md5 locally, then makes the four calls in order. The order
 * matters because the binding reuses the id the upload returned, and the listing reads what the
 * binding saved. Each answer goes through print.
 */
package com.jalvivik.foss.example;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalvivik.foss.api.FileObjectApi;
import com.jalvivik.foss.api.FileUploadApi;
import com.jalvivik.foss.dto.request.FileBizSingleRequestDTO;
import com.jalvivik.foss.dto.request.FileObjectSingleSaveRequestDTO;
import com.jalvivik.foss.dto.request.FileUploadCheckRequestDTO;
import com.jalvivik.foss.dto.request.FileUploadRequestDTO;
import com.jalvivik.foss.entity.FileObject;
import com.jalvivik.foss.hystrix.FileObjectFallBack;
import com.jalvivik.foss.hystrix.FileUploadFallBack;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Import;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.util.DigestUtils;

/**
 * Calls the file service through the client library: uploads the file named by the argument,
 * checks it by md5, binds it to the business record example/1 and lists that record's files,
 * printing each answer. Where the service cannot be reached, the fallbacks answer.
 * Its settings are in foss-example.yml; --foss.url=... points it at the service.
 */
@SpringBootApplication
@EnableFeignClients(clients = {FileUploadApi.class, FileObjectApi.class})
@Import({FileUploadFallBack.class, FileObjectFallBack.class})
public class FossClientExample implements ApplicationRunner {

    @Autowired
    private FileUploadApi fileUploadApi;

    @Autowired
    private FileObjectApi fileObjectApi;

    @Autowired
    private ObjectMapper objectMapper;

    public static void main(String[] args) {
        // run(args) invokes run below before returning, so closing right after ends the example
        // once all four answers are printed.
        new SpringApplicationBuilder(FossClientExample.class)
                .properties("spring.config.name=foss-example")
                .run(args)
                .close();
    }

    @Override
    public void run(ApplicationArguments args) throws Exception {
        // The first non-option argument is the file; with none, get(0) throws
        // IndexOutOfBoundsException before any call is made.
        Path path = Paths.get(args.getNonOptionArgs().get(0));
        byte[] bytes = Files.readAllBytes(path);
        String fileName = path.getFileName().toString();
        String md5 = DigestUtils.md5DigestAsHex(bytes);

        // The display name drops only the last extension: hello.txt gives hello, a.tar.gz gives
        // a.tar, and a name with no dot stays whole. The part's content type is left null.
        FileObject uploaded = fileUploadApi.upload(new FileUploadRequestDTO(
                new MockMultipartFile("file", fileName, null, bytes), md5, fileName.replaceFirst("\\.[^.]*$", "")));
        print("upload", uploaded);
        print("checkMd5Object", fileObjectApi.checkMd5Object(new FileUploadCheckRequestDTO(md5)));

        FileObject binding = new FileObject().setBizObject("example").setBizObjectId(1L);
        // When the upload falls back its answer is null, so the binding carries a null id instead
        // of failing here.
        binding.setId(uploaded == null ? null : uploaded.getId());
        print("submitSave", fileObjectApi.submitSave(new FileObjectSingleSaveRequestDTO(binding, 0)));
        print("listOfBizObject", fileObjectApi.listOfBizObject(new FileBizSingleRequestDTO("example", 1L)));
    }

    // Jackson writes a null answer as the text null, which the fallback test matches.
    private void print(String call, Object answer) throws Exception {
        System.out.println(call + ": " + objectMapper.writeValueAsString(answer));
    }
}
