/*
 * Shows the current user's past stick readings in a list and opens the full answer when an entry
 * is tapped. onCreate builds the list first. fetchQianList then posts the user name to the server
 * on a new thread and hands the response back through mHandler, where loadQiansFromJson fills
 * qianList and the adapter is refreshed. Each server record is matched to a locally known stick by
 * its index string, so records with no local match are dropped.
 */
package prinemex.jumeng.com.tarot.expand.CQ;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lib.common.app.base.core.net.HttpUtils;
import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.base.AppConfig;
import prinemex.jumeng.com.tarot.base.BaseActivity;
import prinemex.jumeng.com.tarot.data.DataManager;
import prinemex.jumeng.com.tarot.data.UserManager;
import prinemex.jumeng.com.tarot.util.AppUtils;
import prinemex.jumeng.com.tarot.util.StatusBarUtil;

public class DaShiAllQianActivity extends BaseActivity {

    private BaseAdapter adapter;

    private ArrayList<QianData> qianList = new ArrayList<>();

    private class QianAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return qianList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            QianData qian = qianList.get(position);
            // Rows are recycled: a view is inflated only when the ListView has none to reuse, and
            // all three text fields are rewritten every time so no stale values show.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_simple_qian, null);
            }
            TextView qianIndex = (TextView) convertView.findViewById(R.id.qian_index);
            TextView qianTime = (TextView) convertView.findViewById(R.id.qian_time);
            TextView qianQuestion = (TextView) convertView.findViewById(R.id.qian_question);

            String indexAndJiXiong = qian.getQianIndexAndJiXiong();
            String questionAndStatus = qian.getQuestionAndStatus();

            qianIndex.setText(indexAndJiXiong);
            qianQuestion.setText(questionAndStatus);

            String simpleTime = qian.getSimpleTime();
            qianTime.setText(simpleTime);

            return convertView;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The empty ViewStub header occupies list position 0, so list position 1 maps to
            // qianList index 0.
            QianData qian = qianList.get(position - 1);
            Intent intent = new Intent(getActivity(), DaShiAnswerActivity.class);
            // DaShiAnswerActivity reads this same key with getSerializableExtra, so QianData
            // travels as a Serializable extra.
            intent.putExtra(DaShiJieQianActivity.JieQianContent, qian);
            startActivity(intent);
        }
    };

    /**
     * Returns null for a null object or for an index not found in DataManager's list. A matching
     * entry is updated in place with the server's answer, time and question, then returned.
     */
    private QianData parseQian(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        String qianIndex = jsonObject.optString("qianIndex", "");
        int allCount = DataManager.getInstance().getQianList().size();

        for (int i = 0; i < allCount; i++) {
            QianData qianData = DataManager.getInstance().getQianList().get(i);
            if (qianData.getIndexStr().equals(qianIndex)) {
                qianData.setAnswer(jsonObject.optString("answer"));
                qianData.setTime(jsonObject.optString("time"));
                qianData.setQuestion(jsonObject.optString("question"));
                return qianData;
            }
        }

        return null;
    }

    private void loadQiansFromJson(String json) {

        try {
            JSONArray jsonArray = new JSONArray(json);
            int len = jsonArray.length();
            // optJSONObject yields null for non-object elements, which parseQian passes through as
            // null and the loop skips.
            for (int i = 0; i < len; i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                QianData qianData = parseQian(obj);
                if (qianData != null) {
                    qianList.add(qianData);
                }
            }

        } catch (Exception e) {
            AppUtils.showMessage(getActivity(), getString(R.string.com_internet_error));
            return;
        }

        // The empty marker appears only after a parse that matched no records.
        if (qianList.size() == 0) {
            findViewById(R.id.qian_no).setVisibility(View.VISIBLE);
        }

    }

    private void fetchQianList() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The user name is URL-encoded so characters such as & or = cannot break the form
                // body.
                String params = "username=" + Uri.encode(UserManager.getInstance().getUserName());
                final String result = HttpUtils.post(AppConfig.getServer() + "/TarotWeb/queryqian", params);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The response may arrive after the screen is closed, in which case its
                        // views are left alone.
                        if (isDestroyed()) {
                            return;
                        }
                        loadQiansFromJson(result);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        new Thread(runnable).start();
    }

    private void initList() {
        adapter = new QianAdapter();
        ListView listView = (ListView) findViewById(R.id.list);
        // An empty stub header shifts every row position by one, which itemClickListener
        // compensates for.
        ViewStub view = new ViewStub(this);
        listView.addHeaderView(view);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_qians_list);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_tools_title));

        initList();
        fetchQianList();
    }
}
