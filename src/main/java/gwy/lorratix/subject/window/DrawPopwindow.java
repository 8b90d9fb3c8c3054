/*
 * Shows a full-screen popup holding a PaintView for freehand drawing, with a top bar of four
 * tappable areas above it. The constructor inflates the layout, replays earlier paths when given
 * any, and makes this object the PaintView's touch listener; showAsDropDown then displays it and
 * dismiss hides it. Touch events are forwarded to the PaintView as down, move and up calls, and
 * each finished stroke refreshes the bar icons. Taps on the bar go to whatever listener the caller
 * passes to setOnClickListener.
 */
package gwy.lorratix.subject.window;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.utils.ScreenUtils;

import gwy.lorratix.app.R;
import gwy.lorratix.subject.view.DrawPath;
import gwy.lorratix.subject.view.PaintView;

import java.util.ArrayList;

/**
 * 类描述：画笔弹出框
 */
public class DrawPopwindow implements View.OnTouchListener {

    private PopupWindow popupWindow;
    /**
     * Clickable bar containers; what each tap does is decided by the listener given to
     * setOnClickListener.
     */
    public LinearLayout img_x_close, img_trash_can, img_cancel_left,
            img_recover_right;

    public PaintView paintView;

    /**
     * Icons inside those containers, whose images updataTop sets.
     */
    private ImageView iv_drawing_close, iv_drawing_can, iv_drawing_left,
            iv_drawing_right;


    private LinearLayout llDrawing;
    private int height;
    private Context context;

    public DrawPopwindow(Context context, ArrayList<DrawPath> mSavePath) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_drawing, null);
        img_x_close = (LinearLayout) view.findViewById(R.id.img_x_close);
        img_trash_can = (LinearLayout) view.findViewById(R.id.img_trash_can);
        img_cancel_left = (LinearLayout) view.findViewById(R.id.img_cancel_left);
        img_recover_right = (LinearLayout) view.findViewById(R.id.img_recover_right);

        iv_drawing_close = (ImageView) view.findViewById(R.id.iv_drawing_close);
        iv_drawing_can = (ImageView) view.findViewById(R.id.iv_drawing_can);
        iv_drawing_left = (ImageView) view.findViewById(R.id.iv_drawing_left);
        iv_drawing_right = (ImageView) view.findViewById(R.id.iv_drawing_right);
        paintView = (PaintView) view.findViewById(R.id.pv_layout);
        llDrawing = (LinearLayout) view.findViewById(R.id.ll_drawing_topbar);
        // Earlier strokes are replayed only when the list is non-null and non-empty, so otherwise
        // the popup starts blank.
        if (mSavePath != null && mSavePath.isEmpty() == false) {
            paintView.drawAgain(mSavePath);
            updataTop();
        }
        paintView.setOnTouchListener(this);
        // The popup fills the whole window, and the last argument makes it focusable from the
        // start.
        popupWindow = new PopupWindow(view,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * One listener serves all four areas, so it has to tell them apart by the clicked view.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        img_x_close.setOnClickListener(onClickListener);
        img_cancel_left.setOnClickListener(onClickListener);
        img_recover_right.setOnClickListener(onClickListener);
        img_trash_can.setOnClickListener(onClickListener);
    }

    public void showAsDropDown(View rootView) {
        // The negative y offset lifts the popup over the anchor: with a navigation height of 150px
        // and a status bar of 60px, it moves up by 90px.
        popupWindow.showAsDropDown(rootView, 0,
                -(context.getResources().getDimensionPixelSize(R.dimen.navigation_height) - ScreenUtils.getStatusHeight(context)));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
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
        // Returning true for every event, ACTION_DOWN included, keeps the following move and up
        // events coming here; other actions such as cancel are consumed without effect.
        return true;
    }

    /**
     * Sets the bar's left, delete and right icons from PaintView's savePath and deletePath lists;
     * it runs after a replay in the constructor and after each ACTION_UP.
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
