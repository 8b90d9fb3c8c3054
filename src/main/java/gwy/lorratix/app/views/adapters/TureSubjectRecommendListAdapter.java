/*
 * Shows lessons in a ListView. Each row has a title, subscriber and lesson counts, a star rating,
 * a nested teacher list and an optional handout entry. A price button's look depends on
 * subscription and price. getView reuses row views through a tagged ViewHolder and rebinds every
 * field on each call. Both click handlers close over the position being bound. Tapping the price
 * opens PayActivity for an unsubscribed paid lesson, and otherwise calls
 * CheckUtils.checkLessonState with mode 2. Tapping the row always calls it with mode 1.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.PayActivity;
import gwy.lorratix.app.bean.LessonInfo;
import gwy.lorratix.app.utils.CheckUtils;
import gwy.lorratix.app.utils.ViewUtils;
import com.cyvirel.school.playerlib.player.views.StartView;

import java.util.ArrayList;

public class TureSubjectRecommendListAdapter extends BaseAdapter {

	private ArrayList<LessonInfo> lessonInfos;
	private Activity context;

	public TureSubjectRecommendListAdapter(Activity context, ArrayList<LessonInfo> courseList) {
		this.context = context;
		this.lessonInfos = courseList;
	}

	@Override
	public int getCount() {
		return lessonInfos.size();
	}

	/**
	 * Returns no item and a fixed id of 0; row data is read from lessonInfos by position instead.
	 */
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

		View view;
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; its ViewHolder is stored as
		// the tag so later calls skip the lookups.
		if (convertView == null) {
			view = View.inflate(context, R.layout.list_item_lesson, null);
			holder = new ViewHolder();
			holder.layout = (RelativeLayout) view.findViewById(R.id.rl_lessonListItem_root);
			holder.title = (TextView) view.findViewById(R.id.tv_lessonListItem_title);
			holder.teachers = (RecyclerView) view.findViewById(R.id.rv_lessonListItem_teachers);
			// classNumber and number are looked up by the same id, so both point to one view.
			holder.classNumber = (TextView) view.findViewById(R.id.tv_videoIntroduction_classNumberContent);
			holder.listener = (TextView) view.findViewById(R.id.tv_lessonListItem_listener);
			holder.price = (TextView) view.findViewById(R.id.tv_lessonListItem_price);
			holder.number = (TextView) view.findViewById(R.id.tv_videoIntroduction_classNumberContent);
			holder.data = (TextView) view.findViewById(R.id.tv_videoIntroduction_data);
			holder.dataContent = (TextView) view.findViewById(R.id.tv_videoIntroduction_dataContent);
			holder.bar = (StartView) view.findViewById(R.id.sv_lessonListItem_star);
			holder.iv_buy = (ImageView) view.findViewById(R.id.iv_lessonList_state);

			view.setTag(holder);

		} else {

			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		holder.title.setText(lessonInfos.get(position).courseName);
		StringBuffer teacherNames = new StringBuffer();
		for (int i = 0; i < lessonInfos.get(position).teacherInfo.size(); i++) {
			teacherNames.append(lessonInfos.get(position).teacherInfo.get(i).teacherName).append(' ');
		}
		holder.title.setText(lessonInfos.get(position).courseName);

		holder.listener.setText(String.valueOf(lessonInfos.get(position).subscribeNum) + "人听课");
		holder.number.setText("共" + String.valueOf(lessonInfos.get(position).videoNum) + "课时");
		// The average score is cast to int, dropping the fraction, so 4.8 shows four stars.
		holder.bar.setStartCount((int) lessonInfos.get(position).averageScore);

		ViewUtils.recyclerViewInit(context, holder.teachers, 2);
		// A fresh teacher adapter is built on each bind with no click listener, so avatar taps in
		// this nested list do nothing.
		holder.teachers.setAdapter(new RecentWatchListAdapter(context, lessonInfos.get(position).teacherInfo));

		// An isSubscribed of 0 means not subscribed: the bought icon is hidden and the price
		// button shows either the free label or the price.
		if (lessonInfos.get(position).isSubscribed == 0) {
			holder.iv_buy.setVisibility(View.GONE);
			if (lessonInfos.get(position).coursePrice == 0) {
				holder.price.setTextSize(14);
				holder.price.setText("限免");
				holder.price.setTextColor(context.getResources().getColor(R.color.yellow_F8B62D));
				holder.price.setBackgroundResource(R.drawable.circle_text_price);
			} else {
				holder.price.setTextSize(14);
				// The price is rounded to a whole number, so 99.5 shows as ¥100. The first span
				// colors only the currency sign, and the second colors the digits after it.
				String price = "¥" + String.valueOf(Math.round(lessonInfos.get(position).coursePrice));
				SpannableStringBuilder style = new SpannableStringBuilder(price);
				style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF501B")), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 1, price.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.price.setText(style);
				holder.price.setBackgroundResource(R.drawable.circle_text_price);
			}
		} else {
			// For a subscribed lesson the price button becomes a smaller, white-text start button
			// on a different background.
			holder.iv_buy.setVisibility(View.VISIBLE);
			holder.price.setTextSize(12);
			holder.price.setText(String.valueOf("开始听课"));
			holder.price.setTextColor(context.getResources().getColor(R.color.white_ffffff));
			holder.price.setBackgroundResource(R.drawable.text_frame_open);
		}
		// Handout rows show when the URL has five or more characters; the displayed file name is
		// the course name plus ".pdf".
		if (lessonInfos.get(position).handoutsUrl.length() >= 5) {
			holder.data.setVisibility(View.VISIBLE);
			holder.dataContent.setVisibility(View.VISIBLE);
			holder.dataContent.setText(lessonInfos.get(position).courseName + ".pdf");
		} else {
			holder.data.setVisibility(View.GONE);
			holder.dataContent.setVisibility(View.GONE);
		}
		holder.price.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an unsubscribed lesson with a nonzero price goes to payment; free or
				// subscribed lessons go to the state check instead.
				if (lessonInfos.get(position).isSubscribed == 0 && lessonInfos.get(position).coursePrice != 0) {
					Intent intent = new Intent(context, PayActivity.class);
					// needAddress and price are sent as strings, while id, name and isSubscribed
					// keep their own types.
					intent.putExtra("needAddress", String.valueOf(lessonInfos.get(position).needAddress));
					intent.putExtra("id", lessonInfos.get(position).courseId);
					intent.putExtra("name", lessonInfos.get(position).courseName);
					intent.putExtra("price", String.valueOf(lessonInfos.get(position).coursePrice));
					intent.putExtra("isSubscribed", lessonInfos.get(position).isSubscribed);
					context.startActivity(intent);
				} else {
					CheckUtils.checkLessonState(context, lessonInfos.get(position), 2);
				}
			}
		});

		// The whole row always goes through the state check with mode 1, unlike the price button's
		// mode 2.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckUtils.checkLessonState(context, lessonInfos.get(position), 1);
			}
		});

		return view

				;
	}

	/**
	 * Caches one row's views; price, title and the handout views are rewritten on every bind, so
	 * recycled rows carry no stale visibility.
	 */
	private class ViewHolder {

		RelativeLayout layout;
		TextView title;
		RecyclerView teachers;
		TextView classNumber;
		TextView listener;
		TextView number;
		TextView data;
		TextView dataContent;
		TextView price;
		ImageView iv_buy;

		StartView bar;
	}

}
