package gwy.lorratix.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.lorratix.baselib.base.BaseFragment;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.activity.MyLessonActivity;
import gwy.lorratix.app.activity.MyVoucherActivity;
import gwy.lorratix.app.activity.SettingActivity;
import gwy.lorratix.app.activity.SubjectListActivity;
import gwy.lorratix.subject.activity.TureTestListActivity;
import gwy.lorratix.app.activity.UserCourseActivity;
import gwy.lorratix.app.activity.UserInfoActivity;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.UnReadMsgBusBean;
import gwy.lorratix.app.dialog.GuideDialogMine;
import gwy.lorratix.app.msg.UnReadMsgManager;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.ImgUtils;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.ViewUtils;

/**
 * The "mine" tab, with a link to each personal section, an unread-message dot and a one-time guide
 * dialog.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private ImageView iv_mine_headImg, iv_mine_notify;

    private TextView tv_mine_userName;

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Registering on each view creation but unregistering only in onDestroy can register the
        // fragment again if the view is rebuilt.
        CommentBus.getInstance().register(this);
        initView();
        initListener();
        onSelected();
        return view;
    }

    private void initView() {
        iv_mine_notify = (ImageView) view.findViewById(R.id.iv_mine_notify);
        iv_mine_headImg = (ImageView) view.findViewById(R.id.iv_mine_headImg);
        tv_mine_userName = (TextView) view.findViewById(R.id.tv_mine_userName);
        //是老师隐藏编辑资料
        if (CacheUtils.getBoolean(getContext(), "Teacher_State", false)) {
            view.findViewById(R.id.tv_mine_editUser).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.rl_mine_userInfo).setOnClickListener(this);
        }
    }

    @Override
    public void initListener() {
        view.findViewById(R.id.rl_mine_notify).setOnClickListener(this);
        view.findViewById(R.id.rl_mine_setting).setOnClickListener(this);
        // Binds ll_mine_button1 through ll_mine_button9 by name; the layout must contain all nine,
        // or findViewById returns null and the click binding fails.
        for (int i = 1; i <= 9; i++) {
            view.findViewById(ViewUtils.getResource(getContext(), "ll_mine_button" + String.valueOf(i))).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_mine_notify://我的消息
                IntentUtils.commonToListIntent(getActivity(), "我的消息", "http://api.platform.sample.example/api/bskgk/message", 10007);
                break;
            case R.id.rl_mine_setting://设置
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            // Reached only for non-teachers, since only they get this listener.
            case R.id.rl_mine_userInfo://个人资料
                startActivity(new Intent(getContext(), UserInfoActivity.class));
                break;
            case R.id.ll_mine_button1://我的辅导课
                startActivity(new Intent(getContext(), UserCourseActivity.class));
                break;
            case R.id.ll_mine_button2://最近观看
                IntentUtils.commonToListIntent(getActivity(), "最近观看", "http://api.platform.sample.example/api/bskgk/course/record", 10002);
                break;
            case R.id.ll_mine_button3://我的小课
                startActivity(new Intent(getContext(), MyLessonActivity.class));
                break;
            case R.id.ll_mine_button4://我的讲义
                IntentUtils.commonToListIntent(getActivity(), "我的讲义", "http://api.platform.sample.example/api/bskgk/v2/course/my_handouts", 10004);
                break;
            case R.id.ll_mine_button5://错题本
                Intent intent = new Intent(getContext(), SubjectListActivity.class);
                intent.putExtra("title", getResources().getString(R.string.error_note));
                startActivity(intent);
                break;
            case R.id.ll_mine_button6://收藏真题
                Intent testListIntent = new Intent(getContext(), TureTestListActivity.class);
                testListIntent.putExtra("isCollect", true);
                startActivity(testListIntent);
                break;
            case R.id.ll_mine_button7://我的订单
                IntentUtils.commonToListIntent(getActivity(), "我的订单", "http://api.platform.sample.example/api/bskgk/user/my_order", 10001);
                break;
            case R.id.ll_mine_button8://代金券
                startActivity(new Intent(getActivity(), MyVoucherActivity.class));
                break;
            case R.id.ll_mine_button9://我的钱包
                // An uncached user id gives an empty user_id query value.
                String url = "http://h5.sample.example/applandingpage/balance?user_id=" + CacheUtils.getString(getContext(), "User_Id", "");
                IntentUtils.commonToWeb(getActivity(), url, "我的钱包", null, false);
                break;
        }
    }

    @Override
    public void onResume() {
        // Reloads the avatar and nickname on every resume so edits made in other screens show up.
        super.onResume();
        //头像
        ImgUtils.commonHeadGlideLoad(CacheUtils.getString(getContext(), "Head_Img", ""), iv_mine_headImg);
        //昵称
        tv_mine_userName.setText(CacheUtils.getString(getContext(), "Nick_Name", ""));
    }

    /**
     * 消息红点
     *
     * @param bean
     */
    @Subscribe
    public void changeNotifyStatus(UnReadMsgBusBean bean) {
        // Null checks cover events that arrive before initView has run.
        if (UnReadMsgManager.getManager(MyApplication.getContext()).getUnReadCount() > 0) {
            if (iv_mine_notify != null)
                iv_mine_notify.setBackgroundResource(R.mipmap.icon_mine_notify_red);
        } else {
            if (iv_mine_notify != null)
                iv_mine_notify.setBackgroundResource(R.mipmap.icon_mine_notify);
        }
    }

    @Override
    public void onSelected() {
        String mineGuide = CacheUtils.getString(MyApplication.getContext(), "GUIDE_KEY_MINE", "");
        // The guide is shown on every view creation until something stores "1" under
        // GUIDE_KEY_MINE; nothing here stores it.
        if (TextUtils.isEmpty(mineGuide) || !mineGuide.equals("1")) {
            showMineGuide();
        }
    }

    private void showMineGuide() {
        // Prevents showing a dialog on a detached or closing activity.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        GuideDialogMine dialogMine = new GuideDialogMine(getActivity());
        dialogMine.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommentBus.getInstance().unregister(this);
    }

}
