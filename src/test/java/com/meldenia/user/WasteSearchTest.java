package com.meldenia.user;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.meldenia.user.activity.AccessReagentActivity;
import com.meldenia.user.activity.DryTrashActivity;
import com.meldenia.user.activity.HarmTrashActivity;
import com.meldenia.user.activity.RecyclableTrashActivity;
import com.meldenia.user.activity.WetTrashActivity;
import com.meldenia.user.model.TrashInfo;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class WasteSearchTest extends UserTestBase {

    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (Object item : items(list)) {
            out.add(((TrashInfo) item).getName());
        }
        return out;
    }

    private static void tapRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    /** What the last search led to: the category screen opened with its extra, or the dialog shown. */
    private static String outcome() {
        Intent started = nextStarted();
        if (started == null) {
            return "dialog " + dialogText();
        }
        String key = started.getExtras().keySet().iterator().next();
        return started.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + key + "=" + started.getStringExtra(key);
    }

    @Test
    public void typingListsSuggestionsAndSearchOpensTheCategory() {
        signInStudent();
        AccessReagentActivity search = route("/user/AccessReagentActivity", AccessReagentActivity.class);
        click(search, R.id.id_tv_activity_access_reagent_search);
        assertEquals("没有查询到相关结果", toast());
        assertNull(nextStarted());

        type(search, R.id.id_et_search_reagent, "瓶");
        settle();
        RecyclerView list = search.findViewById(R.id.id_rv_access_reagent);
        assertEquals(Arrays.asList("塑料瓶", "玻璃瓶"), names(list));
        tapRow(list, 0);
        RecyclableTrashActivity recyclable = follow(RecyclableTrashActivity.class);
        assertEquals("塑料瓶\n属于可回收物", ((TextView) recyclable.findViewById(R.id.id_tv_recyclable)).getText().toString());

        type(search, R.id.id_et_search_reagent, "电池");
        click(search, R.id.id_tv_activity_access_reagent_search);
        HarmTrashActivity harm = follow(HarmTrashActivity.class);
        assertEquals("电池\n属于有害垃圾", ((TextView) harm.findViewById(R.id.id_tv_harm)).getText().toString());

        type(search, R.id.id_et_search_reagent, "沙发");
        click(search, R.id.id_tv_activity_access_reagent_search);
        assertEquals("dialog 属于大件垃圾\n请咨询物业如何投放", outcome().replace("✕|", ""));
    }

    @Test
    public void replyMarkersAreTestedInOrderAndTheFirstWins() throws Exception {
        String[] markers = {"有害垃圾是指", "干垃圾是指", "湿垃圾是指", "可回收物是指",
                "您查找的垃圾不属于日常生活垃圾", "装修垃圾", "电器电子产品", "大件垃圾"};
        String[] results = {"HarmTrashActivity harm=", "DryTrashActivity dry=", "WetTrashActivity wet=",
                "RecyclableTrashActivity recyclable=", "dialog ✕|您查找的垃圾\n不属于日常生活垃圾",
                "dialog ✕|属于装修垃圾\n请咨询物业如何投放", "dialog ✕|属于电器电子产品",
                "dialog ✕|属于大件垃圾\n请咨询物业如何投放"};
        HttpServer http = httpOf(server);
        for (boolean bySuggestion : new boolean[] {false, true}) {
            AccessReagentActivity search = open(AccessReagentActivity.class, new Intent());
            type(search, R.id.id_et_search_reagent, "电池");
            settle();
            String[] page = {"<html><body>无此条目</body></html>"};
            HttpContext context = http.createContext("/sites/feiguan/trashTypes_2/TrashQuery_h5.aspx", exchange -> {
                byte[] body = page[0].getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            try {
                for (int i = -1; i < markers.length; i++) {
                    if (i >= 0) {
                        // the later markers come first in the page, so only the order of the tests decides
                        StringBuilder text = new StringBuilder();
                        for (int j = markers.length - 1; j >= i; j--) {
                            text.append("<p>").append(markers[j]).append("</p>");
                        }
                        page[0] = "<html><body>" + text + "</body></html>";
                    }
                    ShadowDialog.reset();
                    if (bySuggestion) {
                        tapRow(search.findViewById(R.id.id_rv_access_reagent), 0);
                    } else {
                        click(search, R.id.id_tv_activity_access_reagent_search);
                    }
                    String expected = i < 0 ? "dialog ✕|请输入正确的\n垃圾名称（包含材质）"
                            : results[i] + (results[i].startsWith("dialog") ? "" : "电池");
                    assertEquals((bySuggestion ? "suggestion " : "button ") + i, expected, outcome());
                }
            } finally {
                http.removeContext(context);
            }
        }
    }

    /** The stand-in's HTTP server, to put a page of chosen text in front of its result page. */
    private static HttpServer httpOf(StandInServer standIn) throws Exception {
        Field field = StandInServer.class.getDeclaredField("server");
        field.setAccessible(true);
        return (HttpServer) field.get(standIn);
    }
}
