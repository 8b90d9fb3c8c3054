/*
 * Feeds a ListView with comment rows followed by one extra end-marker row. getCount reports one
 * more than the comment list, getItemViewType gives that last position its own type, and getView
 * inflates and binds by type, so a recycled view only comes back for a row of the same type.
 * Normal rows keep their views in a ViewHolder stored as the view tag. A comment with no user gets
 * fixed placeholder text, and a VIP user gets a badge, a bold name and an accent color.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.DiscoveryComment;
import gwy.lorratix.app.utils.CircleTransform;
import gwy.lorratix.app.utils.CommonUtil;

import java.util.ArrayList;

public class WebCommentListAdapter extends BaseAdapter{
	private Activity activity;
	private ArrayList<DiscoveryComment.DiscoveryCommentData> comments;
	/**
	 * View type codes: type_nor covers every index inside the comment list, and type_end covers
	 * the single extra position after it.
	 */
	private static final int type_nor=0,type_end=1;

	public WebCommentListAdapter(Activity activity, ArrayList<DiscoveryComment.DiscoveryCommentData> comments) {
		super();
		this.activity = activity;
		this.comments = comments;
	}
	@Override
	public int getViewTypeCount() {
		// Must match the two codes getItemViewType returns, so the ListView keeps a separate
		// recycling pool for each row kind.
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		// Example: with 3 comments, positions 0 to 2 are normal rows, and position 3, the extra
		// one counted by getCount, is the end row.
		if(position<comments.size()){
			return type_nor;
		}else{
			return type_end;
		}
	}
	@Override
	public int getCount() {
		// The +1 adds the end row, so an empty comment list still shows one row.
		return comments.size()+1;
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
		WebCommentListAdapter.ViewHolder holder = null;
			if(convertView==null){
				// Only normal rows get a holder stored as their tag; the end layout is inflated
				// without one.
				if(getItemViewType(position)==type_nor){
					convertView = View.inflate(activity, R.layout.list_item_discovery_comment, null);
					holder = new ViewHolder();
					holder.img 		 = (ImageView) convertView.findViewById(R.id.iv_discoveryComment_img);
					holder.userName  = (TextView)  convertView.findViewById(R.id.tv_discoveryComment_userName);
					holder.time		 = (TextView)  convertView.findViewById(R.id.tv_discoveryComment_time);
					holder.content	 = (TextView)  convertView.findViewById(R.id.tv_discoveryComment_content);
					holder.vip_head_circle = convertView.findViewById(R.id.vip_head_circle);
					holder.iv_vip_header   = (ImageView) convertView.findViewById(R.id.iv_vip_header);
					convertView.setTag(holder);
				}else{
					convertView = CommonUtil.inflateView(R.layout.view_answer_end);
				}
			}else{
				if(getItemViewType(position)==type_nor){
					holder = (ViewHolder) convertView.getTag();
				}else{
					holder = new ViewHolder();
				}
			}
			
			if (getItemViewType(position) == type_nor) {
				// A null user marks a blocked reply, which shows an anonymous name and a notice
				// that the content was blocked instead of profile fields.
				if(comments.get(position).user!=null){
					Glide.with(activity).load(comments.get(position).user.image_url).transform(new CircleTransform(activity)).into(holder.img);
					holder.userName.setText(comments.get(position).user.nickname);
					holder.time.setText(comments.get(position).created_at);
					holder.content.setText(comments.get(position).content);

					// Both branches set visibility, boldness and color because a recycled row may
					// still carry the other style from the comment it showed before.
					if(comments.get(position).user.vip == 1){
						holder.iv_vip_header.setVisibility(View.VISIBLE);
						holder.vip_head_circle.setVisibility(View.VISIBLE);
						TextPaint tp = holder.userName.getPaint();
						tp.setFakeBoldText(true);
						holder.userName.setTextColor(Color.parseColor("#FF5F2E"));
					} else {
						holder.iv_vip_header.setVisibility(View.GONE);
						holder.vip_head_circle.setVisibility(View.GONE);
						holder.userName.getPaint().setFakeBoldText(false);
						holder.userName.setTextColor(Color.parseColor("#666666"));
					}
				}else{
					holder.userName.setText("匿名用户");
					holder.content.setText("该回复因含非法字段已被屏蔽");
				}

			}

		return convertView;
	}

	private class ViewHolder{
		ImageView img,iv_vip_header;
		TextView userName,time,content;
		View vip_head_circle;
	}
}
