package prinemex.jumeng.com.tarot.zhanbu;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Shows a list of ready-made views, one per page, in list order. A page's title is its view's
 * tag, so each view must be tagged before the pager's tabs are built.
 */
public class PagerListAdapter extends PagerAdapter {

    private ArrayList<View> views;

    public PagerListAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return String.valueOf(views.get(position).getTag());
    }
}
