/*
 * Shows a user's rank and weekly correct-answer count from a UserRank that arrives through
 * setUserRank, not through setData.
 */
package gwy.lorratix.app.holder;

import android.view.View;
import android.widget.TextView;

import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.UserExam;

public class UserRankHolder extends BaseViewHolder<UserExam.UserRank> {
    private TextView tv_userSpace_rank;
    private TextView tv_userSpace_rightNum;
    private UserExam.UserRank rankInfo;

    public UserRankHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(UserExam.UserRank userRank, int position) {
        this.position = position;
    }

    public void setUserRank(UserExam.UserRank rankInfo){
        // A null rank is ignored and the previously shown rank stays in place. refreshView needs
        // rankInfo to have been set here first.
        if(rankInfo != null){
            this.rankInfo = rankInfo;
            refreshView();
        }
    }

    @Override
    public void refreshView() {
        tv_userSpace_rank.setText(String.valueOf(rankInfo.rank));
        tv_userSpace_rightNum.setText("当周做对"+String.valueOf(rankInfo.right_num)+"道题");
    }

    @Override
    public void initView(View rootView) {
        tv_userSpace_rank = (TextView) rootView.findViewById(R.id.tv_userSpace_rank);
        tv_userSpace_rightNum = (TextView) rootView.findViewById(R.id.tv_userSpace_rightNum);
    }
}
