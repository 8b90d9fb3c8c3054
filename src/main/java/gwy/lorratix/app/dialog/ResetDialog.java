/*
 * Shows one form that serves three modes chosen by showType: binding a new phone account (1),
 * changing the logged-in user's password (2), or resetting a password and logging straight in (3).
 * initView hides or prefills fields for the mode, and onClick validates the fields and then calls
 * resetAccount or resetPassword. Both methods fetch a server timestamp first and then post the
 * request, keeping the submit button and password field disabled until a response arrives.
 * setShowType must be called before the view is created, because showType is read while the view
 * is built.
 */
package gwy.lorratix.app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import gwy.lorratix.app.utils.CheckUtils;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;
import com.lorratix.baselib.utils.StringUtils;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.CustomToast;

import java.util.Map;

public class ResetDialog extends DialogFragment implements View.OnClickListener {

    private View view;

    private TextInputLayout til_reset_account; // 账号
    private TextInputLayout til_reset_password; // 密码
    private TextInputLayout til_reset_code; // 验证码
    private TextView tv_reset_sendCode; // 发送验证码
    private TextView cpb_reset; // 点击重置、立即重置

    /**
     * 显示样式
     */
    private int showType;

    /**
     * Must be called before onCreateView. The default of 0 matches no case in initView, so the
     * form keeps all its fields and submitting takes the password-reset path.
     */
    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs before initListener, because the listeners attach to views that initView
        // looks up.
        view = inflater.inflate(R.layout.dialog_reset, null);
        initView();
        initListener();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    private void initView() {
        til_reset_account = view.findViewById(R.id.til_reset_account);
        til_reset_password = view.findViewById(R.id.til_reset_password);
        til_reset_code = view.findViewById(R.id.til_reset_code);
        tv_reset_sendCode = view.findViewById(R.id.tv_reset_sendCode);
        cpb_reset = view.findViewById(R.id.cpb_reset);
        // Adjusts the form for the mode; any value other than 1, 2 or 3 leaves every field visible
        // and editable.
        switch (showType) {
            case 1: // 设置账号
                // 隐藏密码输入框
                til_reset_password.setVisibility(View.GONE);
                break;
            case 2: // 修改密码
                // 获取账号并不可编辑
                til_reset_account.getEditText().setText(CacheUtils.getString(getContext(), "User_Name", null));
                til_reset_account.getEditText().setEnabled(false);
                break;
            case 3: // 重置密码后直接登录
            	// Only the button label changes here; logging in after the reset comes from the
            	// showType check in resetPassword.
            	cpb_reset.setText("立即重置");
                break;
        }
    }

