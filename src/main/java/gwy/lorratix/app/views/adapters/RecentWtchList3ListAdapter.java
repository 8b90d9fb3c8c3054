/*
 * Lists recently watched lessons, each with its name and the last video played and where playback
 * stopped. One footer row follows them. The footer position equals the list size, and
 * getItemViewType and onCreateViewHolder pick the layout from that. onBindViewHolder fills only
 * content rows. If a listener was set before binding, tapping a row's layout reports the row's
 * current position.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.LessonInfo;

import java.util.ArrayList;

public class RecentWtchList3ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Activity mContext;
	private ArrayList<LessonInfo> recentLessonInfos;
	public static final int ITEM_TYPE_CONTENT = 1;
	public static final int ITEM_TYPE_BOTTOM = 2;
	private OnItemClickLitener mOnItemClickLitener;

	public RecentWtchList3ListAdapter(Activity context, ArrayList<LessonInfo> recentLessonInfos) {
		this.mContext = context;
		this.recentLessonInfos = recentLessonInfos;
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	/**
	 * With 4 lessons, positions 0 to 3 are lessons and position 4 is the footer.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == recentLessonInfos.size()) {
			return ITEM_TYPE_BOTTOM;
		}
		return ITEM_TYPE_CONTENT;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		View view = null;
		if (viewType == ITEM_TYPE_BOTTOM) {
			// The footer reuses the notification list's footer layout.
			view = LayoutInflater.from(mContext).inflate(R.layout.list_item_notify_footer, parent, false);
			holder = new ViewHolderFoot(view);
		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.list_item_recent_watch2, parent, false);
			holder = new ViewHolderContent(view);
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

		if (getItemViewType(position) == ITEM_TYPE_CONTENT) {
			final ViewHolderContent holderContent = (ViewHolderContent) holder;
			// 设置点击事件
			if (mOnItemClickLitener != null) {
				holderContent.layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// getLayoutPosition is read at tap time, so the reported position follows
						// any shift in the list since binding.
						int pos = holder.getLayoutPosition();
						mOnItemClickLitener.onItemClick(holderContent.layout, pos);
					}
				});
			}

			holderContent.title.setText(recentLessonInfos.get(position).courseName);
			// beyondTime is split into minutes and seconds by 60, each padded to two digits; 125
			// gives "02:05", and 3725 gives "62:05" because minutes are not wrapped into hours.
			holderContent.content.setText("上次播放到：" + recentLessonInfos.get(position).latestVideoInfo.videoName + " " + String.format("%02d:%02d", recentLessonInfos.get(position).latestVideoInfo.beyondTime / 60, recentLessonInfos.get(position).latestVideoInfo.beyondTime % 60));
		}
	}

	@Override
	public int getItemCount() {
		// Adds the footer row, so an empty list still shows one row.
		return recentLessonInfos.size() + 1;
	}

	class ViewHolderContent extends RecyclerView.ViewHolder {

		RelativeLayout layout;
		TextView content;
		TextView title;

		public ViewHolderContent(View view) {
			super(view);

			layout = (RelativeLayout) view.findViewById(R.id.ll_recentWatchList_layout);
			content = (TextView) view.findViewById(R.id.tv_recentWatchList_content);
			title = (TextView) view.findViewById(R.id.tv_recentWatchList_title);

		}
	}

	class ViewHolderFoot extends RecyclerView.ViewHolder {

		public ViewHolderFoot(View view) {
			super(view);
		}
	}

}
