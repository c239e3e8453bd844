/*
 * Posts a temp file through CUploadFile.executeMultiPartRequest to a local JDK HttpServer, then
 * checks the returned code and the tbs=sbi: value left in the static responseString. The server
 * answers with such a value only when the request body has a part named encoded_image that holds
 * the file's text.
 */
package com.ObneTia;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UploadFileTest {
    HttpServer server;
    String base;
    File file;
    /**
     * The non-ASCII letter makes the check fail if the upload alters the file's UTF-8 bytes, since
     * the server decodes the body as UTF-8 and searches it for this exact text.
     */
    final String content = "card picture bytes \u00e6";

    @Before
    public void serve() throws IOException {
        file = File.createTempFile("upload", ".jpg");
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean gotFile = body.contains("name=\"encoded_image\"") && body.contains(content);
            String path = ex.getRequestURI().getPath();
            // /marker puts the value in a quoted href, /open ends it with a line break, and any
            // other path gives a page with no value.
            String answer = !gotFile ? "no file"
                    : path.equals("/marker") ? "<html>\n<a href=\"/search?tbs=sbi:AB12cd\">similar</a>\n</html>\n"
                    : path.equals("/open") ? "see tbs=sbi:XY9\n"
                    : "<html>\nnothing found\n</html>\n";
            byte[] b = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void end() {
        server.stop(0);
        file.delete();
    }

    @Test
    public void postsTheFileAndReadsTheMarker() {
        CUploadFile upload = new CUploadFile();
        assertEquals(100, upload.executeMultiPartRequest(base + "/marker", file, file.getName()));
        assertEquals("tbs=sbi:AB12cd", CUploadFile.responseString);
        assertEquals(100, upload.executeMultiPartRequest(base + "/open", file, file.getName())); // no closing quote
        assertEquals("tbs=sbi:XY9", CUploadFile.responseString);
        // A page without the value gives -10, and a port that no server of this test listens on
        // gives -1.
        assertEquals(-10, upload.executeMultiPartRequest(base + "/plain", file, file.getName()));
        assertEquals(-1, upload.executeMultiPartRequest("http://127.0.0.1:9/marker", file, file.getName()));
    }
}
