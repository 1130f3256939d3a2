package com.jalvivik.foss.biz;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvivik.foss.dto.request.FileBizListRequestDTO;
import com.jalvivik.foss.dto.request.FileBizSingleRequestDTO;
import com.jalvivik.foss.dto.request.FileObjectBatchSaveRequestDTO;
import com.jalvivik.foss.dto.request.FileObjectMakeRequestDTO;
import com.jalvivik.foss.dto.request.FileObjectSingleSaveRequestDTO;
import com.jalvivik.foss.dto.request.FileUploadCheckRequestDTO;
import com.jalvivik.foss.dto.request.FileUploadChunkCheckRequestDTO;
import com.jalvivik.foss.dto.request.FileUploadChunkMergeRequestDTO;
import com.jalvivik.foss.entity.FileObject;
import com.jalvivik.foss.enums.FileMakeTypeEnum;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.util.DigestUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * The service's jobs through HTTP, against MariaDB (database foss_test) and a fresh data folder.
 * The url prefix is left empty, so the urls in the answers are paths on this service.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"FOSS_DB_NAME=foss_test", "file.request.prefix="})
class FossBizApplicationTests {

    // Static because the static property source fills it; tests read stored files directly from
    // here.
    static Path data;

    @Autowired
    TestRestTemplate rest;

    @Autowired
    JdbcTemplate jdbc;

    // Runs before the application context is built, so the service writes its files under this
    // fresh folder.
    @DynamicPropertySource
    static void dataFolder(DynamicPropertyRegistry registry) throws IOException {
        data = Files.createTempDirectory("foss-test");
        registry.add("file.data.path", data::toString);
    }

    @BeforeEach
    void emptyTable() {
        // Only rows are cleared; stored files stay. Without this, md5 checks would find rows that
        // earlier tests saved.
        jdbc.update("DELETE FROM foss_file_object");
    }

    @Test
    void uploadStoresTheFileUnderItsMd5AndSavesARow() {
        byte[] bytes = "hello".getBytes(StandardCharsets.UTF_8);
        FileObject answer = upload("note.txt", bytes);

        String md5 = DigestUtils.md5DigestAsHex(bytes);
        // The empty url prefix makes this a path on this service: /temp/, the md5, a 36-character
        // uuid, then the original extension.
        assertTrue(answer.getFullName().matches("/temp/" + md5 + "/[0-9a-f-]{36}\\.txt"), answer.getFullName());
        assertArrayEquals(bytes, rest.getForObject(answer.getFullName(), byte[].class));
        assertEquals(20, jdbc.queryForObject("SELECT type FROM foss_file_object WHERE id = ?", Integer.class, answer.getId()));
    }

    @Test
    void chunksAreCheckedAndMergedIntoTheOriginal() throws IOException {
        byte[] bytes = new byte[250_000];
        // A fixed seed makes the bytes, and so the md5, the same on every run.
        new java.util.Random(1).nextBytes(bytes);
        String md5 = DigestUtils.md5DigestAsHex(bytes);
        for (int chunk = 0; chunk < 3; chunk++) {
            // 250,000 bytes in 100,000-byte chunks gives two full chunks and a last one of 50,000;
            // Math.min keeps that last range inside the array.
            byte[] part = Arrays.copyOfRange(bytes, chunk * 100_000, Math.min(bytes.length, (chunk + 1) * 100_000));
            MultiValueMap<String, Object> form = form("part", part, md5);
            form.add("chunk", chunk);
            form.add("chunks", 3);
            assertEquals(Boolean.TRUE, rest.postForObject("/fileUpload/uploadChunk", form, Boolean.class));
        }
        // Chunks count from 0, so index 2 is the last of three and index 3 was never sent.
        assertEquals(Boolean.TRUE, rest.postForObject("/fileObject/checkChunk", new FileUploadChunkCheckRequestDTO(md5, 2), Boolean.class));
        assertEquals(Boolean.FALSE, rest.postForObject("/fileObject/checkChunk", new FileUploadChunkCheckRequestDTO(md5, 3), Boolean.class));

        FileObject merged = rest.postForObject("/fileObject/uploadMerge",
                new FileUploadChunkMergeRequestDTO(md5, "big", "bin", null), FileObject.class);

        assertEquals("/temp/" + md5 + "/big.bin", merged.getFullName());
        // A merged file is saved with type 10, where a single upload gets 20.
        assertEquals(10, merged.getType());
        assertArrayEquals(bytes, Files.readAllBytes(data.resolve("temp/" + md5 + "/big.bin")));
        // Merging removes the chunk folder.
        assertFalse(Files.exists(data.resolve("chunk/" + md5)));
        assertEquals("big", rest.postForObject("/fileObject/checkMd5Object", new FileUploadCheckRequestDTO(md5), FileObject.class).getName());
    }

