/*
 * Builds a two-page pager of card reference pages the first time the fragment resumes.
 * onCreateView only inflates the container layout, and onResume builds the pages and tabs once,
 * using pager as the guard. loadPages must run before bindTabLayout, because the tab layout needs
 * the pager with its adapter already set.
 */
package prinemex.jumeng.com.tarot.tarot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.base.BaseActivity;
import prinemex.jumeng.com.tarot.tarot.page.CardFacePage;
import prinemex.jumeng.com.tarot.tarot.page.SpreadPage;
import prinemex.jumeng.com.tarot.zhanbu.PagerListAdapter;

/**
 * Shows two card reference pages, card faces and spreads, each with its own tab.
 */
public class TarotDataFragment extends Fragment {

    /**
     * Null means the pages are not built yet; loadPages sets it, so later resumes skip the
     * rebuild.
     */
    private ViewPager pager = null;

    private void bindTabLayout(){

        // getView is non-null here only because this runs from onResume, after onCreateView.
        SlidingTabLayout tabLayout = (SlidingTabLayout) getView().findViewById(R.id.tarot_data_tablayout);
        // Titles must match the page order in loadPages: face first, then spread.
        tabLayout.setViewPager(pager, new String[]{
                getString(R.string.com_paimian),
                getString(R.string.com_paizheng)
        });
    }

    private void initViews(){

        loadPages();
        bindTabLayout();
    }

    private void loadPages(){

        pager = (ViewPager) getView().findViewById(R.id.tarot_data_pager);
        ArrayList<View> views = new ArrayList<View>();

        // Pages are inflated without a parent, because PagerListAdapter attaches them, and each
        // page's init runs right after.
        View layout_paimian= LayoutInflater.from(getActivity()).inflate(R.layout.layout_tarotdata_paimian, null);
        views.add(layout_paimian);
        CardFacePage cardFacePage = new CardFacePage(
                layout_paimian,
                (BaseActivity) getActivity());
        cardFacePage.init();

        View layout_paizheng= LayoutInflater.from(getActivity()).inflate(R.layout.layout_tarotdata_paizheng, null);
        views.add(layout_paizheng);
        SpreadPage spreadPage = new SpreadPage(
                layout_paizheng,
                (BaseActivity) getActivity());
        spreadPage.init();

        PagerListAdapter adapter = new PagerListAdapter(views);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = layoutInflater.inflate(R.layout.layout_tarot_data,container, false);
        return view;
    }

    @Override
    public void onResume(){

        // Rebuilding on every resume would create duplicate pages and page objects.
        if(pager == null){

            initViews();
        }

        super.onResume();
    }
}
