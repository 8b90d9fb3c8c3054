/*
 * Collects feedback text and posts it to the feedback endpoint. onCreate builds a progress dialog
 * and wires the title, the text box and two buttons. The commit button checks the trimmed text
 * length and then queues getAnalysis. getAnalysis shows the dialog and sends the common parameters
 * plus the content. On the main-thread callback it either thanks the user and closes, or shows the
 * server message. The dialog field is shared between the request start and every callback that
 * closes it.
 */
package gwy.lorratix.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.CustomToast;

import java.util.Map;

public class CommitActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText et_about_commit;
    private RelativeLayout rl_commit_back;
    private RelativeLayout rl_commit_commit;
    private Intent intent;
    private TextView tv_commit_title;

    /**
     * Created once in onCreate and shown by getAnalysis; each of the three callbacks dismisses it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍候");

        initView();
    }

    private void initView() {
        tv_commit_title = (TextView) findViewById(R.id.tv_commit_title);
        intent = getIntent();
        // The title extra is optional; when it is absent, the layout's own title text stays.
        if (intent.getStringExtra("title") != null) {
            tv_commit_title.setText(intent.getStringExtra("title"));
        }


        et_about_commit = (EditText) findViewById(R.id.et_about_commit);

        rl_commit_back = (RelativeLayout) findViewById(R.id.rl_commit_back);
        rl_commit_back.setOnClickListener(this);

        rl_commit_commit = (RelativeLayout) findViewById(R.id.rl_commit_commit);
        rl_commit_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_commit_back:
                finish();
                break;
            case R.id.rl_commit_commit:
                // Counts characters after trimming. '  abcd ' becomes 'abcd' with length 4 and is
                // rejected with a toast, while five or more characters go on to the request.
                if (et_about_commit.getText().toString().trim().length() < 5) {
                    CustomToast.showToast(getApplicationContext(), "请输入不小于5个字的内容！");
                    break;
                }
                // Posts getAnalysis to the main looper instead of calling it directly, so the
                // request starts on a later message after this click handler returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        getAnalysis();
                    }
                });
                break;
        }
    }

    private void getAnalysis() {
        progressDialog.show();
        Map<String, String> params = NetUtils.getCommonParamsMap();
        // Sends the trimmed text, which matches what the length check measured.
        params.put("content", et_about_commit.getText().toString().trim());
        HttpHelper.newTaskBuilder(getApplicationContext())
                .url("http://api.example/api/bskgk/feeback")
                .params(params)
                .clazz(BaseResponseData.class)
                .method(HttpMethod.POST)
                .threadType(ThreadType.MAIN_THREAD)      //设置回调在主线程运行
                .dataMode(DataMode.DATA_FROM_NET)       //目前设置每次都从网络获取
                .callback(new RequestCallBack<BaseResponseData>() {
                    @Override
                    public void onSuccess(BaseResponseData baseResponseData) {
                        CustomToast.showToast(getApplicationContext(), "感谢您的支持，我们会做到更好！");
                        finish();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFail(int statusCode, String msg) {
                        // Status 100 starts the login flow first; the server message is still
                        // toasted afterwards.
                        if (statusCode == 100) {
                            //跳转到登录界面登录，返回登录状态
                            NetUtils.loginError(CommitActivity.this);
                        }
                        CustomToast.showToast(getApplicationContext(), msg);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onNetError() {
                        // A network error only closes the dialog. No message is shown, and the
                        // activity stays open so the text can be sent again.
                        progressDialog.dismiss();
                    }
                }).build().execute();
    }

}
