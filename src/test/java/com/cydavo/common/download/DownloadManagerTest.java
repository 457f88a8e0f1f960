package com.cydavo.common.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydavo.common.utils.Logger;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The download service's manager against a file server on 127.0.0.1: block loading by range,
 * resuming after the stored bytes, a server that ignores ranges, and a failed address.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * 300 KiB is 307200 bytes, which fits three 102400-byte ranges exactly.
     */
    private final byte[] content = new byte[300 * 1024];
    /**
     * Synchronized, since the server's threads add to it while the test reads it.
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    private boolean rangesServed = true;
    private HttpServer server;
    private DownloadManager manager;

    @Before
    public void setUp() throws Exception {
        // A fixed seed keeps the file's bytes the same on every run.
        new Random(7).nextBytes(content);
        // Port 0 lets the system pick a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/app.apk", this::serve);
        server.start();
        manager = new DownloadManager(new DefaultTaskDao(), Logger.getLogger());
        manager.start(new DefaultDownloadPolicy());
    }

    @After
    public void tearDown() {
        manager.shutdown();
        server.stop(0);
    }

    /**
     * Answers "bytes=from-to" or "bytes=from-" with 206 and a Content-Range. When rangesServed is
     * false, the Range header is ignored and the whole file goes out with 200.
     */
    private void serve(HttpExchange ex) throws java.io.IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        // A request with no Range header is recorded as "null".
        ranges.add(String.valueOf(range));
        int from = 0;
        int to = content.length - 1;
        int status = 200;
        if (rangesServed) {
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            if (range != null) {
                String[] parts = range.substring("bytes=".length()).split("-", -1);
                from = Integer.parseInt(parts[0]);
                if (!parts[1].isEmpty()) {
                    to = Math.min(to, Integer.parseInt(parts[1]));
                }
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + content.length);
            }
        }
        ex.sendResponseHeaders(status, to - from + 1);
        OutputStream out = ex.getResponseBody();
        out.write(content, from, to - from + 1);
        out.close();
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/app.apk";
    }

    /** Adds the task and waits for its last state: 4, 5 or 6. */
    private int load(String url, File file) throws InterruptedException {
        final int[] last = { -1 };
        final CountDownLatch done = new CountDownLatch(1);
        assertTrue(manager.addTask(url, file.getPath(), new DownloadObserverBase() {
            @Override
            public void onStateChanged(DownloadInfo2 task, int state) {
                if (state >= 4) {
                    last[0] = state;
                    done.countDown();
                }
            }
        }));
        // The 20 s cap makes a stuck download fail the test instead of hanging it.
        assertTrue("download did not end", done.await(20, TimeUnit.SECONDS));
        return last[0];
    }

    private List stored(String url) {
        return new DefaultTaskDao().query("key = ?", new String[] { url });
    }

    @Test
    public void loadsLargeFileInRangeBlocksAndDropsItsRecord() throws Exception {
        File file = new File(tmp.getRoot(), "dl/app.apk");

        assertEquals(5, load(url(), file));

        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        // the first request finds the size; three threads then load three ranges
        assertTrue(ranges.toString(), ranges.contains("bytes=0-102399"));
        assertTrue(ranges.toString(), ranges.contains("bytes=204800-307199"));
        assertEquals(4, ranges.size());
        // A finished download leaves no stored record.
        assertTrue(stored(url()).isEmpty());
        assertFalse(manager.isLoading(url()));
    }

    @Test
    public void resumesAfterTheStoredBytes() throws Exception {
        File file = tmp.newFile("app.apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content, 0, 1000);
        }
        DownloadInfo2 record = new DownloadInfo2();
        record.setKey(url());
        record.setFilePath(file.getPath());
        // A record with 1000 bytes read and the file size known is resumed from byte 1000.
        record.setHaveRead(1000);
        record.setFileSize(content.length);
        record.setState(4);
        new DefaultTaskDao().insert(record);

        assertEquals(5, load(url(), file));

        // The size is already stored, so there is no first request and only one open-ended range.
        assertEquals(Collections.singletonList("bytes=1000-"), ranges);
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void startsOverWhenTheServerSendsTheWholeFile() throws Exception {
        // The server now sends the whole file with 200, whatever range is asked.
        rangesServed = false;
        File file = tmp.newFile("app.apk");
        Files.write(file.toPath(), new byte[5000]);
        DownloadInfo2 record = new DownloadInfo2();
        record.setKey(url());
        record.setFilePath(file.getPath());
        record.setHaveRead(5000);
        new DefaultTaskDao().insert(record);

        assertEquals(5, load(url(), file));

        assertEquals(Collections.singletonList("bytes=5000-"), ranges);
        // The stored 5000 zero bytes did not stay: the file was written again from the start.
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void failedAddressEndsInStateSixAndKeepsTheRecord() throws Exception {
        String missing = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/none.apk";
        server.createContext("/files/none.apk", ex -> {
            // A length of -1 sends no body.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        File file = new File(tmp.getRoot(), "none.apk");

        assertEquals(6, load(missing, file));

        List rows = stored(missing);
        assertEquals(1, rows.size());
        assertEquals(6, ((DownloadInfo2) rows.get(0)).getState());
        assertFalse(manager.isLoading(missing));
    }

    @Test
    public void refusesASecondTaskForTheSameAddress() throws Exception {
        // The handler holds every request until release, so the first task is still loading when
        // the second is added.
        server.removeContext("/files/app.apk");
        final CountDownLatch release = new CountDownLatch(1);
        server.createContext("/files/app.apk", ex -> {
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
            serve(ex);
        });
        File file = new File(tmp.getRoot(), "twice.apk");
        assertTrue(manager.addTask(url(), file.getPath(), new DownloadObserverBase()));

        assertFalse(manager.addTask(url(), file.getPath(), new DownloadObserverBase()));

        // After removal the task is no longer loading, and its record stays with state 4.
        manager.removeTask(url());
        assertFalse(manager.isLoading(url()));
        assertEquals(4, ((DownloadInfo2) stored(url()).get(0)).getState());
        // Lets the held request go now instead of waiting out its 10 s.
        release.countDown();
    }
}
