/*
 * Shows a dialog for reporting an error in a question. The user picks one of four categories in a
 * radio group and types a description. The commit button checks the length of that description
 * before showing a thank-you alert. The chosen category is kept in errorType, and the id passed to
 * the constructor is kept in subjectId.
 */
package gwy.lorratix.app.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.views.CustomToast;

/**
 * The one-argument constructor is why the ValidFragment lint check is suppressed. When the system
 * recreates the fragment it uses the no-argument constructor, and subjectId is then left null.
 */
@SuppressLint("ValidFragment")
public class ReportErrorDialog extends DialogFragment {

    private View view;
    private EditText et_reportError_content;

    /**
     * Category code held as a string from "0" to "3"; it defaults to "0", the same code the first
     * radio option sets.
     */
    private String errorType = "0";
    private String subjectId;

    public ReportErrorDialog() {
    }

    @SuppressLint("ValidFragment")
    public ReportErrorDialog(String subjectId) {
        this.subjectId = subjectId;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_report_error, null);
        initView();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    private void initView() {
        /**关闭**/
        RelativeLayout rl_reportError_close = view.findViewById(R.id.rl_reportError_close);
        rl_reportError_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        /**选择纠错类别**/
        RadioGroup rg_reportError_type = view.findViewById(R.id.rg_reportError_type);
        rg_reportError_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio id to a code by position, type1 to "0" through type4 to "3"; any
                // other id keeps the previous code.
                switch (checkedId) {
                    case R.id.rg_reportError_type1:
                        errorType = "0";
                        break;
                    case R.id.rg_reportError_type2:
                        errorType = "1";
                        break;
                    case R.id.rg_reportError_type3:
                        errorType = "2";
                        break;
                    case R.id.rg_reportError_type4:
                        errorType = "3";
                        break;
                }
            }
        });

        et_reportError_content = view.findViewById(R.id.et_reportError_content);
        /**提交**/
        TextView tv_reportError_commit = view.findViewById(R.id.tv_reportError_commit);
        tv_reportError_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input whose trimmed length is under 5 characters is rejected. For example, "
                // abc  " trims to 3 characters and shows the toast, while 5 or more characters
                // proceed.
                if (et_reportError_content.getText().toString().trim().length() < 5) {
                    CustomToast.showToast(getContext(), "请输入不少于5个字的内容！");
                } else {
                    // The alert is posted so it runs after the click handler returns, and it is
                    // built on the hosting activity because an AlertDialog needs an activity
                    // context.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("纠错已反馈！")
                                    .setMessage("亲爱的小蜜蜂，您反馈的问题已收到！\n感谢您的支持～")
                                    .setPositiveButton("不客气", null)
                                    .create()
                                    .show();
                        }
                    });
                }
            }
        });
    }

}