    @Test
    void checksAnswerTheNewestUploadOfAnMd5() {
        byte[] bytes = "twice".getBytes(StandardCharsets.UTF_8);
        upload("first.txt", bytes);
        FileObject newest = upload("second.txt", bytes);
        FileUploadCheckRequestDTO known = new FileUploadCheckRequestDTO(DigestUtils.md5DigestAsHex(bytes));
        // Any md5 not uploaded since the table was emptied counts as unknown.
        FileUploadCheckRequestDTO unknown = new FileUploadCheckRequestDTO("00000000000000000000000000000000");

        assertEquals(Boolean.TRUE, rest.postForObject("/fileObject/checkObject", known, Boolean.class));
        // Both uploads share one md5, so two rows match, and the check answers the later one.
        assertEquals(newest.getId(), rest.postForObject("/fileObject/checkMd5Object", known, FileObject.class).getId());
        assertEquals(Boolean.FALSE, rest.postForObject("/fileObject/checkObject", unknown, Boolean.class));
        assertNull(rest.postForObject("/fileObject/checkMd5Object", unknown, FileObject.class));
    }

    @Test
    void checkedMistakesAnswerWithTheirMessage() {
        MultiValueMap<String, Object> noMd5 = form("a.txt", new byte[] {1}, null);
        MultiValueMap<String, Object> noChunk = form("a.txt", new byte[] {1}, "abc");
        noChunk.add("chunks", 1);
        MultiValueMap<String, Object> noFile = new LinkedMultiValueMap<>();
        noFile.add("fileMd5", "abc");

        assertEquals("MD5值不能为空", message("/fileUpload/upload", noMd5));
        assertEquals("分片序号不能为空", message("/fileUpload/uploadChunk", noChunk));
        // The header is set by hand because a map holding only strings would otherwise go out as a
        // url-encoded form, not multipart.
        assertEquals("没有检测到有文件上传", message("/fileUpload/upload", new HttpEntity<>(noFile, multipart())));
        assertEquals("MD5值不能为空", message("/fileObject/checkObject", new FileUploadCheckRequestDTO()));
        // The md5 becomes a folder name, so a value that climbs out of the data folder is refused.
        assertEquals("文件路径非法", message("/fileUpload/upload", form("a.txt", new byte[] {1}, "../..")));
        assertEquals("业务文件对象id无效", message("/fileObject/listOfBizObject", new FileBizSingleRequestDTO("order", null)));
    }

    @Test
    void submitSaveMovesTheFileAndMakesThumbnailsByType() throws IOException {
        FileObject image = submit(upload("pic.png", png(400, 200)), "order", 1L);
        FileObject video = submit(upload("clip.mp4", new ClassPathResource("clip.mp4").getInputStream().readAllBytes()), "order", 1L);
        FileObject document = submit(upload("doc.txt", "text".getBytes(StandardCharsets.UTF_8)), "order", 1L);
        // 4 frames and 1 s of sound: the video ends before the frame count that its length gives
        submit(upload("short.mp4", new ClassPathResource("short.mp4").getInputStream().readAllBytes()), "order", 1L);

        for (FileObject row : Arrays.asList(image, video)) {
            // Both images and videos get a thumbnail 96 wide and a second one 512 high.
            assertEquals(96, thumbnail(row.getThumbnail1()).getWidth());
            assertEquals(512, thumbnail(row.getThumbnail2()).getHeight());
        }
        assertNull(document.getThumbnail1());
        assertEquals("order", document.getBizObject());
        assertEquals(1L, document.getBizObjectId());
        // The stored path starts with a slash; the dot makes it relative to the data folder.
        assertTrue(Files.exists(data.resolve("." + document.getFullName())));
    }

