/*
 * Shows a list of notification messages with one footer row after the last message. getItemCount
 * reports one more row than there are messages, and getItemViewType marks that extra position as
 * the footer. onCreateViewHolder inflates a layout for each row type, and onBindViewHolder fills
 * only content rows. It sets text, read-state color and avatar from the message at that position.
 * refresh swaps in a new list, and an optional click listener, if set before binding, is attached
 * to each content row's text.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.Message;
import gwy.lorratix.app.utils.CircleTransform;

import java.util.ArrayList;

public class NotifyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Activity mContext;
	private SpannableStringBuilder style;
	private ArrayList<Message.MessageData.MessageInfo> msgList;
	/**
	 * The row type constants are shared by getItemViewType and onCreateViewHolder, which must
	 * agree on them for the cast in onBindViewHolder to hold.
	 */
	public static final int ITEM_TYPE_CONTENT = 1;
	public static final int ITEM_TYPE_BOTTOM = 2;
	private OnItemClickLitener mOnItemClickLitener;

	public NotifyListAdapter(Activity context, ArrayList<Message.MessageData.MessageInfo> msgList) {

		mContext = context;  
		this.msgList = msgList;
	}

	/**
	 * Replaces the list reference and asks the RecyclerView to rebind every row, so the footer
	 * moves to the new list's end.
	 */
	public void refresh(ArrayList<Message.MessageData.MessageInfo> msgList) {
		this.msgList = msgList;
		notifyDataSetChanged();
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	/**
	 * The position equal to the list size is the footer; with 3 messages, positions 0 to 2 are
	 * content and 3 is the footer.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == msgList.size()) {
			return ITEM_TYPE_BOTTOM;
		}
		return ITEM_TYPE_CONTENT;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		View view = null;
		if (viewType == ITEM_TYPE_BOTTOM) {
			view = LayoutInflater.from(mContext).inflate(R.layout.list_item_notify_footer, parent, false);
			holder = new ViewHolderFoot(view);
		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.list_item_notify, parent, false);
			holder = new ViewHolderContent(view);
		}
		return holder;
	}

	/**
	 * Footer rows fall through untouched, since ViewHolderFoot has no views to fill.
	 */
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

		if (getItemViewType(position) == ITEM_TYPE_CONTENT) {
			final ViewHolderContent holderContent = (ViewHolderContent) holder;
			// 设置点击事件
			if (mOnItemClickLitener != null) {
				holderContent.content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is read when the tap happens rather than captured at bind
						// time, so it stays right after rows shift.
						int pos = holder.getLayoutPosition();
						mOnItemClickLitener.onItemClick(holderContent.content, pos);
					}
				});
			}
			// 给不同的控件的设置不同的值

			holderContent.content.setText(msgList.get(position).msgContent);
			// A status of 0 gets the darker gray text and any other status the lighter one.
			if (msgList.get(position).status == 0) {
				holderContent.content.setTextColor(mContext.getResources().getColor(R.color.gray_333333));
			} else {
				holderContent.content.setTextColor(mContext.getResources().getColor(R.color.gray_999999));
			}
			// For message type 2 the text set above is replaced by a fixed prefix, the sender's
			// nickname and the message content.
			if (msgList.get(position).msgType == 2) {
				holderContent.content.setText("你收到了" + msgList.get(position).userInfo.nickname + msgList.get(position).msgContent);
			}

			// Only image URLs longer than five characters are loaded, as circles via Glide;
			// anything shorter shows the default notification icon.
			if (msgList.get(position).userInfo.imageUrl.length() > 5) {
				Glide.with(mContext).load(msgList.get(position).userInfo.imageUrl)
						.transform(new CircleTransform(MyApplication.getContext())).into(holderContent.topicImage);

			} else {
				holderContent.topicImage.setImageResource(R.mipmap.icon_notify);
			}

		}
	}

	@Override
	public int getItemCount() {
		// The extra count is the footer, so even an empty list yields one row.
		return msgList.size() + 1;
	}

	class ViewHolderContent extends RecyclerView.ViewHolder {

		ImageView topicImage;
		TextView content;

		public ViewHolderContent(View view) {
			super(view);
			topicImage = (ImageView) view.findViewById(R.id.iv_notifyListItem_topicImg);
			content = (TextView) view.findViewById(R.id.tv_notifyListItem_content);
		}
	}

	class ViewHolderFoot extends RecyclerView.ViewHolder {

		public ViewHolderFoot(View view) {
			super(view);
		}
	}

}
