/*
 * Validates form input and reports failures on the widget itself. The field checks return true
 * when the input passes and otherwise show an error on the widget; the Context overloads also pass
 * the field to EditTextShakeHelper.shake. Text is trimmed before it is measured, so input made
 * only of whitespace counts as empty.
 */
package com.example.utils;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.widget.EditText;

import com.example.view.EditTextShakeHelper;

public class CheckUtils {

    //校验IP
    public static boolean checkIP(String mobiles) {
        String telRegex = "\\d+\\.\\d+\\.\\d+\\.\\d+";
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }
    /**
     * 校验非空
     *
     * @param toWhat 该错误最后提示什么？
     */
    public static boolean checkNull(TextInputLayout textInputLayout, String toWhat) {
        // Despite its name, this flag ends up true when the field has text, and that is what the
        // method returns.
        boolean nullAble = false;
        int length = textInputLayout.getEditText().getText().toString().trim().length();
        if (length <= 0) {
            textInputLayout.setErrorEnabled(true);
            textInputLayout.setError(toWhat + "不能为空！");
        } else {
            // Disabling the error clears any message left by an earlier failed check, so the
            // layout shows no stale error.
            textInputLayout.setErrorEnabled(false);
            nullAble = true;
        }
        return nullAble;
    }

    /**
     * 校验电话号码
     */
    public static boolean checkPhone(TextInputLayout textInputLayout) {
        boolean isPhone = false;
        int length = textInputLayout.getEditText().getText().toString().trim().length();
        // Only the trimmed length is checked: any 11 characters pass, while 10 or 12 fail.
        if (length != 11) {
            textInputLayout.setErrorEnabled(true);
            textInputLayout.setError("请输入正确的手机号码！");
        } else {
            textInputLayout.setErrorEnabled(false);
            isPhone = true;
        }
        return isPhone;
    }

    /**
     * 校验非空
     *
     * @param toWhat 该错误最后提示什么？
     */
    public static boolean checkNull(EditText editText, String toWhat) {
        boolean nullAble = false;
        int length = editText.getText().toString().trim().length();
        if (length <= 0) {
            editText.setError(toWhat + "不能为空！");
        } else {
            nullAble = true;
        }
        return nullAble;
    }

    /**
     * 校验非空
     *
     * @param toWhat 该错误最后提示什么？
     */
    public static boolean checkNull(Context context, EditText editText, String toWhat) {
        boolean nullAble = false;
        int length = editText.getText().toString().trim().length();
        if (length <= 0) {
            editText.setError(toWhat + "不能为空！");
            // The error text is set before the shake, so the field both shows the message and is
            // handed to the helper.
            new EditTextShakeHelper(context).shake(editText);
        } else {
            nullAble = true;
        }
        return nullAble;
    }

    /**
     * 校验电话号码
     */
    public static boolean checkPhone(Context context, EditText editText) {
        boolean isPhone = false;
        int length = editText.getText().toString().trim().length();
        if (length != 11) {
            editText.setError("请输入正确的手机号码！");
            new EditTextShakeHelper(context).shake(editText);
        } else {
            isPhone = true;
        }
        return isPhone;
    }
}
