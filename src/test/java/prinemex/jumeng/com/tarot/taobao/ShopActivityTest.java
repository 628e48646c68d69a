/*
 * Starts a local TarotServer, points AppConfig at it and opens ShopActivity. The activity loads
 * its catalogue over the network, then builds a ViewPager with one page per category. The expected
 * data is read from taobaoke.json beside the TarotServer class. Each page's title and the first
 * item's cell are checked against that data. A second test points at a closed port to check the
 * error path, where no pager adapter is ever set.
 */
package prinemex.jumeng.com.tarot.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static prinemex.jumeng.com.tarot.TestUtil.text;
import static prinemex.jumeng.com.tarot.TestUtil.waitFor;

import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.base.AppConfig;
import tarotserver.TarotServer;

/** The shop's catalogue from the server, one titled grid page per category. */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {
    /**
     * Only the catalogue test sets this field. tearDown stops the server whatever the test's
     * outcome.
     */
    private TarotServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void catalogueShowsTabsAndGoods() throws Exception {
        server = TarotServer.start(0);
        // The URL is handed to AppConfig before the activity is built, so the first load goes to
        // this server.
        AppConfig.setServer(server.getUrl());
        InputStream in = TarotServer.class.getResourceAsStream("taobaoke.json");
        // The \A delimiter makes next() return the whole stream as one token.
        JSONArray catalogue = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());

        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pagers);
        // The catalogue arrives asynchronously, so the adapter is set some time after setup.
        waitFor(() -> pager.getAdapter() != null);

        assertEquals(catalogue.length(), pager.getAdapter().getCount());
        for (int i = 0; i < catalogue.length(); i++) {
            assertEquals(catalogue.getJSONObject(i).getString("type"), pager.getAdapter().getPageTitle(i));
        }

        JSONObject first = catalogue.getJSONObject(0).getJSONArray("items").getJSONObject(0);
        // Each page view is tagged with its category name, and that tag is how the page is found
        // here.
        View page = pager.findViewWithTag(catalogue.getJSONObject(0).getString("type"));
        GridView grid = (GridView) page.findViewById(R.id.grid);
        assertEquals(catalogue.getJSONObject(0).getJSONArray("items").length(), grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals(first.getString("title"), text(cell, R.id.text));
        assertEquals(first.getString("price"), text(cell, R.id.menoy));
        assertEquals(first.getString("sales"), text(cell, R.id.buy_count));
        TextView original = (TextView) cell.findViewById(R.id.menoy_dismiss);
        assertEquals(first.getString("originalPrice"), original.getText().toString());
        // The original price is drawn struck through.
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    @Test
    public void noServerShowsNetworkErrorAndNoPages() throws Exception {
        // Port 1 on localhost is expected to refuse the connection.
        AppConfig.setServer("http://127.0.0.1:1");
        final ShopActivity activity = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // Waits until any toast appears, then checks that it is the network error.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.com_internet_error), ShadowToast.getTextOfLatestToast());
        assertNull(((ViewPager) activity.findViewById(R.id.pagers)).getAdapter());
    }
}
