/*
 * Runs the checkout screen for one order: it asks the server to create an order, shows its
 * product, price, address and discount options, then charges the user through the BeeCloud SDK
 * over WeChat or Alipay. Every server call first fetches a timestamp through InitApiManager and
 * sends the request from inside that callback, so each step is asynchronous. Paying chains
 * callbacks: an optional address upload, then an optional order update that applies voucher and
 * balance and may return a smaller final fee, then the SDK request. The outcome is posted on two
 * Otto buses and returned to the caller as an activity result.
 */
package gwy.lorratix.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

import com.example.utils.SystemUtils;
import com.squareup.otto.Subscribe;
import com.lorratix.baselib.base.BaseThreadActivity;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.adapter.AreaListAdapter;
import gwy.lorratix.app.bean.AddressInfoBean;
import gwy.lorratix.app.bean.OrderInfo;
import gwy.lorratix.app.bean.UpdateOrderJsonBean;
import gwy.lorratix.app.bean.UpdateOrderResult;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.CommonBus;
import gwy.lorratix.app.bus.PayBus;
import gwy.lorratix.app.bus.bean.AddressBean;
import gwy.lorratix.app.bus.bean.BlanceRefreshBean;
import gwy.lorratix.app.bus.bean.PayNotifyBean;
import gwy.lorratix.app.bus.bean.VoucherNotifyBean;
import gwy.lorratix.app.dialog.AddressDialog;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.mine.bean.VoucherInfo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class PayActivity extends BaseThreadActivity<OrderInfo> implements View.OnClickListener {

    //BeeCloud
    private static final String APP_ID = "YOUR_BEECLOUD_APP_ID";
    /**
     * Passed with APP_ID to BeeCloud.setAppIdAndSecret in initPay before any payment request.
     */
    private static final String APP_SECRET = "YOUR_BEECLOUD_APP_SECRET";
    /**
     * Used only by initPay to register the WeChat channel with BCPay.
     */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private RelativeLayout btn_pay_back;
    private LinearLayout rl_expressInfo_view;
    private TextView tv_pay_adress;
    private TextView tv_pay_man;
    private TextView tv_pay_phone;
    private TextView tv_pay_title;
    private TextView tv_pay_price;
    private LinearLayout ll_user_coupon;
    private TextView tv_current_coupon;
    private ImageView iv_pay_dashLine3;
    private RelativeLayout ll_user_balance;
    private TextView tv_balance_value;
    private CheckBox sv_pay_use_balance;
    private RelativeLayout ll_pay_wechat;
    private RelativeLayout ll_pay_aliPay;
    private ImageView iv_ali_pay_select;
    private ImageView iv_weichat_pay_select;
    private TextView tv_pay_wechat;
    private TextView tv_pay_aliPay;
    private TextView btn_pay_pay;
    private View rootView;
    /**
     * Selected channel: 1 is WeChat (the default) and 2 is Alipay, set by the two rows in onClick
     * and read by thirdPay.
     */
    private int payType = 1;
    /**
     * Order number sent as billNum to the SDK and as orderId to the update and address calls;
     * pay() reloads it from tData before each attempt.
     */
    private String orderId = "";
    /**
     * Amount charged in yuan: pay() sets it to the listed price, and updateOrder replaces it with
     * the server's final fee once discounts are applied; payInit converts it to fen.
     */
    private double productPrice;
    private CommentBus commentBus;
    private PayBus payBus;
    private PopupWindow listWindow;
    private ListView areaList;
    private ProgressDialog progressDialog;
    /**
     * Text shown by mHandler when it gets message 2; bcCallback or paySuc sets it just before that
     * message is sent.
     */
    private String toastMsg;
    /**
     * Returned to the caller under the result extra by goBack; it starts at 11003, and the payment
     * outcome branches overwrite it (11001 in paySuc, 11002 on failure or unknown).
     */
    private int pay_result = 11003;
    /**
     * Set in onDestroy so that a late SDK callback returns without touching the destroyed screen.
     */
    private boolean finishState = false;
    /**
     * Shows toastMsg for message 2; other message codes are consumed and ignored.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Toast.makeText(PayActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
                    break;
            }
            return true;
        }
    });

    /**
     * Channel of the latest SDK request, kept so that checkRefreshOrder can tell whether it was
     * WeChat.
     */
    private BCReqParams.BCChannelTypes selectPayType;
    /**
     * Bound to the main looper, so SDK results are applied to views and fields on the UI thread
     * whatever thread the callback runs on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Receives the SDK outcome: it closes the progress dialog, drops the result once the screen is
     * finishing, and otherwise maps the result string to a toast text and pay_result before
     * sending message 2.
     */
    BCCallback bcCallback = new BCCallback() {
        @Override
        public void done(final BCResult bcResult) {
            dissmissProDialog();
            if (finishState || isFinishing()) {
                return;
            }
            handler.post(new Runnable() {

                @Override
                public void run() {

                    final BCPayResult bcPayResult = (BCPayResult) bcResult;

                    String result = bcPayResult.getResult();
                    final Message msg = mHandler.obtainMessage();
                    msg.what = 2;
                    // For SUCCESS, paySuc sets the toast text and result and finishes the screen;
                    // the message sent below still shows that text.
                    if (result.equals("SUCCESS")) {
                        paySuc();
                    } else if (result.equals("CANCEL")) {
                        toastMsg = "用户取消支付";
                        pay_result = 11003;
                        // Cancel and failure re-request order data only for WeChat payments; see
                        // checkRefreshOrder.
                        checkRefreshOrder();
                    } else if (result.equals("FAIL")) {
                        toastMsg = "支付失败";

                        // One specific SDK error, a missing Alipay setting, swaps in a longer
                        // explanatory text.
                        if (bcPayResult.getErrMsg().equals("PAY_FACTOR_NOT_SET")
                                && bcPayResult.getDetailInfo().startsWith("支付宝参数")) {
                            toastMsg = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
                        }
                        pay_result = 11002;
                        checkRefreshOrder();
                    } else if (result.equals("UNKNOWN")) {
                        toastMsg = "订单状态未知";
                        // An unknown status keeps the screen as is and does not reload the order.
                        pay_result = 11002;
                    } else {
                        toastMsg = "invalid return";
                        pay_result = 11002;
                    }
                    mHandler.sendMessage(msg);

                }
            });
        }
    };
    /**
     * Used when no discount is chosen and the address must be uploaded first: a successful upload
     * continues straight to thirdPay; error code 100 also triggers the login-error handling.
     */
    RequestCallBack payCallback = new RequestCallBack<BaseResponseData>() {
        @Override
        public void onSuccess(BaseResponseData baseResponseData) {
            thirdPay();
        }

        @Override
        public void onFail(int errorCode, String msg) {
            dissmissProDialog();
            if (errorCode == 100) {
                NetUtils.loginError(PayActivity.this);
            }
            CustomToast.showToast(getApplicationContext(), msg);
        }

        @Override
        public void onNetError() {
            dissmissProDialog();
            CustomToast.showToast("网络异常，支付失败！");
        }
    };
    /**
     * Order data from initWidget; the discount and pricing methods read supportBalance,
     * discountType, balance, productPrice and voucherList from it.
     */
    private OrderInfo.OrderInfoData mOrderInfoData;
    /**
     * Voucher picked on the voucher screen, or null; set only by notifySelectVoucher and cleared
     * when balance is checked under discountType 0.
     */
    private VoucherInfo selecetVoucher;

    @Override
    protected void onLoginStatusFailed() {

    }

    /**
     * Both buses are registered before super.onCreate runs, so the subscribers exist before
     * base-class setup starts; onDestroy unregisters them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        commentBus = CommentBus.getInstance();
        commentBus.register(this);
        payBus = PayBus.getInstance();
        payBus.register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds a 250 by 500 popup holding a list backed by AreaListAdapter, storing both in fields;
     * nothing shown here opens it.
     */
    private void getAreaList() {


        areaList = new ListView(this);

        areaList.setAdapter(new AreaListAdapter());
        listWindow = new PopupWindow(this);
        listWindow.setWidth(250);
        listWindow.setHeight(500);
        listWindow.setContentView(areaList);

    }


    /**
     * Asks the server to create an order for the product in the intent's id extra and parses the
     * reply as OrderInfo, the activity's own data type, via the base-class callBack; initWidget
     * later reads tData.result.
     */
    @Override
    protected void loadData() {
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();

        String userId = CacheUtils.getString(MyApplication.getContext(), "User_Id", "");

        commonParamsMap.put("userid", userId);

        // Ticket purchases send product type 7 and everything else sends 1; updateOrder sends 7
        // again for tickets.
        if (getIntent().getBooleanExtra("isTicket", false)) {
            commonParamsMap.put("productType", "7");
        } else {
            commonParamsMap.put("productType", "1");
        }
        commonParamsMap.put("productId", getIntent().getStringExtra("id"));

        String userName = CacheUtils.getString(MyApplication.getContext(), "User_Name", "");
        commonParamsMap.put("platform", "2");
        commonParamsMap.put("from", "android");
        commonParamsMap.put("username", userName);
        String token1 = CacheUtils.getString(MyApplication.getContext(), "dev_token", "");

        // The device token doubles as pid and guid, and both keys are left out when it is empty.
        if(!TextUtils.isEmpty(token1)){
            commonParamsMap.put("pid", token1);
            commonParamsMap.put("guid", token1);
        }


        commonParamsMap.put("ver", SystemUtils.getVersionName(MyApplication.getContext()));
        // The real request goes out only after the timestamp comes back, with _t_ added to the
        // same map that was used for the timestamp call.
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("_t_", time);
                getHttpBuilder()
                        .dataMode(DataMode.DATA_FROM_NET)
                        .clazz(OrderInfo.class)
                        .url("https://api.paysite.example/api/pay/order_id/create").method(HttpMethod.POST)
                        .params(commonParamsMap).threadType(ThreadType.MAIN_THREAD)
                        .callback(callBack)
                        .build().execute();
            }
        }, "https://api.paysite.example/initial", commonParamsMap);

    }

    /**
     * initPay must run first because it creates the progress dialog and SDK setup; initView then
     * binds the widgets from rootView, which is why rootView is assigned before either.
     */
    @Override
    public View initSucView() {
        rootView = CommonUtil.inflateView(this, R.layout.activity_pay);
        initPay();
        initView();
        return rootView;
    }


    /**
     * BCPay.initWechatPay returns null on success and an error text otherwise, which is shown in a
     * long toast; the dialog cannot be cancelled, so only dissmissProDialog closes it.
     */
    private void initPay() {
        ViewUtils.titleTrans(this, R.color.white_f9f9f9);
        //BeeCloud
        BeeCloud.setAppIdAndSecret(APP_ID, APP_SECRET);
        // 非必须，只有在需要使用微信支付的时候才进行初始化。
        String initWechatPay = BCPay.initWechatPay(this, WX_APP_ID);
        if (initWechatPay != null) {
            Toast.makeText(this, "微信初始化失败：" + initWechatPay, Toast.LENGTH_LONG).show();
        }

        progressDialog = new ProgressDialog(PayActivity.this);
        progressDialog.setMessage("加载中");
        progressDialog.setCancelable(false);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        btn_pay_back = (RelativeLayout) rootView.findViewById(R.id.btn_pay_back);
        rl_expressInfo_view = (LinearLayout) rootView.findViewById(R.id.rl_expressInfo_view);
        tv_pay_adress = (TextView) rootView.findViewById(R.id.tv_pay_adress);
        tv_pay_man = (TextView) rootView.findViewById(R.id.tv_pay_man);
        tv_pay_phone = (TextView) rootView.findViewById(R.id.tv_pay_phone);
        tv_pay_title = (TextView) rootView.findViewById(R.id.tv_pay_title);
        tv_pay_price = (TextView) rootView.findViewById(R.id.tv_pay_price);
        ll_user_coupon = (LinearLayout) rootView.findViewById(R.id.ll_user_coupon);
        tv_current_coupon = (TextView) rootView.findViewById(R.id.tv_current_coupon);
        iv_pay_dashLine3 = (ImageView) rootView.findViewById(R.id.iv_pay_dashLine3);
        ll_user_balance = (RelativeLayout) rootView.findViewById(R.id.ll_user_balance);
        tv_balance_value = (TextView) rootView.findViewById(R.id.tv_balance_value);
        sv_pay_use_balance = (CheckBox) rootView.findViewById(R.id.sv_pay_use_balance);
        ll_pay_wechat = (RelativeLayout) rootView.findViewById(R.id.ll_pay_wechat);
        ll_pay_aliPay = (RelativeLayout) rootView.findViewById(R.id.ll_pay_aliPay);
        iv_ali_pay_select = (ImageView) rootView.findViewById(R.id.iv_ali_select);
        iv_weichat_pay_select = (ImageView) rootView.findViewById(R.id.iv_weichat_select);
        tv_pay_wechat = (TextView) rootView.findViewById(R.id.tv_pay_wechat);
        tv_pay_aliPay = (TextView) rootView.findViewById(R.id.tv_pay_aliPay);
        btn_pay_pay = (TextView) rootView.findViewById(R.id.btn_pay_pay);
    }

    /**
     * Only the back button, the address block, the voucher row, the two channel rows and the pay
     * button get clicks; the balance checkbox gets its own listener in initMyVoucher.
     */
    @Override
    public void initListener() {
        btn_pay_back.setOnClickListener(this);
        rl_expressInfo_view.setOnClickListener(this);
        ll_user_coupon.setOnClickListener(this);
        ll_pay_wechat.setOnClickListener(this);
        ll_pay_aliPay.setOnClickListener(this);
        btn_pay_pay.setOnClickListener(this);
    }

    /**
     * Without order data the screen shows a toast and finishes; otherwise it fills title and
     * prices and hands the order to the discount setup.
     */
    @Override
    public void initWidget() {
        if(tData!=null&&tData.result!=null){
            orderId = tData.result.orderId;

            // needAddress "0" hides the address block, "1" shows it and validates the address; any
            // other value leaves the layout's default visibility.
            if ("0".equals(tData.result.needAddress)) {
                rl_expressInfo_view.setVisibility(View.GONE);
            } else if (tData != null && tData.result != null && ("1".equals(tData.result.needAddress))) {
                rl_expressInfo_view.setVisibility(View.VISIBLE);
                initAddressInfo(tData.result.address_info);
            }

            tv_pay_title.setText(tData.result.productName);
            tv_pay_price.setText("¥" + String.valueOf(tData.result.productPrice));
            btn_pay_pay.setText("确认支付 ¥" + String.valueOf(tData.result.productPrice));
            mOrderInfoData = tData.result;
            initMyVoucher();
        }else{
            CustomToast.showToast("订单获取失败！请重试！");
            finish();
        }

    }

    /**
     * Any missing part of the address (null bean, or empty address, name or number) shows a prompt
     * and disables the pay button, so payment cannot start until getAddress supplies a complete
     * address.
     */
    private void initAddressInfo(AddressInfoBean address_info) {
        if (address_info == null || TextUtils.isEmpty(address_info.contactAddress) || TextUtils.isEmpty(address_info.contactName) || TextUtils.isEmpty(address_info.contactNumber)) {
            tv_pay_adress.setText("尚未填写地址信息");
            tv_pay_adress.setTextColor(Color.parseColor("#DE6D49"));
            tv_pay_man.setVisibility(View.GONE);
            tv_pay_phone.setVisibility(View.GONE);
            btn_pay_pay.setEnabled(false);
            btn_pay_pay.setBackgroundResource(R.mipmap.icon_pay_false);
            btn_pay_pay.setTextColor(Color.parseColor("#CCCCCC"));
            return;
        }
        tv_pay_man.setVisibility(View.VISIBLE);
        tv_pay_phone.setVisibility(View.VISIBLE);
        tv_pay_man.setText(address_info.contactName);
        tv_pay_adress.setText(address_info.contactAddress);
        tv_pay_adress.setTextColor(Color.parseColor("#333333"));
        tv_pay_phone.setText(address_info.contactNumber);
        // A complete address re-enables the button, undoing the disabled state set by the branch
        // above.
        btn_pay_pay.setEnabled(true);
        btn_pay_pay.setBackgroundResource(R.mipmap.icon_pay);
        btn_pay_pay.setTextColor(Color.parseColor("#ffffff"));

    }

    /**
     * The balance row is revealed and the discount rules applied only when the order supports
     * balance; the checkbox listener is attached in every case.
     */
    private void initMyVoucher() {
        if (mOrderInfoData.supportBalance == 1) {
            iv_pay_dashLine3.setVisibility(View.VISIBLE);
            ll_user_balance.setVisibility(View.VISIBLE);
            tv_balance_value.setText("¥" + mOrderInfoData.balance);
            changeUserVoucher();
        }
        sv_pay_use_balance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With discountType 0, checking balance drops any chosen voucher;
                // useVoucherOrBalance does the reverse, unchecking balance when a voucher is
                // chosen.
                if (isChecked) {
                    if (mOrderInfoData != null && mOrderInfoData.discountType == 0) {
                        selecetVoucher = null;
                        tv_current_coupon.setText("不使用代金劵");
                    }
                }
                notifyPayInfo();
            }
        });
    }

    /**
     * Recomputes the button's amount as price minus balance (if checked) minus voucher value, with
     * the discount capped at the price; for example price 99.9, balance 30.5 and voucher 10 give a
     * discount of 40.5 and a label of 59.4, while a balance of 200 caps the discount at 99.9 and
     * shows 0.0.
     */
    private void notifyPayInfo() {
        double price = mOrderInfoData.productPrice;
        double discountPrice = 0d;
        if (sv_pay_use_balance.isChecked()) {
            discountPrice += new Double(mOrderInfoData.balance);
        }
        if (selecetVoucher != null) {
            discountPrice += Double.parseDouble(selecetVoucher.getValue());
        }
        discountPrice = discountPrice > price ? price : discountPrice;
        // BigDecimal built from the decimal strings subtracts exactly, so 99.9 minus 40.5 is 59.4
        // rather than a binary rounding remainder.
        BigDecimal a1 = new BigDecimal(Double.toString(price));
        BigDecimal b1 = new BigDecimal(Double.toString(discountPrice));
        double sum = a1.subtract(b1).doubleValue();
        sum = sum < 0 ? 0 : sum;
        btn_pay_pay.setText("确认支付 ¥" + Double.toString(sum));
    }

    /**
     * discountType 0 means voucher and balance exclude each other and 1 means they combine; any
     * other value leaves the row and checkbox untouched.
     */
    private void changeUserVoucher() {
        if (mOrderInfoData != null && mOrderInfoData.discountType == 0) {
            //代金卷和余额不可同时使用
            useVoucherOrBalance();
        } else if (mOrderInfoData != null && mOrderInfoData.discountType == 1) {
            //代金卷和余额可同时使用
            useVoucherAndBalance();
        }
    }

    /**
     * 代金卷和余额可同时使用
     */
    private void useVoucherAndBalance() {
        // The label shows the voucher value when it is positive, the no-voucher text for a zero
        // value, and otherwise whether the order lists any vouchers.
        if (selecetVoucher != null) {
            String discount = selecetVoucher.getValue();
            if (Float.parseFloat(discount) > 0) {
                tv_current_coupon.setText(Html.fromHtml("已选择<font color=\"#F37700\">" + discount + "</font>元代金劵"));
            } else {
                tv_current_coupon.setTextColor(Color.parseColor("#999999"));
                tv_current_coupon.setText("不使用代金劵");
            }
        } else {
            if (hasVoucher()) {
                tv_current_coupon.setTextColor(Color.parseColor("#999999"));
                tv_current_coupon.setText("有可用代金劵");
            } else {
                tv_current_coupon.setText("无代金劵可用");
                tv_current_coupon.setTextColor(Color.parseColor("#cccccc"));
            }

        }

        // Balance can be used only when it is above zero; otherwise the checkbox is disabled and
        // also unchecked so that notifyPayInfo and initUpdateParams ignore it.
        if (new Double(mOrderInfoData.balance) > 0) {
            sv_pay_use_balance.setEnabled(true);
        } else {
            sv_pay_use_balance.setEnabled(false);
            sv_pay_use_balance.setChecked(false);
        }
    }

    /**
     * 0,代金卷和余额不可同时使用
     */
    private void useVoucherOrBalance() {
        if (selecetVoucher != null) {
            //已经使用代金卷
            //判断代金券价格
            String discount = selecetVoucher.getValue();
            if (Float.parseFloat(discount) > 0) {
                tv_current_coupon.setText(Html.fromHtml("已选择<font color=\"#F37700\">" + discount + "</font>元代金劵"));
            } else {
                tv_current_coupon.setTextColor(Color.parseColor("#999999"));
                tv_current_coupon.setText("不使用代金劵");
            }

        } else {
            if (hasVoucher()) {
                tv_current_coupon.setTextColor(Color.parseColor("#999999"));
                tv_current_coupon.setText("有可用代金劵");
            } else {
                tv_current_coupon.setText("无代金劵可用");
                tv_current_coupon.setTextColor(Color.parseColor("#cccccc"));
            }
        }

        // A chosen voucher forces balance off; if that changes the box, its listener calls
        // notifyPayInfo.
        if (selecetVoucher != null) {
            //已经使用代金卷
            sv_pay_use_balance.setChecked(false);
        } else {
            // Unlike the combined mode, this branch also requires supportBalance 1 before enabling
            // the checkbox.
            if (new Double(mOrderInfoData.balance) > 0 && mOrderInfoData.supportBalance == 1) {
                sv_pay_use_balance.setEnabled(true);
            } else {
                //没有余额可用
                sv_pay_use_balance.setEnabled(false);
                sv_pay_use_balance.setChecked(false);
            }
        }
    }

    /**
     * 到代金券列表页
     */
    private void goVoucherActivity() {
        // Opens the voucher list only when the intent has a non-empty id; "voucher_no_choice"
        // marks the no-selection state and is the same value notifySelectVoucher treats as
        // clearing the voucher.
        Intent intent = new Intent(this, VoucherActivity.class);
        if (getIntent() != null) {
            String courseId = getIntent().getStringExtra("id");
            if (!TextUtils.isEmpty(courseId)) {
                intent.putExtra("courseId", courseId);
                intent.putExtra("selectId", selecetVoucher == null ? "voucher_no_choice" : selecetVoucher.getId());
                startActivity(intent);
            }
        }

    }


    /**
     * True only for a non-null, non-empty voucher list; the voucher row opens the list only in
     * that case.
     */
    private boolean hasVoucher() {
        return (mOrderInfoData.voucherList != null && mOrderInfoData.voucherList.size() > 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pay_back:
                goBack();
                break;
            case R.id.rl_expressInfo_view:
                // The dialog is not shown while the activity is finishing; the chosen address
                // comes back through getAddress.
                if (!isFinishing()) {
                    AddressDialog addressDialog = new AddressDialog(this);
                    addressDialog.show();
                }
                break;
            case R.id.ll_user_coupon:
                if (hasVoucher()) {
                    goVoucherActivity();
                } else {
                    CustomToast.showToast("没有可用的优惠券！");
                }
                break;
            case R.id.ll_pay_wechat:
                iv_weichat_pay_select.setBackgroundResource(R.mipmap.ic_pay_selected);
                iv_ali_pay_select.setBackgroundResource(R.mipmap.ic_pay_nor);
                payType = 1;
                break;
            case R.id.ll_pay_aliPay:
                iv_weichat_pay_select.setBackgroundResource(R.mipmap.ic_pay_nor);
                iv_ali_pay_select.setBackgroundResource(R.mipmap.ic_pay_selected);
                payType = 2;
                break;
            case R.id.btn_pay_pay:
                // Showing the dialog and starting pay() are posted to the looper, so they run
                // after the click has been dispatched.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.show();
                        pay();
                    }
                });
                break;
        }
    }

    /**
     * Payment always starts from the price and order number of the loaded order; without order
     * data nothing is sent.
     */
    private void pay() {
        if (tData != null && tData.result != null) {
            orderId = tData.result.orderId;
            productPrice = tData.result.productPrice;
            payCheckUseVoucher();
        }

    }

    /**
     * 请求支付之前先检查支付方式，订单地址，使用了哪个或者哪几个优惠
     */
    private void payCheckUseVoucher() {
        if (mOrderInfoData == null) {
            return;
        }
        if (selecetVoucher != null || sv_pay_use_balance.isChecked()) {
            //选择了优惠条件 先更新订单再支付
            if (tData != null && tData.result != null && "1".equals(tData.result.needAddress)) {
                //需要先提交地址信息
                addAddress(createUpdateOrderCallback());
            } else {
                updateOrder();
            }
        } else {
            //没有选优惠 直接提交地址 下单支付
            thirdCheckAddressPay();
        }
    }

    /**
     * Used when a discount and an address are both needed: updateOrder runs only after the address
     * upload succeeds, and every failure closes the dialog.
     */
    private RequestCallBack createUpdateOrderCallback() {
        return new RequestCallBack() {
            @Override
            public void onSuccess(BaseResponseData baseResponseData) {
                updateOrder();
            }

            @Override
            public void onFail(int errCode, String errInfo) {
                dissmissProDialog();
                CustomToast.showToast(errInfo);
            }

            @Override
            public void onNetError() {
                dissmissProDialog();
                CustomToast.showToast("网络异常支付失败");
            }
        };
    }

    /**
     * 直接提交地址，下单
     */
    private void thirdCheckAddressPay() {
        if (tData != null && tData.result != null && "1".equals(tData.result.needAddress)) {
            //需要先提交地址信息
            addAddress(payCallback);
        } else {
            thirdPay();
        }
    }

    /**
     * 微信支付 支付宝支付
     */
    private void thirdPay() {
        if (payType == 1) {
            if (BCPay.isWXAppInstalledAndSupported() && BCPay.isWXPaySupported()) {
                payInit(BCReqParams.BCChannelTypes.WX_APP);
            } else {
                dissmissProDialog();
                Toast wxInvalid = Toast.makeText(this, "您尚未安装微信或者安装的微信版本不支持", Toast.LENGTH_LONG);
                wxInvalid.show();
            }
        } else {
            payInit(BCReqParams.BCChannelTypes.ALI_APP);
        }
    }

    /***
     * 使用了优惠券 先要更新一下订单信息
     */
    private void updateOrder() {

        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMap();
        initUpdateParams(commonParamsMap);
        final Map<String, String> commonParamsMapNew = NetUtils.getCommonParamsMapNew();
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("_t_", time);
                String token = CacheUtils.getString(MyApplication.getContext(), "dev_token", "");
                // pid is sent only when the device token is non-empty, while guid is always sent,
                // even as an empty string.
                if (!TextUtils.isEmpty(token)) {
                    commonParamsMap.put("pid", token);
                }
                commonParamsMap.put("guid", CacheUtils.getString(MyApplication.getContext(), "dev_token", ""));
                commonParamsMap.put("ver", SystemUtils.getVersionName(MyApplication.getContext()));

                if (getIntent().getBooleanExtra("isTicket", false)) {
                    commonParamsMap.put("productType", "7");
                }
                updateOrder(commonParamsMap);
            }
        }, "https://api.paysite.example/initial", commonParamsMapNew);
    }

    /**
     * The server replies with the final fee after discounts: a positive fee becomes productPrice
     * and goes to the SDK, a fee of zero or less is settled without the SDK and treated as
     * success, and a null result only closes the dialog.
     */
    private void updateOrder(Map<String, String> commonParamsMap) {
        HttpHelper.newTaskBuilder(MyApplication.getContext())
                .params(commonParamsMap)
                .url("https://api.paysite.example/api/pay/order/update")
                .clazz(UpdateOrderJsonBean.class)
                .callback(new RequestCallBack<UpdateOrderJsonBean>() {
                    @Override
                    public void onSuccess(UpdateOrderJsonBean updateOrderJsonBean) {
                        dissmissProDialog();
                        UpdateOrderResult result = updateOrderJsonBean.getResult();
                        if (result != null && result.getFinalFee() > 0) {
                            productPrice = result.getFinalFee();
                            thirdPay();
                        } else if (result != null && result.getFinalFee() <= 0) {
                            //余额支付，不需要再调用微信支付 支付宝
                            paySuc();
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        dissmissProDialog();
                        // Code 100 triggers the login-error handling, and its message replaces the
                        // server text in the toast.
                        if (errorCode == 100) {
                            NetUtils.loginError(PayActivity.this);
                            msg = "您的登录状态过期";
                        }
                        CustomToast.showToast("支付失败，" + msg);
                    }

                    @Override
                    public void onNetError() {
                        dissmissProDialog();
                        CustomToast.showToast("支付失败,网络异常");
                    }
                })
                .build().execute();
    }

    /**
     * Posts a refresh event with true on the comment bus.
     */
    private void checkUpdateBalance() {
        CommentBus.getInstance().post(new BlanceRefreshBean(true));
    }

    /**
     * 初始化代金券参数
     */
    private void initUpdateParams(Map<String, String> commonParamsMap) {
        commonParamsMap.put("orderId", orderId);
        if (selecetVoucher != null) {
            if (sv_pay_use_balance.isChecked() && new Double(mOrderInfoData.balance) > 0) {
                commonParamsMap.put("discountMethods", "YE,DJQ");
            } else {
                commonParamsMap.put("discountMethods", "DJQ");
            }
            commonParamsMap.put("ticketId", selecetVoucher.getId());
        } else {
            //sv_pay_use_balance 是否使用了
            if (sv_pay_use_balance.isChecked() && new Double(mOrderInfoData.balance) > 0) {
                commonParamsMap.put("discountMethods", "YE");
            }
        }

    }

    /**
     * Does nothing when the activity is finishing, the dialog was never created or it is already
     * hidden, so every callback can call it without checking first.
     */
    private void dissmissProDialog() {
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 启动支付
     */
    private void payInit(BCReqParams.BCChannelTypes payChannel) {
        if (BCReqParams.BCChannelTypes.WX_APP == payChannel && (!BCPay.isWXAppInstalledAndSupported() || !BCPay.isWXPaySupported())) {
            Toast wxInvalid = Toast.makeText(this, "您尚未安装微信或者安装的微信版本不支持", Toast.LENGTH_LONG);
            wxInvalid.show();
        } else {
            selectPayType = payChannel;
            //构造支付请求参数
            Map<String, String> mapOptional = new HashMap<String, String>();
            mapOptional.put("platform", "2");
            String userId = CacheUtils.getString(getApplicationContext(), "User_Id", "");
            mapOptional.put("userId", userId);

            //单位为分
            int pp = (int) Math.round(productPrice * 100);

            String productName = "示例课程";
            if (tData != null && tData.result != null) {
                productName = tData.result.productName;
                // Names longer than 16 characters are cut to their first 15; a name of exactly 16
                // is kept whole.
                if (!TextUtils.isEmpty(productName) && productName.length() > 16) {
                    productName = productName.substring(0, 15);
                }
            }
            BCPay.PayParams payParams = new BCPay.PayParams();
            payParams.optional = mapOptional;
            payParams.channelType = payChannel;
            payParams.billTitle = productName;
            payParams.billTotalFee = pp;
            payParams.billNum = orderId;
            payParams.notifyUrl = "https://api.paysite.example/api/pay/beencloud/notify";
            // The result arrives asynchronously in bcCallback, which also closes the progress
            // dialog.
            BCPay.getInstance(this).reqPaymentAsync(payParams, bcCallback);
        }
    }

    /**
     * The voucher screen's choice comes back on a bus; the sentinel id clears the voucher, any
     * other id selects it, then the row rules and the button amount are recomputed in that order.
     */
    @Subscribe
    public void notifySelectVoucher(VoucherNotifyBean notifyBean) {
        if (notifyBean != null) {
            VoucherInfo voucherBean = notifyBean.getVoucherBean();
            if (voucherBean.getId().equals("voucher_no_choice")) {
                //代表取消 代金卷
                selecetVoucher = null;
                changeUserVoucher();
            } else {
                //代表选择代金券
                selecetVoucher = voucherBean;
                changeUserVoucher();
            }
            notifyPayInfo();
        }
    }

    /**
     * Only a non-null address bean updates the display; addAddress later sends whatever these text
     * views show, so this is how the entered address reaches the server.
     */
    @Subscribe
    public void getAddress(AddressBean addressBean) {
        if (addressBean != null && addressBean.getAddressInfoBean() != null) {
            initAddressInfo(addressBean.getAddressInfoBean());
        }
    }

    /**
     * After a cancelled or failed WeChat payment the order is requested again through loadData;
     * Alipay results skip this.
     */
    private void checkRefreshOrder() {
        if (selectPayType == BCReqParams.BCChannelTypes.WX_APP) {
           loadData();
        }
    }

    /**
     * Shared by the SDK success path and the zero-fee update path; only the SDK path then sends
     * message 2, so only it shows the toast. Ticket purchases add the ticket count from the
     * intent, defaulting to 0.
     */
    private void paySuc() {
        checkUpdateBalance();
        toastMsg = "用户支付成功";
        pay_result = 11001;
        payBus.post("成功");
        PayNotifyBean payNotifyBean = new PayNotifyBean();
        if (getIntent().getBooleanExtra("isTicket", false)) {
            payNotifyBean.setPayResult("购买提问券成功");
            payNotifyBean.setTicketNum(getIntent().getIntExtra("ticketNumber", 0));
        } else {
            payNotifyBean.setPayResult("支付成功");
        }
        commentBus.post(payNotifyBean);
        goBack();

    }

    /**
     * The base class handles back first, then goBack attaches the result and finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goBack();
    }

    /**
     * Every exit hands pay_result to the caller under result code 11000.
     */
    private void goBack() {
        Intent intent = new Intent();
        intent.putExtra("pay_lesson_result_key", pay_result);
        setResult(11000, intent);
        finish();
    }

    /**
     * Setting finishState makes pending SDK callbacks exit early; both buses are released and the
     * WeChat binding is detached.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        finishState = true;
        commentBus.unregister(this);
        if (payBus != null) {
            payBus.unregister(this);
        }
        BCPay.detachWechat();
    }

    /**
     * 获取用户代金券数量
     */
    public int getVoucherCount() {
        return mOrderInfoData != null && mOrderInfoData.voucherList != null ? mOrderInfoData.voucherList.size() : 0;
    }

    /**
     * 提交地址信息
     */
    private void addAddress(final RequestCallBack requestCallBack) {
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapWithoutUnderLine();
        commonParamsMap.put("orderId", orderId);
        commonParamsMap.put("contactAddress", tv_pay_adress.getText().toString().trim());
        commonParamsMap.put("contactName", tv_pay_man.getText().toString().trim());
        commonParamsMap.put("contactNumber", tv_pay_phone.getText().toString().trim());
        InitApiManager.getTimeStamp(getApplicationContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("_t_", time);
                HttpHelper
                        .newTaskBuilder(getApplicationContext())
                        .url("https://api.paysite.example/api/course/order/address/add")
                        .params(commonParamsMap)
                        .clazz(BaseResponseData.class)
                        .method(HttpMethod.POST)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(requestCallBack)
                        .build()
                        .execute();
            }
        }, "https://api.paysite.example/initial", commonParamsMap);
    }

}
