/*
 * Fetches shop categories from the server, parses the JSON into shopCategories, and builds one
 * grid page per category in a ViewPager linked to a sliding tab layout. onCreate starts the
 * request. On success the body is handed to mHandler, which runs parseShops and then resetView,
 * and resetView builds the tabs and the pager. Each page is a GridView backed by GoodsAdapter,
 * which reuses item views through a holder and loads images with Universal Image Loader using the
 * shared displayOptions. A failed request shows a network error toast and builds no pages.
 */
package prinemex.jumeng.com.tarot.taobao;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import prinemex.jumeng.com.tarot.util.Analytics;
import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.base.AppConfig;
import prinemex.jumeng.com.tarot.base.BaseActivity;
import prinemex.jumeng.com.tarot.zhanbu.PagerListAdapter;

public class ShopActivity extends BaseActivity {

    //商家列表
    private ArrayList<ShopCategory> shopCategories = new ArrayList<ShopCategory>();
    /**
     * tabLayout and shopPager stay null until resetView runs after the response.
     */
    private SlidingTabLayout tabLayout;
    private ViewPager shopPager;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Gets the tapped ShopItem from the image view tag set in getView; the row's own tag
            // must be an ItemHolder.
            Object o = ((GoodsAdapter.ItemHolder)v.getTag()).imageView.getTag();
            ShopItem shopItem = (ShopItem) o;
        }
    };
    //显示图片选项
    public DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
            .showImageOnLoading(R.drawable.loading_translate)
            .showImageForEmptyUri(R.drawable.loading_translate)
            .showImageOnFail(R.drawable.loading_translate)
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheOnDisk(true)
            .considerExifParams(false)
            .build();

    //构建商品列表
    private View createCategoryView(ShopCategory category){

        // Pages are inflated without a parent, because the pager adapter attaches them.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View layout = inflater.inflate(R.layout.layout_taobao_grid,null);
        GridView gridView = (GridView)layout.findViewById(R.id.grid);
        bindGridAdapter(gridView,category);
        gridView.setOnItemClickListener(itemClickListener);
        
        layout.setTag(category.getType());

        return layout;
    }

    /**
     * getItem returns null and getItemId returns 0, so a cell's ShopItem can only be reached
     * through the view tags.
     */
    private class GoodsAdapter extends BaseAdapter{

        private ArrayList<ShopItem> items = new ArrayList<ShopItem>();
        private LayoutInflater inflater;

        public GoodsAdapter(ArrayList<ShopItem> items){

            // Uses the category's list directly rather than the initial empty list, so the grid
            // shows whatever that list holds.
            this.items = items;
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return items.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {

            ItemHolder holder;
            ShopItem item = items.get(position);

            // A new cell and holder are created only when no recycled view is passed in; otherwise
            // the holder cached in the view tag is reused.
            if(convertView == null){

                convertView = inflater.inflate(R.layout.layout_taobao_gird_item,null);

                holder = new ItemHolder();
                holder.imageView = (ImageView)convertView.findViewById(R.id.image);
                holder.titleView = (TextView)convertView.findViewById(R.id.text);
                holder.priceView = (TextView)convertView.findViewById(R.id.menoy);
                holder.salesView = (TextView)convertView.findViewById(R.id.buy_count);
                holder.originalPriceView = (TextView)convertView.findViewById(R.id.menoy_dismiss);
                // The strike-through is set once, when the cell is created, and recycled cells
                // keep it. ANTI_ALIAS is included because setFlags replaces every paint flag.
                holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

                convertView.setTag(holder);
            }
            else{

                holder = (ItemHolder) convertView.getTag();
            }

            holder.titleView.setText(item.getTitle());
            // Every bind stores the current item on the image view, so a recycled cell never
            // reports its old item when tapped.
            holder.imageView.setTag(item);
            ImageLoader.getInstance().displayImage(item.getImageUrl(), holder.imageView, displayOptions);
            holder.priceView.setText(item.getPrice());
            holder.salesView.setText(item.getSalesCount());
            holder.originalPriceView.setText(item.getOriginalPrice());

            return convertView;
        }

        private class ItemHolder{

            ImageView imageView;
            TextView titleView;
            TextView priceView;
            TextView salesView;
            TextView originalPriceView;

        }
    }

    private void bindGridAdapter(GridView gridView, ShopCategory category){
        gridView.setAdapter(new GoodsAdapter(category.getItems()));
    }

    /**
     * Expects a JSON array of category objects. Results are appended to shopCategories without
     * clearing it. A parse error is logged and shown as a network error toast, and categories added
     * before the error are kept.
     */
    private void parseShops(String shop){

        try {
            // The response must be a top-level JSON array. optJSONObject gives null for an element
            // that is not an object, and that null is passed to ShopCategory as it is.
            JSONArray array = new JSONArray(shop);
            int count = array.length();
            for (int i = 0; i < count; i++) {

                JSONObject itemObject = array.optJSONObject(i);
                ShopCategory category = new ShopCategory(itemObject);
                shopCategories.add(category);
            }
        }
        catch(Exception e){
            e.printStackTrace();
            // Runs inside the mHandler post, not on the network callback thread.
            Toast.makeText(this, getString(R.string.com_internet_error), Toast.LENGTH_LONG).show();
        }
    }

    private void loadShops(){

        // A new client is built for each call.
        OkHttpClient client = new OkHttpClient();
        // The query string ends at "?" with no parameters.
        String url = AppConfig.getServer() + "/TarotWeb/taobaoke?";
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // OkHttp callbacks run on a background thread, so the toast is posted to the UI
                // thread.
                ShopActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(
                                ShopActivity.this,
                                getString(R.string.com_internet_error),
                                Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The whole body is read on the network thread. An HTTP error status also arrives
                // here, and its body goes to parseShops as it is.
                final String texts = response.body().string();
                // parseShops runs before resetView, so the pager is built only after the list is
                // filled.
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        parseShops(texts);
                        resetView();
                    }
                });
            }
        });
    }

    /**
     * Builds one page per category in list order; an empty list gives a pager with no pages.
     */
    private void fillPager(){

        ArrayList<View> views = new ArrayList<View>();

        for (int i = 0; i < shopCategories.size(); i++) {

            ShopCategory category = shopCategories.get(i);

            View layout = createCategoryView(category);
            views.add(layout);
        }

        PagerListAdapter pagerAdapter = new PagerListAdapter(views);
        shopPager.setAdapter(pagerAdapter);
        shopPager.setCurrentItem(0);
    }

    //初始化布局
    private void initTabsAndPager(){

        // Views are looked up only here, after onCreate has set the layout.
        tabLayout = (SlidingTabLayout)findViewById(R.id.sliding_tablayout);
        shopPager = (ViewPager) findViewById(R.id.pagers);

        fillPager();
        // Must follow setAdapter, because the tab layout builds its tabs from the pager's adapter.
        tabLayout.setViewPager(shopPager);
    }

    //排序
    private void filterShopsByType(){

        // Keeps only categories whose type is listed in R.array.taobao_types, in that array's
        // order. For example, types {"A","B"} and list [B, C, A] give [A, B]. A type listed twice
        // adds its category twice.
        ArrayList<ShopCategory> categories = new ArrayList<ShopCategory>();
        String[] types = getResources().getStringArray(R.array.taobao_types);
        for(int i = 0; i< types.length; i++){

            for(int j = 0; j < shopCategories.size(); j++){

                ShopCategory category = shopCategories.get(j);
                if(category.getType().equals(types[i])){
                    categories.add(category);
                }
            }
        }

        shopCategories = categories;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the request so that views exist when resetView runs.
        setContentView(R.layout.layout_taobao_shop);

        // Returns at once; pages appear later, when the response arrives.
        loadShops();
        initBack();
        Analytics.sendEvent("TaoBaoKe");
    }

    @Override
    protected void resetView() {

        // Builds the pager and tabs before the base resetView runs.
        initTabsAndPager();
        super.resetView();
    }
}
