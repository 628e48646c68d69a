package prinemex.jumeng.com.tarot.intrduce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.base.AppConfig;
import prinemex.jumeng.com.tarot.taobao.ShopActivity;

/** J26: the video screen plays the indexed video from the server setting; full screen, back, shop. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    @Test
    public void playsVideoAndServesButtons() {
        AppConfig.setServer("http://127.0.0.1:9");
        String word = RuntimeEnvironment.getApplication().getString(R.string.tarot_jiaocheng);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra(VideoDetailActivity.EXTRA_VIDEO_TITLE, "愚者" + word)
                .putExtra(VideoDetailActivity.EXTRA_VIDEO_URL, "unused")
                .putExtra(VideoDetailActivity.EXTRA_VIDEO_INDEX, "3");
        ActivityController<VideoDetailActivity> controller =
                Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
        VideoDetailActivity activity = controller.get();

        assertEquals("愚者", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        StandardGSYVideoPlayer player = (StandardGSYVideoPlayer) activity.findViewById(R.id.video_player);
        assertEquals("愚者", player.getTitleTextView().getText().toString());
        ShadowVideoView video = shadowOf((VideoView) player.getChildAt(0));
        assertEquals("http://127.0.0.1:9/tarot/tarotvideo/3.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        controller.resume();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        player.getFullscreenButton().performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        player.getBackButton().performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.mine_tools_taobao).performClick();
        assertEquals(ShopActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        player.getBackButton().performClick();
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    }
}
