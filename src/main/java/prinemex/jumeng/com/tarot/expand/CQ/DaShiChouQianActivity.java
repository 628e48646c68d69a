/*
 * Runs the stick-drawing screen. The user taps the tube, or holds the finger area and shakes the
 * phone; either way plays a frame animation, sound and vibration, then fans ninety sticks across
 * the screen. The result is picked at random in onCreate before any interaction, so whichever
 * stick is tapped only triggers the reveal. Tapping a stick shows the selected result's text with
 * a zoom, rise and fade-in, and the interpret button passes it on to DaShiJieQianActivity. The
 * shaken flag and the removal of the tube's click listener let the draw happen once.
 */
package prinemex.jumeng.com.tarot.expand.CQ;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

import prinemex.jumeng.com.tarot.util.Analytics;
import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.base.BaseActivity;
import prinemex.jumeng.com.tarot.data.DataManager;
import prinemex.jumeng.com.tarot.ui.DialogView;
import prinemex.jumeng.com.tarot.util.FontLoader;

public class DaShiChouQianActivity extends BaseActivity implements SensorEventListener {

    private ImageView qianImage;
    private ChouQianViewGroup chouQianGroup;
    private Typeface typeface;
    /**
     * Chosen once in onCreate and used both by the reveal and by the interpret button.
     */
    private QianData selectedQian = null;

    private MediaPlayer mediaPlayer = null;

