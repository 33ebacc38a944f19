/*
 * Calls XosoController and the request library against the local server: login and comment calls,
 * JsonBinder filling model objects from the answers, and ApiTask and ApiJsonRequest used directly.
 * The harness's answer runs a controller call with a callback and returns the JSON it gets, so the
 * tests read real server answers. The last test plugs in its own RequestHandler, so the task makes
 * no network call. It then checks the credential header and calls HttpPoster's post method through
 * reflection.
 */
package com.soldatix.xosochemgio.soicauxoso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.library.api.ApiJsonRequest;
import com.library.api.ApiResponseListener;
import com.library.api.ApiTask;
import com.library.api.HttpPoster;
import com.library.api.RequestHandler;
import com.library.api.RequestParams;
import com.library.entity.AndroidApplication;
import com.melsavio.controller.XosoController;

import model.ChemGioItem;
import model.UpdateInfo;
import tienich360.com.lib.JsonBinder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class XosoControllerTest extends AppTestHarness {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own controller.
     */
    private final XosoController controller = new XosoController();

    @Test
    public void theStandInAcceptsTheKeyAndParamsTheControllerSends() throws Exception {
        // A guest login with an empty avatar returns its record under info, with a positive Id.
        JSONObject login = answer(cb -> controller.userLogin("controller-test", "", "Khách", cb));
        int id = login.getJSONObject("info").getInt("Id");
        assertTrue(id > 0);
        // The content holds an ampersand and quotes to test how parameters are encoded. The answer
        // repeats the chosen number.
        JSONObject added = answer(cb -> controller.addComment(id, "27", "Chào cả nhà & \"mọi người\"", cb));
        assertEquals("27", added.getString("NumberChoose"));
    }

    @Test
    public void jsonBinderFillsCommentsAndUpdateInfoFromTheAnswers() throws Exception {
        // Only the first comment of the answer is bound and then compared field by field.
        JSONObject comments = answer(cb -> controller.getListComment(1, 0, 1, 1, 1, 10, cb));
        JSONObject first = comments.getJSONArray("data").getJSONObject(0);
        ChemGioItem item = JsonBinder.fromJson(ChemGioItem.class, first);
        assertEquals(comments.getInt("fromCommentId"), item.getCommentId());
        assertEquals(first.getString("UserName"), item.getUserName());
        assertEquals(first.getString("Content"), item.getContent());
        assertEquals(first.getString("NumberChoose"), item.getNumberChoose());
        assertEquals(first.getInt("ReputationScore"), item.getReputationScore());

        JSONObject config = answer(cb -> controller.getConfig(cb));
        // The update info is nested inside applicationInfo. The default config has version 1 and
        // force 0.
        UpdateInfo update = JsonBinder.fromJson(UpdateInfo.class,
                config.getJSONObject("applicationInfo").getJSONObject("updateInfo"));
        assertEquals(1, update.getVersion());
        assertEquals(0, update.getForce());
        assertTrue(update.getUrl().length() > 0);
    }

    @Test
    public void anApiTaskRunsTheParamsItIsGivenAndCredentialsGoInOneHeaderLine() throws Exception {
        RequestParams params = AndroidApplication.getApiClient();
        JSONObject[] answer = new JSONObject[1];
        // The one-element array lets the anonymous listener pass its result back to the test.
        ApiTask task = new ApiTask(new ApiResponseListener() {
            @Override
            public void onSuccess(JSONObject result) {
                answer[0] = result;
            }
        }, null);
        task.setMode(Request.Method.POST);
        // The handler reports whether it received the very same RequestParams object, so the check
        // proves the task passes its argument through unchanged.
        task.setProcessor(new RequestHandler() {
            @Override
            public String execute(RequestParams requestParams) {
                return "{\"same\": " + (requestParams == params) + "}";
            }

            @Override
            public String executeWithCredentials(RequestParams requestParams, String username, String password) {
                return "";
            }
        });
        task.execute(params);
        // The task finishes asynchronously, and the wait ends when onSuccess has stored the
        // answer.
        waitFor(() -> answer[0] != null);
        assertTrue(answer[0].getBoolean("same"));

        ApiJsonRequest request = new ApiJsonRequest(Request.Method.POST, params, null, null);
        request.setCredentials("khach", "mat-khau");
        // setCredentials yields a single Authorization header whose value is compared with a fixed
        // Basic-scheme string.
        assertEquals("Basic a2hhY2g6bWF0LWtoYXU=", request.getHeaders().get("Authorization"));
        // post is called through reflection with a URL, a body and credentials. Its answer must be
        // JSON with a message field.
        String posted = ReflectionHelpers.callStaticMethod(HttpPoster.class, "post",
                ClassParameter.from(String.class, "http://127.0.0.1:18080/api"),
                ClassParameter.from(String.class, params.toString()),
                ClassParameter.from(String.class, "khach"), ClassParameter.from(String.class, "mat-khau"));
        assertTrue(posted, new JSONObject(posted).has("message"));
    }
}
