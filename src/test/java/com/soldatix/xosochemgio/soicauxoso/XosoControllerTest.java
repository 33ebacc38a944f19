package com.soldatix.xosochemgio.soicauxoso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.library.api.ApiCallback;
import com.melsavio.controller.XosoController;

import java.util.concurrent.Callable;

import model.ChemGioItem;
import model.UpdateInfo;
import tienich360.com.lib.JsonBinder;

import org.json.JSONObject;
import org.junit.Test;

public class XosoControllerTest extends AppTestHarness {
    private JSONObject answer;

    private final ApiCallback callback = new ApiCallback() {
        @Override
        public void onPrepare() {
        }

        @Override
        public void onResult(Object o) {
            answer = (JSONObject) o;
        }
    };

    private final Callable<Boolean> answered = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return answer != null;
        }
    };

    @Test
    public void theStandInAcceptsTheKeyAndParamsTheControllerSends() throws Exception {
        new XosoController().userLogin("controller-test", "", "Khách", callback);
        waitFor(answered);
        int id = answer.getJSONObject("info").getInt("Id");
        assertTrue(id > 0);

        answer = null;
        new XosoController().addComment(id, "27", "Chào cả nhà & \"mọi người\"", callback);
        waitFor(answered);
        assertEquals("27", answer.getString("NumberChoose"));
    }

    @Test
    public void jsonBinderFillsCommentsAndUpdateInfoFromTheAnswers() throws Exception {
        new XosoController().getListComment(1, 0, 1, 1, 1, 10, callback);
        waitFor(answered);
        JSONObject first = answer.getJSONArray("data").getJSONObject(0);
        ChemGioItem item = JsonBinder.fromJson(ChemGioItem.class, first);
        assertEquals(answer.getInt("fromCommentId"), item.getCommentId());
        assertEquals(first.getString("UserName"), item.getUserName());
        assertEquals(first.getString("Content"), item.getContent());
        assertEquals(first.getString("NumberChoose"), item.getNumberChoose());
        assertEquals(first.getInt("ReputationScore"), item.getReputationScore());

        answer = null;
        new XosoController().getConfig(callback);
        waitFor(answered);
        UpdateInfo update = JsonBinder.fromJson(UpdateInfo.class,
                answer.getJSONObject("applicationInfo").getJSONObject("updateInfo"));
        assertEquals(1, update.getVersion());
        assertEquals(0, update.getForce());
        assertTrue(update.getUrl().length() > 0);
    }
}
