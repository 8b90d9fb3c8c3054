/*
 * Shows a DialogFragment anchored to the bottom of the screen, with a question-ticket count, a tip
 * line, and a ViewPager holding one ticket list fragment. It subscribes to the shared Otto
 * CommentBus: QuestionTipBean events replace the tip text, and PayNotifyBean events add to the
 * count shown. Registration happens in onCreateView and is undone in onDestroy, with registState
 * stopping a second register. onCreate sets the style, onCreateView binds the views and sets the
 * window flags, and onStart sizes and places the window.
 */
package gwy.lorratix.app.dialog;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.lorratix.baselib.base.BaseFragment;

import gwy.lorratix.app.R;
import gwy.lorratix.app.adapter.CommonFragmentPagerAdapter;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.PayNotifyBean;
import gwy.lorratix.app.bus.bean.QuestionTipBean;
import gwy.lorratix.app.fragments.QuziTicketListFragment;

import java.util.ArrayList;

/**
 * Needed for the constructor that takes an argument. A fragment the system recreates goes through
 * the empty constructor, so number comes back as 0.
 */
@SuppressLint("ValidFragment")
public class QuestionTicketDialog extends DialogFragment {
    private RelativeLayout rl_questionTic_close;
    private ViewPager vp_questionTic_pager;
    private TextView tv_questionTic_ticNum;
    private TextView tv_questionTic_tip;
    private View view;
    private CommentBus commentBus;
    /**
     * True while this instance is registered on the bus, so a repeated onCreateView does not
     * register it twice.
     */
    private boolean registState = false;
    /**
     * The starting ticket count shown. It stays 0 when the empty constructor is used.
     */
    private int number;

    public QuestionTicketDialog() {
    }

    public QuestionTicketDialog(int number) {
        this.number = number;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 注册监听
        if (!registState) {
            commentBus = CommentBus.getInstance();
            commentBus.register(this);
            registState = true;
        }

        // Inflated without a parent, so the root's layout params are dropped and onStart sets the
        // size instead.
        view = inflater.inflate(R.layout.fragment_question_ticket, null);
        // find id to bind view
        initView();

        /*透明背景*/
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        /*对话框标题*/
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // requestFeature must come before the window gets its content, which DialogFragment sets
        // only after this method returns.
        return view;
    }

    private void initView() {
        rl_questionTic_close = (RelativeLayout) view.findViewById(R.id.rl_questionTic_close);
        /*监听关闭按钮*/
        rl_questionTic_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tv_questionTic_ticNum = (TextView) view.findViewById(R.id.tv_questionTic_ticNum);
        tv_questionTic_tip = (TextView) view.findViewById(R.id.tv_questionTic_tip);
        // Shows the starting count. onNumberChange later parses this text back, which works
        // because it is always an int string.
        tv_questionTic_ticNum.setText(String.valueOf(number));

        vp_questionTic_pager = (ViewPager) view.findViewById(R.id.vp_questionTic_pager);
        QuziTicketListFragment quziTicketListFragment = new QuziTicketListFragment();
        ArrayList<BaseFragment> commonListFragments = new ArrayList<>();
        commonListFragments.add(quziTicketListFragment);
        // An adapter with one page only.
        CommonFragmentPagerAdapter commonFragmentPagerAdapter3 = new CommonFragmentPagerAdapter<BaseFragment>(getChildFragmentManager(), commonListFragments);
        vp_questionTic_pager.setAdapter(commonFragmentPagerAdapter3);


    }


    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        android.view.WindowManager.LayoutParams wlp = getDialog().getWindow().getAttributes();

        // 设置对话框位置（也就是界面上的位置）
        wlp.gravity = Gravity.BOTTOM;
        // 获得手机屏幕大小
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 设置对话框大小
        getDialog().getWindow().setLayout(dm.widthPixels, dm.heightPixels);
        getDialog().getWindow().setAttributes(wlp);
        getDialog().setCanceledOnTouchOutside((true));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* 设置对话框样式 */
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if registered, so a dialog that never built its view does not
        // unregister.
        if (commentBus != null && registState) {
            commentBus.unregister(this);
            registState = false;
        }
    }

    /* 订阅questionTip变化的总线对象的查询数据提示修改的方法 */
    @Subscribe
    public void onDataChange(QuestionTipBean questionTipBean) {
        // Skips events that arrive before the view exists, and skips null or empty tips, so the
        // current tip stays.
        if (view != null && !TextUtils.isEmpty(questionTipBean.getQuestionTip())) {
            tv_questionTic_tip.setText(questionTipBean.getQuestionTip());
        }
    }

    /* 订阅提问券数量变化的总线对象的查询数据提示修改的方法 */
    @Subscribe
    public void onNumberChange(PayNotifyBean payNotifyBean) {
        // A zero change is ignored. A negative value lowers the count.
        if (view != null && payNotifyBean.getTicketNum() != 0) {
            // Adds the change to the number shown. Example: text "3" and ticketNum 2 give "5".
            tv_questionTic_ticNum.setText(String.valueOf(Integer.parseInt(tv_questionTic_ticNum.getText().toString()) + payNotifyBean.getTicketNum()));
        }
    }
}
