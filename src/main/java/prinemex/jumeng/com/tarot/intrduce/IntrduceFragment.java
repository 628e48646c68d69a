/*
 * Lists introduction entries from IntroItem.loadItems in a ListView with a blank first row,
 * section title rows and entry rows showing an icon, name, subname and content text. Tapping an
 * entry flips its expanded flag and refreshes the list so its content shows or hides, unless the
 * app is unrated and TaortActivity.rateShown is set, in which case a rate dialog opens instead.
 * onResume reloads the items and sets a new adapter each time, so every entry starts collapsed
 * again after a resume.
 */
package prinemex.jumeng.com.tarot.intrduce;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import prinemex.jumeng.com.tarot.MainApplication;
import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.TaortActivity;
import prinemex.jumeng.com.tarot.util.Analytics;
import prinemex.jumeng.com.tarot.ui.DialogView;

public class IntrduceFragment extends Fragment {

    /**
     * Shared by all entry rows: 10-pixel rounded corners, RGB_565 bitmaps, a placeholder while
     * loading, and caching in memory and on disk.
     */
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.bigimage)
            .displayer(new RoundedBitmapDisplayer(10))
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    private BaseAdapter adapter;

    /**
     * List rows 1 to n show items 0 to n-1; the list is replaced with a fresh one on each resume.
     */
    private ArrayList<IntroItem> items = new ArrayList<>();

    private void loadItems() {
        items = IntroItem.loadItems();
    }

    private void setupList() {
        // A new adapter is built each time; it reads the items field whenever rows are drawn.
        adapter = new IntrduceAdapter();
        ((ListView) getView().findViewById(R.id.intrduce_list)).setAdapter(adapter);
    }

    // Row 0 is a blank header; the other rows are either section titles or expandable entries.
    private class IntrduceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The extra row is the blank header, so 10 items give 11 rows.
            return items.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Rows are built from items directly in getView, not from this value.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Three types (header, title, entry) let ListView hand back only a recycled row of the
            // same type, which getView relies on when it reuses convertView without checking its
            // layout.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else {
                final IntroItem item = items.get(position - 1);
                // Position 3 maps to items.get(2), giving type 1 for a title and 2 for an entry.
                return item.isTitle ? 1 : 2;
            }
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            View view = convertView;
            if (position == 0) {
                if (view == null) {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.intrduce_blank, null);
                }
            } else {
                final IntroItem item = items.get(position - 1);
                if (view == null) {
                    if (item.isTitle) {
                        view = LayoutInflater.from(getActivity()).inflate(R.layout.intrduce_title, null);
                    } else {
                        view = LayoutInflater.from(getActivity()).inflate(R.layout.intrduce_content, null);
                    }
                }

                // Recycled rows still hold the previous item's text and click listener, so both
                // are set again on every call.
                if (item.isTitle) {
                    TextView text = (TextView) view.findViewById(R.id.title);
                    text.setText(item.title);
                } else {
                    ImageView image = (ImageView) view.findViewById(R.id.image);
                    ImageLoader.getInstance().displayImage(item.getImageUrl(), image, imageOptions);
                    TextView name = (TextView) view.findViewById(R.id.name);
                    name.setText(item.subtitle);
                    TextView subname = (TextView) view.findViewById(R.id.subname);
                    subname.setText(item.description);
                    TextView content = (TextView) view.findViewById(R.id.content);
                    content.setText(item.getFormattedContent());
                    // Visibility follows the item's stored flag, so the expanded state survives
                    // scrolling and row reuse.
                    content.setVisibility(item.expanded ? View.VISIBLE : View.GONE);
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // While the app is unrated and rateShown is set, a tap only opens the
                            // rate dialog and does not expand the entry.
                            if (!MainApplication.getInstance().isRated() && TaortActivity.rateShown) {
                                showRateDialog();
                            } else {
                                item.expanded = !item.expanded;
                                // Redraws the rows so this row picks up the new flag.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
            return view;
        }

    }

    private void showRateDialog() {
        // The confirm listener is attached after show(); confirming calls Analytics.rateApp with
        // the hosting activity.
        final DialogView view = DialogView.createWithMessage(getActivity(), getString(R.string.com_rate_open));
        view.show();
        view.setSureListener(new DialogView.SureListener() {

            @Override
            public void onSure() {
                Analytics.rateApp(getActivity());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_intrduce, container, false);
    }

    @Override
    public void onResume() {
        // Runs after onCreateView, since setupList finds the ListView through getView().
        loadItems();
        setupList();
        super.onResume();
    }

}
