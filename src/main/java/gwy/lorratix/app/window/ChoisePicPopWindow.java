/*
 * A full-screen popup that shows a picture preview. Tapping the picture opens a dialog for taking
 * a photo or picking one from the album through PickImageManager, and tapping the surrounding
 * container closes the popup. showUp moves the container above a given view and shows the window
 * at the bottom of the activity's content root. setChoiseImage puts a new bitmap into the preview
 * and ignores null.
 */
package gwy.lorratix.app.window;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.manager.PickImageManager;
import gwy.lorratix.app.utils.CommonUtil;

public class ChoisePicPopWindow extends PopupWindow implements
		View.OnClickListener {

	private View rootView;
	private RelativeLayout popContener;
	private ImageView iv_input_choiseImg;
	private TextView tv_tips;
	private String mImageTakePhoto;
	private Activity activity;

	public ChoisePicPopWindow(Activity activity) {
        this.activity = activity;
		init();
	}
	private void init() {
		rootView = CommonUtil.inflateView(R.layout.pic_choise_pop);
		setContentView(rootView);
		// The popup covers the screen, so a tap beside the picture reaches pop_contener.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popContener = (RelativeLayout) rootView.findViewById(R.id.pop_contener);
		iv_input_choiseImg = (ImageView) rootView.findViewById(R.id.iv_input_choiseImg);
		popContener.setOnClickListener(this);
		iv_input_choiseImg.setOnClickListener(this);
		// Outside touches are turned off, so closing relies on the tap on the container.
		setOutsideTouchable(false);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_input_choiseImg:
			showChoiseImageDialog();
			break;
		case R.id.pop_contener:
			dismiss();
			break;
		default:
			break;
		}
	}

	public void setChoiseImage(Bitmap bitmap) {
		if (bitmap != null) {
			iv_input_choiseImg.setImageBitmap(bitmap);
		}
	}

	public void showUp(View view) {
		if (view != null) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) popContener
					.getLayoutParams();
			// A bottom margin equal to the anchor's height lifts the container above it. The
			// anchor must already be laid out, or getHeight returns 0 and no lift happens.
			layoutParams.setMargins(0, 0, 0, view.getHeight());
			popContener.setLayoutParams(layoutParams);
			showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	private void showChoiseImageDialog() {
		// The chooser dialog is built only while the activity is alive, since the dialog needs its
		// window.
		if (activity!=null && !activity.isFinishing()) {
			String[] selectPics = new String[] { "拍照", "选择本地图片" };
			new AlertDialog.Builder(activity)
					.setItems(selectPics, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Item 0 opens the camera and item 1 opens the album; the string that
							// takePhoto returns is kept in mImageTakePhoto.
							if (which == 0) {
								mImageTakePhoto = PickImageManager.getInstance().takePhoto(activity, null);
							} else if (which ==1) {
								PickImageManager.getInstance().pickImageFromAlbum(activity, null);
						}
					}
				}).create().show();
		}
	}

	public View getRootView() {
		// The first child of the activity's content frame is the root of its layout, and showUp
		// uses it as the parent for showAtLocation.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	

}
