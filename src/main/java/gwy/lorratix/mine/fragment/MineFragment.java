/*
 * Builds the "mine" tab, which shows the user's profile, asset counts and a grid of shortcuts.
 * getSuccessView inflates the layout once, registers with CommentBus and caches the widgets.
 * loadData fetches a timestamp and then requests the counts, which initSuccessWidget writes into
 * the widgets together with the cached avatar and nickname. Bus events refresh the counts, the
 * notification icon and the profile header, and a single onClick switch routes every tap.
 * isRegisted ties the register call in getSuccessView to the unregister call in onDestroy.
 */
package gwy.lorratix.mine.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.utils.ImgUtils;
import com.example.utils.ViewUtils;
import com.squareup.otto.Subscribe;
import com.lorratix.baselib.base.BaseThreadFragment;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.UnReadMsgBusBean;
import gwy.lorratix.app.bus.bean.BlanceRefreshBean;
import gwy.lorratix.app.dialog.GuideDialogMine;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.mine.activity.ErrorSubjectListActivity;
import gwy.lorratix.app.activity.MyLessonActivity;
import gwy.lorratix.app.activity.SettingActivity;
import gwy.lorratix.mine.activity.SubjectCollectionActivity;
import gwy.lorratix.mine.activity.UserCourseListActivity;
import gwy.lorratix.mine.activity.UserInfoActivity;
import gwy.lorratix.mine.bean.UserAssetBean;
import gwy.lorratix.mine.bus.UserInfoChangeBus;
import gwy.lorratix.mine.manager.UnReadMsgManager;
import gwy.lorratix.subject.activity.SimulateTestActivity;

import java.util.Map;

/**
 *
 * 我的主界面的fragment
 *
 */

public class MineFragment extends BaseThreadFragment<UserAssetBean> implements View.OnClickListener {


    /**
     * Inflated layout, created on the first getSuccessView call and reused afterwards;
     * onUserInfoChange treats a null value as "widgets not built yet".
     */
    private View view;
    private ImageView iv_mine_headImg;
    private ImageView iv_mine_notify;
    private TextView tv_mine_userName;
    private TextView tv_my_order_count;
    private TextView tv_my_voucher_count;
    private LinearLayout ll_mine_ticket;
    private LinearLayout ll_mine_count;
    private TextView tv_my_balance;
    /**
     * True only between the register call in getSuccessView and the unregister call in onDestroy,
     * so the fragment is never unregistered twice or without having been registered.
     */
    private boolean isRegisted;
    private RelativeLayout rl_user_header;

    @Override
    protected void onLoginStatusFailed() {
    }

