package com.cydavo.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydavo.stubs.api.ApiServer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the API stand-in (stubs: ApiServer) on 127.0.0.1 with a data folder of src/test/resources
 * and points ApiUrls' base fields at it for one test:
 * the api bases at "/api/", the middleware bases at "/middleware/".
 *
 * <pre>
 * &#64;Rule public ApiServerRule api = new ApiServerRule("apidata/market");
 * // src/test/resources/apidata/market/api/stock/index_v2/china.json answers ApiUrls.chinaIndexUrl()
 * </pre>
 */
public class ApiServerRule extends ExternalResource {

    private static final long TIMEOUT_MS = 60000;
    private static final String[] BASES = { "releaseApiBase", "releaseApiBackupBase", "testApiBase",
            "testApiBackupBase", "releaseMiddlewareBase", "testMiddlewareBase", "gameBase" };

    private final String dataFolder;
    private ApiServer server;
    private String[] savedBases;

    public ApiServerRule(String dataFolder) {
        this.dataFolder = dataFolder;
    }

    @Override
    protected void before() throws Throwable {
        // Looked up on the test classpath, so the folder must sit under src/test/resources.
        URL url = ApiServerRule.class.getClassLoader().getResource(dataFolder);
        if (url == null) {
            throw new IllegalArgumentException("no test resource folder " + dataFolder);
        }
        // new File(URI) takes only a file: URI, so the data folder must be a directory on disk and
        // not inside a jar.
        server = new ApiServer(new File(url.toURI()));
        server.start(0);
        // Read before anything is overwritten, so after() can put back the values that other tests
        // expect in these static fields.
        savedBases = new String[BASES.length];
        for (int i = 0; i < BASES.length; i++) {
            savedBases[i] = (String) apiUrls().getField(BASES[i]).get(null);
        }
        String api = server.url("api/");
        String middleware = server.url("middleware/");
        // The order follows BASES: the four api bases, the two middleware bases, then gameBase.
        setBases(api, api, api, api, middleware, middleware, server.url("game/"));
    }

    @Override
    protected void after() {
        server.stop();
        // Puts back, in BASES order, exactly what before() read.
        setBases(savedBases);
    }

    /** Sets ApiUrls' base fields, in the order of BASES. */
    public static void setBases(String... bases) {
        try {
            // bases needs at least BASES.length entries, or an ArrayIndexOutOfBoundsException
            // follows; any extra entries are ignored.
            for (int i = 0; i < BASES.length; i++) {
                // getField sees only public fields, so each base must be a public static field of
                // ApiUrls; the null target works for static fields only.
                apiUrls().getField(BASES[i]).set(null, bases[i]);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // By name, so that this helper compiles (for every part's tests) while ApiUrls is not yet in the build.
    private static Class<?> apiUrls() throws ClassNotFoundException {
        return Class.forName("com.cydavo.app.utils.ApiUrls");
    }

    /** The running stand-in: its kept requests (lastRequest(path), getRequests()) and url(path). */
    public ApiServer server() {
        return server;
    }

    /** The last request to "/api/" + path (or a path starting with "/"), or null. */
    public ApiServer.Request lastRequest(String path) {
        // Without a leading slash the path is relative to /api/: "stock/x" looks up
        // "/api/stock/x".
        return server.lastRequest(path.startsWith("/") ? path : "/api/" + path);
    }

    /**
     * Idles the main looper until done holds, so that work the app runs on its own threads and
     * posts back to the main thread gets through; fails after 60 s.
     */
    public static void waitFor(BooleanSupplier done) {
        // The deadline uses the wall clock, because the app's own threads run in real time and not
        // on Robolectric's clock.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            // Runs whatever was posted to the main thread before the check, so results handed back
            // by background threads count.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app's requests");
            }
            try {
                // The short sleep gives the app's background threads time to progress between
                // rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits as waitFor does, letting the app's clock run too (delayed messages). */
    public static void waitLettingTimeRun(BooleanSupplier done) {
        waitFor(() -> {
            // Each round moves the fake clock on by 10 ms, so messages posted with a delay come
            // due; the 60 s limit still counts wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return done.getAsBoolean();
        });
    }
}