    @Test
    void submitSaveBatchBindsEachFileAndRefusesAnEmptyList() {
        FileObject first = upload("a.txt", "a".getBytes(StandardCharsets.UTF_8));
        FileObject second = upload("b.txt", "b".getBytes(StandardCharsets.UTF_8));
        first.setBizObject("task").setBizObjectId(7L);
        second.setBizObject("task").setBizObjectId(8L);

        assertEquals(Boolean.TRUE, rest.postForObject("/fileObject/submitSaveBatch",
                new FileObjectBatchSaveRequestDTO(Arrays.asList(first, second), 0), Boolean.class));
        assertEquals(2, listOf(new FileBizListRequestDTO("task", Arrays.asList(7L, 8L))).size());
        assertEquals("至少处理一个文件", message("/fileObject/submitSaveBatch",
                new FileObjectBatchSaveRequestDTO(Collections.emptyList(), 0)));
    }

    @Test
    void aBoundFileKeepsTheRecordItWasFirstBoundTo() {
        FileObject bound = submit(upload("a.txt", "a".getBytes(StandardCharsets.UTF_8)), "order", 10L);
        bound.setBizObject("task").setBizObjectId(11L);

        // The call still answers TRUE, yet the file stays with its first record.
        assertEquals(Boolean.TRUE, rest.postForObject("/fileObject/submitSave", new FileObjectSingleSaveRequestDTO(bound, 0), Boolean.class));
        assertEquals(1, listOf(new FileBizSingleRequestDTO("order", 10L)).size());
        assertTrue(listOf(new FileBizSingleRequestDTO("task", 11L)).isEmpty());
    }

    @Test
    void makeFileMakesTheThumbnailsAgain() throws IOException {
        FileObject uploaded = upload("pic.png", png(50, 50));
        // a row with a small id, as another writer may have made it, reaches the listeners as an Integer
        jdbc.update("UPDATE foss_file_object SET id = 1 WHERE id = ?", uploaded.getId());
        uploaded.setId(1L);
        FileObject image = submit(uploaded, "order", 2L);
        Path thumbnail = data.resolve("." + image.getThumbnail1());
        // The thumbnail is removed so that only makeFile can bring it back.
        Files.delete(thumbnail);

        assertEquals(Boolean.TRUE, rest.postForObject("/fileObject/makeFile",
                new FileObjectMakeRequestDTO(image.getId(), FileMakeTypeEnum.MAKE_THUMBNAIL.getType()), Boolean.class));
        assertTrue(Files.exists(thumbnail));
        // Only the row with id 1 exists, so id 2 has no row.
        assertEquals("操作文件不存在", message("/fileObject/makeFile",
                new FileObjectMakeRequestDTO(2L, FileMakeTypeEnum.MAKE_THUMBNAIL.getType())));
    }

    @Test
    void listsGiveTheBoundFilesWithUrlsThatLoad() {
        byte[] bytes = png(20, 20);
        submit(upload("pic.png", bytes), "order", 3L);
        submit(upload("doc.txt", "x".getBytes(StandardCharsets.UTF_8)), "order", 4L);

        List<FileObject> one = listOf(new FileBizSingleRequestDTO("order", 3L));
        assertEquals(1, one.size());
        assertArrayEquals(bytes, rest.getForObject(one.get(0).getFullName(), byte[].class));
        assertEquals(96, thumbnail(one.get(0).getThumbnail1()).getWidth());
        assertEquals(2, listOf(new FileBizListRequestDTO("order", Arrays.asList(3L, 4L))).size());
    }

