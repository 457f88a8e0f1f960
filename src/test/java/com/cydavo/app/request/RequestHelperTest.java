/*
 * Covers the request layer against a local stub server. Signed headers and the session cookie are
 * built by RequestHelper, and ResultParser reads the reply envelope into isOk and getError, both
 * for typed and untyped parses. The same request layer sends files as multipart uploads and raises
 * RequestException when no server answers. Each method reads what the stub server last received
 * for a path and rebuilds the expected signature from those headers.
 */
package com.cydavo.app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cydavo.app.api.model.CompetitionDetailResponse;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.ShNative;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.stubs.api.ApiServer;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/net");

    @Test
    public void sharedFieldsAreSignedAndTheTokenIsSent() throws Exception {
        // This token should come back as the cookie header when a post asks for it.
        ShApplication.getInstance().setToken("sid=42;");
        RequestHelper.post(ApiUrls.feedbackUrl(), new LinkedHashMap(), "s3cret", true);

        ApiServer.Request sent = api.lastRequest("user/feedback");
        String version = sent.headers.get("cappversion");
        String channel = sent.headers.get("cchannelname");
        String time = sent.headers.get("csecret");
        assertEquals("android", sent.headers.get("clienttype"));
        // The signature is rebuilt from the headers that were actually sent: version, the literal
        // "android", channel, the csecret value and then the call's secret, all passed through
        // ShNative.getNativeString.
        assertEquals(ShNative.getNativeString(version + "android" + channel + time + "s3cret"),
                sent.headers.get("canswer"));
        assertEquals("sid=42;", sent.headers.get("cookie"));

        // With no secret and false as the last argument, the signature drops the secret and no
        // cookie is sent.
        RequestHelper.post(ApiUrls.feedbackUrl(), null, false);
        sent = api.lastRequest("user/feedback");
        // The csecret header is read again because it can differ between requests.
        time = sent.headers.get("csecret");
        assertEquals(ShNative.getNativeString(version + "android" + channel + time), sent.headers.get("canswer"));
        assertNull(sent.headers.get("cookie"));
    }

    @Test
    public void replyEnvelopeDecidesOkAndError() throws Exception {
        // An empty "result" list still counts as a success, with an unfilled response.
        BaseResponse empty = ResultParser.getForResult(ApiUrls.blogBannerUrl(), CompetitionDetailResponse.class);
        assertTrue(empty.isOk());
        assertNull(((CompetitionDetailResponse) empty).getCompetitionName());

        // An error envelope ({"msg"}, status 400) gives its message.
        BaseResponse refused = ResultParser.postForResult(ApiUrls.reportUrl(), CompetitionDetailResponse.class);
        assertFalse(refused.isOk());
        assertEquals("请先登录", refused.getError());

        // An unknown path answers 404 with a msg, which becomes the error.
        BaseResponse missing = ResultParser.postForResult(ApiUrls.rankListUrl(), CompetitionDetailResponse.class);
        assertFalse(missing.isOk());
        assertTrue(missing.getError().contains("rank_v3/list"));

        // Without type, only a "result" of "success" is ok.
        assertTrue(ResultParser.getForObject(ApiUrls.feedbackUrl(), null, ArticleStatus.class).isOk());
        // The banner reply, whose empty list counted as success for a typed parse above, fails
        // here because its "result" is not "success".
        assertFalse(ResultParser.getForObject(ApiUrls.blogBannerUrl(), null, ArticleStatus.class).isOk());
    }

    @Test
    public void plainTextResultGivesAFailedResponse() throws Exception {
        // user/feedback answers {"result": "success"}, which is no object to map onto the class.
        BaseResponse plain = ResultParser.postForResult(ApiUrls.feedbackUrl(), CompetitionDetailResponse.class);
        // The same feedback reply that passed the untyped check above fails once it has to fill
        // CompetitionDetailResponse.
        assertFalse(plain.isOk());
    }

    @Test
    public void uploadSendsTheFileAsMultipart() throws Exception {
        File avatar = File.createTempFile("avatar", ".png");
        FileOutputStream out = new FileOutputStream(avatar);
        out.write("PNGDATA-123".getBytes("UTF-8"));
        out.close();
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        // The map value is the file's path; the upload reads the file and sends it as a part named
        // after the key.
        params.put("avatar", avatar.getAbsolutePath());

        RequestHelper.upload(ApiUrls.avatarUrl(), params);

        ApiServer.Request sent = api.lastRequest("user/avatar");
        assertTrue(sent.headers.get("content-type").startsWith("multipart/form-data"));
        assertTrue(sent.bodyText().contains("name=\"avatar\""));
        assertTrue(sent.bodyText().contains("PNGDATA-123"));
        avatar.delete();
    }

    @Test
    public void unreachableServerThrowsRequestException() throws Exception {
        // Binding to port 0 picks a free port. Closing the socket at once leaves nothing listening
        // there, so connecting to that port fails.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        String base = "http://127.0.0.1:" + closedPort + "/api/";
        // All four bases point at the dead port, so the request fails whichever base the URL uses.
        ApiUrls.releaseApiBase = ApiUrls.releaseApiBackupBase = ApiUrls.testApiBase = ApiUrls.testApiBackupBase = base;
        try {
            ResultParser.postForResult(ApiUrls.competitionDetailsUrl(), CompetitionDetailResponse.class);
            // Reached only if the post returned normally; the expected exception lands in the
            // empty catch instead.
            fail("no RequestException");
        } catch (RequestException expected) {
        }
    }
}
