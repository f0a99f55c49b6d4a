/*
 * Tests the waste search screen. Typing fills the suggestion list, and a row tap or the search
 * button looks up the keyword. The lookup either opens the category screen with the keyword in an
 * extra or shows a dialog. outcome() folds both kinds of result into one string, so each case
 * compares as text. One test swaps in chosen HTML for the server's result page to check which
 * reply marker wins when several are present.
 */
package com.meldenia.user;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.meldenia.user.activity.AccessReagentActivity;
import com.meldenia.user.activity.HarmTrashActivity;
import com.meldenia.user.activity.RecyclableTrashActivity;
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

import static org.junit.Assert.*;

public class WasteSearchTest extends UserTestBase {

    private static void tapRow(AccessReagentActivity search, int position) {
        ((RecyclerView) search.findViewById(R.id.id_rv_access_reagent)).findViewHolderForAdapterPosition(position)
                .itemView.performClick();
        // Settling after the tap lets the lookup finish before outcome() reads its result.
        settle();
    }

    /** What the last search led to: the screen opened and its extra, or the dialog shown. */
    private static String outcome() {
        // A started screen is reported first, and only when nothing was started is the latest
        // dialog read, giving 'dialog null' if none was shown.
        Intent started = nextStarted();
        if (started == null) {
            return "dialog " + dialogText();
        }
        // Only the first key the bundle iterates is reported, and a started intent without extras
        // would throw here.
        String key = started.getExtras().keySet().iterator().next();
        // The regex drops the package, giving for example 'HarmTrashActivity harm=电池'.
        return started.getComponent().getClassName().replaceAll(".*\\.", "") + " " + key + "=" + started.getStringExtra(key);
    }

    @Test
    public void typingListsSuggestionsAndSearchOpensTheCategory() {
        signInStudent();
        AccessReagentActivity search = route("/user/AccessReagentActivity", AccessReagentActivity.class);
        // An empty box only shows a toast and starts nothing.
        click(search, R.id.id_tv_activity_access_reagent_search);
        assertEquals("没有查询到相关结果", toast());
        assertNull(nextStarted());

        type(search, R.id.id_et_search_reagent, "瓶");
        settle();
        List<String> names = new ArrayList<>();
        for (Object row : items(search.findViewById(R.id.id_rv_access_reagent))) {
            names.add(((TrashInfo) row).getName());
        }
        assertEquals(Arrays.asList("塑料瓶", "玻璃瓶"), names);
        tapRow(search, 0);
        assertEquals("塑料瓶\n属于可回收物", text(follow(RecyclableTrashActivity.class), R.id.id_tv_recyclable));

        type(search, R.id.id_et_search_reagent, "电池");
        click(search, R.id.id_tv_activity_access_reagent_search);
        assertEquals("电池\n属于有害垃圾", text(follow(HarmTrashActivity.class), R.id.id_tv_harm));
        type(search, R.id.id_et_search_reagent, "沙发");
        click(search, R.id.id_tv_activity_access_reagent_search);
        // Some categories end in a dialog rather than a screen, and outcome() then reports its
        // joined texts.
        assertEquals("dialog ✕|属于大件垃圾\n请咨询物业如何投放", outcome());
    }

    @Test
    public void replyMarkersAreTestedInOrderAndTheFirstWins() throws Exception {
        String[] markers = {"有害垃圾是指", "干垃圾是指", "湿垃圾是指", "可回收物是指",
                "您查找的垃圾不属于日常生活垃圾", "装修垃圾", "电器电子产品", "大件垃圾"};
        String[] results = {"HarmTrashActivity harm=电池", "DryTrashActivity dry=电池", "WetTrashActivity wet=电池",
                "RecyclableTrashActivity recyclable=电池", "dialog ✕|您查找的垃圾\n不属于日常生活垃圾",
                "dialog ✕|属于装修垃圾\n请咨询物业如何投放", "dialog ✕|属于电器电子产品", "dialog ✕|属于大件垃圾\n请咨询物业如何投放"};
        // a page of chosen text in front of the stand-in's result page
        Field field = StandInServer.class.getDeclaredField("server");
        // Reflection reads the private server field of the server object to reach its HttpServer.
        field.setAccessible(true);
        HttpServer http = (HttpServer) field.get(server);
        // A one-element array lets the handler see each round's page, since a lambda can capture
        // only effectively final locals.
        String[] page = new String[1];
        // HttpServer dispatches to the longest matching path, so this exact-path context answers
        // ahead of any broader one.
        HttpContext context = http.createContext("/sites/feiguan/trashTypes_2/TrashQuery_h5.aspx", exchange -> {
            byte[] body = page[0].getBytes(StandardCharsets.UTF_8);
            // The length must be the UTF-8 byte count, because each Chinese character takes three
            // bytes.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        try {
            // Each mode, the search button and then a tap on the first suggestion, gets a fresh
            // screen and runs every round.
            for (boolean bySuggestion : new boolean[] {false, true}) {
                AccessReagentActivity search = open(AccessReagentActivity.class, new Intent());
                type(search, R.id.id_et_search_reagent, "电池");
                settle();
                for (int i = -1; i < markers.length; i++) {
                    // the later markers come first in the page, so only the order of the tests decides
                    StringBuilder text = new StringBuilder("<html><body>无此条目");
                    // Round i writes the markers from the last down to i, so at i=5 the page holds
                    // 大件垃圾, 电器电子产品 and 装修垃圾, yet results[5] expects 装修垃圾, and at i=-1 the page
                    // holds no marker.
                    for (int j = markers.length - 1; i >= 0 && j >= i; j--) {
                        text.append("<p>").append(markers[j]).append("</p>");
                    }
                    page[0] = text + "</body></html>";
                    ShadowDialog.reset();
                    if (bySuggestion) {
                        tapRow(search, 0);
                    } else {
                        click(search, R.id.id_tv_activity_access_reagent_search);
                    }
                    // The message carries the mode and round, so a failure names its case.
                    assertEquals(bySuggestion + " " + i, i < 0 ? "dialog ✕|请输入正确的\n垃圾名称（包含材质）" : results[i], outcome());
                }
            }
        } finally {
            // Removing the context in finally restores the server's own page even when an
            // assertion fails.
            http.removeContext(context);
        }
    }

    @Test
    public void quickTypingListsOnlyTheSuggestionsOfTheLastText() {
        AccessReagentActivity search = open(AccessReagentActivity.class, new Intent());
        type(search, R.id.id_et_search_reagent, "瓶");
        // The second text is typed before settle(), so only its suggestions may reach the list.
        type(search, R.id.id_et_search_reagent, "塑料瓶");
        settle();
        List<String> names = new ArrayList<>();
        for (Object row : items(search.findViewById(R.id.id_rv_access_reagent))) {
            names.add(((TrashInfo) row).getName());
        }
        assertEquals(Arrays.asList("塑料瓶"), names);
    }
}
