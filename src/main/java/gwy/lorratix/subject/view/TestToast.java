/*
 * Shows a short custom toast with a title and an instruction for one of five exam sections, chosen
 * by index 0 to 4 and placed near the bottom of the screen.
 */
package gwy.lorratix.subject.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import gwy.lorratix.app.R;

/**
 * Toast提示
 */
public class TestToast {
    /**
     * The static fields are overwritten on every call and only carry text between calls.
     */
    private static TextView title;
    private static TextView content;
    private static String titleText;
    private static String contentText;

    public static void showToast(final Context context, int postion) {
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_test, null);
        title = (TextView) toastRoot.findViewById(R.id.tv_toastText_title);
        content = (TextView) toastRoot.findViewById(R.id.tv_toastText_text);

        // Any index outside 0 to 4 matches no case, so the toast reuses the title and text from
        // the previous call, or has none on the first call.
        switch (postion) {
            case 0:
                titleText = "常识判断";
                contentText = "根据题目要求，在四个选项中选出一个最恰当的答案。";
                break;
            case 1:
                titleText = "言语理解与表达";
                contentText = "本部分包括表达与理解两方面的内容。请根据题目要求，在四个选项中选出一个最恰当的答案。";
                break;
            case 2:
                titleText = "数量关系";
                contentText = "在这部分试题中，每道题呈现一段表述数字关系的文字，要求你迅速、准确地计算出答案。";
                break;
            case 3:
                titleText = "判断推理";
                contentText = "本部分包括图形推理、定义判断、类比推理与逻辑判断四种类型的试题。";
                break;
            case 4:
                titleText = "资料分析";
                contentText = "所给出的图、表、文字或综合性资料均有若干个问题要你回答。你应根据资料提供的信息进行分析、比较、计算和判断处理。";
                break;
        }

        title.setText(titleText);
        content.setText(contentText);

        Toast toastStart = new Toast(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The toast is lifted by one eighth of the display height from the bottom; on a
        // 1920-pixel-tall display that is 240 pixels.
        toastStart.setGravity(Gravity.BOTTOM, 0, wm.getDefaultDisplay().getHeight() / 8);
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.setView(toastRoot);
        toastStart.show();
    }

}
