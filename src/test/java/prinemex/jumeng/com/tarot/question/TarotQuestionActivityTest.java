/*
 * Fills in TarotQuestionActivity step by step and presses its button after each change, reading
 * the latest toast. The first press has text but no type, and the second has a type but only
 * spaces. Once both are valid, the screen starts ZhanBuDetailActivity and finishes. The intent
 * carries the current ZhanBuData from DataManager, the chosen type and the trimmed question as
 * extras.
 */
package prinemex.jumeng.com.tarot.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.data.DataManager;
import prinemex.jumeng.com.tarot.zhanbu.ZhanBuData;
import prinemex.jumeng.com.tarot.zhanbu.detail.ZhanBuDetailActivity;

/** A type and a question are required, then the reading opens and the form closes. */
@RunWith(RobolectricTestRunner.class)
public class TarotQuestionActivityTest {

    @Test
    public void typeAndTextRequiredThenReadingOpens() {
        TarotQuestionActivity activity = Robolectric.buildActivity(TarotQuestionActivity.class).setup().get();
        EditText question = (EditText) activity.findViewById(R.id.question);
        question.setText("他会回来吗");
        // Question text is present, but no type has been chosen yet.
        activity.findViewById(R.id.question_btn).performClick();
        assertEquals("请选择咨询的问题类型", ShadowToast.getTextOfLatestToast());

        ((RadioButton) activity.findViewById(R.id.question_qanqing)).setChecked(true);
        // A question of spaces only is treated as no question.
        question.setText("   ");
        activity.findViewById(R.id.question_btn).performClick();
        assertEquals("请输入您要咨询的问题", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Leading and trailing spaces are dropped before the text is passed on, as the extra
        // checked below shows.
        question.setText(" 他会回来吗 ");
        activity.findViewById(R.id.question_btn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZhanBuDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(DataManager.getInstance().getZhanBuData().getName(),
                ((ZhanBuData) intent.getSerializableExtra(ZhanBuDetailActivity.EXTRA_ZHANBU_DATA)).getName());
        // The question_qanqing radio button maps to this type string.
        assertEquals("感情", intent.getStringExtra("ZhanBu_Question_Type"));
        assertEquals("他会回来吗", intent.getStringExtra("ZhanBu_Question_Detail"));
        assertTrue(activity.isFinishing());
    }
}
