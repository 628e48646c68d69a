/*
 * Tests the video screen. The title extra is shown without its tarot_jiaocheng suffix, and the
 * player's source is built from the server setting and the index extra, with the URL extra unused.
 * The back button first leaves full screen and only then finishes the screen, with the shop button
 * in between.
 */
package prinemex.jumeng.com.tarot.intrduce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.base.AppConfig;
import prinemex.jumeng.com.tarot.taobao.ShopActivity;

/** The video screen plays the indexed video from the server setting; full screen, back, shop. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    @Test
    public void playsVideoAndServesButtons() {
        // Only the URI string handed to the player is checked, so nothing has to answer at this
        // address.
        AppConfig.setServer("http://127.0.0.1:9");
        String word = RuntimeEnvironment.getApplication().getString(R.string.tarot_jiaocheng);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra(VideoDetailActivity.EXTRA_VIDEO_TITLE, "愚者" + word)
                .putExtra(VideoDetailActivity.EXTRA_VIDEO_URL, "unused")
                .putExtra(VideoDetailActivity.EXTRA_VIDEO_INDEX, "3");
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();

        // "愚者" followed by the tutorial word shows as just "愚者".
        assertEquals("愚者", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        StandardGSYVideoPlayer player = (StandardGSYVideoPlayer) activity.findViewById(R.id.video_player);
        // The source is the server, then /tarot/tarotvideo/, the index and .mp4; the player's
        // first child is read as the VideoView holding it.
        assertEquals("http://127.0.0.1:9/tarot/tarotvideo/3.mp4",
                shadowOf((VideoView) player.getChildAt(0)).getVideoURIString());

        player.getFullscreenButton().performClick();
        player.getBackButton().performClick(); // leaves full screen only
        assertFalse(activity.isFinishing());

        // The shop button works while the video screen stays open.
        activity.findViewById(R.id.mine_tools_taobao).performClick();
        assertEquals(ShopActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Outside full screen, back finishes the screen.
        player.getBackButton().performClick();
        assertTrue(activity.isFinishing());
    }
}
