/*
 * Shows the user's rank and weekly count of correct answers. The adapter's setData only records
 * the position; the figures come from setUserRank, which ignores null and then redraws.
 */
package gwy.lorratix.subject.holder;

import android.view.View;
import android.widget.TextView;

import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.subject.bean.UserExam;

public class UserRankHolder extends BaseViewHolder<UserExam.UserRank> {

    private TextView tv_userSpace_rank;
    private TextView tv_userSpace_rightNum;
    private UserExam.UserRank rankInfo;

    public UserRankHolder(View itemView) {
        super(itemView);
    }

    /**
     * The item passed in here is discarded, so the row never shows adapter data.
     */
    @Override
    public void setData(UserExam.UserRank rankNum, int pos) {
        position = pos;
    }

    public void setUserRank(UserExam.UserRank rankNum) {
        if (rankNum!=null) {
            this.rankInfo = rankNum;
            refreshView();
        }
    }




    /**
     * Reads rankInfo, so a non-null setUserRank must come first. Example: right_num 12 shows
     * 当周做对12道题.
     */
    @Override
    public void refreshView() {
        tv_userSpace_rank.setText(String.valueOf(rankInfo.rank));
        tv_userSpace_rightNum.setText("当周做对" + String.valueOf(rankInfo.right_num) + "道题");
    }

    @Override
    public void initView(View view) {
        tv_userSpace_rank = (TextView) view.findViewById(R.id.tv_userSpace_rank);
        tv_userSpace_rightNum = (TextView) view.findViewById(R.id.tv_userSpace_rightNum);
    }
}
