/*
 * Shows the entries of the static selectedDetail, set by CategoryActicity before starting this
 * activity. initList binds a DetailAdapter only when a detail is present and sets the title from
 * it. Each row shows an entry's image and text, and blank stubs pad the top and bottom.
 */
package prinemex.jumeng.com.tarot.expand;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.util.StatusBarUtil;
import prinemex.jumeng.com.tarot.base.AdActivity;
import prinemex.jumeng.com.tarot.expand.model.CategoryDetail;
import prinemex.jumeng.com.tarot.expand.model.DetailEntry;

public class CategoryDetailActivity extends AdActivity
{

    private class DetailAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            // Dereferences selectedDetail without a check; the adapter is only created after
            // initList has confirmed it is non-null.
            return selectedDetail.getEntries().size();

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
            DetailEntry entry = selectedDetail.getEntries().get(position);
            // Recycled rows are refilled with both image and text each time.
            if (convertView == null)
            {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                convertView = inflater.inflate(R.layout.layout_tools_category_details_listitem, null);
            }
            ImageView image = (ImageView)convertView.findViewById(R.id.image);
            ImageLoader.getInstance().displayImage(entry.getImageUrl(), image);
            TextView detail = (TextView)convertView.findViewById(R.id.detail);
            detail.setText(entry.getText());

            return convertView;
        }

    }

    /**
     * Static handoff from the caller; it stays set after this activity ends.
     */
    public static CategoryDetail selectedDetail;

    private void initList()
    {
        // Without a detail the list gets no adapter and the title keeps its layout text.
        if (selectedDetail == null)
        {
            return;
        }
        ListView listView = (ListView)findViewById(R.id.list);
        BaseAdapter adapter = new DetailAdapter();
        listView.setAdapter(adapter);

        // 空格填充头尾
        listView.addFooterView(new ViewStub(getActivity()));
        listView.addHeaderView(new ViewStub(getActivity()));

        TextView title = (TextView)findViewById(R.id.title);
        title.setText(selectedDetail.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tools_categoy_details);

        initList();

        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_tools_title));
    }

}