    /**
     * MediaPlayer.create returns null on failure. The exception prepareAsync then throws is caught
     * here, and playSound and onDestroy check for null.
     */
    private void prepareSound() {
        mediaPlayer = MediaPlayer.create(this, R.raw.play_qian);
        try {
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pickRandomQian() {
        Random random = new Random();
        // nextInt throws on an empty list, so DataManager must hold at least one stick before this
        // screen opens.
        int idx = random.nextInt(DataManager.getInstance().getQianList().size());
        selectedQian = DataManager.getInstance().getQianList().get(idx);
    }

    private void setupImageClick() {
        qianImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawQian();
            }
        });
    }

    private void playSound() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            mediaPlayer.setVolume(0.5f, 0.5f);
        }
    }

    /**
     * The delay equals the summed frame durations, so the sticks fan out once the frame sequence
     * has run through a single time; 8 frames of 100 ms give 800 ms.
     */
    private void startQianAnimation() {
        ImageView imageView = (ImageView) findViewById(R.id.qiantong);
        AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
        drawable.start();
        int duration = 0;
        for (int i = 0; i < drawable.getNumberOfFrames(); i++) {
            duration += drawable.getDuration(i);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fadeOutAndShuffle();
            }
        }, duration);
    }

    /**
     * Writes the selected result's getDiangu text vertically, one character per line, then reveals
     * the result panel.
     */
    private void showQianText() {
        TextView textView = (TextView) findViewById(R.id.qian_str);
        StringBuilder builder = new StringBuilder();
        String str = selectedQian.getDiangu();
        for (int i = 0; i < str.length(); i++) {
            builder.append(str.subSequence(i, i + 1));
            builder.append("\n");
        }
        textView.setText(builder.toString());
        textView.setTypeface(typeface);

        TextView jieqian = (TextView) findViewById(R.id.btn_jieqian);
        jieqian.setTypeface(typeface);

        findViewById(R.id.qian_result).setVisibility(View.VISIBLE);
    }

    /**
     * The tube fades only after a five-second delay and over one more second, while the sticks
     * start moving to the grid right away.
     */
    private void fadeOutAndShuffle() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setStartOffset(5 * 1000);
        qianImage.startAnimation(alphaAnimation);

        chouQianGroup.showAllQian();
    }


    private View.OnClickListener jieQianClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), DaShiJieQianActivity.class);
            intent.putExtra("JieQian", selectedQian);
            startActivity(intent);
            // Finishing removes this screen, so going back from the interpretation does not return
            // to the draw.
            finish();
        }
    };


    private void initData() {
        typeface = FontLoader.getTypeface();
    }

    private void initView() {
        findViewById(R.id.btn_jieqian).setOnClickListener(jieQianClickListener);
        qianImage = (ImageView) findViewById(R.id.qiantong);
    }

    /**
     * The sure listener only records an analytics event and is attached after show().
     */
    private void showStepDialog() {
        DialogView dialogView = DialogView.createWithMessage(getActivity(), getString(R.string.qian_step_detail));
        dialogView.setTitleText(getString(R.string.qian_step));
        dialogView.show();
        dialogView.setSureListener(new DialogView.SureListener() {
            @Override
            public void onSure() {
                Analytics.sendEvent("CQ_Step_2_ClickSure");
            }
        });
    }

    /**
     * Grows qian_group to 1.8 times about its centre, lifts it by the qian_move dimension and
     * fades it in over two seconds; the result panel fades in over the same two seconds.
     */
    private void showResultAnimation() {
        final View view = findViewById(R.id.qian_group);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.setDuration(2000);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.8f, 1, 1.8f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(2000);
        scaleAnimation.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -getResources().getDimensionPixelOffset(R.dimen.qian_move));
        translateAnimation.setDuration(2000);
        translateAnimation.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setFillAfter(true);
        animationSet.addAnimation(alphaAnimation);

        view.startAnimation(animationSet);

        View qianResult = findViewById(R.id.qian_result);
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0, 1);
        alphaAnimation1.setDuration(2000);
        alphaAnimation1.setFillAfter(true);
        qianResult.startAnimation(alphaAnimation1);
        Analytics.sendEvent("CQ_Step_4_ShowSelectQian");
    }

    private void drawQian() {
        // Set on the tap path too, so a later shake cannot trigger a second draw.
        shaken = true;
        // Removing the tube listener stops repeated taps from restarting the animation.
        qianImage.setOnClickListener(null);
        startQianAnimation();
        ImageView hand = (ImageView) findViewById(R.id.qian_figner);
        hand.setImageDrawable(null);
        vibrate(getActivity(), 300);
        playSound();
    }


    private void setupTouchListener() {
        View finger = findViewById(R.id.qian_figner);
        finger.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only DOWN and UP change the flag, so a CANCEL leaves fingerTouching as it was.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    fingerTouching = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    fingerTouching = false;
                }

                return false;
            }
        });
    }

    /**
     * Requires the app to hold the VIBRATE permission.
     */
    public static void vibrate(final Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    private SensorManager sensorManager;

    private Sensor accelerometer;

    private boolean shaken = false;
    private boolean fingerTouching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chouqian);
        initBack();

        pickRandomQian();
        initData();
        initView();
        setupTouchListener();
        prepareSound();
        Analytics.sendEvent("CQ");
        Analytics.sendEvent("CQ_Step_1_Into");
        showStepDialog();

        setupImageClick();
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the player so its resources go away with the screen.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        chouQianGroup = (ChouQianViewGroup) findViewById(R.id.chou_qian_group);
        // onResume also runs on every return to this screen; the child-count check keeps it from
        // adding another ninety sticks.
        if (chouQianGroup.getChildCount() == 0) {
            chouQianGroup.addQianViews();
        }
        chouQianGroup.setOnChouPaiClickListener(qianPickedListener);

        super.onResume();
    }

    private View.OnClickListener qianPickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showQianText();
            showResultAnimation();
        }
    };

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            float range = 17f;
            // Any single axis above 17 m/s² counts as a shake, well beyond the roughly 9.8 gravity
            // reports at rest. It counts only while the finger area is held and before any draw.
            if ((Math.abs(x) > range || Math.abs(y) > range || Math.abs(z) > range) && !shaken && fingerTouching) {
                // Set before posting, so the burst of sensor events after one shake cannot queue
                // more than one drawQian.
                shaken = true;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        drawQian();
                    }
                });
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                // Registering here and unregistering in onStop keeps shake detection off while the
                // screen is not visible.
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }
}
