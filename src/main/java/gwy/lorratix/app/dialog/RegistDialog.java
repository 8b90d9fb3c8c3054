/*
 * Shows a full-screen registration form anchored at the bottom of the screen, where the user
 * enters a phone number, password and verification code, then registers and logs in with those
 * same credentials. Taps are handled in onClick. The send button checks the phone and asks
 * NetUtils for a code. The register button checks all three fields, then posts regist() to the
 * main looper. regist() fetches a server timestamp, sends the register request and, on success,
 * chains into login(). login() fetches a fresh timestamp, logs in, caches the returned user fields
 * and opens MainActivity. The register button stays disabled for the whole chain and is restored
 * on any failure.
 */
package gwy.lorratix.app.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.utils.CheckUtils;
import com.tendcloud.tenddata.TDAccount;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;
import com.lorratix.baselib.utils.StringUtils;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.User;
import gwy.lorratix.app.manager.EventManager;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.CustomToast;

import java.util.Map;

/**
 * Implements View.OnClickListener so that a single onClick handles the close, send-code, register
 * and service-agreement taps, dispatched by view id.
 */
@SuppressLint("ValidFragment")
public class RegistDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; initView finds every child through it, so it must be assigned
     * before initView runs.
     */
    private View view;

    private RelativeLayout rl_regist_close;

    private EditText et_regist_phone; // 账号
    private EditText et_resit_pwd; // 密码
    private EditText et_regist_code; // 验证码
    private TextView tv_regist_send; // 发送验证码
    private TextView tv_regist_regist; // 点击注册
    private TextView tv_regist_service; // 服务协议

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root's layout params are not applied to a
        // container; the window size is set instead in onStart.
        view = inflater.inflate(R.layout.fragment_regist, null);
        initView();
        // The transparent background lets the layout's own drawables replace the default dialog
        // frame. The title feature must be requested before the dialog's content is set, which is
        // why it happens here.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    private void initView() {
        rl_regist_close = view.findViewById(R.id.rl_regist_close);
        rl_regist_close.setOnClickListener(this);

        et_regist_phone = view.findViewById(R.id.et_regist_phone);
        et_resit_pwd = view.findViewById(R.id.et_resit_pwd);
        et_regist_code = view.findViewById(R.id.et_regist_code);

        tv_regist_send = view.findViewById(R.id.tv_regist_send);
        tv_regist_send.setOnClickListener(this);
        tv_regist_regist = view.findViewById(R.id.tv_regist_regist);
        tv_regist_regist.setOnClickListener(this);
        tv_regist_service = view.findViewById(R.id.tv_regist_service);
        tv_regist_service.setOnClickListener(this);
        // Paint.setFlags replaces the paint's whole flag set with just the underline flag.
        tv_regist_service.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
    }

    /**
     * Runs each time the dialog becomes visible: it anchors the window at the bottom and sizes it
     * to the display metrics that the hosting activity reports.
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        android.view.WindowManager.LayoutParams wlp = getDialog().getWindow()
                .getAttributes();
        // The gravity change is made on the attributes object and only takes effect when it is
        // written back with setAttributes below.
        wlp.gravity = Gravity.BOTTOM;

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Uses the full display size, so a 1080x1920 display gives a 1080x1920 window, and the
        // form covers the screen instead of wrapping its content.
        getDialog().getWindow().setLayout(dm.widthPixels, dm.heightPixels);
        getDialog().getWindow().setAttributes(wlp);

        // 设置窗口以外的区域是否可以被触摸掉,false 不能被触摸掉
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must be called before the dialog is created, which is why it is in onCreate
        // rather than onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; only the four views registered in initView reach this handler.
        switch (view.getId()) {
            case R.id.rl_regist_close:
                dismiss();
                break;
            case R.id.tv_regist_send:
                // 检查手机号
                if (CheckUtils.checkPhone(getContext(), et_regist_phone)) {
                    // Runs only when the phone passes CheckUtils.checkPhone. It is posted to a
                    // Handler on the main looper, so the call runs after this click handler
                    // returns. tv_regist_send is passed so that NetUtils can act on that button.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            NetUtils.getCode(getContext(), et_regist_phone.getText().toString().trim(), tv_regist_send);
                        }
                    });
                }
                break;
            case R.id.tv_regist_regist:
                // 检查手机号、验证码、密码
                if (CheckUtils.checkPhone(getContext(), et_regist_phone)
                        && CheckUtils.checkNull(getContext(), et_regist_code, "验证码")
                        && CheckUtils.checkNull(getContext(), et_resit_pwd, "密码")) {
                    // The checks short-circuit from left to right, so evaluation stops at the
                    // first of phone, code or password that returns false; regist() is likewise
                    // deferred until after the click returns.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            regist();
                        }
                    });
                }
                break;
            case R.id.tv_regist_service:
                // Opens the user service agreement page through IntentUtils.h5ToWeb, with its
                // title string.
                IntentUtils.h5ToWeb("https://h5.service.example/e/g", "用户服务协议", false);
                break;
        }
    }

    /**
     * 注册
     */
    private void regist() {
        // Puts the button into a busy look and disables it so that a second tap cannot start
        // another registration while the request chain is running; each failure callback below
        // restores it.
        tv_regist_regist.setBackgroundResource(R.drawable.bak_login_on);
        tv_regist_regist.setText("注册中");
        tv_regist_regist.setEnabled(false);
        // The timestamp is fetched first, and every request field is read from the EditTexts
        // inside its callback, so the values sent are the ones present when the timestamp arrives.
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();
                commonParamsMap.put("_t_", time);
                commonParamsMap.put("username", et_regist_phone.getText().toString().trim());
                // The password is trimmed, MD5-hashed and lowercased; login() hashes it the same
                // way, so both requests carry the same credential.
                commonParamsMap.put("password", StringUtils.getMD5(et_resit_pwd.getText().toString().trim()).toLowerCase());
                commonParamsMap.put("verify_code", et_regist_code.getText().toString().trim());
                HttpHelper.newTaskBuilder(getContext())
                        .url("https://api.service.example/user/register/by_phone")
                        .params(commonParamsMap)
                        .clazz(BaseResponseData.class)
                        .method(HttpMethod.POST)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<BaseResponseData>() {
                            // The register response body is not inspected. Success moves straight
                            // on to login() with the same phone and password, and the button stays
                            // disabled.
                            @Override
                            public void onSuccess(BaseResponseData baseResponseData) {
                                login();
                            }

                            // Shows the server message, then restores the button's normal
                            // background, its text and its enabled state.
                            @Override
                            public void onFail(int errorCode, String msg) {
                                CustomToast.showToast(getContext(), msg);
                                tv_regist_regist.setBackgroundResource(R.drawable.bak_btn_login);
                                tv_regist_regist.setText("注册");
                                tv_regist_regist.setEnabled(true);
                            }

                            // Restores the button the same way as onFail, but shows no message.
                            @Override
                            public void onNetError() {
                                tv_regist_regist.setBackgroundResource(R.drawable.bak_btn_login);
                                tv_regist_regist.setText("注册");
                                tv_regist_regist.setEnabled(true);
                            }
                        })
                        .build().execute();
            }
        }, "https://api.service.example/initial", NetUtils.getCommonParamsMapNew());
    }

    /**
     * 登陆
     */
    private void login() {
        // When reached from regist() the button is already disabled; this keeps it disabled until
        // the login outcome is known.
        tv_regist_regist.setEnabled(false);
        // This map is sent only with the timestamp request; the login request builds its own map
        // inside the callback.
        final Map<String, String> commonParamsMapNew2 = NetUtils.getBaseParamsMap();
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();
                commonParamsMap.put("_t_", time);
                commonParamsMap.put("username", et_regist_phone.getText().toString().trim());
                commonParamsMap.put("password", StringUtils.getMD5(et_resit_pwd.getText().toString().trim()).toLowerCase());
                HttpHelper.newTaskBuilder(MyApplication.getContext())
                        .url("https://api.service.example/user/login")
                        .params(commonParamsMap)
                        .clazz(User.class)
                        .method(HttpMethod.POST)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<User>() {
                            @Override
                            public void onSuccess(User user) {
                                // The username may be empty; in that case the register event
                                // records a placeholder label for an anonymous user, while the
                                // cache below stores the raw value.
                                String username = user.result.userinfo.username;
                                EventManager.onRegister(user.result.userinfo.user_id, TDAccount.AccountType.REGISTERED, TextUtils.isEmpty(username)?"匿名用户":username);
                                // Other code reads these cache entries by key string, so the keys
                                // must stay unchanged. The numeric classId is stored in its string
                                // form.
                                CacheUtils.putBoolean(getContext(), "Login_State", true);
                                CacheUtils.putString(getContext(), "User_Name", username);
                                CacheUtils.putString(getContext(), "User_Id", user.result.userinfo.user_id);
                                CacheUtils.putString(getContext(), "C", String.valueOf(user.result.userinfo.classId));
                                CacheUtils.putString(getContext(), "Token", user.result.userinfo.token);
                                CacheUtils.putString(getContext(), "Nick_Name", user.result.userinfo.nickname);
                                CacheUtils.putString(getContext(), "Head_Img", user.result.userinfo.image_url);
                                // A type of 0 stores Teacher_State as false; any other value
                                // stores true.
                                if (user.result.userinfo.type == 0) {
                                    CacheUtils.putBoolean(getContext(), "Teacher_State", false);
                                } else {
                                    CacheUtils.putBoolean(getContext(), "Teacher_State", true);
                                }
                                // Opens MainActivity and finishes the hosting activity, which
                                // takes this dialog down with it.
                                startActivity(new Intent(getContext(), MainActivity.class));
                                getActivity().finish();
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                // Same restore as the register failure, so the user can tap
                                // register again after a failed login.
                                CustomToast.showToast(getContext(), msg);
                                tv_regist_regist.setBackgroundResource(R.drawable.bak_btn_login);
                                tv_regist_regist.setText("注册");
                                tv_regist_regist.setEnabled(true);
                            }

                            @Override
                            public void onNetError() {
                                tv_regist_regist.setBackgroundResource(R.drawable.bak_btn_login);
                                tv_regist_regist.setText("注册");
                                tv_regist_regist.setEnabled(true);
                            }
                        })
                        .build().execute();
            }
        }, "https://api.service.example/initial", commonParamsMapNew2);
    }
}
