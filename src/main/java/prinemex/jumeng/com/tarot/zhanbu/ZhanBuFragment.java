package prinemex.jumeng.com.tarot.zhanbu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.data.DataManager;
import prinemex.jumeng.com.tarot.zhanbu.detail.ZhanBuDetailActivity;

/**
 * The divination tab: the readings of the readings file, one page per category. A tap on a
 * reading opens it.
 */
public class ZhanBuFragment extends Fragment {

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ZhanBuData data = (ZhanBuData) parent.getItemAtPosition(position);
            // The category picks which of the card's texts the result dialog shows.
            Intent intent = new Intent(getActivity(), ZhanBuDetailActivity.class);
            intent.putExtra(ZhanBuDetailActivity.EXTRA_ZHANBU_DATA, data);
            intent.putExtra(ZhanBuDetailActivity.EXTRA_ZHANBU_INDEX, data.getCategory());
            startActivity(intent);
        }
    };

    /**
     * The readings of one category, in file order.
     */
    private ArrayList<ZhanBuData> loadCategory(int category) {
        ArrayList<ZhanBuData> items = new ArrayList<ZhanBuData>();
        ArrayList<ZhanBuData> all = DataManager.getInstance().getZhanBuList();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getCategory() == category) {
                items.add(all.get(i));
            }
        }
        return items;
    }

    /**
     * A list page tagged with its title, which PagerListAdapter shows on the page's tab.
     */
    private View createCategoryView(String title, ArrayList<ZhanBuData> items) {
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ZhanBuAdapter(items));
        listView.setOnItemClickListener(itemClickListener);
        listView.setTag(title);
        return listView;
    }

    /**
     * One page per category title; a category without readings gets no page.
     */
    private void initPager() {
        String[] titles = getResources().getStringArray(R.array.zhanbu_categories);
        ArrayList<View> views = new ArrayList<View>();
        for (int category = 0; category < titles.length; category++) {
            ArrayList<ZhanBuData> items = loadCategory(category);
            if (items.size() > 0) {
                views.add(createCategoryView(titles[category], items));
            }
        }
        ViewPager pager = (ViewPager) getView().findViewById(R.id.zhanbu_pager);
        pager.setAdapter(new PagerListAdapter(views));
        pager.setCurrentItem(0);
        // The tabs are read from the pager's adapter, so it is set first.
        SlidingTabLayout tabs = (SlidingTabLayout) getView().findViewById(R.id.zhanbu_tabs);
        tabs.setViewPager(pager);
    }

    private class ZhanBuAdapter extends BaseAdapter {

        private ArrayList<ZhanBuData> items;

        public ZhanBuAdapter(ArrayList<ZhanBuData> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_zhanbu_item, parent, false);
            }
            ZhanBuData data = items.get(position);
            ((TextView) view.findViewById(R.id.zhanbu_name)).setText(data.getName());
            ((TextView) view.findViewById(R.id.zhanbu_paizheng)).setText(getString(R.string.zhanbu_list_paizheng, data.getPaizheng()));
            return view;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zhanbu, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built once: the readings file does not change while the app runs.
        initPager();
    }
}
