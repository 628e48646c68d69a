/*
 * Tests the list of lots a user has asked, against a local TarotServer. With no lots, the "none"
 * view appears. After three questions are posted straight to the server, the list shows a header
 * row and then one row per question in asking order. showsLot checks each row and the answer
 * screen it opens, first clearing DaShiAnswerActivity.currentQian so the screen must rebuild from
 * its intent. The last row's lot is then given an answer to check the answered view.
 */
package prinemex.jumeng.com.tarot.expand.CQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prinemex.jumeng.com.tarot.TestUtil.text;
import static prinemex.jumeng.com.tarot.TestUtil.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lib.common.app.base.core.net.HttpUtils;
import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.base.AppConfig;
import prinemex.jumeng.com.tarot.data.DataManager;
import prinemex.jumeng.com.tarot.data.UserManager;
import tarotserver.TarotServer;

/** The user's asked lots from the server, or "none"; a row opens the lot's answer. */
@RunWith(RobolectricTestRunner.class)
public class DaShiAllQianActivityTest {
    private TarotServer server;

    @Before
    public void startServer() throws Exception {
        server = TarotServer.start(0);
        AppConfig.setServer(server.getUrl());
        // Must match the user name that ask posts with, or the list would not include those lots.
        UserManager.getInstance().setUserName("13800000002");
        UserManager.getInstance().setLoggedIn(true);
    }

    @After
    public void stopServer() {
        server.stop();
        UserManager.getInstance().setLoggedIn(false);
    }

    @Test
    public void withoutLotsShowsNone() {
        DaShiAllQianActivity activity = Robolectric.buildActivity(DaShiAllQianActivity.class).setup().get();
        View none = activity.findViewById(R.id.qian_no);
        // Passes once the fetch finishes and shows the empty marker; waitFor fails after 5 s.
        waitFor(() -> none.getVisibility() == View.VISIBLE);
    }

    @Test
    public void listsAskedLotsAndEachRowShowsItsOwnAnswer() throws Exception {
        // The lots at positions 1 and 4; the first is asked twice, so two rows share its index.
        QianData second = DataManager.getInstance().getQianList().get(1);
        QianData fifth = DataManager.getInstance().getQianList().get(4);
        ask(second, "搬家好吗");
        Thread.sleep(1000); // the server keeps times to the second
        // The one-second pause makes this time later than the first question's.
        ask(second, "换工作好吗");
        ask(fifth, "考试顺利吗");
        DaShiAllQianActivity activity = Robolectric.buildActivity(DaShiAllQianActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // Until the server answers, the adapter count stays below 4.
        waitFor(() -> list.getAdapter().getCount() == 4); // the header row and three lots
        assertEquals(View.GONE, activity.findViewById(R.id.qian_no).getVisibility());

        // Rows 1 to 3 must follow asking order, which the time comparison below also confirms.
        String firstTime = showsLot(activity, list, 1, second, "搬家好吗");
        String secondTime = showsLot(activity, list, 2, second, "换工作好吗");
        showsLot(activity, list, 3, fifth, "考试顺利吗");
        // The time text has a fixed length of 19, so string order can stand for time order.
        assertEquals(19, firstTime.length());
        assertTrue(firstTime + " / " + secondTime, firstTime.compareTo(secondTime) < 0);

        // Position 3 is the row for the fifth lot.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        ((QianData) started.getSerializableExtra(DaShiJieQianActivity.JieQianContent)).setAnswer("宜在春天搬。");
        DaShiAnswerActivity answer = Robolectric.buildActivity(DaShiAnswerActivity.class, started).setup().get();
        // The answered screen shows the lot's diangu, its first content line with line breaks
        // removed, and ends with the answer.
        assertEquals(fifth.getDiangu(), text(answer, R.id.qian_jixiong));
        assertEquals(fifth.getQianContent()[0], text(answer, R.id.text1).replace("\n", ""));
        assertTrue(text(answer, R.id.jieqian_all).endsWith("宜在春天搬。"));
    }

    private void ask(QianData qian, String question) {
        // Posts the question straight to the server for the logged-in user, without the app's
        // asking screen.
        HttpUtils.post(server.getUrl() + "/TarotWeb/uploadqian",
                "username=13800000002&qianIndex=" + qian.getIndexStr() + "&question=" + question);
    }

    /** Checks the row at position and the answer screen it opens (still waiting); returns its time. */
    private String showsLot(DaShiAllQianActivity activity, ListView list, int position, QianData qian,
            String question) {
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(qian.getQianIndexAndJiXiong(), text(row, R.id.qian_index));
        // A lot still waiting shows the qian_wariting text directly before its question.
        assertEquals(activity.getString(R.string.qian_wariting) + question, text(row, R.id.qian_question));

        list.performItemClick(row, position, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DaShiAnswerActivity.class.getName(), started.getComponent().getClassName());
        DaShiAnswerActivity.currentQian = null; // as when the process was restarted on the answer screen
        // The screen must now take its lot from the intent's extra alone.
        DaShiAnswerActivity answer = Robolectric.buildActivity(DaShiAnswerActivity.class, started).setup().get();
        assertEquals(qian.getQianIndexAndJiXiong(), text(answer, R.id.title));
        String shown = text(answer, R.id.jieqian_all);
        // The question sits on its own line, followed by a blank line, and the text ends with
        // qian_jieqian_ing while no answer exists.
        assertTrue(shown, shown.contains("\n" + question + "\n\n")
                && shown.endsWith(activity.getString(R.string.qian_jieqian_ing)));
        // Returns the row's time text for the order checks.
        return text(row, R.id.qian_time);
    }
}
