/*
 * Runs the lot-drawing screen under Robolectric through one complete draw. The test adds a shadow
 * accelerometer and captures the shadow of the MediaPlayer the screen creates, then sends
 * synthetic readings through the shake helper while a touch holds the hand view down. It checks
 * that only a strong enough shake after the touch vibrates, plays the sound and disables the tube.
 * It then checks that a second shake does not draw again, and that once the looper has advanced, a
 * chosen stick leads to the interpretation screen with a matching QianData extra.
 */
package prinemex.jumeng.com.tarot.expand.CQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import prinemex.jumeng.com.tarot.R;

/** Draw a lot by a shake with a finger on the hand, pick one of the 90 sticks, go on to its interpretation. */
@RunWith(RobolectricTestRunner.class)
public class DaShiChouQianActivityTest {
    /**
     * Set by the create listener to the shadow of the MediaPlayer the activity builds, so the test
     * can read the player's state after the draw.
     */
    private ShadowMediaPlayer sound;

    @Test
    public void shakeWithFingerDrawsOnceAndAStickLeadsToInterpretation() {
        // ShadowMediaPlayer fails on a data source it has no MediaInfo for, so an empty MediaInfo
        // for every source keeps the activity's sound setup and start from throwing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sound = shadow);
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The shadow SensorManager starts with no sensors, so without this one the activity would
        // find no accelerometer and its listener would never get the readings sent below.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

        // setup() runs the activity through create, start and resume, so the step-detail dialog
        // shown at startup is already the latest dialog.
        ActivityController<DaShiChouQianActivity> controller = Robolectric.buildActivity(DaShiChouQianActivity.class).setup();
        DaShiChouQianActivity activity = controller.get();
        assertEquals(activity.getString(R.string.qian_step_detail), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.title)).getText().toString());
        ChouQianViewGroup group = (ChouQianViewGroup) activity.findViewById(R.id.chou_qian_group);
        assertEquals(90, group.getChildCount());
        controller.pause().resume(); // a screen over it for a moment: still 90 sticks, and shakes count
        assertEquals(90, group.getChildCount());
        assertTrue("a tap on the lot tube draws", activity.findViewById(R.id.qiantong).hasOnClickListeners());

        // a shake without a finger on the hand, or too weak, does nothing
        shake(sensors, accelerometer, 30f);
        View hand = activity.findViewById(R.id.qian_figner);
        // Only ACTION_DOWN at (1, 1) is sent and no ACTION_UP, so the finger counts as still on
        // the hand for every later shake.
        hand.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // An x reading of 10 with the finger down does not draw, while 20 does below, so the
        // activity's shake threshold lies above 10 and at or below 20.
        shake(sensors, accelerometer, 10f);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertNotNull(((ImageView) hand).getDrawable());

        // This draw vibrates, starts the sound, clears the hand image and removes the tube's tap
        // listener, so neither a tap nor another shake can start a second draw.
        shake(sensors, accelerometer, 20f);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());
        assertNull(((ImageView) hand).getDrawable());
        assertFalse(activity.findViewById(R.id.qiantong).hasOnClickListeners());
        // Advancing the clock 500 ms keeps a still-running first vibration from deciding the check
        // after the next shake.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shake(sensors, accelerometer, 20f);
        assertFalse("draws once", shadowOf(vibrator).isVibrating());

        // Six seconds let the main looper run the work the draw posted; the sticks only get click
        // listeners after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        View stick = group.getChildAt(45);
        assertTrue(stick.hasOnClickListeners());
        stick.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.qian_result).getVisibility());
        String text = ((TextView) activity.findViewById(R.id.qian_str)).getText().toString();
        // Once one stick is chosen, the other sticks lose their listeners, checked here on stick
        // 0.
        assertFalse(group.getChildAt(0).hasOnClickListeners());

        activity.findViewById(R.id.btn_jieqian).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DaShiJieQianActivity.class.getName(), next.getComponent().getClassName());
        QianData qian = (QianData) next.getSerializableExtra(DaShiJieQianActivity.JieQianContent);
        // The verse on screen carries line breaks; with them removed it must equal the extra's
        // diangu, so the screen and the extra describe the same lot.
        assertEquals(qian.getDiangu(), text.replace("\n", ""));
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends one accelerometer reading of (x, 0, 9.8) to the registered listeners, then idles the
     * main looper so anything the listener posted runs before the caller asserts.
     */
    private static void shake(SensorManager sensors, Sensor accelerometer, float x) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {x, 0f, 9.8f}).build());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
