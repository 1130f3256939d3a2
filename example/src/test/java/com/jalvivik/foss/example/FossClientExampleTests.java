/*
 * Each test writes a file into the JUnit temp directory, runs the example's main against a port,
 * and checks the lines printed to captured standard output. The first test starts the service
 * in-process beforehand and closes it after the example finishes. The second picks a port and
 * leaves it unbound.
 */
package com.jalvivik.foss.example;

import static org.assertj.core.api.Assertions.assertThat;

import com.jalvivik.foss.biz.FossBizApplication;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The example's Feign clients against the real service on a free port (database foss_test), and
 * with nothing listening there.
 */
@ExtendWith(OutputCaptureExtension.class)
class FossClientExampleTests {

    @TempDir
    Path data;

    @Test
    void printsTheServiceAnswers(CapturedOutput output) throws IOException {
        // The temp directory doubles as the service's data path, so stored files are removed along
        // with it.
        Path file = Files.write(data.resolve("hello.txt"), "hello example".getBytes(StandardCharsets.UTF_8));
        try (ConfigurableApplicationContext service = SpringApplication.run(FossBizApplication.class,
                "--server.port=0", "--FOSS_DB_NAME=foss_test", "--file.data.path=" + data)) {
            // Port 0 lets the server choose a port, and the chosen one is read back from
            // local.server.port.
            runExample(file, Integer.parseInt(service.getEnvironment().getProperty("local.server.port")));
        }

        // The service assigns the id, so it is taken from the upload line and reused to match the
        // later answers.
        Matcher uploaded = Pattern.compile("upload: \\{\"id\":(\\d+),").matcher(output.getOut());
        assertThat(uploaded.find()).isTrue();
        String id = "{\"id\":" + uploaded.group(1) + ",";
        assertThat(output.getOut()).contains("checkMd5Object: " + id, "submitSave: true");
        // Searching only from the listing line onward keeps the earlier upload and check lines
        // from satisfying this match.
        assertThat(output.getOut().substring(output.getOut().indexOf("listOfBizObject: ["))).contains(id);
    }

    @Test
    void printsTheFallbackAnswersWhenTheServiceIsDown(CapturedOutput output) throws IOException {
        Path file = Files.write(data.resolve("hello.txt"), "hello".getBytes(StandardCharsets.UTF_8));
        int freePort;
        // Binding port 0 and then closing the socket yields a port with nothing listening, so the
        // example's calls fall back.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        runExample(file, freePort);

        assertThat(output.getOut()).contains("upload: null", "checkMd5Object: null", "submitSave: false", "listOfBizObject: null");
    }

    /**
     * The service's classes are on the test classpath, so the example is told not to set up their
     * datasource.
     */
    private static void runExample(Path file, int port) {
        FossClientExample.main(new String[] {file.toString(), "--foss.url=http://localhost:" + port,
                "--spring.autoconfigure.exclude=org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration"});
    }
}
