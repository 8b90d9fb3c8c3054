/*
 * Validates form input in place and opens the lesson video screen. The check methods read the
 * trimmed text of an EditText, or of a TextInputLayout's EditText. When a check fails they show an
 * error on that view and return false, so a form can chain them and stop at the first false. The
 * lesson methods copy a course's id, name, subscription flag and price into an Intent for
 * LessonVideoActivity. checkImgUrl loads a picture through Glide with the application context.
 */
package gwy.lorratix.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import gwy.lorratix.app.activity.LessonVideoActivity;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.CourseInfo;
import gwy.lorratix.app.bean.LessonInfo;
import com.example.view.EditTextShakeHelper;

/**
 * 检测工具类
 */

public class CheckUtils {

    public static boolean checkIP(String mobiles) {
        String telRegex = "\\d+\\.\\d+\\.\\d+\\.\\d+";

        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    public static boolean checkNull(TextInputLayout textInputLayout, String tip) {

        // Whitespace-only text counts as empty because of trim(). On failure the layout shows tip
        // followed by the fixed cannot-be-empty message. On success, disabling the error also
        // removes any message left from an earlier failure.
        if (textInputLayout.getEditText().getText().toString().trim().length() <= 0) {

            textInputLayout.setErrorEnabled(true);
            textInputLayout.setError(tip + "不能为空！");

            return false;
        } else {
            textInputLayout.setErrorEnabled(false);
            return true;
        }

    }

    public static boolean checkPhone(TextInputLayout textInputLayout) {

        // Only the trimmed length is checked, so any 11 characters pass. Inner spaces count, so
        // "138 0000 0000" (13 characters) fails.
        if (textInputLayout.getEditText().getText().toString().trim().length() != 11) {

            textInputLayout.setErrorEnabled(true);
            textInputLayout.setError("请输入正确的手机号码！");

            return false;
        } else {
            textInputLayout.setErrorEnabled(false);
            return true;
        }

    }

    public static boolean checkNull(EditText ecEditText, String tip) {

        if (ecEditText.getText().toString().trim().length() <= 0) {

            ecEditText.setError(tip + "不能为空！");

            return false;
        } else {
            return true;
        }

    }

    public static boolean checkNull(Context context, EditText ecEditText, String tip) {

        // Same rule as the TextInputLayout overload, but the error goes on the EditText itself and
        // a shake draws attention to it. The success branch does not clear an earlier error.
        if (ecEditText.getText().toString().trim().length() <= 0) {

            ecEditText.setError(tip + "不能为空！");
            new EditTextShakeHelper(context).shake(ecEditText);
            return false;
        } else {
            return true;
        }

    }

    public static boolean checkPhone(Context context, EditText ecEditText) {

        if (ecEditText.getText().toString().trim().length() != 11) {

            ecEditText.setError("请输入正确的手机号码！");
            new EditTextShakeHelper(context).shake(ecEditText);
            return false;
        } else {
            return true;
        }

    }

    public static void checkLessonState(Activity activity, CourseInfo lessonInfo, int type) {

        Intent intent = new Intent(activity, LessonVideoActivity.class);
        intent.putExtra("lessonId", lessonInfo.courseId);
        intent.putExtra("lessonName", lessonInfo.courseName);
        // Both values go out as strings, so the receiver has to read them with getStringExtra;
        // fragType stays an int.
        intent.putExtra("isSubscribed", String.valueOf(lessonInfo.isSubscribed));
        intent.putExtra("coursePrice", String.valueOf(lessonInfo.coursePrice));
        intent.putExtra("fragType", type);
        activity.startActivity(intent);

    }

    /** checkLessonState for a course given as a LessonInfo (same fields, same extras). */
    public static void checkLessonState(Activity activity, LessonInfo lessonInfo, int type) {
        Intent intent = new Intent(activity, LessonVideoActivity.class);
        intent.putExtra("lessonId", lessonInfo.courseId);
        intent.putExtra("lessonName", lessonInfo.courseName);
        intent.putExtra("isSubscribed", String.valueOf(lessonInfo.isSubscribed));
        intent.putExtra("coursePrice", String.valueOf(lessonInfo.coursePrice));
        intent.putExtra("fragType", type);
        activity.startActivity(intent);
    }

    public static void checkImgUrl(Object beanObject, String imgUrl, boolean isHead,
                                   ImageView imageView) {

        // Nothing is loaded when beanObject is null or the URL has five characters or fewer, such
        // as "a.png". The ImageView then keeps what it showed before.
        if (beanObject != null && imgUrl.length() > 5) {

            if (isHead) {
                Glide.with(MyApplication.getContext()).load(imgUrl)
                        .transform(new CircleTransform(MyApplication.getContext())).into(imageView);
            } else {
                Glide.with(MyApplication.getContext()).load(imgUrl).into(imageView);
            }


        }
    }

    public static void toLessonVideoActivity(Activity activity, String courseId, String courseName,
                                             int type) {

        // Only id, name and fragType are sent; the subscription and price extras added by
        // checkLessonState are absent.
        Intent intent = new Intent(activity, LessonVideoActivity.class);
        intent.putExtra("lessonId", courseId);
        intent.putExtra("lessonName", courseName);
        intent.putExtra("fragType", type);
        activity.startActivity(intent);
    }

}
