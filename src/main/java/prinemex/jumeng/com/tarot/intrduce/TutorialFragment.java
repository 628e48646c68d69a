/*
 * Builds a two-page tutorial screen: a pager whose first page lists intro entries and whose second
 * lists videos, with a sliding tab strip bound to it. Both are built on the first onResume rather
 * than in onCreateView, because setup reads getView() and needs the inflated layout. Tapping an
 * intro row toggles its expanded body unless a rating prompt is due. The last intro row opens the
 * shop instead. Video rows after the first open a purchase dialog for non-VIP users; other video
 * rows launch VideoDetailActivity with the tapped item's title, URL and index.
 */
package prinemex.jumeng.com.tarot.intrduce;

import android.content.Intent;
import android.graphics.Bitmap;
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

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import prinemex.jumeng.com.tarot.MainApplication;
import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.base.BaseActivity;
import prinemex.jumeng.com.tarot.data.DataManager;
import prinemex.jumeng.com.tarot.data.RateManager;
import prinemex.jumeng.com.tarot.data.UserManager;
import prinemex.jumeng.com.tarot.data.VideoItem;
import prinemex.jumeng.com.tarot.ui.DialogView;
import prinemex.jumeng.com.tarot.utils.AppUtils;
import prinemex.jumeng.com.tarot.utils.DebugLog;
import prinemex.jumeng.com.tarot.zhanbu.PagerListAdapter;

public class TutorialFragment extends Fragment {
	
	/**
	 * Created in initIntroList. Row click handlers call notifyDataSetChanged on it to redraw after
	 * an item's expanded flag flips.
	 */
	private BaseAdapter introAdapter = null;

	/**
	 * Reads the pager from getView(), so this must run after onCreateView has returned a view.
	 * Assigning the pager also marks the screen as built for the check in onResume.
	 */
	private void setupViewPager() {
		pager = (ViewPager) getView().findViewById(R.id.pager);
		ArrayList<View> mPagerList = new ArrayList<View>();
		
		View page1 = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tutorial_intrduce, null);
		initIntroList(page1);

