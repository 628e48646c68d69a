/*
 * Collects a question category from a radio group and free text from an edit field, checks both,
 * then opens ZhanBuDetailActivity with them and closes itself. The category is stored in
 * questionType each time a radio button is checked. The text is read only when submit is tapped,
 * so the detail matches the field at that moment. If either value is empty, a message is shown and
 * nothing opens. onCreate must set the layout before initView, because the bind methods look up
 * views inside it.
 */
package prinemex.jumeng.com.tarot.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.util.AppUtils;
import prinemex.jumeng.com.tarot.base.BaseActivity;
import prinemex.jumeng.com.tarot.data.DataManager;
import prinemex.jumeng.com.tarot.zhanbu.detail.ZhanBuDetailActivity;

public class TarotQuestionActivity extends BaseActivity {

    /**
     * Stays null until a radio button is checked; an id outside the switch leaves the previous
     * value.
     */
    private String questionType = null;
    private String questionDetail = null;

    private View.OnClickListener submitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The text is read first so that submitQuestion checks the current field contents.
            readQuestionDetail();
            submitQuestion();
        }
    };

    private void readQuestionDetail(){

        // Trimming makes whitespace-only input count as empty, e.g. "   " becomes "" and fails the
        // length check.
        questionDetail = ((EditText)findViewById(R.id.question)).getText().toString().trim();
    }

    private void bindTypeSelector(){

        RadioGroup radioGroup = (RadioGroup)findViewById(R.id.main_radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.question_shiye:
                        questionType = "事业";
                        break;
                    case R.id.question_xueye:
                        questionType = "学业";
                        break;
                    case R.id.question_qanqing:
                        questionType = "感情";
                        break;
                    case R.id.question_hunying:
                        questionType = "婚姻";
                        break;
                    case R.id.question_renji:
                        questionType = "人际";
                        break;
                    case R.id.question_caiyun:
                        questionType = "财运";
                        break;
                    case R.id.question_yunshi:
                        questionType = "运势";
                        break;
                    case R.id.question_qita:
                        questionType = "其他";
                        break;
                }
            }
        });
    }

    private void bindSubmitButton(){

        findViewById(R.id.question_btn).setOnClickListener(submitClickListener);
    }

    private void submitQuestion(){

        // The type is checked first, so when both values are missing only the type message
        // appears.
        if(questionType == null || questionType.length() < 1){

            AppUtils.showMessage(getActivity(),"请选择咨询的问题类型");
            return;
        }

        if(questionDetail == null ||questionDetail.length() < 1){

            AppUtils.showMessage(getActivity(), "请输入您要咨询的问题");
            return;
        }

        openDetail();
    }

    private void openDetail(){

        // Passes the ZhanBuData held by the DataManager singleton together with the question;
        // finish() then removes this form, so going back does not return to it.
        Intent intent = new Intent(this,ZhanBuDetailActivity.class);
        intent.putExtra("ZhanBuData", DataManager.getInstance().getZhanBuData());
        intent.putExtra("ZhanBu_Question_Type",questionType);
        intent.putExtra("ZhanBu_Question_Detail",questionDetail);
        intent.putExtra("ZhanBu_Is_Upload",true);
        startActivity(intent);
        finish();
    }

    private void initView(){

        bindTypeSelector();
        bindSubmitButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initView, since the bind methods look up views in this layout.
        setContentView(R.layout.layout_tarot_question);
        initView();
    }
}
