/*
 * Provides a comment box that posts its trimmed text as a comment on one article. The layout is
 * inflated and the submit button wired when the view is built. A click with non-blank text and a
 * registered listener leads to postComment, which needs setWebArticleId to have been called first.
 * postComment sends the cached user id, the content and the article id, and on success clears the
 * box and notifies the listener.
 */
package gwy.lorratix.app.views;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lorratix.baselib.domain.BaseResponseData;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.CustomToast;

import java.util.Map;

public class InputView extends FrameLayout {

    private EditText et_intput_edit;
    private RelativeLayout rl_intput_commit;

    /**
     * Article id sent as "aid"; while it is null or empty, postComment returns without making a
     * request.
     */
    private String webArticleId;

    private OnCommitClickLitener onCommitClickLitener;

    public InputView(@NonNull Context context) {
        this(context, null);
    }

    public InputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public InputView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();

    }

    /**
     * 设置文章ID
     */
    public void setWebArticleId(String id){
        webArticleId = id;
    }

    /**
     * 设置评论点击的回调监听
     */
    public void setOnCommitClickLitener(OnCommitClickLitener listener) {
        this.onCommitClickLitener = listener;
    }


    public interface OnCommitClickLitener {
        void onCommitClick(String content);
    }


    /**
     * 初始化布局
     */
    private void initViews() {

        // The layout is inflated with the application context and no parent, then attached to this
        // frame by addView at the end of the method.
        View view = inflate(MyApplication.getContext(), R.layout.view_input, null);
        et_intput_edit = (EditText) view.findViewById(R.id.et_intput_edit);
        rl_intput_commit = (RelativeLayout) view.findViewById(R.id.rl_intput_commit);


        // 点击提交按钮后监听动作
        rl_intput_commit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Whitespace-only input counts as empty: "   " trims to length 0, so the toast
                // branch runs and nothing is posted.
                if (et_intput_edit.getText().toString().trim().length() > 0) {
                    // 调用接口
                    if (onCommitClickLitener != null) {
                        postComment(et_intput_edit.getText().toString().trim());
                    }
                } else {
                    CustomToast.showToast("好歹打一个字吧？");

                }

            }
        });
        addView(view);
    }

    /**
     * 发表评论
     */
    private void postComment(String content) {
        if (TextUtils.isEmpty(webArticleId)) {
            return;
        }

        // The button is disabled only while this method issues the request; it is enabled again as
        // soon as getBaseData returns, not when the response arrives.
        rl_intput_commit.setEnabled(false);
        // The base parameters from NetUtils are extended with the cached user id (an empty string
        // if none is cached), the content and the article id.
        Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();
        commonParamsMap.put("user_id", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        commonParamsMap.put("content", content);
        commonParamsMap.put("aid",webArticleId);
        NetUtils.getBaseData(commonParamsMap, "http://api.platform.example/info/article/comment/post", new NetUtils.OnGetBaseDataSucListener() {
            @Override
            public void onSuccess(BaseResponseData baseResponseData) {
                // The box is cleared before the listener runs, so the text read on the next line
                // is the cleared field's trimmed value, an empty string.
                et_intput_edit.setText("");
                onCommitClickLitener.onCommitClick(et_intput_edit.getText().toString().trim());
            }
        });

        rl_intput_commit.setEnabled(true);
    }
}