		View page2 = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tutorial_video, null);
		initVideoList(page2);
		
		// The order of this list fixes the page order: index 0 is the intro page and index 1 the
		// video page, which matches the order of the tab titles in setupTabs.
		mPagerList.add(page1);
		mPagerList.add(page2);

		PagerListAdapter mPagerAdapter = new PagerListAdapter(mPagerList);
		pager.setAdapter(mPagerAdapter);
		pager.setCurrentItem(0);
	}
	
	/**
	 * Options shared by intro images only; video icons load with default options. RGB_565 stores
	 * each pixel in 2 bytes instead of 4. Corners are rounded with radius 10, and a placeholder
	 * shows while loading.
	 */
	DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true).showImageOnLoading(R.mipmap.bigimage)
			.displayer(new RoundedBitmapDisplayer(10))
			.cacheOnDisk(true).considerExifParams(false)
			.build();
	/**
	 * Loaded once when the fragment is created. The adapter reads items by position and flips each
	 * item's expanded flag, so expansion state lives in the items, not in the views.
	 */
	private ArrayList<IntroItem> introItems =  IntroItem.loadItems();
	private ViewPager pager = null;
	
	
	private void initIntroList(View v){
		introAdapter = new IntroAdapter();
		ListView listView = (ListView) v.findViewById(R.id.intrduce_list);
		ViewStub stubView = new ViewStub(getActivity());
		// The empty ViewStub footer is added before setAdapter, which ListView requires on older
		// Android versions.
		listView.addFooterView(stubView);
		listView.setAdapter(introAdapter);
	}
	
	private void openShop() {
		((BaseActivity) getActivity()).toShop();
	}
	
	private void showRateDialog() {
		DialogView dialogView = DialogView.create(getActivity(),
				getString(R.string.com_rate_open));
		dialogView.show();
		dialogView.setConfirmListener(new DialogView.ConfirmListener() {
			
			@Override
			public void onConfirm() {
				AppUtils.openRatePage(getActivity());
			}
		});
	}
	
	/**
	 * Two row layouts: title rows show only text, and content rows show an image, subtitle,
	 * description and a body that is hidden unless expanded. Reporting two view types lets the
	 * ListView hand back a convertView of the matching type only, and getView relies on that when
	 * it reuses one without checking its layout.
	 */
	private class IntroAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return introItems.size();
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
		public int getItemViewType(final int position) {
			IntroItem item = introItems.get(position);
			if (item.isTitle) {
				return 0;
			} else {
				return 1;
			}
		}
		
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final IntroItem introItem = introItems.get(position);
			if (convertView == null) {
				if (introItem.isTitle) {
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.intrduce_title, null);					
				} else {
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.intrduce_content, null);
				}
			}
			// Every bind re-sets all fields, because a recycled row may still show another item's
			// data.
			if (introItem.isTitle) {
				TextView titleView = (TextView) convertView.findViewById(R.id.title);
				titleView.setText(introItem.title);
			} else {
				ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
				ImageLoader.getInstance().displayImage(introItem.getImageUrl(), imageView, imageOptions);
				
				TextView nameView = (TextView) convertView.findViewById(R.id.name);
				nameView.setText(introItem.subtitle);
				
				TextView subnameView = (TextView) convertView.findViewById(R.id.subname);
				subnameView.setText(introItem.description);
				
				TextView contentView = (TextView) convertView.findViewById(R.id.content);
				contentView.setText(introItem.getFormattedContent());
				
				// Visibility is set on every bind, so a recycled row never keeps another item's
				// expanded state.
				contentView.setVisibility(introItem.expanded ? View.VISIBLE : View.GONE);
				
				// A new listener is attached on each bind. It captures the current position and
				// item, so a recycled row always acts on the entry it now shows.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Only the final list index opens the shop. For example, with 10 items,
						// position 9 opens the shop and positions 1 to 8 expand or prompt.
						if (position == (introItems.size()-1)) {
							openShop();
						} else {
							DebugLog.log("HasRate ：" + MainApplication.getInstance().hasRated()); 
							DebugLog.log("isShowInternetRate ：" + MainApplication.showInternetRate); 
							DebugLog.log("IsVip ：" + UserManager.getInstance().isVip()); 
							// While a rating prompt is due, the tap only shows the dialog and the
							// row stays as it is. The toggle happens on a later tap, once
							// shouldAskRate returns false.
							if (RateManager.getInstance().shouldAskRate()) {
								showRateDialog();
							} else {
								// XOR with true flips the flag.
								introItem.expanded ^= true;
								introAdapter.notifyDataSetChanged();
							}
						}
					}
				});				
			}
			return convertView;
		}		
	}
	
	private AdapterView.OnItemClickListener videoClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// List positions count the header ViewStub at 0, so position 1 is data index 0. A
			// non-VIP user can therefore play only the first video, matching the free badge that
			// VideoListAdapter shows on data position 0.
			if (position > 1 && !UserManager.getInstance().isVip()) {
				BaseActivity.class.cast(getActivity()).showBuyDialogView();
			} else {
				// The VideoItem comes from the row tag set in VideoListAdapter.getView, because
				// the adapter's getItem returns null.
				VideoItem tag = (VideoItem) view.getTag();
				openVideo(tag);
			}
		}
	};
	
	private void openVideo(VideoItem video){
		Intent detailIntent = new Intent(getActivity(), VideoDetailActivity.class);
		detailIntent.putExtra(VideoDetailActivity.EXTRA_VIDEO_TITLE, video.title);
		detailIntent.putExtra(VideoDetailActivity.EXTRA_VIDEO_URL, video.url);
		detailIntent.putExtra(VideoDetailActivity.EXTRA_VIDEO_INDEX, video.index);
		startActivity(detailIntent);
	}

	private ArrayList<VideoItem> videos = DataManager.getInstance().getVideos();
	private void initVideoList(View v) {
		prepareVideos();
		VideoListAdapter videoListAdapter = new VideoListAdapter();
		ListView videoList = (ListView) v.findViewById(R.id.video_list);
		// The header and footer are added before setAdapter. The header shifts every click
		// position by one, which videoClickListener accounts for.
		videoList.addHeaderView(new ViewStub(getActivity()));
		videoList.addFooterView(new ViewStub(getActivity()));
		videoList.setAdapter(videoListAdapter);
		videoList.setOnItemClickListener(videoClickListener);
	}
	
	private class VideoListAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return videos.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			VideoItem video = videos.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.layout_tutorial_video_item, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.video_name);
			name.setText(video.title);
			ImageView icon = (ImageView) convertView.findViewById(R.id.video_icon);
			
			ImageLoader.getInstance().displayImage(video.getIconUrl(), icon);
			convertView.setTag(video);
			
			View free = convertView.findViewById(R.id.video_free);
			// VIP users see the free badge on every row; everyone else sees it only on data
			// position 0.
			free.setVisibility((UserManager.getInstance().isVip() || position == 0) ? View.VISIBLE : View.GONE);
			
			return convertView;
		}
	}
	
	private void prepareVideos() {
	}
	
	private void reserved(){
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_tutorial, container, false);
		return v;
	}
	
	@Override
	public void onResume() {
		// The pager is null only before the first setup, so returning to this fragment does not
		// rebuild the pages or adapters.
		if (pager == null) {
			setupViewPager();
			setupTabs();			
		}
		
		super.onResume();
	}
	
	private void setupTabs() {
		SlidingTabLayout tabLayout = (SlidingTabLayout) getView().findViewById(R.id.sliding_tablayout);
		// The titles map in array order onto pager pages 0 and 1.
		tabLayout.setViewPager(pager, new String[]{getString(R.string.tarot_jianjie), getString(R.string.tarot_shiping)});
	}
}
