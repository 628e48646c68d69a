/*
 * Plays one tutorial video with GSYVideoPlayer, using the title and index passed in by the
 * launching intent. onCreate keeps a fixed order: initData fills the fields that initView displays
 * and that setupPlayer uses to build the stream address. Back first leaves landscape by clicking
 * the fullscreen button, and only on a later press clears player callbacks and closes the screen.
 * Pause and resume are forwarded to the player, and onDestroy releases all player videos and the
 * orientation listener.
 */
package prinemex.jumeng.com.tarot.intrduce;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.base.AppConfig;
import prinemex.jumeng.com.tarot.base.BaseActivity;
import prinemex.jumeng.com.tarot.util.Analytics;

public class VideoDetailActivity extends BaseActivity {

	public static final String EXTRA_VIDEO_TITLE = "VideoTitle";
	public static final String EXTRA_VIDEO_URL = "VideoUrl";
	public static final String EXTRA_VIDEO_INDEX = "VideoIndex";
	private String videoTitle;
	private String videoUrl;
	private String videoIndex;
	private StandardGSYVideoPlayer player;
	private OrientationUtils orientationUtils;
	
	private void setupPlayer(){
		player = (StandardGSYVideoPlayer) findViewById(R.id.video_player);
		
		// The stream address is built from the server, a fixed path and the index. For example,
		// index "3" gives server + "/tarot/tarotvideo/3.mp4".
		String source = AppConfig.getServer() + "/tarot/tarotvideo/" + videoIndex + ".mp4";
		
		player.setUp(source, true, videoTitle);

		//增加封面
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(R.drawable.ic_launcher);
		player.setThumbImageView(imageView);

		player.getTitleTextView().setVisibility(View.VISIBLE);
		player.getBackButton().setVisibility(View.GONE);

		//设置旋转
		orientationUtils = new OrientationUtils(this, player);
		//设置全屏按键功能
		player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orientationUtils.resolveByClick();
			}
		});

		//设置触摸显示
		player.setIsTouchWiget(true);
		//设置返回按键功能
		player.getBackButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// Playback starts as soon as the player is configured.
		player.startPlayLogic();
	}
	
	private void initData(){
		Intent intent = getIntent();
		videoTitle = intent.getStringExtra(EXTRA_VIDEO_TITLE);
		if (videoTitle != null) {
			// Every occurrence of the tutorial label string is removed from the title before it is
			// displayed or logged.
			videoTitle = videoTitle.replace(getString(R.string.tarot_jiaocheng), "");			
		}
		videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL);
		videoIndex = intent.getStringExtra(EXTRA_VIDEO_INDEX);

		// Sent after the title is trimmed, so analytics records the shortened name.
		Analytics.sendUmengEvent("PlayVideo", "VideName", videoTitle);
	}
	
	private void initView(){
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(videoTitle);
		
		findViewById(R.id.mine_tools_taobao).setOnClickListener(shopClickListener);
	}
	
	private View.OnClickListener shopClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			toShop();
		}
	};
	
	@Override
	public void onBackPressed() {
		//先返回正常状态
		if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			player.getFullscreenButton().performClick();
			return;
		}
		//释放所有
		player.setVideoAllCallBack(null);
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_video_detail);
		initData();
		initView();
		setupPlayer();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		GSYVideoManager.releaseAllVideos();
		// Null-checked because orientationUtils is assigned only once setupPlayer has run.
		if (orientationUtils != null)
			orientationUtils.releaseListener();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		player.onVideoPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		player.onVideoResume();
	}
}
