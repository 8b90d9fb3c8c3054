/*
 * Hosts a PaintView in a full-screen PopupWindow and feeds it raw touch input: onTouch forwards
 * each down, move and up to the PaintView's action methods, and after each finished stroke
 * updataTop refreshes the top-bar icons from the PaintView's savePath and deletePath lists. The
 * constructor replays any saved paths before building the window. Callers then attach one click
 * listener for all four top-bar rows, show the popup with showAsDropDown and close it with
 * dismiss.
 */
package gwy.lorratix.app.window;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import gwy.lorratix.app.R;
import com.example.utils.ScreenUtils;
import gwy.lorratix.subject.view.DrawPath;
import gwy.lorratix.subject.view.PaintView;

import java.util.ArrayList;

public class DrawPopwindow implements View.OnTouchListener {

    /**
     * Public so that a shared click listener can compare the clicked view against them.
     */
    public LinearLayout img_x_close, img_trash_can, img_cancel_left, img_recover_right;
    private PopupWindow popupWindow;
    public PaintView paintView;
    private ImageView iv_drawing_close;
    private ImageView iv_drawing_can;
    private ImageView iv_drawing_left;
    private ImageView iv_drawing_right;
    private Context context;

    public DrawPopwindow(Context context, ArrayList<DrawPath> mSavePath) {
        this.context = context;
        View view1 = LayoutInflater.from(context).inflate(R.layout.pop_drawing, null);
        img_x_close = (LinearLayout) view1.findViewById(R.id.img_x_close);
        img_trash_can = (LinearLayout) view1.findViewById(R.id.img_trash_can);
        img_cancel_left = (LinearLayout) view1.findViewById(R.id.img_cancel_left);
        img_recover_right = (LinearLayout) view1.findViewById(R.id.img_recover_right);
        iv_drawing_close = (ImageView) view1.findViewById(R.id.iv_drawing_close);
        iv_drawing_can = (ImageView) view1.findViewById(R.id.iv_drawing_can);
        iv_drawing_left = (ImageView) view1.findViewById(R.id.iv_drawing_left);
        iv_drawing_right = (ImageView) view1.findViewById(R.id.iv_drawing_right);
        paintView = (PaintView) view1.findViewById(R.id.pv_layout);
        ll_drawing_topbar = (LinearLayout) view1.findViewById(R.id.ll_drawing_topbar);
        // A null or empty list leaves the canvas blank and skips the icon refresh.
        if (mSavePath != null && !mSavePath.isEmpty()) {
            paintView.drawAgain(mSavePath);
            updataTop();
        }
        paintView.setOnTouchListener(this);
        popupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // An empty background is set because on many platform versions a PopupWindow reacts to
        // outside touches and the back key only when it has one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    private LinearLayout ll_drawing_topbar;
    private int height;

    public void setOnClickListener(View.OnClickListener listener) {
        img_x_close.setOnClickListener(listener);
        img_cancel_left.setOnClickListener(listener);
        img_recover_right.setOnClickListener(listener);
        img_trash_can.setOnClickListener(listener);
    }


    public void showAsDropDown(View anchor) {
        // Move the popup up by the navigation bar height minus the status bar height
        popupWindow.showAsDropDown(anchor, 0, -(context.getResources().getDimensionPixelSize(R.dimen.navigation_height) - ScreenUtils.getStatusHeight(context)));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Focus and outside-touch changes made after the popup is shown take effect only once
        // update() is called.
        popupWindow.update();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                paintView.actionDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                paintView.actionMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                paintView.actionUp();
                updataTop();
                break;
        }
        // Returning true claims the gesture. Returning false on ACTION_DOWN would stop the later
        // MOVE and UP events from arriving, so strokes would never finish.
        return true;
    }

    /**
     * Reads the sizes of the PaintView's savePath and deletePath lists. It runs after saved paths
     * are replayed and after every completed stroke.
     */
    public void updataTop() {
        if (paintView.savePath.size() > 0) {
            iv_drawing_left.setImageResource(R.mipmap.arrow_left_black);
            iv_drawing_can.setImageResource(R.mipmap.icon_delete_black);
        } else {
            iv_drawing_left.setImageResource(R.mipmap.arrow_left_black);
            iv_drawing_can.setImageResource(R.mipmap.icon_delete_black);
        }
        if (paintView.deletePath.size() > 0) {
            iv_drawing_right.setImageResource(R.mipmap.arrow_right_black);
        } else {
            iv_drawing_right.setImageResource(R.mipmap.arrow_right_black);
        }
    }
}
