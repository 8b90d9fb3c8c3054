/*
 * Signs the user in either with a phone number and password or through a third-party platform
 * account, then caches the returned profile with CacheUtils and moves on to the next screen.
 * Clicks go through onClick, which validates the form and calls login(), or asks the social SDK
 * for platform info; the SDK answers in umAuthListener, which hands the account to shareLogin().
 * Both sign-in paths first request a timestamp from the initial endpoint through InitApiManager,
 * then POST with it as "_t_" and parse the reply into a User on the main thread. The login button
 * is shared state: it is disabled with a busy label while a request runs, and re-enabled on
 * failure or when this screen stays open. onActivityResult must keep forwarding results to the
 * SDK, or platform sign-in never completes.
 */
package gwy.lorratix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import gwy.lorratix.app.utils.CheckUtils;
import com.example.utils.SystemUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;
import com.lorratix.baselib.utils.StringUtils;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.User;
import gwy.lorratix.app.dialog.RegistDialog;
import gwy.lorratix.app.dialog.ResetDialog;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;

import java.util.Map;

/**
 * Serves as the click listener for every clickable view it wires up in initView, so all dispatch
 * goes through the single onClick switch.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_login_regist;
    private EditText et_login_phone, et_login_pwd;
    private TextView tv_login_foundPWD;
    private TextView tv_login_login;
    private ImageView iv_login_weibo;
    private ImageView iv_login_wechat;
    private ImageView iv_login_qq;

    /**
     * Set in onCreate before any view exists, so it is always ready when a social icon can be
     * tapped.
     */
    private UMShareAPI umShareAPI;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        umShareAPI = UMShareAPI.get(getApplicationContext());

        initView();
    }

    private void initView() {

        ViewUtils.titleTrans(LoginActivity.this);

        tv_login_regist = (TextView) findViewById(R.id.tv_login_regist);
        tv_login_regist.setOnClickListener(this);

        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);

        tv_login_foundPWD = (TextView) findViewById(R.id.tv_login_foundPWD);
        tv_login_foundPWD.setOnClickListener(this);

        tv_login_login = (TextView) findViewById(R.id.tv_login_login);
        tv_login_login.setOnClickListener(this);

        iv_login_weibo = (ImageView) findViewById(R.id.iv_login_weibo);
        iv_login_weibo.setOnClickListener(this);

        iv_login_wechat = (ImageView) findViewById(R.id.iv_login_wechat);
        iv_login_wechat.setOnClickListener(this);

        iv_login_qq = (ImageView) findViewById(R.id.iv_login_qq);
        iv_login_qq.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; any id not listed falls through to the empty default.
        switch (v.getId()) {
            case R.id.tv_login_regist:
                RegistDialog registDialog = new RegistDialog();
                registDialog.show(getSupportFragmentManager(), null);
                break;

            case R.id.tv_login_login:
                // Because of the short-circuit &&, the password is only checked once the phone
                // passes, and login() runs only when both checks return true.
                if (CheckUtils.checkPhone(getApplicationContext(), et_login_phone) && CheckUtils.checkNull(getApplicationContext(), et_login_pwd, "密码"))
                    login();
                break;

            case R.id.tv_login_foundPWD:
                ResetDialog cache = new ResetDialog();
                cache.setShowType(3);
                cache.show(getSupportFragmentManager(), null);
                break;

            case R.id.iv_login_weibo:
                // The result arrives later in umAuthListener.onComplete rather than here; the
                // other two social buttons follow the same path with a different platform.
                umShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA ,umAuthListener);
                break;

            case R.id.iv_login_wechat:
                umShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN ,umAuthListener);
                break;

            case R.id.iv_login_qq:
                umShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ ,umAuthListener);
                break;

            default:
                break;
        }
    }

    /**
     * Two chained requests: the timestamp call must finish first, because its value is part of the
     * login parameters.
     */
    private void login() {
        // Disabling the button blocks a second submit while the request is in flight; onFail and
        // onNetError undo these three steps, while success finishes the activity instead.
        tv_login_login.setBackgroundResource(R.drawable.bak_login_on);
        tv_login_login.setEnabled(false);
        tv_login_login.setText("登录中");

        // This map only feeds the timestamp request at the end of this method; the login request
        // builds its own fresh map inside the callback.
        Map<String, String> commonParamsMapNew2 = NetUtils.getBaseParamsMap();

        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();
                commonParamsMap.put("username", et_login_phone.getText().toString().trim());
                // The password is trimmed before hashing, so " abc " and "abc" give the same
                // digest; the hex digest is lowercased so its case stays fixed whatever getMD5
                // returns.
                commonParamsMap.put("password", StringUtils.getMD5(et_login_pwd.getText().toString().trim()).toLowerCase());
                commonParamsMap.put("_t_", time);

                // The callbacks run on the main thread because of ThreadType.MAIN_THREAD, which is
                // why they can touch views and start activities directly.
                HttpHelper.newTaskBuilder(getApplicationContext())
                        .url("https://api.platform.example/user/login")
                        .params(commonParamsMap)
                        .clazz(User.class)
                        .method(HttpMethod.POST)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<User>() {
                            @Override
                            public void onSuccess(User user) {
                                // On password login, Login_State is written before navigation and
                                // then the profile fields follow; a null result or userinfo here
                                // would throw before anything is shown.
                                CacheUtils.putBoolean(getApplicationContext(), "Login_State", true);
                                CacheUtils.putString(getApplicationContext(), "User_Name", user.result.userinfo.username);
                                CacheUtils.putString(getApplicationContext(), "User_Id", user.result.userinfo.user_id);
                                CacheUtils.putString(getApplicationContext(), "C", String.valueOf(user.result.userinfo.classId));
                                CacheUtils.putString(getApplicationContext(), "Token", user.result.userinfo.token);
                                CacheUtils.putString(getApplicationContext(), "Nick_Name", user.result.userinfo.nickname);
                                CacheUtils.putString(getApplicationContext(), "Head_Img", user.result.userinfo.image_url);

                                // Only type 1 sets Teacher_State to true; every other value stores
                                // false, so a previous teacher flag is always overwritten.
                                if (user.result.userinfo.type == 1)
                                    CacheUtils.putBoolean(getApplicationContext(), "Teacher_State", true);
                                else
                                    CacheUtils.putBoolean(getApplicationContext(), "Teacher_State", false);

                                // Index_State defaults to false, so a device that has never set it
                                // goes to IndexAcitivity and otherwise to MainActivity; finish()
                                // then removes the login screen from the back stack.
                                if (CacheUtils.getBoolean(getApplicationContext(), "Index_State", false))
                                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                else
                                    startActivity(new Intent(LoginActivity.this, IndexAcitivity.class));
                                finish();
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                // Shows the server's own message, then restores the button so the
                                // user can retry.
                                CustomToast.showToast(getApplicationContext(), msg);
                                tv_login_login.setBackgroundResource(R.drawable.bak_btn_login);
                                tv_login_login.setText("登录");
                                tv_login_login.setEnabled(true);
                            }

                            @Override
                            public void onNetError() {
                                // The message depends on connectivity when the error is reported:
                                // with a connection the credentials message is shown, without one
                                // the connection-failure message.
                                if (SystemUtils.checkConnected(getApplicationContext()))
                                    CustomToast.showToast(getApplicationContext(), "用户名或者密码错误");
                                else
                                    CustomToast.showToast(getApplicationContext(), "网络连接失败");
                                tv_login_login.setBackgroundResource(R.drawable.bak_btn_login);
                                tv_login_login.setText("登录");
                                tv_login_login.setEnabled(true);
                            }
                        }).build().execute();
            }
        }, "https://api.platform.example/initial", commonParamsMapNew2);
    }

    /**
     * onComplete reads the "uid", "name" and "iconurl" entries from the platform map; onError and
     * onCancel do nothing, and the button is only disabled later inside shareLogin.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            shareLogin(share_media, map.get("uid"), map.get("name"), map.get("iconurl"));
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };

    /**
     * Same two-step flow as login(), but the account is identified by the platform uid instead of
     * a password.
     */
    private void shareLogin(final SHARE_MEDIA share_media, final String uid, final String name, final String iconurl) {

        tv_login_login.setBackgroundResource(R.drawable.bak_login_on);
        tv_login_login.setEnabled(false);
        tv_login_login.setText("登录中");

        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                // A new base map per request, so these platform fields never leak into the
                // timestamp parameters.
                Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();
                commonParamsMap.put("_t_", time);
                commonParamsMap.put("uid", uid);
                commonParamsMap.put("nickname", name);
                commonParamsMap.put("iconurl", iconurl);

                HttpHelper.newTaskBuilder(getApplicationContext())
                        .url("https://api.platform.example/user/third/login")
                        .params(commonParamsMap)
                        .clazz(User.class)
                        .method(HttpMethod.POST)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<User>() {
                            @Override
                            public void onSuccess(User user) {
                                // Profile fields are cached for every platform login, but
                                // Login_State is only set in the bound-phone branch below.
                                CacheUtils.putString(getApplicationContext(), "User_Id", user.result.userinfo.user_id);
                                CacheUtils.putString(getApplicationContext(), "C", String.valueOf(user.result.userinfo.classId));
                                CacheUtils.putString(getApplicationContext(), "Token", user.result.userinfo.token);
                                CacheUtils.putString(getApplicationContext(), "Nick_Name", user.result.userinfo.nickname);
                                CacheUtils.putString(getApplicationContext(), "Head_Img", user.result.userinfo.image_url);
                                CacheUtils.putString(getApplicationContext(), "User_Name", user.result.userinfo.username);

                                if (user.result.userinfo.type == 1)
                                    CacheUtils.putBoolean(getApplicationContext(), "Teacher_State", true);
                                else
                                    CacheUtils.putBoolean(getApplicationContext(), "Teacher_State", false);

                                // An 11-character username means a phone number is already bound
                                if (!TextUtils.isEmpty(user.result.userinfo.username) && user.result.userinfo.username.length() == 11) {
                                    // Only this branch marks the user as logged in and goes
                                    // straight to MainActivity, skipping the Index_State check
                                    // used by password login.
                                    CacheUtils.putBoolean(getApplicationContext(), "Login_State", true);
                                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                    finish();
                                } else {
                                    // Hands ShareLoginActivity the bind flag as a string, the
                                    // server user id, the platform uid as openId, the platform key
                                    // from getLoginTyoe and the whole userinfo object as a
                                    // serializable extra.
                                    Intent intent = new Intent(getApplicationContext(), ShareLoginActivity.class);
                                    intent.putExtra("bindPhone", String.valueOf(user.result.bind_phone));
                                    intent.putExtra("userid", user.result.userinfo.user_id);
                                    intent.putExtra("openId", uid);
                                    intent.putExtra("login_type", getLoginTyoe(share_media));
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("userInfo", user.result.userinfo);
                                    intent.putExtras(bundle);

                                    startActivity(intent);

                                    // Restored here because this activity can stay open behind
                                    // ShareLoginActivity and the button must be usable on return.
                                    tv_login_login.setBackgroundResource(R.drawable.bak_btn_login);
                                    tv_login_login.setText("登录");
                                    tv_login_login.setEnabled(true);

                                    // With bind_phone 0 the login screen is closed; for any other
                                    // value it stays on the back stack under ShareLoginActivity.
                                    if (user.result.bind_phone == 0)
                                        finish();
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                // Restores the button before showing the server message, the
                                // reverse of the order in login()'s onFail.
                                tv_login_login.setBackgroundResource(R.drawable.bak_btn_login);
                                tv_login_login.setText("登录");
                                tv_login_login.setEnabled(true);
                                CustomToast.showToast(getApplicationContext(), msg);
                            }

                            @Override
                            public void onNetError() {
                                // Unlike login()'s onNetError, no message is shown here; only the
                                // button is restored.
                                tv_login_login.setBackgroundResource(R.drawable.bak_btn_login);
                                tv_login_login.setText("登录");
                                tv_login_login.setEnabled(true);
                            }
                        }).build().execute();
            }
        }, "https://api.platform.example/initial", NetUtils.getBaseParamsMap());
    }

    /**
     * Maps the platform to the lowercase key sent as login_type, for example QQ gives "qq"; any
     * other platform yields the empty string.
     */
    private String getLoginTyoe(SHARE_MEDIA share_media) {
        String type = "";

        if (share_media == SHARE_MEDIA.SINA)
            type = "sina";
        else if (share_media == SHARE_MEDIA.WEIXIN)
            type = "weixin";
        else if (share_media == SHARE_MEDIA.QQ)
            type = "qq";

        return type;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to the SDK, which needs it to finish an authorisation started
        // by getPlatformInfo and then call umAuthListener.
        UMShareAPI.get(LoginActivity.this).onActivityResult(requestCode, resultCode, data);
    }

}
