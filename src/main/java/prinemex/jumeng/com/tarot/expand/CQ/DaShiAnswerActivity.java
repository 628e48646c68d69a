/*
 * Displays one drawn stick in full: its index and getJiXiong value as the title, getDiangu as the
 * subtitle, and four verse columns written vertically. Below them, the question and answer are
 * combined into one scrollable text. The QianData arrives as a Serializable extra and is stored in
 * currentQian before any view is filled. initData must run first, because every setter applies the
 * loaded typeface.
 */
package prinemex.jumeng.com.tarot.expand.CQ;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.base.BaseActivity;
import prinemex.jumeng.com.tarot.util.FontLoader;

public class DaShiAnswerActivity extends BaseActivity {

    /**
     * Static, so it outlives this screen and is replaced each time onCreate runs.
     */
    public static QianData currentQian;

    private Typeface typeface;

    private void showAnswer() {
        TextView text = (TextView) findViewById(R.id.jieqian_all);
        StringBuilder builder = new StringBuilder();
        builder.append(getString(R.string.qian_qiujie)).append("\n");
        builder.append(currentQian.getQuestion()).append("\n\n");
        builder.append(getString(R.string.qian_dashijiyu)).append("\n");
        builder.append(currentQian.getAnswer());
        text.setText(builder.toString());
        text.setTypeface(typeface);
        // Lets the combined question and answer scroll inside the TextView when they exceed its
        // height.
        text.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void initData() {
        typeface = FontLoader.getTypeface();
    }

    private void initView() {
        setTitle(currentQian.getIndexStr() + ":" + currentQian.getJiXiong());
        // getQianContent must return at least four strings, one per vertical column.
        String[] content = currentQian.getQianContent();
        setQianContent(content[0], content[1], content[2], content[3]);
    }

    private void setQianContent(String text1, String text2, String text3, String text4) {
        setTextToTextView(text1, R.id.text1);
        setTextToTextView(text2, R.id.text2);
        setTextToTextView(text3, R.id.text3);
        setTextToTextView(text4, R.id.text4);
    }

    private void setQianTitle(String text) {
        TextView jixiong = (TextView) findViewById(R.id.qian_jixiong);
        jixiong.setText(text);
        jixiong.setTypeface(typeface);
    }

    /**
     * Writes one character per line so the text reads top to bottom: "ABC" becomes "A\nB\nC\n",
     * with a trailing newline.
     */
    private void setTextToTextView(String textStr, int viewId) {
        TextView textView = (TextView) findViewById(viewId);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < textStr.length(); i++) {
            builder.append(textStr.subSequence(i, i + 1));
            builder.append("\n");
        }
        textView.setText(builder.toString());
        textView.setTypeface(typeface);
    }

    private void setTitle(String text) {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(text);
        title.setTypeface(typeface);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initGoogleChannel();

        setContentView(R.layout.layout_jieqian_answer);
        // Must be set before setQianTitle, initView and showAnswer, which all read it.
        currentQian = (QianData) getIntent().getSerializableExtra(DaShiJieQianActivity.JieQianContent);
        initData();
        setQianTitle(currentQian.getDiangu());
        initView();
        showAnswer();
    }
}
