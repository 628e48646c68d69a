/*
 * Lists the entries with a blank first row, heading rows and content rows, and opens the detail
 * screen when a content row is tapped. Every onResume parses the data again and builds a new
 * adapter. A tap reads its entry from the row view's tag set in getView. Heading rows do nothing,
 * and rows after position 2 need stored VIP status or else call the host activity's showVipPrompt.
 * A separate view opens the login screen.
 */
package prinemex.jumeng.com.tarot.paizheng;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.TaortActivity;
import prinemex.jumeng.com.tarot.util.Analytics;
import prinemex.jumeng.com.tarot.data.UserManager;
import prinemex.jumeng.com.tarot.login.LoginActivity;
import prinemex.jumeng.com.tarot.ui.DialogView;

public class PaiZhengFragment extends Fragment{
	
	@Override
	public void onResume() {
		// loadData must come first because the new adapter reads paiZhengs. getView() is non-null
		// here since onCreateView has already run.
		loadData();
		initView();
		super.onResume();
	}

	/**
	 * Images are decoded as RGB_565, cached in memory and on disk, show a placeholder while
	 * loading, and get corners rounded with radius 10.
	 */
	DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
    .bitmapConfig(Bitmap.Config.RGB_565)
    .cacheInMemory(true)
    .showImageOnLoading(R.drawable.bigimage)
    .displayer(new RoundedBitmapDisplayer(10))
	   .cacheOnDisk(true)
	   .considerExifParams(true)
	   .build();
	 private View.OnClickListener loginClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}
	 };
	 private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only entry rows get a tag in getView, so the blank row at position 0 returns here.
			Object object = view.getTag();
			if(object == null || !(object instanceof PaiZhengData)) {
				return ;
			}
			// Position counts the blank row, so positions 1 and 2 are entries 0 and 1. Position 3,
			// which is entry 2, is the first one gated. Heading rows count toward this index.
			PaiZhengData p = (PaiZhengData)object;
			if(p.isTitle){
				return ;
			}
			// only the first entries are open to non-VIP users
			if(position > 2 && !UserManager.getInstance().isVipStored()){
				((TaortActivity) getActivity()).showVipPrompt();
			}else {
			Intent intent = new Intent(getActivity(), PaiZhengDetailActivity.class);
			// The whole entry, including its cards, is serialized into the Intent.
			intent.putExtra(PaiZhengDetailActivity.TAG, p);
			startActivity(intent);
			}
		}
	 };
	 /**
	  * Starts empty and is replaced by each loadData call.
	  */
	 private ArrayList<PaiZhengData> paiZhengs = new ArrayList<PaiZhengData>();
	 private void loadData(){
		 paiZhengs  = PaiZhengData.getPaiZhengs();
	 }
	 private void initView(){
		 adapter = new PaiZhengAdapter();
		 ListView listView = (ListView)getView().findViewById(R.id.intrduce_list);
		 listView.setAdapter(adapter);
		 listView.setOnItemClickListener(itemClickListener);
		 {
			getView().findViewById(R.id.mine_login).setOnClickListener(loginClickListener);
		}
		
	 }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_paizheng, container, false);
	}
	/**
	 * Position 0 is the blank row. Position n shows paiZhengs[n - 1].
	 */
	private class PaiZhengAdapter extends BaseAdapter{
         private static final int TYPE_BLANK = 0;
         private static final int TYPE_TITLE = 1;
         private static final int TYPE_CONTENT = 2;
		public PaiZhengAdapter() {
		}
		@Override
		public int getCount() {
			// one extra leading blank row
			return paiZhengs.size()+1;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * There are three view types, matching getViewTypeCount. ListView then passes back as
		 * convertView only a view of the same type, so getView can reuse it without checking which
		 * layout it came from.
		 */
		@Override
		public int getItemViewType(int position) {
			if(position == 0){
				return TYPE_BLANK;
			}else {
				
				PaiZhengData data = paiZhengs.get(position - 1);
				return data.isTitle ? TYPE_TITLE : TYPE_CONTENT;
			}
		}
		@Override
		public int getViewTypeCount() {
			return 3;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if(position == 0){
				if(v == null) {
					v = LayoutInflater.from(getActivity()).inflate(R.layout.intrduce_blank, null);
				}
			}else {
				PaiZhengData data = paiZhengs.get(position -1);
				if(v == null) {
					if(data.isTitle){
						v = LayoutInflater.from(getActivity()).inflate(R.layout.intrduce_title, null);
					}else {
						v = LayoutInflater.from(getActivity()).inflate(R.layout.intrduce_content, null);
					}
				}
				if(data.isTitle){
					TextView name = (TextView)v.findViewById(R.id.title);
					name.setText(data.title);
				}else {
					ImageView image = (ImageView)v.findViewById(R.id.image);
					ImageLoader.getInstance().displayImage(data.getImage(), image, imageOptions);
					TextView name = (TextView)v.findViewById(R.id.name);
					name.setText(data.subTitle);
					TextView subname = (TextView)v.findViewById(R.id.subname);
					subname.setText(data.descirbe);
					TextView content = (TextView)v.findViewById(R.id.content);
					content.setText(data.getContent());
					// The full content stays collapsed unless the entry's isOpen flag is set.
					content.setVisibility(data.isOpen? View.VISIBLE : View.GONE);
				}
				// itemClickListener reads this tag to find the tapped entry.
				v.setTag(data);
				
			}
			return v;
		}
	}
	private BaseAdapter adapter = null; 
	/**
	 * Shows a one-button dialog whose sure button calls Analytics.rateApp. The listener is
	 * attached after show, which works because clicks read it only when they happen.
	 */
	private void showRateDialog(){
		 DialogView dialog = DialogView.createWithMessage(getActivity(), getString(R.string.com_rate_open));
		 dialog.show();
		 dialog.setSureListener(new DialogView.SureListener() {
			@Override
			public void onSure() {
				Analytics.rateApp(getActivity());
			}
		});
	 }
}
