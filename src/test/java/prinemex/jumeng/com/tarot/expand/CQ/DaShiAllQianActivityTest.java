package prinemex.jumeng.com.tarot.expand.CQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prinemex.jumeng.com.tarot.TestUtil.text;
import static prinemex.jumeng.com.tarot.TestUtil.waitFor;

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

/** J21 and J22: the user's asked lots from the server, or "none"; a row opens the lot's answer. */
@RunWith(RobolectricTestRunner.class)
public class DaShiAllQianActivityTest {
    private TarotServer server;

    @Before
    public void startServer() throws Exception {
        server = TarotServer.start(0);
        AppConfig.setServer(server.getUrl());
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
        waitFor(() -> none.getVisibility() == View.VISIBLE);
    }

    @Test
    public void listsAskedLotsAndARowShowsItsAnswer() {
        QianData qian = DataManager.getInstance().getQianList().get(4);
        try {
            HttpUtils.post(server.getUrl() + "/TarotWeb/uploadqian",
                    "username=13800000002&qianIndex=" + qian.getIndexStr() + "&question=搬家好吗");
            DaShiAllQianActivity activity = Robolectric.buildActivity(DaShiAllQianActivity.class).setup().get();
            ListView list = (ListView) activity.findViewById(R.id.list);
            waitFor(() -> list.getAdapter().getCount() >= 2);
            View row = list.getAdapter().getView(1, null, list);
            assertEquals(qian.getQianIndexAndJiXiong(), text(row, R.id.qian_index));
            assertEquals(activity.getString(R.string.qian_wariting) + "搬家好吗", text(row, R.id.qian_question));
            assertEquals(19, text(row, R.id.qian_time).length());
            assertEquals(View.GONE, activity.findViewById(R.id.qian_no).getVisibility());

            list.performItemClick(row, 1, 0);
            assertEquals(DaShiAnswerActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals(qian, DaShiAnswerActivity.currentQian);
            DaShiAnswerActivity answer = Robolectric.buildActivity(DaShiAnswerActivity.class).setup().get();
            assertEquals(qian.getQianIndexAndJiXiong(), text(answer, R.id.title));
            assertEquals(qian.getDiangu(), text(answer, R.id.qian_jixiong));
            assertEquals(qian.getQianContent()[0], text(answer, R.id.text1).replace("\n", ""));
            String shown = text(answer, R.id.jieqian_all);
            assertTrue(shown, shown.contains("搬家好吗") && shown.endsWith(answer.getString(R.string.qian_jieqian_ing)));

            qian.setAnswer("宜在春天搬。");
            answer = Robolectric.buildActivity(DaShiAnswerActivity.class).setup().get();
            assertTrue(text(answer, R.id.jieqian_all).endsWith("宜在春天搬。"));
        } finally { // the lot list is shared by later tests
            qian.setAnswer(null);
            qian.setTime(null);
            qian.setQuestion(null);
        }
    }
}
