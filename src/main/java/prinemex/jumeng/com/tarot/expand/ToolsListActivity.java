/*
 * Shows the tools menu: a list built from the tools_names and tools_names_subtitle string arrays
 * plus the toolIcons table, an animated lot-drawing tube, and a button for saved lots. A header
 * stub sits at list position 0, so taps on positions 1, 2 and 3 open the first category, the
 * lot-drawing screen and the shop; other rows do nothing. onCreate records a start time, and
 * onDestroy reports the elapsed seconds to Umeng analytics.
 */
package prinemex.jumeng.com.tarot.expand;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import prinemex.jumeng.com.tarot.util.Analytics;
import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.util.StatusBarUtil;
import prinemex.jumeng.com.tarot.base.AdActivity;
import prinemex.jumeng.com.tarot.expand.CQ.DaShiAllQianActivity;
import prinemex.jumeng.com.tarot.expand.CQ.DaShiChouQianActivity;
import prinemex.jumeng.com.tarot.expand.model.Category;

public class ToolsListActivity extends AdActivity
{

    private class ToolsAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            // Row count comes from toolNames, but getView also indexes toolIcons and toolSubtitles
            // by the same position, so both must be at least as long as toolNames.
            return toolNames.length;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                convertView = inflater.inflate(R.layout.layout_qian_list_item, null);
            }
            ImageView imageBg = (ImageView) convertView.findViewById(R.id.image_bg);
            imageBg.setImageResource(toolIcons[position]);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            title.setText(toolNames[position]);
            TextView subTitle = (TextView) convertView.findViewById(R.id.subtitle);
            subTitle.setText(toolSubtitles[position]);

            return convertView;
        }
    }

    private BaseAdapter adapter;

    private String[] toolNames;

    private String[] toolSubtitles;

    /**
     * Eight entries; rows past the second share the same icon.
     */
    private int[] toolIcons =
            {
                    R.mipmap.tools_shouxiang,
                    R.mipmap.tools_chouqian,
                    R.mipmap.tools_shangping,
                    R.mipmap.tools_shangping,
                    R.mipmap.tools_shangping,
                    R.mipmap.tools_shangping,
                    R.mipmap.tools_shangping,
                    R.mipmap.tools_shangping};

    /**
     * Fetched once at construction; case 1 below expects at least one category.
     */
    private ArrayList<Category> categories = CategoryRepository.getInstance().getCategories();

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Positions include the header stub, so the first tool row is 1.
            switch (position)
            {
                case 1:
                    // position - 1 is 0 here, so this always opens the first category.
                    CategoryActicity.selectedCategory = categories.get(position - 1);
                    Intent intent = new Intent(getActivity(), CategoryActicity.class);
                    startActivity(intent);
                    break;
                case 2:
                    intent = new Intent(getActivity(), DaShiChouQianActivity.class);
                    startActivity(intent);
                    break;
                case 3:
                    toShop();
                    break;
            }
        }
    };

    /**
     * Set in onCreate and read in reportUsageTime to measure time on screen.
     */
    private long startTime = 0;

    private void reportUsageTime()
    {
        long now = System.currentTimeMillis();
        // The cast applies to the millisecond difference before the division, so 125000 ms gives
        // 125 seconds.
        int time = (int) (now - startTime) / 1000;
        Map<String, String> map = new HashMap<>();
        map.put("channle", Analytics.getChannel());
        // Sends the duration as the event value, tagged with the distribution channel.
        MobclickAgent.onEventValue(this, "Tools_Time", map, time);
    }

    private void setupList()
    {
        ListView listView = (ListView) findViewById(R.id.list);
        adapter = new ToolsAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // Blank stubs pad the list; the header is what offsets click positions by one.
        listView.addHeaderView(new ViewStub(this));
        listView.addFooterView(new ViewStub(this));
    }

    private void setupQianButton()
    {
        findViewById(R.id.my_qian).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), DaShiAllQianActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setupQiantong()
    {
        ImageView image = (ImageView) findViewById(R.id.qiantong);

        // The layout's drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable anim = (AnimationDrawable) image.getDrawable();
        // Loops the frames instead of stopping after one pass.
        anim.setOneShot(false);
        anim.start();

        image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), DaShiChouQianActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData()
    {
        toolNames = getResources().getStringArray(R.array.tools_names);
        toolSubtitles = getResources().getStringArray(R.array.tools_names_subtitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Taken before the layout is set, so inflation time counts toward the reported usage.
        startTime = System.currentTimeMillis();
        setContentView(R.layout.layout_tools_list);

        initData();
        setupList();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_tools_title));

        setupQianButton();
        setupQiantong();
    }

    @Override
    protected void onDestroy()
    {
        // Reported before super.onDestroy, while the activity context passed to MobclickAgent is
        // still alive.
        reportUsageTime();
        super.onDestroy();
    }
}
