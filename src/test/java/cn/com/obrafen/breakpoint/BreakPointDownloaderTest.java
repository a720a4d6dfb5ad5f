/*
 * Checks that a break-point download fetches a zip from a local HTTP server, unpacks it under its
 * key and reports completion, and that a paused download resumes from the bytes already on disk.
 * setUp builds one archive in memory and serves it on a free port; the handler records each Range
 * header and answers with the bytes from the requested offset. download() starts the downloader
 * with a listener that appends every callback to events, waits for the first event and returns it.
 * JUnit makes a new instance for each test, so ranges and events start empty each time.
 */
package cn.com.obrafen.breakpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.com.drararel.SlateApplication;
import cn.com.obrafen.api.Await;
import cn.com.obrafen.model.BreakPoint;
import cn.com.obrafen.util.FileUtil;

@RunWith(RobolectricTestRunner.class)
public class BreakPointDownloaderTest {
    private HttpServer server;
    /**
     * The whole archive as served; the resume test writes its first 100 bytes as the partial file.
     */
    private byte[] zip;
    /**
     * Range headers in arrival order; requests without a Range header are not recorded.
     */
    private final List<String> ranges = new ArrayList<String>();
    /**
     * Listener callbacks as "complete key path", "error key" or "pause key" strings, in the order
     * they arrive.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // Gives the application's static context the Robolectric application for the code under
        // test to use.
        SlateApplication.appContext = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("index.html"));
            StringBuilder page = new StringBuilder();
            // The last paragraph written is "<p>page 1999</p>", which the first test looks for to
            // prove the entry was unpacked to its end.
            for (int i = 0; i < 2000; i++) {
                page.append("<p>page ").append(i).append("</p>");
            }
            out.write(page.toString().getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        zip = bytes.toByteArray();
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/issue5.zip", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0;
            if (range != null) {
                ranges.add(range);
                // Turns "bytes=N-" into N, e.g. "bytes=100-" becomes "100-", then "100", then 100.
                from = Integer.parseInt(range.replace("bytes=", "").replace("-", ""));
            }
            // A ranged request gets 206 and only the remaining length, e.g. zip.length - 100 after
            // "bytes=100-"; otherwise 200 and the full archive.
            exchange.sendResponseHeaders(range == null ? 200 : 206, zip.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zip, from, zip.length - from);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * The status decides whether the downloader treats the point as new or paused; the result is
     * the first listener event, or "" if the wait ends without one.
     */
    private String download(String url, int status) throws Exception {
        BreakPoint point = new BreakPoint(url, "issue5");
        point.setStatus(status);
        new BreakPointDownloader(RuntimeEnvironment.getApplication(), new DownloadListener() {
            public void onProgress(String key, long complete, long total) {
            }

            public void onComplete(String key, String path) {
                events.add("complete " + key + " " + path);
            }

            public void onError(String key) {
                events.add("error " + key);
            }

            public void onPause(String key) {
                events.add("pause " + key);
            }
        }).setBreakPoint(point);
        Await.until(() -> !events.isEmpty());
        return events.isEmpty() ? "" : events.get(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/issue5.zip";
    }

    @Test
    public void aNewDownloadIsFetchedUnpackedAndReported() throws Exception {
        // The reported path is "issue5", the same name passed as the BreakPoint's second argument.
        assertEquals("complete issue5 issue5", download(url(), BreakPointDownloader.STATUS_WAITING));
        // Even a fresh download sends a Range header, starting at byte 0.
        assertEquals("bytes=0-", ranges.get(0));
        String page = new String(Files.readAllBytes(new File(FileUtil.getPath("issue5"), "index.html").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(page.endsWith("<p>page 1999</p>"));
        assertTrue(FileUtil.isCached(url()));
    }

    @Test
    public void aPausedDownloadResumesFromItsSavedLength() throws Exception {
        // Puts the first 100 bytes where the downloader keeps this URL's partial data, as a paused
        // download would have left them.
        File part = FileUtil.getBreakPointFile(url());
        try (FileOutputStream out = new FileOutputStream(part)) {
            out.write(zip, 0, 100);
        }
        assertEquals("complete issue5 issue5", download(url(), BreakPointDownloader.STATUS_PAUSED));
        // The newest request must ask for the rest of the file after the 100 saved bytes.
        assertEquals("bytes=100-", ranges.get(ranges.size() - 1));
        assertTrue(new File(FileUtil.getPath("issue5"), "index.html").exists());
    }
}
