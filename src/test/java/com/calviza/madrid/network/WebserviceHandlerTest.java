/*
 * Drives WebserviceHandler's calls against a local HttpServer on a free port and checks what
 * reaches the server and what comes back through the three callbacks. This test implements the
 * callbacks by appending "kind method value" lines to results. The server records the last
 * request's method, URI, body and Authorization header, and answers with status and answer, which
 * a test may change before making its call. Answers reach the callbacks only when the main looper
 * runs, so tests poll it. Delete goes through WebIntentService, which the test runs by hand.
 */
package com.calviza.madrid.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.calviza.madrid.SmartApplication;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebserviceHandlerTest implements WebserviceHandler.WebServiceResponseCallBack {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private String url;
    /**
     * These are volatile because the server thread writes request and authorization and the test
     * thread reads them; status and answer flow the other way.
     */
    private volatile String request;
    private volatile String authorization;
    private volatile int status = 200;
    private volatile byte[] answer = "done".getBytes(StandardCharsets.UTF_8);
    /**
     * Filled only by the callbacks, which run on the test thread while the main looper is idled.
     */
    private final List<String> results = new ArrayList<>();
    private Object success;
    private WebserviceHandler handler;
    private Context context;

    @Before
    public void start() throws IOException {
        // Port 0 lets the system pick a free port, which is read back to build url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
        context = SmartApplication.getInstance();
        // Stored so that calls sending the WSSE header have a user name to put in it.
        DataAccessManager.saveCurrentUserEmail(context, "ivan@mail.example");
        handler = WebserviceHandler.getInstance(this);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Override
    public void onSuccess(String mMethod, Object mResult) {
        success = mResult;
        results.add("success " + mMethod + " " + mResult);
    }

    @Override
    public void onFailure(String mMethod, String mError) {
        results.add("failure " + mMethod + " " + mError);
    }

    @Override
    public void onCache(String mMethod, String mCache) {
        results.add("cache " + mMethod + " " + mCache);
    }

    /**
     * Polls until count results arrive or 20 seconds pass, then requires exactly count. A missing
     * callback therefore fails with the number actually seen.
     */
    private void awaitResults(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (results.size() < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, results.size());
    }

    private static Map<String, String> body() {
        Map<String, String> body = new HashMap<>();
        body.put("name", "Иван");
        return body;
    }

    @Test
    public void putSendsTheJsonBodyWithTheWsseToken() throws InterruptedException {
        handler.webServicePutCall("put", url, body());
        awaitResults(2);
        // With nothing cached under "put", the cache callback still comes first with an empty
        // value, so such a call yields two results.
        assertEquals("cache put ", results.get(0));
        assertEquals("success put done", results.get(1));
        assertEquals("PUT /api {\"name\":\"Иван\"}", request);
        assertTrue(authorization.startsWith("UsernameToken Username=\"ivan@mail.example\", PasswordDigest=\""));
    }

    @Test
    public void postWithoutHeaderSendsNoTokenAndReportsOtherStatusesAsFailure() throws InterruptedException {
        // A 404 reaches onFailure, with the response body as the error text.
        status = 404;
        answer = "missing".getBytes(StandardCharsets.UTF_8);
        handler.webServicePostCallWithoutHeader("post", url, body());
        awaitResults(2);
        assertEquals("failure post missing", results.get(1));
        assertEquals("POST /api {\"name\":\"Иван\"}", request);
        assertNull(authorization);
    }

    @Test
    public void getWithRequestParamsReportsTheCacheFirst() throws InterruptedException {
        Cache.Entry entry = new Cache.Entry();
        entry.data = "cached".getBytes(StandardCharsets.UTF_8);
        // The Volley cache is keyed by method name, so this entry is what onCache reports before
        // the request runs.
        SmartApplication.getInstance().getRequestQueue().getCache().put("query", entry);
        handler.webServicePostCallWithRequestParams("query", url, "page=2");
        awaitResults(2);
        assertEquals("cache query cached", results.get(0));
        assertEquals("success query done", results.get(1));
        // This call sends a GET with the parameters after "?" and an empty body, hence the
        // trailing space.
        assertEquals("GET /api?page=2 ", request);
    }

    @Test
    public void imageArrivesAsABitmap() throws Exception {
        // The reply is the sample PNG's bytes. The success value is a decoded Bitmap, 120 pixels
        // wide here.
        answer = Files.readAllBytes(Paths.get("stubs/server/content/files/madrid.png"));
        handler.webServiceGetImage("image", url, "");
        awaitResults(2);
        assertEquals(120, ((Bitmap) success).getWidth());
    }

    @Test
    public void multipartCallsSendTheirParts() throws Exception {
        File image = folder.newFile("photo.jpg");
        Files.write(image.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        File video = folder.newFile("clip.mp4");
        Files.write(video.toPath(), "mp4 bytes".getBytes(StandardCharsets.UTF_8));
        Map<String, Object> params = new HashMap<>();
        params.put("fileUpload", "avatar");
        params.put("height", 480);
        params.put("width", 640);
        params.put("description", "Прадо");

        // A file-only multipart call reports one result, with no cache callback, and sends the
        // file in a part named fileUpload.
        handler.webServiceMultiPartCall(context, "one", url, image);
        awaitResults(1);
        assertTrue(request.contains("name=\"fileUpload\"") && request.contains("jpeg bytes"));

        // With params, the fileUpload value names the file part, and each other entry becomes a
        // text part. A text part's value follows the blank line after its headers, and numbers go
        // out as decimal text.
        handler.webServiceMultiPartCallWithFileContent(context, "named", url, image, params);
        awaitResults(2);
        assertTrue(request.contains("name=\"avatar\"") && request.contains("jpeg bytes"));
        assertTrue(request.contains("name=\"height\"\r\n\r\n480") && request.contains("name=\"width\"\r\n\r\n640"));
        assertTrue(request.contains("name=\"description\"\r\n\r\nПрадо"));

        // With both a video and an image, the parts are named video and image. Each call adds one
        // result, hence the awaited counts 1, 2 and 3.
        handler.webServiceMultiPartCallWithFileContent(context, "both", url, video, image, params);
        awaitResults(3);
        assertTrue(request.contains("name=\"video\"") && request.contains("mp4 bytes"));
        assertTrue(request.contains("name=\"image\"") && request.contains("jpeg bytes"));
        assertEquals("success both done", results.get(2));
    }

    @Test
    public void connectionErrorsReachTheListenerAsFailures() throws Exception {
        // Stopping the server first makes every connection fail. The ten results include cache
        // reports, which are dropped before checking each method name for a failure.
        server.stop(0);
        File image = folder.newFile("photo.jpg");
        Map<String, Object> params = new HashMap<>();
        params.put("fileUpload", "avatar");
        handler.webServiceGetCall("get", url, "");
        handler.webServicePostCallWithRequestParams("query", url, "");
        handler.webServicePostCallWithoutHeader("post", url, body());
        handler.webServicePutCall("put", url, body());
        handler.webServiceMultiPartCall(context, "one", url, image);
        handler.webServiceMultiPartCallWithFileContent(context, "named", url, image, params);
        handler.webServiceMultiPartCallWithFileContent(context, "both", url, image, image, params);
        awaitResults(10);
        results.removeIf(result -> result.startsWith("cache "));
        for (String method : new String[] {"get", "query", "post", "put", "one", "named", "both"}) {
            assertTrue(results.stream().anyMatch(result -> result.startsWith("failure " + method + " ")));
        }
    }

    /**
     * Robolectric records a started service without running it. This builds WebIntentService from
     * the recorded intent and calls onHandleIntent directly.
     */
    private void runStartedService() {
        Intent intent = shadowOf(SmartApplication.getInstance()).getNextStartedService();
        Robolectric.buildService(WebIntentService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void deleteComesBackThroughTheServiceAndTheReceiver() throws InterruptedException {
        handler.WebServiceDeleteCall("delete", url + "/7", "{}");
        runStartedService();
        // The outcome reaches the callbacks only when the main looper runs, so it is awaited. Each
        // delete gives two results, the outcome second.
        awaitResults(2);
        assertEquals("success delete done", results.get(1));
        assertEquals("DELETE /api/7 ", request);

        // A 500 answer turns into a failure whose text starts with ServerError.
        status = 500;
        handler.WebServiceDeleteCall("delete", url + "/7", "{}");
        runStartedService();
        awaitResults(4);
        assertTrue(results.get(3).startsWith("failure delete ServerError"));
    }

    @Test
    public void withoutNetworkEveryCallFailsAtOnce() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, both calls fail during the call itself, so no waiting is needed.
        // The failure is each call's second result, and delete starts no service.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        handler.webServicePutCall("put", url, body());
        handler.WebServiceDeleteCall("delete", url, "{}");
        assertEquals("failure put No internet connection available", results.get(1));
        assertEquals("failure delete No internet connection available", results.get(3));
        assertNull(shadowOf(SmartApplication.getInstance()).getNextStartedService());
    }

    @Test
    public void cacheAndQueueAreManagedByMethodName() {
        Cache.Entry entry = new Cache.Entry();
        entry.data = "kept".getBytes(StandardCharsets.UTF_8);
        Cache cache = SmartApplication.getInstance().getRequestQueue().getCache();
        cache.put("first", entry);
        cache.put("second", entry);
        // getCache returns the stored bytes as text, or "" once the entry is gone. removeCache
        // drops only the named key, while removeAllCache empties the whole cache.
        assertEquals("kept", handler.getCache("first"));
        handler.removeCache("first");
        assertEquals("", handler.getCache("first"));
        assertEquals("kept", handler.getCache("second"));
        handler.removeAllCache();
        assertEquals("", handler.getCache("second"));

        Request<String> request = new StringRequest(url, response -> { }, error -> { });
        // The request is tagged with the given name, and cancelRequest cancels by that tag.
        SmartApplication.getInstance().addToRequestQueue(request, "slow");
        handler.cancelRequest("slow");
        assertTrue(request.isCanceled());
    }
}
