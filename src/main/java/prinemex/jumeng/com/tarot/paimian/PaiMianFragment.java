/*
 * Shows tarot spreads loaded by CardDeck as an expandable list: a header row first, then one group
 * per spread whose single child is a three-column grid of its cards. Spreads are loaded into
 * cardGroups in onActivityCreated, and each onResume builds a new list adapter, expands every
 * spread group and wires the info and qq_info buttons. Tapping a card opens CardDetailActivity for
 * indexes up to 3, or for any index when UserManager reports a stored VIP; otherwise a dialog
 * offers VIP details or purchase.
 */
package prinemex.jumeng.com.tarot.paimian;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import prinemex.jumeng.com.tarot.CardDetailActivity;
import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.TaortActivity;
import prinemex.jumeng.com.tarot.data.Tarot;
import prinemex.jumeng.com.tarot.data.TarotSpread;
import prinemex.jumeng.com.tarot.data.UserManager;
import prinemex.jumeng.com.tarot.ui.DialogView;
import prinemex.jumeng.com.tarot.util.Analytics;
import prinemex.jumeng.com.tarot.util.CardDeck;
import prinemex.jumeng.com.tarot.vip.VIPInfoActivity;

public class PaiMianFragment extends Fragment {

	/**
	 * List group N (N >= 1) maps to cardGroups.get(N - 1), since group 0 is the header.
	 */
	private ArrayList<TarotSpread> cardGroups = new ArrayList<TarotSpread>();

	private void refreshCardGroups() {
		for (int i = 0; i < cardGroups.size(); ++i) {
			TarotSpread group = cardGroups.get(i);
			// getPageCount is called on every loaded spread right after loading; its return value
			// is not used here.
			group.getPageCount();
		}
	}

	private void bindCardGrid(View view, final TarotSpread group) {
		GridView grid = (GridView) view.findViewById(R.id.grid);
		// Three columns per row, so a spread of 7 cards lays out as rows of 3, 3 and 1.
		grid.setNumColumns(3);
		grid.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		CardGridAdapter gridAdapter = new CardGridAdapter(group);
		grid.setAdapter(gridAdapter);
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * Has cardGroups.size() + 1 groups: group 0 is the header with no children, every other group
	 * has exactly one child, the card grid of its spread. getChild, getGroup and the id methods
	 * return placeholders; views are built straight from cardGroups.
	 */
	private class CardListAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public int getChildType(int groupPosition, int childPosition) {
			return super.getChildType(groupPosition, childPosition);
		}

		@Override
		public int getChildTypeCount() {

			return super.getChildTypeCount();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			View result = null;

			// Group 0 reports no children, so only spread groups reach the inflation here, and
			// each call inflates a fresh grid.
			if (groupPosition != 0) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.cards, null);
				// Offset by one for the header: group 2 shows the grid of cardGroups.get(1).
				bindCardGrid(convertView, cardGroups.get(groupPosition - 1));
				result = convertView;
			}

			return result;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if (groupPosition == 0)
				return 0;
			else
				return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return cardGroups.size() + 1;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public int getGroupType(int groupPosition) {
			// Two group types keep list recycling from handing the header layout to a spread title
			// row or the reverse, which is what lets getGroupView reuse convertView.
			if (groupPosition == 0)
				return 0;
			else
				return 1;
		}

