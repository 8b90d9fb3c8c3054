/*
 * Shows a swipeable guide of full-screen images, with a row of numbered dots below it. initDots
 * creates one dot per image, and initViewPager adds one page per image and updates the dots and
 * the next button when the page changes. The next button opens MainActivity, stores true under
 * Index_State and closes this screen. Both init calls depend on indexImgs, so the number of dots
 * always equals the number of pages.
 */
package gwy.lorratix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.ViewUtils;

/**
 * 引导页
 *
 */
public class IndexAcitivity extends AppCompatActivity {

	private TextView btn_index_next;
	private LinearLayout ll_index_dots;
	private ViewPager vp_index;

	/**
	 * One dot per image, where the index of a dot equals its page position.
	 */
	private TextView[] textViews = null;
	private TextView textView = null;
	private float mScale;

	/**
	 * The length of this array sets the page count, the dot count and the page on which the next
	 * button appears.
	 */
	private int[] indexImgs = new int[]{R.drawable.index01,R.drawable.index02,R.drawable.index03,R.drawable.index04};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.titleTrans(this);

		setContentView(R.layout.activity_index);
		btn_index_next = (TextView) findViewById(R.id.btn_index_next);
		ll_index_dots = (LinearLayout) findViewById(R.id.ll_index_dots);
		vp_index = (ViewPager) findViewById(R.id.vp_index);

		initDots();
		initViewPager();

		btn_index_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(IndexAcitivity.this,MainActivity.class));

				// The flag is stored once the user presses next on the last page.
				CacheUtils.putBoolean(getApplicationContext(), "Index_State", true);

				finish();
			}
		});
	}

	private void initDots(){
		mScale = this.getResources().getDisplayMetrics().density;  //得到密度

		int len = indexImgs.length;
		//初始化textviews
		textViews = new TextView[len];

		int height;
		for (int i = 0; i < len; i++) {
			textView = new TextView(this);
			// Converts 20dp to pixels with rounding. Example: at density 3.0, 20*3+0.5 gives 60.5,
			// which truncates to 60px; the margin of 5dp gives 15px.
			height = (int) (20 * mScale + 0.5f);  //dp
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height,height);  //布局
			params.leftMargin = (int) (5 * mScale + 0.5f);  //dp   左边距5dp
			textView.setLayoutParams(params);  //新的布局绑定到textview
			textView.setGravity(Gravity.CENTER);  //居中显示
			textView.setTextSize(12);
			textView.setTextColor(getResources().getColor(R.color.white_ffffff));

			textViews[i] = textView;   //新建的textview放入数组


			// The ViewPager starts at page 0, so the first dot starts focused and shows "1".
			if(i==0){
				textViews[i].setBackgroundResource(R.drawable.dots_banner_focus2);
				textViews[i].setText("1");
			}else{
				textViews[i].setBackgroundResource(R.drawable.dots_banner2);
				textViews[i].setText(" ");
			}

			//将新的textView添加到底部，父容器是 底部 横线性 ll_index_dots
			ll_index_dots.addView(textViews[i]);
		}
	}

	private void initViewPager(){
		//设置适配器
		PagerAdapter adapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return indexImgs.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself, so identity comparison matches a
				// page to its view.
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The pager removes views of pages it no longer keeps, and instantiateItem creates
				// a new one when the page comes back.
				container.removeView((View)object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(IndexAcitivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);     //图片拉伸填满
				Glide.with(IndexAcitivity.this).load(indexImgs[position]).into(imageView);
				container.addView(imageView);    //往container里添加imageview
				return imageView;      //put view
			}
		};
		vp_index.setAdapter(adapter);

		vp_index.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				// The next button is visible only while the last page is selected.
				if(position == indexImgs.length-1){
					//说明滑动到最后一页了
					btn_index_next.setVisibility(View.VISIBLE);
				}else{
					btn_index_next.setVisibility(View.GONE);
				}

				// position is always below textViews.length because the counts match, so index
				// equals position.
				int index = position % textViews.length;
				textViews[index].setBackgroundResource(R.drawable.dots_banner_focus2);  //选中
				textViews[index].setText(String.valueOf(index+1));   //小点上的数字
				// Clears the number and focus from every other dot, so only one dot is highlighted
				// at a time.
				for (int i = 0; i < textViews.length; i++) {
					if(index == i){
						continue;
					}
					textViews[i].setText(" ");
					textViews[i].setBackgroundResource(R.drawable.dots_banner2);  //其余均为未选中
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}
}