    @Test
    void delBizObjectFileRemovesTheRowsOnce() {
        submit(upload("doc.txt", "x".getBytes(StandardCharsets.UTF_8)), "order", 5L);
        FileBizSingleRequestDTO request = new FileBizSingleRequestDTO("order", 5L);

        assertEquals(Boolean.TRUE, rest.postForObject("/fileObject/delBizObjectFile", request, Boolean.class));
        // Nothing is left to remove, so the second call answers FALSE.
        assertEquals(Boolean.FALSE, rest.postForObject("/fileObject/delBizObjectFile", request, Boolean.class));
        assertTrue(listOf(request).isEmpty());
    }

    @Test
    void downloadsGiveTheStoredBytesUnderTheirName() {
        byte[] bytes = "download me".getBytes(StandardCharsets.UTF_8);
        FileObject row = submit(upload("doc.txt", bytes), "order", 6L);

        for (String path : Arrays.asList("/fileDownload/file?fileId=", "/fileDownload/file/open?fileId=")) {
            ResponseEntity<byte[]> answer = rest.postForEntity(path + row.getId(), null, byte[].class);
            assertArrayEquals(bytes, answer.getBody());
            // The stored name has no extension; the header adds it back.
            assertEquals("attachment;filename=" + row.getName() + ".txt", answer.getHeaders().getFirst(HttpHeaders.CONTENT_DISPOSITION));
        }
        // A fileId with no row answers with a message, not an empty body.
        assertEquals("文件数据不存在", message("/fileDownload/file?fileId=1", null));
    }

    private FileObject upload(String filename, byte[] bytes) {
        return rest.postForObject("/fileUpload/upload", form(filename, bytes, DigestUtils.md5DigestAsHex(bytes)), FileObject.class);
    }

    private static MultiValueMap<String, Object> form(String filename, byte[] bytes, String md5) {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // ByteArrayResource has no filename of its own, and a part without one is not sent as a
        // file; the name also gives the stored extension.
        form.add("file", new ByteArrayResource(bytes) {
            @Override
            public String getFilename() {
                return filename;
            }
        });
        // A null md5 leaves the field out, for the missing-md5 case.
        if (md5 != null) {
            form.add("fileMd5", md5);
        }
        return form;
    }

    /**
     * Binds the uploaded file to a business record, then reads it back as the list answers it.
     */
    private FileObject submit(FileObject uploaded, String bizObject, Long bizObjectId) {
        uploaded.setBizObject(bizObject).setBizObjectId(bizObjectId);
        assertEquals(Boolean.TRUE, rest.postForObject("/fileObject/submitSave",
                new FileObjectSingleSaveRequestDTO(uploaded, 0), Boolean.class));
        // get() fails the test if the list does not return the saved row.
        return listOf(new FileBizSingleRequestDTO(bizObject, bizObjectId)).stream()
                .filter(row -> row.getId().equals(uploaded.getId())).findFirst().get();
    }

    private List<FileObject> listOf(Object request) {
        // A list request covers several ids, so it goes to the plural endpoint.
        String path = request instanceof FileBizListRequestDTO ? "/fileObject/listOfBizObjects" : "/fileObject/listOfBizObject";
        return Arrays.asList(rest.postForObject(path, request, FileObject[].class));
    }

    private static HttpHeaders multipart() {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        return headers;
    }

    private String message(String path, Object request) {
        // Error answers are JSON objects; only their message field is compared.
        return (String) rest.postForObject(path, request, Map.class).get("message");
    }

    private BufferedImage thumbnail(String url) {
        try {
            // ImageIO.read returns null for bytes it cannot read, so the caller's getWidth then
            // throws.
            return ImageIO.read(new ByteArrayInputStream(rest.getForObject(url, byte[].class)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] png(int width, int height) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A blank image; only its size matters.
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