		@Override
		public int getGroupTypeCount() {
			return 2;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A recycled convertView is reused as is; the matching group type means it came from
			// the same layout.
			if (convertView == null) {
				if (groupPosition == 0)
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.head, null);
				else
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.card_head_text, null);
			}
			// Only spread rows carry a title; the header layout is shown unchanged.
			if (groupPosition != 0) {
				((TextView) convertView.findViewById(R.id.title))
						.setText(cardGroups.get(groupPosition - 1).getName());
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}

	private void setupExpandableList() {
		ExpandableListView list = (ExpandableListView) getView().findViewById(
				R.id.list);
		list.setGroupIndicator(null);
		list.setAdapter(new CardListAdapter());
		// Expands groups 1 through size(), every spread, so grids show without a tap; group 0 has
		// no children to expand.
		for (int i = 1; i < cardGroups.size() + 1; ++i)
			list.expandGroup(i);
		list.setClickable(false);
	}

	private View.OnClickListener cardClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			Tarot card = (Tarot) v.getTag();
			// Cards with index at most 3 open for everyone; higher indexes need the stored VIP
			// flag.
			if (card.index <= 3) {
				Intent intent = new Intent(getActivity(),
						CardDetailActivity.class);
				intent.putExtra("Card", card);
				startActivity(intent);
				Analytics.sendUmengEvent("PaiMian", "paimian", card.chineseName);
			} else {

				if (UserManager.getInstance().isVipStored()) {
					// 查看VIP卡牌
					Intent intent = new Intent(getActivity(),
							CardDetailActivity.class);
					intent.putExtra("Card", card);
					startActivity(intent);
				} else {
					// 开通VIP服务
					showVipDialog();
				}


			}
		}
	};

	private View.OnClickListener infoClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(),
					VIPInfoActivity.class);
			startActivity(intent);
		}

	};
	private View.OnClickListener qqClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			showQqDialog();
		}
	};

	private class CardGridAdapter extends BaseAdapter {
		private TarotSpread group;

		public CardGridAdapter(TarotSpread group) {
			this.group = group;
		}

		public int getCount() {
			return group.getCards().size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Child views are looked up only when a row is first inflated; later binds read them
			// from the holder kept in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.card_item, null);

				CardViewHolder holder = new CardViewHolder();

				holder.indexView = (TextView) convertView
						.findViewById(R.id.index);
				holder.chineseNameView = (TextView) convertView
						.findViewById(R.id.chinese_name);
				holder.englishNameView = (TextView) convertView
						.findViewById(R.id.english_name);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.image);

				convertView.setTag(holder);
			}

			CardViewHolder holder = (CardViewHolder) convertView.getTag();
			Tarot card = group.getCards().get(position);
			holder.indexView.setText(card.indexStr);
			holder.chineseNameView.setText(card.chineseName);
			holder.englishNameView.setText(card.englishName);
			ImageLoader.getInstance().displayImage(card.getBgImage(), holder.imageView);
			// The card is stored as the image's tag so cardClickListener can read it back with
			// getTag; it is reset on every bind because a recycled view still holds the previous
			// card.
			holder.imageView.setOnClickListener(cardClickListener);
			holder.imageView.setTag(card);

			return convertView;
		}

		class CardViewHolder {
			TextView indexView;
			TextView chineseNameView;
			TextView englishNameView;
			ImageView imageView;
		}
	}

	private void setupInfoButtons() {
		getView().findViewById(R.id.info).setOnClickListener(infoClickListener);
		// Since this runs on every resume, the info button's visibility is checked again each time
		// the fragment comes back.
		if ( UserManager.getInstance().isVipStored() ) {
			getView().findViewById(R.id.info).setVisibility(View.GONE);
		}
		getView().findViewById(R.id.qq_info).setOnClickListener(qqClickListener);
	}

	@Override
	public void onResume() {
		// Runs before super.onResume; getView() is already available because onCreateView has
		// returned.
		setupExpandableList();
		setupInfoButtons();
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_main, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// onActivityCreated runs before onResume, so cardGroups is filled by the time
		// setupExpandableList first reads it.
		CardDeck.loadTarotGroups(cardGroups, null);
		refreshCardGroups();

		super.onActivityCreated(savedInstanceState);
	}

	private void showVipDialog() {
		DialogView dialog = DialogView.createWithTitleAndTexts(getActivity(), getString(R.string.com_tip),
				getString(R.string.vip_card_detail), getString(R.string.vip_detail), getString(R.string.vip_buy));
		dialog.show();
		// The confirm action asks the host to refresh only when it is a TaortActivity; the cancel
		// action opens VIPInfoActivity instead.
		dialog.setSureListener(new DialogView.SureListener() {
			@Override
			public void onSure() {
				if ( getActivity() instanceof TaortActivity ) {
					((TaortActivity)getActivity()).refreshContent();
				}
			}
		});
		dialog.setCancelListener(new DialogView.CancelListener() {
			@Override
			public void onCancel() {
				Intent intent = new Intent(getActivity(), VIPInfoActivity.class);
				startActivity(intent);
			}
		});
	}

	private void showQqDialog() {
		DialogView dialog = DialogView.createWithMessage(getActivity(), getString(R.string.qq_tip));
		dialog.show();
	}
}
