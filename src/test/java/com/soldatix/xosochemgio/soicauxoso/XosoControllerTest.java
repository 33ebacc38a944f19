package com.soldatix.xosochemgio.soicauxoso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsavio.controller.XosoController;

import model.ChemGioItem;
import model.UpdateInfo;
import tienich360.com.lib.JsonBinder;

import org.json.JSONObject;
import org.junit.Test;

public class XosoControllerTest extends AppTestHarness {
    private final XosoController controller = new XosoController();

    @Test
    public void theStandInAcceptsTheKeyAndParamsTheControllerSends() throws Exception {
        JSONObject login = answer(cb -> controller.userLogin("controller-test", "", "Khách", cb));
        int id = login.getJSONObject("info").getInt("Id");
        assertTrue(id > 0);
        JSONObject added = answer(cb -> controller.addComment(id, "27", "Chào cả nhà & \"mọi người\"", cb));
        assertEquals("27", added.getString("NumberChoose"));
    }

    @Test
    public void jsonBinderFillsCommentsAndUpdateInfoFromTheAnswers() throws Exception {
        JSONObject comments = answer(cb -> controller.getListComment(1, 0, 1, 1, 1, 10, cb));
        JSONObject first = comments.getJSONArray("data").getJSONObject(0);
        ChemGioItem item = JsonBinder.fromJson(ChemGioItem.class, first);
        assertEquals(comments.getInt("fromCommentId"), item.getCommentId());
        assertEquals(first.getString("UserName"), item.getUserName());
        assertEquals(first.getString("Content"), item.getContent());
        assertEquals(first.getString("NumberChoose"), item.getNumberChoose());
        assertEquals(first.getInt("ReputationScore"), item.getReputationScore());

        JSONObject config = answer(cb -> controller.getConfig(cb));
        UpdateInfo update = JsonBinder.fromJson(UpdateInfo.class,
                config.getJSONObject("applicationInfo").getJSONObject("updateInfo"));
        assertEquals(1, update.getVersion());
        assertEquals(0, update.getForce());
        assertTrue(update.getUrl().length() > 0);
    }
}