    @Override
    protected void loadData() {
        // This map is sent only to the timestamp call. The count request builds its own map inside
        // the callback so it can add "_t_". When no id is cached, user_id is sent as an empty
        // string.
        Map<String, String> commonParamsMapNew = NetUtils.getBaseParamsMap();
        commonParamsMapNew.put("user_id", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String timestamp) {
                Map<String, String> map = NetUtils.getBaseParamsMap();
                map.put("user_id", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
                map.put("_t_",timestamp);
                // The response is parsed as UserAssetBean and handed to the inherited callBack, so
                // tData is expected to hold it when initSuccessWidget runs.
                getHttpHelper().dataMode(DataMode.DATA_UPDATE_CACHE)
                        .method(HttpMethod.GET)
                        .url("http://api.platform.lessonhub.example/api/user_info/v5/item_count")
                        .method(HttpMethod.GET)
                        .clazz(UserAssetBean.class)
                        .params(map)
                        .callback(callBack).build().execute();
            }
        },"http://api.platform.lessonhub.example/initial",commonParamsMapNew );

    }

    @Override
    public void initSuccessWidget() {
        ImgUtils.commonHeadGlideLoad(getActivity(), CacheUtils.getString(getContext(), "Head_Img", ""), iv_mine_headImg);
        tv_mine_userName.setText(CacheUtils.getString(getContext(), "Nick_Name", ""));
        // Counts come from the loaded tData; the avatar and nickname come from the cache, not from
        // the response.
        tv_my_voucher_count.setText(tData.result.voucher_count);
        tv_my_order_count.setText(tData.result.order_count);
        // The balance string gets a yuan sign in front, so "12.50" is displayed as "¥12.50".
        tv_my_balance.setText("¥".concat(tData.result.balance));
    }

    @Override
    public void initListener() {
        view.findViewById(R.id.rl_mine_notify).setOnClickListener(this);
        view.findViewById(R.id.rl_mine_setting).setOnClickListener(this);
        // The eight shortcut buttons are looked up by name, ll_mine_button1 through
        // ll_mine_button8. Each one must exist in the layout, because its result is used without a
        // null check.
        for (int i = 1; i <= 8; i++) {
            View itemView = view.findViewById(ViewUtils.getViewId(getContext(), "ll_mine_button" + String.valueOf(i)));
            itemView.setOnClickListener(this);
        }
        ll_mine_ticket.setOnClickListener(this);
        ll_mine_count.setOnClickListener(this);
    }

    @Override
    public void initSuccessView() {
        // Calls the bus handler directly with an empty bean, so the icon matches the current
        // unread count without waiting for an event.
        changeNotifyStatus(new UnReadMsgBusBean());
        // Teachers get a header that cannot be tapped and has no listener. Other users can tap it
        // to open UserInfoActivity through onClick.
        if (CacheUtils.getBoolean(getContext(), "Teacher_State", false)) {
            rl_user_header.setClickable(false);
        } else {
            rl_user_header.setClickable(true);
            rl_user_header.setOnClickListener(this);
        }
    }

    /**
     * 余额变化后重新加载数据
     */
    @Subscribe
    public void refreshPrice(BlanceRefreshBean refreshBean) {
        // Sends the count request again, so the widgets are refreshed through the same path as the
        // first load.
        loadData();
    }

    @Override
    public View getSuccessView() {
        // The layout is inflated and the fragment registered only on the first call, so later
        // calls cannot register it on the bus a second time.
        if (view == null) {
            view = CommonUtil.inflateView(getActivity(), R.layout.fragment_mine);
            CommentBus.getInstance().register(this);
            isRegisted = true;
            iv_mine_notify = (ImageView) view.findViewById(R.id.iv_mine_notify);
            iv_mine_headImg = (ImageView) view.findViewById(R.id.iv_mine_headImg);
            tv_mine_userName = (TextView) view.findViewById(R.id.tv_mine_userName);
            tv_my_order_count = (TextView) view.findViewById(R.id.tv_my_order_count);
            tv_my_voucher_count = (TextView) view.findViewById(R.id.tv_my_voucher_count);
            tv_my_balance = (TextView) view.findViewById(R.id.tv_my_balance);
            rl_user_header = (RelativeLayout) view.findViewById(R.id.rl_user_header);
            ll_mine_ticket = (LinearLayout) view.findViewById(R.id.ll_mine_ticket);
            ll_mine_count = (LinearLayout) view.findViewById(R.id.ll_mine_count);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each id leads to one destination. List screens open through
        // IntentUtils.commonToListIntent with a title and a number, while the rest start an
        // activity directly. Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.rl_mine_setting://设置
                Intent intent = new Intent(getContext(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_mine_notify://消息:
                IntentUtils.commonToListIntent("我的消息", 10007);
                break;
            case R.id.rl_user_header://个人信息:
                startActivity(new Intent(getContext(), UserInfoActivity.class));
                break;
            case R.id.ll_mine_ticket://我的卡券
                IntentUtils.commonToListIntent("我的卡券", 100017);
                break;
            case R.id.ll_mine_count://我的订单
                IntentUtils.commonToListIntent("我的订单", 10001);
                break;
            case R.id.ll_mine_button1://我的课程
                startActivity(new Intent(getContext(), UserCourseListActivity.class));
                break;
            case R.id.ll_mine_button2://我的下载
                startActivity(new Intent(getContext(), MyLessonActivity.class));
                break;
            case R.id.ll_mine_button3://我的讲义
                IntentUtils.commonToListIntent("我的讲义", 10004);
                break;
            case R.id.ll_mine_button4://我的模考
                // Mock exams reuse SimulateTestActivity, with the screen title and the request URL
                // passed as extras.
                Intent simulateTest_intent = new Intent(getContext(), SimulateTestActivity.class);
                simulateTest_intent.putExtra("title", "我的模考");
                simulateTest_intent.putExtra("url", "http://api.platform.lessonhub.example/api/bskgk/v2/exam/practice/mine");
                startActivity(simulateTest_intent);
                break;
            case R.id.ll_mine_button5://我的错题
                startActivity(new Intent(getContext(), ErrorSubjectListActivity.class));
                break;
            case R.id.ll_mine_button6://我的收藏
                startActivity(new Intent(getContext(), SubjectCollectionActivity.class));
                break;
            case R.id.ll_mine_button7://我的问答
                IntentUtils.commonToListIntent("我的问答", 10010);
                break;
            case R.id.ll_mine_button8://我的资讯
                IntentUtils.commonToListIntent("我的资讯", 10012);
                break;
        }
    }

    @Subscribe
    public void changeNotifyStatus(UnReadMsgBusBean bean) {
        // The red icon is shown when the unread count is above zero, for example 3 unread gives
        // red and 0 gives the plain icon. The null checks skip the update when the icon has not
        // been assigned yet.
        if (UnReadMsgManager.getManager(MyApplication.getContext()).getUnReadCount() > 0) {
            if (iv_mine_notify != null) {
                iv_mine_notify.setBackgroundResource(R.mipmap.icon_mine_notify_red);
            }
        } else {
            if (iv_mine_notify != null) {
                iv_mine_notify.setBackgroundResource(R.mipmap.icon_mine_notify);
            }
        }
    }


    @Subscribe
    public void onUserInfoChange(UserInfoChangeBus bean){
        // Updates only when the view exists and the event reports a change, reloading the avatar
        // and nickname from the cache.
        if(view != null && bean.isUserInfoChange()){
            ImgUtils.commonHeadGlideLoad(getActivity(), CacheUtils.getString(getContext(), "Head_Img", ""), iv_mine_headImg);
            tv_mine_userName.setText(CacheUtils.getString(getContext(), "Nick_Name", ""));
        }
    }

    @Override
    public void onSelected() {
        // The guide is shown each time this tab is selected until the cached GUIDE_KEY_MINE value
        // equals "1"; this class never writes that value.
        if (!"1".equals(CacheUtils.getString(MyApplication.getContext(), "GUIDE_KEY_MINE", ""))) {
            showMineGuide();
        }
    }

    private void showMineGuide() {
        // A dialog needs a live window, so nothing is shown when the fragment is detached or its
        // activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            GuideDialogMine dialogMine = new GuideDialogMine(getActivity());
            dialogMine.show();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag lets unregister run at most once, and never when getSuccessView did not
        // register the fragment.
        if (isRegisted) {
            CommentBus.getInstance().unregister(this);
            isRegisted = false;
        }
    }

}