    private void initListener() {
        // The close icon is not kept in a field, so it is looked up directly when its listener is
        // attached.
        view.findViewById(R.id.iv_reset_close).setOnClickListener(this);
        tv_reset_sendCode.setOnClickListener(this);
        cpb_reset.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_reset_close:
                dismiss();
                break;
            case R.id.tv_reset_sendCode:
                // 检查账号
                if (CheckUtils.checkPhone(til_reset_account)) {
                    // Sent only when the account passes the phone check; tv_reset_sendCode is
                    // passed so that NetUtils can act on that button.
                    NetUtils.getCode(getContext(), til_reset_account.getEditText().getText().toString().trim(), tv_reset_sendCode);
                }
                break;
            // Mode 1 needs only the phone and code. Every other mode, including the default 0,
            // also needs a password and goes through resetPassword.
            case R.id.cpb_reset:
                // 修改账号
                if (showType == 1) {
                    // 检查手机号、验证码
                    if (CheckUtils.checkPhone(til_reset_account) && CheckUtils.checkNull(til_reset_code, "验证码")) {
                        // 修改手机号
                        resetAccount();
                    }
                } else {
                    // 检查手机号、验证码、密码
                    if (CheckUtils.checkPhone(til_reset_account) && CheckUtils.checkNull(til_reset_code, "验证码") && CheckUtils.checkNull(til_reset_password, "密码")) {
                        // 重置密码
                        resetPassword();
                    }
                }
                break;
        }
    }

    /**
     * 设置账号
     */
    private void resetAccount() {
        // Locks the submit button and the password field while the request runs; each callback
        // below re-enables both.
        cpb_reset.setEnabled(false);
        til_reset_password.setEnabled(false);
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                Map<String, String> commonParamsMapNew2 = NetUtils.getBaseParamsMap();
                commonParamsMapNew2.put("_t_", time);
                // The user id comes from the login cache, or an empty string if none is cached;
                // username here is the new phone number to bind.
                commonParamsMapNew2.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
                commonParamsMapNew2.put("username", til_reset_account.getEditText().getText().toString().trim());
                commonParamsMapNew2.put("verify_code", til_reset_code.getEditText().getText().toString().trim());
                // This builder sets no thread type or data mode, so those stay at whatever
                // HttpHelper uses by default.
                HttpHelper.newTaskBuilder(MyApplication.getContext())
                        .url("https://api.service.example/api/user/info/set")
                        .params(commonParamsMapNew2)
                        .clazz(BaseResponseData.class)
                        .callback(new RequestCallBack<BaseResponseData>() {
                            @Override
                            public void onSuccess(BaseResponseData baseResponseData) {
                                cpb_reset.setEnabled(true);
                                til_reset_password.setEnabled(true);
                                // Stores the new phone as the cached User_Name, which mode 2 later
                                // prefills as the account.
                                CacheUtils.putString(MyApplication.getContext(), "User_Name", til_reset_account.getEditText().getText().toString().trim());
                                CustomToast.showToast(getContext(), baseResponseData.getMsg());
                                dismiss();
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                til_reset_password.setEnabled(true);
                                cpb_reset.setEnabled(true);
                                CustomToast.showToast(getContext(), msg);
                            }

                            @Override
                            public void onNetError() {
                                til_reset_password.setEnabled(true);
                                cpb_reset.setEnabled(true);
                            }
                        })
                        .method(HttpMethod.POST)
                        .build().execute();
            }
        }, "https://api.service.example/initial", NetUtils.getBaseParamsMap());
    }

    /**
     * 修改密码
     */
    private void resetPassword() {
        cpb_reset.setEnabled(false);
        til_reset_password.setEnabled(false);
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();
                // The password is trimmed, MD5-hashed and lowercased, the same way registration
                // and login hash it.
                commonParamsMap.put("password", StringUtils.getMD5(til_reset_password.getEditText().getText().toString().trim()).toLowerCase());
                commonParamsMap.put("username", til_reset_account.getEditText().getText().toString().trim());
                commonParamsMap.put("verify_code", til_reset_code.getEditText().getText().toString().trim());
                commonParamsMap.put("_t_", time);
                HttpHelper.newTaskBuilder(getContext())
                        .url("https://api.service.example/user/password/reset")
                        .params(commonParamsMap)
                        .clazz(BaseResponseData.class)
                        .method(HttpMethod.POST)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<BaseResponseData>() {

                            @Override
                            public void onSuccess(BaseResponseData baseResponseData) {
                                // In mode 3, NetUtils.login receives the account and the trimmed
                                // password without hashing; the other modes show the server
                                // message and close the dialog.
                                if (showType == 3) {
                                    // 修改密码后登录
                                    NetUtils.login(getActivity(), null, til_reset_account.getEditText().getText().toString().trim(), til_reset_password.getEditText().getText().toString().trim());
                                } else {
                                    CustomToast.showToast(getContext(), baseResponseData.getMsg());
                                    dismiss();
                                }
                                // On success only the button is re-enabled; the password field
                                // stays disabled.
                                cpb_reset.setEnabled(true);
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                cpb_reset.setEnabled(true);
                                til_reset_password.setEnabled(true);
                                // Error code 100 also calls NetUtils.loginError with the activity
                                // before the message toast is shown.
                                if (errorCode == 100) {
                                    NetUtils.loginError(getActivity());
                                }
                                CustomToast.showToast(getContext(), msg);
                            }

                            @Override
                            public void onNetError() {
                                // A network error re-enables both controls but shows no message.
                                cpb_reset.setEnabled(true);
                                til_reset_password.setEnabled(true);
                            }
                        })
                        .build().execute();
            }
        }, "https://api.service.example/initial", NetUtils.getBaseParamsMap());
    }

}
