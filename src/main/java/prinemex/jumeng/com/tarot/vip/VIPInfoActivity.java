/*
 * Lists the VIP packages from Constant.getTaocanList in a ListView, one row per package, and
 * starts a purchase from each row. The WeChat button goes through buyByWeChat, which sends a user
 * who is not logged in to LoginActivity instead. The Alipay button calls the inherited
 * useAliPayAndCheckUser with the package code.
 */
package prinemex.jumeng.com.tarot.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.base.WeChatPayActivity;
import prinemex.jumeng.com.tarot.data.Constant;
import prinemex.jumeng.com.tarot.data.UserManager;
import prinemex.jumeng.com.tarot.login.LoginActivity;
import prinemex.jumeng.com.tarot.util.AppUtils;

/**
 * The VIP packages of Constant.getTaocanList(); each one is bought through WeChat Pay or Alipay.
 */
public class VIPInfoActivity extends WeChatPayActivity {

	/**
	 * Set in onCreate before the adapter is attached; the adapter reads it for its count and for
	 * every row.
	 */
	private ArrayList<Constant.VipPackage> packages;

	private class PackageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return packages.size();
		}

		@Override
		public Object getItem(int position) {
			return packages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, and a reused view keeps its old content, so every text, colour,
			// background and both click listeners are set again for the current package on each
			// call.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				convertView = inflater.inflate(R.layout.item_vip_package, null);
			}
			final Constant.VipPackage pkg = packages.get(position);
			convertView.findViewById(R.id.vip_package_bg).setBackgroundResource(pkg.cardBgRes);
			TextView title = (TextView) convertView.findViewById(R.id.vip_package_title);
			title.setText(pkg.title);
			TextView detail = (TextView) convertView.findViewById(R.id.vip_package_detail);
			detail.setText(pkg.detail);
			TextView price = (TextView) convertView.findViewById(R.id.vip_package_price);
			price.setText(getString(R.string.vipinfo_price, pkg.price));
			TextView tag = (TextView) convertView.findViewById(R.id.vip_package_tag);
			tag.setText(pkg.tag);
			tag.setTextColor(pkg.getColor());

			// Each listener captures this row's final package, so when a recycled row is bound
			// again its listeners are replaced with ones for the new package.
			convertView.findViewById(R.id.vip_pay_wechat).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buyByWeChat(pkg.code);
				}
			});
			convertView.findViewById(R.id.vip_pay_alipay).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					useAliPayAndCheckUser(pkg.code);
				}
			});
			return convertView;
		}
	}

	// 微信下单需要用户名，未登录先去登录
	private void buyByWeChat(String code) {
		// Nothing is remembered across the log-in: once logged in, the user has to tap the package
		// again.
		if (UserManager.getInstance().isLogin()) {
			showWeChatPayDialg(code);
		} else {
			AppUtils.showMessage(getActivity(), getString(R.string.login_regiest));
			Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
			startActivity(loginIntent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_info);

		// The list must be in place before setAdapter, because the ListView asks the adapter for
		// its count as soon as it is attached.
		packages = Constant.getTaocanList();
		ListView listView = (ListView) findViewById(R.id.vip_package_list);
		listView.setAdapter(new PackageAdapter());
		initBack();
	}
}
