/*
 * Serializable holder for one slip, built from a plist Dict and passed between activities as an
 * intent extra. The constructor reads thirteen string keys. The question, answer and time fields
 * start null and are filled later through setters. A few getters build display text.
 * getQianContent cuts the verse into four pieces of up to 8 chars. getAnswer and
 * getQuestionAndStatus use resource strings while there is no answer. getSimpleTime trims the time
 * string.
 */
package prinemex.jumeng.com.tarot.expand.CQ;

import java.io.Serializable;

import prinemex.jumeng.com.tarot.MainApplication;
import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.util.Logger;
import prinemex.longevitysoft.android.xml.plist.domain.Dict;

/**
 *  序列化传参 -> 继承 Serializable
 */

public class QianData implements Serializable {
    private String index;
    private String indexStr;
    private String jiXiong;

    private String qianwen;
    private String shiyi;
    private String jieyue;
    private String xianji;
    private String jiedu;
    private String fanshizuoshi;
    private String aiqinghunyin;
    private String gongzuoshiye;
    private String xueye;
    private String diangu;

    /**
     * 解签相关的属性
     * */
    private String question;        //解签问题
    private String answer;          //签文解答
    private String time;            //解签提问的时间

    /**
     * Each key is read through getConfiguration(...).getValue() with no fallback value. qianwen
     * must be non-null because its length is read below.
     */
    public QianData(Dict dict) {
        index = dict.getConfiguration("index").getValue();
        indexStr = dict.getConfiguration("indexStr").getValue();
        jiXiong = dict.getConfiguration("jixiong").getValue();
        qianwen = dict.getConfiguration("qianwen").getValue();
        shiyi = dict.getConfiguration("shiyi").getValue();
        jieyue = dict.getConfiguration("jieyue").getValue();
        xianji = dict.getConfiguration("xianji").getValue();
        jiedu = dict.getConfiguration("jiedu").getValue();
        fanshizuoshi = dict.getConfiguration("fanshizuoshi").getValue();
        aiqinghunyin = dict.getConfiguration("aiqinghunyin").getValue();
        gongzuoshiye = dict.getConfiguration("gongzuoshiye").getValue();
        xueye = dict.getConfiguration("xueye").getValue();
        diangu = dict.getConfiguration("diangu").getValue();
        // Verses under 32 chars are logged, since getQianContent then yields short or empty
        // columns.
        if(qianwen.length() < 32) {
            Logger.logMessage("签文：" + index + " -> " + qianwen);
        }
    }

    public String getAiqinghunyin() {
        return aiqinghunyin;
    }

    public String getAnswer() {
        // Null, empty and the literal string "null" all count as no answer, and the
        // pending-interpretation text is returned in their place.
        if(answer == null || answer.length() == 0 || answer.equals("null")) {
            return MainApplication.getInstance().getString(R.string.qian_jieqian_ing);
        }
        return answer;
    }

    public String getDiangu() {
        return diangu;
    }

    public String getFanshizuoshi() {
        return fanshizuoshi;
    }

    public String getGongzuoshiye() {
        return gongzuoshiye;
    }

    public String getIndex() {
        return index;
    }

    public String getIndexStr() {
        return indexStr;
    }

    public String getJiXiong() {
        return jiXiong;
    }

    public String getJiedu() {
        return jiedu;
    }

    public String getJieyue() {
        return jieyue;
    }

    /**
     * Math.min keeps every substring bound within the length. For example, a 28-char verse gives
     * pieces of 8, 8, 8 and 4 chars, and a 10-char verse gives 8, 2, "" and "". Chars past 32 are
     * dropped.
     */
    public String[] getQianContent() {
        String[] result = new String[4];
        int length = qianwen.length();
        result[0] = qianwen.substring(0, Math.min(8, length));
        result[1] = qianwen.substring(Math.min(8, length), Math.min(16, length));
        result[2] = qianwen.substring(Math.min(16, length), Math.min(24, length));
        result[3] = qianwen.substring(Math.min(24, length), Math.min(32, length));
        return result;
    }

    /**
     * Builds "indexStr:jiXiong", the same text DaShiJieQianActivity uses as its page title.
     */
    public String getQianIndexAndJiXiong() {
        StringBuilder sb = new StringBuilder();
        sb.append(indexStr);
        sb.append(":");
        sb.append(jiXiong);
        return sb.toString();
    }

    public String getQianwen() {
        return qianwen;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionAndStatus() {
        StringBuilder sb = new StringBuilder();
        // Uses the same no-answer test as getAnswer to pick a waiting or answered prefix, then
        // appends the question. A null question appends the text "null".
        if(answer == null || answer.length() ==0  || answer.equals("null")) {
            sb.append(MainApplication.getInstance().getString(R.string.qian_wariting));
        } else {
            sb.append(MainApplication.getInstance().getString(R.string.qian_already));
        }
        sb.append(question);
        return sb.toString();
    }

    public String getShiyi() {
        return shiyi;
    }

    public String getSimpleTime() {
        // A null time or one shorter than 19 chars gives "". Otherwise only the first 19 chars are
        // kept, so a 23-char value loses its last 4.
        if(time == null || time.length() < 19) {
            return "";
        } else {
            return time.substring(0, 19);
        }
    }

    public String getTime() {
        return time;
    }

    public String getXianji() {
        return xianji;
    }

    public String getXueye() {
        return xueye;
    }

    public void setAiqinghunyin(String aiqinghunyin) {
        this.aiqinghunyin = aiqinghunyin;
    }

    public void setAnswer(String answer) {
        // Stored as given. The getters handle null, empty and the string "null".
        this.answer = answer;
    }

    public void setDiangu(String diangu) {
        this.diangu = diangu;
    }

    public void setFanshizuoshi(String fanshizuoshi) {
        this.fanshizuoshi = fanshizuoshi;
    }

    public void setGongzuoshiye(String gongzuoshiye) {
        this.gongzuoshiye = gongzuoshiye;
    }

    public void setIndex(String index) {
        this.index = index;
    }
    public void setIndexStr(String indexStr) {
        this.indexStr = indexStr;
    }
    public void setJiXiong(String jiXiong) {
        this.jiXiong = jiXiong;
    }

    public void setJiedu(String jiedu) {
        this.jiedu = jiedu;
    }

    public void setJieyue(String jieyue) {
        this.jieyue = jieyue;
    }

    public void setQianwen(String qianwen) {
        this.qianwen = qianwen;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setShiyi(String shiyi) {
        this.shiyi = shiyi;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setXianji(String xianji) {
        this.xianji = xianji;
    }

    public void setXueye(String xueye) {
        this.xueye = xueye;
    }
}
