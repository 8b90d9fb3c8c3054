/*
 * Binds a phone number to an account that signed in through a third-party login. onCreate reads
 * the serialized user info and the "bindPhone" flag from the intent, and initView shows the avatar
 * and nickname and wires the close, send-code and commit buttons. Sending a code validates the
 * phone and hands it to NetUtils; committing validates phone, code and password, then resetAccount
 * fetches a server timestamp and posts the bind request. On success the user is cached, a
 * registration event is recorded and MainActivity opens. Back and close both go through onBack,
 * whose result depends on bindPhone.
 */
package gwy.lorratix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.utils.CheckUtils;
import gwy.lorratix.app.utils.ImgUtils;
import com.tendcloud.tenddata.TDAccount;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;
import com.lorratix.baselib.utils.StringUtils;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.User;
import gwy.lorratix.app.manager.EventManager;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;

import java.util.Map;

/**
 * 第三方登录绑定手机号页面
 */
public class ShareLoginActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout rl_shareLogin_headImg;//头像
    private ImageView iv_shareLogin_headImg;//头像
    private ImageView iv_shareLogin_close;//点击关闭按钮返回
    private TextView tv_shareLogin_userName;//展示名字
    private EditText et_shareLogin_phone;//手机号输入
    private EditText et_shareLogin_pwd;//密码输入
    private EditText et_shareLogin_code;//验证码输入
    private TextView tv_shareLogin_send;//获取验证码
    private TextView tv_shareLogin_commit;//提交
    /**
     * Supplies the avatar URL and nickname shown at the top; set only when the "userInfo" extra is
     * present.
     */
    private User.UserData.UserInfo userInfo;
    /**
     * Parsed from a string extra; 0 makes onBack mark the user logged in and open MainActivity,
     * any other value just closes the screen.
     */
    private int bindPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_login);
        // Without the "userInfo" extra initView never runs, so no view gets a listener and only
        // the back key does anything.
        if (getIntent().getSerializableExtra("userInfo")!=null) {
            userInfo = (User.UserData.UserInfo) getIntent().getSerializableExtra("userInfo");
            bindPhone = Integer.valueOf(getIntent().getStringExtra("bindPhone"));
            initView();
        }
    }

    private void initView() {
        ViewUtils.titleTrans(this);
        rl_shareLogin_headImg = (RelativeLayout) findViewById(R.id.rl_shareLogin_headImg);
        // The avatar container and image are brought to the front so they draw above overlapping
        // siblings in the layout.
        rl_shareLogin_headImg.bringToFront();
        iv_shareLogin_headImg = (ImageView) findViewById(R.id.iv_shareLogin_headImg);
        iv_shareLogin_headImg.bringToFront();
        ImgUtils.commonHeadGlideLoad( getApplicationContext(), userInfo.image_url, iv_shareLogin_headImg);
        iv_shareLogin_close = (ImageView) findViewById(R.id.iv_shareLogin_close);
        iv_shareLogin_close.setOnClickListener(this);
        tv_shareLogin_userName = (TextView) findViewById(R.id.tv_shareLogin_userName);
        tv_shareLogin_userName.setText(userInfo.nickname);
        et_shareLogin_phone = (EditText) findViewById(R.id.et_shareLogin_phone);
        et_shareLogin_pwd = (EditText) findViewById(R.id.et_shareLogin_pwd);
        et_shareLogin_code = (EditText) findViewById(R.id.et_shareLogin_code);
        tv_shareLogin_send = (TextView) findViewById(R.id.tv_shareLogin_send);
        tv_shareLogin_send.setOnClickListener(this);
        tv_shareLogin_commit = (TextView) findViewById(R.id.tv_shareLogin_commit);
        tv_shareLogin_commit.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The hardware back key follows the same path as the close icon.
        onBack();
    }

    private void onBack() {
        if (bindPhone == 0) {
            // "Login_State" is cached as true before MainActivity is started, so the next screen
            // sees a logged-in state.
            CacheUtils.putBoolean(getApplicationContext(), "Login_State", true);
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //关闭按钮
            case R.id.iv_shareLogin_close:
                onBack();
                break;
            //验证码发送
            case R.id.tv_shareLogin_send:
                //判断手机号是否符合标准
                if (CheckUtils.checkPhone(getApplicationContext(), et_shareLogin_phone)) {
                    //验证码获取
                    new Handler().post(new Runnable(){
                        @Override
                        public void run() {
                            // Posted to a Handler created on the main thread, so the request
                            // starts after this click handler returns, still on the main thread.
                            // The send button is passed along with the trimmed phone number.
                            NetUtils.getCode(getApplicationContext(), et_shareLogin_phone.getText().toString().trim(), tv_shareLogin_send);
                        }
                    });
                }
                break;
            //提交绑定手机号
            case R.id.tv_shareLogin_commit:
                // && stops at the first failing check, so when the phone is invalid neither the
                // code nor the password is checked.
                if (CheckUtils.checkPhone(getApplicationContext(), et_shareLogin_phone) && CheckUtils.checkNull(getApplicationContext(), et_shareLogin_code, "验证码") && CheckUtils.checkNull(getApplicationContext(), et_shareLogin_pwd, "密码")) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted the same way as the code request, so resetAccount runs after
                            // the click has been handled.
                            resetAccount();
                        }
                    });
                }
                break;
        }
    }

    private void resetAccount() {
        // The button and password field stay disabled during the request; the success, fail and
        // network-error callbacks each re-enable them and restore the button text.
        tv_shareLogin_commit.setEnabled(false);
        et_shareLogin_pwd.setEnabled(false);
        tv_shareLogin_commit.setText("提交中");
        //获取时间戳
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                // Starts from the shared base parameters and adds the bind fields; "userid" and
                // "openId" come from intent extras.
                Map<String, String> commonParamsMapNew2 = NetUtils.getBaseParamsMap();
                commonParamsMapNew2.put("user_id", getIntent().getStringExtra("userid"));
                commonParamsMapNew2.put("_t_", time);
                commonParamsMapNew2.put("username", et_shareLogin_phone.getText().toString().trim());
                commonParamsMapNew2.put("openid", getIntent().getStringExtra("openId"));
                // The password is sent as the lower-case MD5 hex digest of the trimmed input,
                // never as plain text.
                commonParamsMapNew2.put("password", StringUtils.getMD5(et_shareLogin_pwd.getText().toString().trim()).toLowerCase());
                commonParamsMapNew2.put("verify_code", et_shareLogin_code.getText().toString().trim());
                // POST whose response is parsed into User; the callbacks run on the main thread,
                // so they can update views directly.
                HttpHelper.newTaskBuilder(getApplicationContext())
                        .url("https://api.platform.example/api/user/bind_phone")
                        .params(commonParamsMapNew2)
                        .clazz(User.class)
                        .method(HttpMethod.POST)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<User>() {
                            @Override
                            public void onSuccess(User user) {
                                // Read before the login_type check, but used only as the event's
                                // user name below.
                                String username = user.result.userinfo.username ;//判断是否有用户名
                                String login_type = getIntent().getStringExtra("login_type");
                                if (!TextUtils.isEmpty(login_type)) {
                                    // Unknown values stay ANONYMOUS: "qq" maps to QQ, while an
                                    // empty or unrecognised value such as "mail" keeps the
                                    // default.
                                    TDAccount.AccountType type = TDAccount.AccountType.ANONYMOUS;
                                    if ("sina".equals(login_type)) {
                                        type = TDAccount.AccountType.SINA_WEIBO;
                                    } else if ("weixin".equals(login_type)) {
                                        type = TDAccount.AccountType.WEIXIN;
                                    } else if ("qq".equals(login_type)) {
                                        type = TDAccount.AccountType.QQ;
                                    }
                                    String user_id = user.result.userinfo.user_id;

                                    // An empty username is replaced with a fixed placeholder
                                    // before the event is sent.
                                    if (TextUtils.isEmpty(username)) {
                                        username = "匿名用户";
                                    }
                                    // Recorded only when the intent carried a non-empty
                                    // login_type.
                                    EventManager.onRegister(user_id, type, username);
                                }
                                tv_shareLogin_commit.setText("提交，开始上岸之路");
                                tv_shareLogin_commit.setEnabled(true);
                                et_shareLogin_pwd.setEnabled(true);
                                // The user is saved before MainActivity starts, so the next screen
                                // can read it.
                                CacheUtils.saveUserInfo(user);
                                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                finish();
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                tv_shareLogin_commit.setText("提交，开始上岸之路");
                                tv_shareLogin_commit.setEnabled(true);
                                et_shareLogin_pwd.setEnabled(true);
                                // Shows the server's error message; the inputs stay filled so the
                                // user can retry.
                                CustomToast.showToast(getApplicationContext(), msg);
                            }

                            @Override
                            public void onNetError() {
                                // Network failure: same reset as onFail, with a fixed message
                                // asking the user to check the network.
                                CustomToast.showToast(getApplicationContext(), "提交失败，请检查网络状态！");
                                tv_shareLogin_commit.setText("提交，开始上岸之路");
                                tv_shareLogin_commit.setEnabled(true);
                                et_shareLogin_pwd.setEnabled(true);
                            }
                        }).build().execute();
            }
        },
                "http://api.platform.example/initial",
                NetUtils.getBaseParamsMap()
        );
    }
}
