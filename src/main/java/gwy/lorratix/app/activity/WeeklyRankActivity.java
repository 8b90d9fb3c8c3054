/*
 * Shows the user's weekly rank: a title bar with a description, the user's own rank, right count
 * and percentile, and a three-column grid of ranked users. loadData gets a timestamp, then
 * requests the first page of 30 entries through the base class's HTTP builder and callback.
 * initWidget draws from tData, the base class's data field, and uses views created in both
 * getTitleView and initSucView, so it must run after both.
 */
package gwy.lorratix.app.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratix.baselib.base.BaseThreadActivity;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.adapter.WeeklyRankUserAdapter;
import gwy.lorratix.subject.bean.UserRanck;
import gwy.lorratix.subject.bean.WeeklyRankBean;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.subject.view.RecyclerViewRanckDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的周排名
 */
public class WeeklyRankActivity extends BaseThreadActivity<WeeklyRankBean> implements View.OnClickListener {

    private ImageView btn_rank_share;

    private RelativeLayout rl_title_back;
    private TextView tv_rank_desc;


    /**
     * 我的排名
     */
    private TextView tv_rank_number;
    private TextView tv_rank_percent;
    private TextView tv_right_count;

    private RecyclerView rl_rank_user;

    private List<UserRanck> userRancks = new ArrayList<>();

    @Override
    public View getTitleView() {
        View inflateView = CommonUtil.inflateView(MyApplication.getContext(), R.layout.weekly_rank_title);

        btn_rank_share = (ImageView) inflateView.findViewById(R.id.btn_rank_share);
        rl_title_back = (RelativeLayout) inflateView.findViewById(R.id.rl_title_back);
        tv_rank_desc = (TextView) inflateView.findViewById(R.id.tv_rank_desc);

        btn_rank_share.setOnClickListener(this);
        rl_title_back.setOnClickListener(this);
        ViewUtils.titleTrans(this);

        return inflateView;
    }

    @Override
    protected void onLoginStatusFailed() {

    }

    @Override
    protected void loadData() {
        final Map<String, String> params = NetUtils.getCommonParamsMapNew();
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String retime) {
                // Skips the request if the activity was destroyed while the timestamp was pending.
                if (!isDestroy.get()) {
                    params.put("_t_", retime);
                    // Always asks for page 1 with 30 entries; no later pages are requested.
                    params.put("page","1");
                    params.put("page_count","30");

                    getHttpBuilder()
                            .clazz(WeeklyRankBean.class)
                            .method(HttpMethod.GET)
                            .url("http://api.learning-platform.example/user/subjects/week/rank")
                            .params(params)
                            .callback(callBack).build().execute();

                }
            }
        }, "http://api.learning-platform.example/initial", params);
    }

    @Override
    public View initSucView() {
        View inflateView = CommonUtil.inflateView(this, R.layout.activity_weekly_rank);

        tv_rank_number = (TextView) inflateView.findViewById(R.id.tv_rank_number);
        tv_rank_percent = (TextView) inflateView.findViewById(R.id.tv_rank_percent);
        tv_right_count = (TextView) inflateView.findViewById(R.id.tv_right_count);

        rl_rank_user = (RecyclerView) inflateView.findViewById(R.id.rl_rank_user);

        return inflateView;
    }

    @Override
    public void initWidget() {
        // If the list is missing or empty, or the user's rank is absent, nothing is drawn and the
        // views keep their layout defaults.
        if(tData == null || tData.getRank_list() == null || tData.getRank_list().size() <= 0 || tData.getUser_rank() == null){
            return;
        }
        if(!TextUtils.isEmpty(tData.getRank_msg())){
            tv_rank_desc.setText(tData.getRank_msg());
        }else{
            // With no message, the description line is hidden instead of being left empty.
            tv_rank_desc.setVisibility(View.GONE);
        }
        initMyRank();
        initRanckList();
    }

    private void initMyRank() {
        tv_rank_number.setText(tData.getUser_rank().getRank());
        tv_right_count.setText(tData.getUser_rank().getRight_num());
        String rank_rate = tData.getUser_rank().getRank_rate();
        if(!TextUtils.isEmpty(rank_rate)){
            tv_rank_percent.setVisibility(View.VISIBLE);
            // The text is a fixed prefix followed by the rate as the server sent it, for example
            // "10%" gives "排名进入前10%".
            tv_rank_percent.setText("排名进入前"+tData.getUser_rank().getRank_rate());
        }else{
            tv_rank_percent.setVisibility(View.GONE);
        }
    }

    private void initRanckList() {
        WeeklyRankUserAdapter userAdapter = new WeeklyRankUserAdapter(this);
        userAdapter.setData(tData.getRank_list());
        // Users are laid out three per row.
        rl_rank_user.setLayoutManager(new GridLayoutManager(this, 3));
        // Each call adds another decoration, so this relies on the list being set up only once per
        // screen.
        rl_rank_user.addItemDecoration(new RecyclerViewRanckDecoration());
        rl_rank_user.setAdapter(userAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_back:
                goBack();
                break;
        }
    }

    private void goBack() {
        finish();
    }
}
