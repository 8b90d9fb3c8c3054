/*
 * Full-screen reply box for a topic comment: it shows the commenter's image and comment text above
 * an input field. Sending passes the stored id and the trimmed text to the host
 * ThemeInfoActivity's postThemeComment. The back button and the shadow both close it. The host
 * must be a ThemeInfoActivity, because both the restore path and the send path cast getActivity()
 * to it.
 */
package gwy.lorratix.app.dialog;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.utils.ImgUtils;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.ThemeInfoActivity;
import gwy.lorratix.app.views.CustomToast;

/**
 * The argument constructor keeps state in fields; a fragment recreated by the system uses the
 * empty constructor and takes imgUrl, id and content back from its saved state.
 */
@SuppressLint("ValidFragment")
public class CommentReplyDialog extends DialogFragment implements View.OnClickListener {
    /**
     * imgUrl, id and content are written to the saved state under their own names and read back
     * under the same keys in onCreate.
     */
    private String imgUrl;
    private String id;
    private String content;

    private View view;
    private RelativeLayout rl_commentReply_back;
    private View view_commentReply_shadow;
    private ImageView iv_commentReply_img;
    private TextView tv_commentReply_content;
    public EditText et_commentReply_comment;
    private RelativeLayout rl_commentReply_commit;

    public CommentReplyDialog(String imgUrl, String id, String content) {
        this.imgUrl = imgUrl;
        this.id = id;
        this.content = content;
    }

    public CommentReplyDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation there is no bundle, and the fields already hold the constructor's
        // values.
        if (savedInstanceState != null) {
            imgUrl = savedInstanceState.getString("imgUrl");
            id = savedInstanceState.getString("id");
            content = savedInstanceState.getString("content");
            // The recreated topic screen closes this dialog after a sent reply, as it did before.
            ((ThemeInfoActivity) getActivity()).commentReplyDialog = this;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate, or a recreated dialog shows empty
        // content and replies with a null id.
        outState.putString("imgUrl", imgUrl);
        outState.putString("id", id);
        outState.putString("content", content);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 将布局文件设置给Fragment
        view = inflater.inflate(R.layout.dialog_comment_reply, null);
        // Views are looked up before listeners are attached, since initListener uses the fields
        // that initView fills.
        initView();
        initListener();
        //让这个dialog的背景透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The title feature is requested here, before DialogFragment sets the content view after
        // onCreateView, because a window rejects feature requests once content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    private void initView() {
        rl_commentReply_back = (RelativeLayout) view.findViewById(R.id.rl_commentReply_back);
        view_commentReply_shadow = view.findViewById(R.id.view_commentReply_shadow);
        iv_commentReply_img = (ImageView) view.findViewById(R.id.iv_commentReply_img);
        // Loads the commenter's image with the head-image loader into the header view.
        ImgUtils.commonHeadGlideLoad(getActivity(),imgUrl,iv_commentReply_img);
        tv_commentReply_content = (TextView) view.findViewById(R.id.tv_commentReply_content);
        tv_commentReply_content.setText(content);
        et_commentReply_comment = (EditText) view.findViewById(R.id.et_commentReply_comment);
        rl_commentReply_commit = (RelativeLayout) view.findViewById(R.id.rl_commentReply_commit);
    }

    private void initListener() {
        rl_commentReply_back.setOnClickListener(this);
        view_commentReply_shadow.setOnClickListener(this);
        rl_commentReply_commit.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        // Sized to full screen in both directions once super.onStart has run, overriding the
        // dialog's default size.
        super.onStart();
        //然后设置dialog的大小
        getDialog().getWindow()
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_commentReply_back:
            // Tapping the shadow around the content closes the dialog just like the back button.
            case R.id.view_commentReply_shadow:
                this.dismiss();
                break;
            case R.id.rl_commentReply_commit:
                // Text that is empty or only whitespace shows a toast instead; a valid send does
                // not close the dialog here.
                if (et_commentReply_comment.getText().toString().trim().length() > 0)
                    ((ThemeInfoActivity) getActivity()).postThemeComment(id, et_commentReply_comment.getText().toString().trim());
                else
                    CustomToast.showToast(getActivity(), "连一个字都懒得打吗");
                break;
            default:
                break;
        }
    }
}
