/*
 * Lists the details of the static selectedCategory, which the caller must set before starting this
 * activity (ToolsListActivity does so). initView inflates a header with the category's description
 * and image, then attaches the adapter and a blank footer. Because the header occupies position 0,
 * the click listener subtracts one to index the details. Tapping a row stores that detail in
 * CategoryDetailActivity.selectedDetail and opens that screen.
 */
package prinemex.jumeng.com.tarot.expand;

import android.content.Intent;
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

import com.nostra13.universalimageloader.core.ImageLoader;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.util.StatusBarUtil;
import prinemex.jumeng.com.tarot.base.AdActivity;
import prinemex.jumeng.com.tarot.expand.model.Category;
import prinemex.jumeng.com.tarot.expand.model.CategoryDetail;

public class CategoryActicity extends AdActivity
{

    private class CategoryAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            // With no category there are zero rows, so getView, which dereferences
            // selectedCategory, is never reached.
            if (selectedCategory == null)
            {
                return 0;
            }
            return selectedCategory.getDetails().size();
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
            // position here is adapter-relative; ListView has already excluded the header.
            CategoryDetail detail = selectedCategory.getDetails().get(position);
            if (convertView == null)
            {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                // Inflated once per recycled view; reused views are refilled below, so every field
                // must be reset for each row.
                convertView = inflater.inflate(R.layout.layout_tools_cateory_item, null);
            }
            TextView name = (TextView)convertView.findViewById(R.id.name);
            name.setText(detail.getName());
            TextView detailText = (TextView)convertView.findViewById(R.id.detail);
            detailText.setText(detail.getDescription());
            ImageView image = (ImageView)convertView.findViewById(R.id.image);
            // Loads asynchronously, and calling again on a recycled ImageView replaces its earlier
            // request.
            ImageLoader.getInstance().displayImage(detail.getImageUrl(), image);
            return convertView;
        }

    }

    /**
     * Static handoff from the launching screen; it outlives this activity and is not cleared here.
     */
    public static Category selectedCategory;

    private ListView listView;

    private BaseAdapter adapter;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // 位置0是列表头
            if (position == 0)
            {
                return;
            }
            // List positions count the header, so position 3 picks details index 2.
            CategoryDetailActivity.selectedDetail = selectedCategory.getDetails().get(position - 1);
            Intent intent = new Intent(getActivity(), CategoryDetailActivity.class);
            startActivity(intent);
        }
    };

    private void updateHeader()
    {
        if (selectedCategory != null)
        {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View header = inflater.inflate(R.layout.layout_tools_category_head, listView, false);
            TextView headDetail = (TextView)header.findViewById(R.id.head_detail);
            headDetail.setText(selectedCategory.getDescription());
            ImageView headImage = (ImageView)header.findViewById(R.id.head_image);
            ImageLoader.getInstance().displayImage(selectedCategory.getImageUrl(), headImage);
            // Added before setAdapter in initView, which older ListView versions require.
            listView.addHeaderView(header);
            TextView title = (TextView)findViewById(R.id.title);
            title.setText(selectedCategory.getName());

        }
    }

    private void setupList()
    {
        adapter = new CategoryAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // Empty ViewStub used as bottom spacing.
        listView.addFooterView(new ViewStub(getActivity()));
    }

    private void initView()
    {
        listView = (ListView)findViewById(R.id.list);
        updateHeader();
        setupList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tools_categoy);
        initView();

        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_tools_title));
    }
}
