/*
 * Binds user avatars into a RecyclerView in one of two modes chosen at construction. Rank mode
 * shows at most five users and gives each position its own rank background. The other mode shows
 * at most six, and when six are shown the sixth avatar is replaced by a "more" icon. Layouts and
 * images use the application context.
 */
package gwy.lorratix.subject.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import gwy.lorratix.app.utils.ImgUtils;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.UserInfo;

import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.ViewHolder> {

	private List<UserInfo> userInfoList;
	/**
	 * Set at construction, this flag picks both the item cap and the binding rules.
	 */
	private boolean isRank;

	public UserListAdapter(List<UserInfo> userInfoList,boolean isRank) {
		this.userInfoList = userInfoList;
		this.isRank = isRank;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return  new ViewHolder(LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.list_item_user,parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// getItemCount never exceeds the list size, so this check passes for every bound position.
		if (position < userInfoList.size()){
			// Loads the avatar everywhere except the sixth slot in non-rank mode when six items
			// show. For example, in non-rank mode with 8 users the count is 6, positions 0 to 4
			// load here and position 5 is skipped.
			if (isRank || getItemCount() != 6 || position != 5){
				ImgUtils.commonHeadGlideLoad(MyApplication.getContext(),userInfoList.get(position).image_url, holder.img);
			}
			if (isRank){
				// Positions 3 and 4 share one background. Rank mode caps the count at five, so no
				// position above 4 reaches this switch.
				switch (position){
					case 0:
						holder.layout.setBackgroundResource(R.mipmap.icon_test_rank1);
					break;
					case 1:
						holder.layout.setBackgroundResource(R.mipmap.icon_test_rank2);
						break;
					case 2:
						holder.layout.setBackgroundResource(R.mipmap.icon_test_rank3);
						break;
					case 3:
						holder.layout.setBackgroundResource(R.mipmap.icon_test_rank4);
						break;
					case 4:
						holder.layout.setBackgroundResource(R.mipmap.icon_test_rank4);
						break;
				}
			}else {
				// Six items show whenever the list holds six or more users. Then slot 5 gets the
				// "more" icon instead of an avatar.
				if (getItemCount() == 6){
					if (position == 5){
						holder.img.setImageResource(R.mipmap.icon_more);
					}else {
						ImgUtils.commonHeadGlideLoad(MyApplication.getContext(),userInfoList.get(position).image_url, holder.img);
					}
				}
			}
		}
	}

	@Override
	public int getItemCount() {
		// The count is min(size, 5) in rank mode and min(size, 6) otherwise. For example, 3 users
		// give 3 in both modes, and 10 users give 5 or 6.
		if (isRank){
			return userInfoList.size()<5?userInfoList.size():5;
		}else {
			return userInfoList.size()<6?userInfoList.size():6;
		}

	}

	class ViewHolder extends RecyclerView.ViewHolder{
		public ViewHolder(View view){
			super(view);
			// Both views come from list_item_user. The layout takes the rank backgrounds and the
			// image takes the avatar.
			layout = (RelativeLayout) view.findViewById(R.id.ll_userListItem_layout);
			img = (ImageView) view.findViewById(R.id.iv_userListItem_img);
		}
		ImageView img;
		RelativeLayout layout;
	}

}
