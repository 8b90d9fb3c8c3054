/*
 * Shows a short toast from the toast_yellow layout, placed along the bottom edge and raised by one
 * third of the display height.
 */
package gwy.lorratix.app.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;

/**
 * 自定义Toast
 */

public class CustomToast
{
    private static TextView mTextView;

    public static void showToast(String text)
    {
        // Delegates with a null context; the two-argument form builds everything from the
        // application context regardless.
        showToast(null, text);
    }

    public static void showToast(Context context, String text)
    {
        // A null or empty text shows nothing.
        if (!TextUtils.isEmpty(text))
        {
            Context context1 = MyApplication.getContext();
            View view = LayoutInflater.from(context1).inflate(R.layout.toast_yellow, null);
            mTextView = (TextView) view.findViewById(R.id.tv_toast_text);

            mTextView.setText(text);
            Toast toast_start = new Toast(context1);
            WindowManager manager_start = (WindowManager) context1
                    .getSystemService(Context.WINDOW_SERVICE);
            int hight_start = manager_start.getDefaultDisplay().getHeight();
            // The y offset is a third of the screen height: on a 1920-pixel-tall display the toast
            // sits 640 pixels above the bottom.
            toast_start.setGravity(Gravity.BOTTOM, 0, hight_start / 3);
            toast_start.setDuration(Toast.LENGTH_SHORT);
            toast_start.setView(view);
            toast_start.show();
        }
    }
}
