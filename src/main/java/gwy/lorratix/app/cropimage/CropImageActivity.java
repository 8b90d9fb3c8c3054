/*
 * Loads the image named by the launching intent's data URI at a reduced size, shows it in a
 * CropImageView with a centered crop box, and writes the boxed region to a file whose path is
 * returned as the result. The current bitmap lives in mBitmap, which every step reads; rotation
 * replaces it and reruns the setup, and each replacement is also cached in ImageMemoryCache under
 * the URI string. Setup runs in order: show the bitmap, wait until the UI step has finished, then
 * read the image matrix and build the crop box, which becomes mHighlightView. Saving needs that
 * box to exist.
 */
package gwy.lorratix.app.cropimage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.example.utils.CompressImageUtils;
import gwy.lorratix.app.utils.ImgUtils;
import com.example.utils.SDCardUtils;

import gwy.lorratix.app.R;
import gwy.lorratix.app.manager.ImageMemoryCache;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.FileConfig;
import gwy.lorratix.app.views.CustomToast;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * CropImageActivity 剪切图片
 */
public class CropImageActivity extends CropImageBaseActivity {

	/**
	 * Keys for the launching intent's extras; when absent, the aspect and output values default to
	 * -1 and compression to 100, and the saved file's path is sent back under EXTRA_OUT_PATH.
	 */
	public static final String EXTRA_ASPECT_X = "extra_aspect_x";
	public static final String EXTRA_ASPECT_Y = "extra_aspect_y";
	public static final String EXTRA_OUTPUT_X = "extra_output_x";
	public static final String EXTRA_OUTPUT_Y = "extra_output_y";
	public static final String EXTRA_COMPRESS = "extra_compress";
	public static final String EXTRA_OUT_PATH = "extra_out_path";

	/**
	 * Only positive aspect values lock the crop box ratio, and only a positive output pair changes
	 * the saved size.
	 */
	private int mAspectX, mAspectY, mOutputX = 0, mOutputY = 0,
			mCompress = 100;
	private String mOutPath = null;
	private CropImageView mImageView;
	private Bitmap mBitmap;
	public HighlightView mHighlightView;
	public HighlightView hv;
	public boolean mWaitingToPick;
	/**
	 * Set before cropping so a second save click returns early.
	 */
	public boolean mSaving; // Whether the "save" button is already clicked
	private final Handler mHandler = new Handler();
	private String picType;
	public static Context mContext;
	private Uri mImageUri;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		mContext = this;

		setContentView(R.layout.activity_cropimage);
		mImageView = (CropImageView) findViewById(R.id.imageview);
		try {
			// Forces software rendering of the crop view on API 11 and later; any exception here
			// is ignored.
			if (Build.VERSION.SDK_INT >= 11) {
				mImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {
		}
		Intent intent = getIntent();
		mImageUri = intent.getData();
		// Only the first map entry is used: its key becomes picType, the saved file's extension,
		// and its value the working bitmap.
		Map<String, Bitmap> bitmapMap = ImgUtils.getSmallBitmap(this, mImageUri, 480, 800, true);
		if (bitmapMap != null && bitmapMap.size() > 0) {
			Set<Map.Entry<String, Bitmap>> results = bitmapMap.entrySet();
			Map.Entry<String, Bitmap> result = results.iterator().next();
			picType = result.getKey();
			mBitmap = result.getValue();
		}
		// Without both a bitmap and a type the activity shows a toast and finishes without setting
		// a result.
		if (mBitmap != null && !TextUtils.isEmpty(picType)) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				mAspectX = extras.getInt(EXTRA_ASPECT_X, -1);
				mAspectY = extras.getInt(EXTRA_ASPECT_Y, -1);
				mOutputX = extras.getInt(EXTRA_OUTPUT_X, -1);
				mOutputY = extras.getInt(EXTRA_OUTPUT_Y, -1);
				mCompress = extras.getInt(EXTRA_COMPRESS, 100);
				mOutPath = extras.getString(EXTRA_OUT_PATH);
			}
			ImageMemoryCache.getInstance().addBitmapToMemory(mImageUri.toString(),mBitmap);
			CustomToast.showToast(this, "拖动边框可以放大缩小");
			startFaceDetection();
		} else {
			CommonUtil.showToast(this, "打开图片失败");
			finish();
		}
	}
	
	/**
	* 取消裁剪
	 */
	public void onClickCancel(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	* 左旋转图片
	 */
	public void onClickLeft(View view) {
		rotateBitmap(-90);
	}
	
	/**
	* 右旋转图片
	 */
	public void onClickRight(View view) {
		rotateBitmap(90);
	}
	
	/**
	* 保存图片，关闭activity
	 */
	public void onClickSave(View view) {
		onSaveClicked();
	}

	/**
	* 开始加载图片
	 */
	private void startFaceDetection() {
		if (isFinishing()) return;
		mImageView.setImageRotateBitmapResetBase(mBitmap, true);
		// The job captures mBitmap, posts a UI step that may restore it and centers an unscaled
		// view, blocks on the latch until that step has run, then runs mRunFaceDetection. The crop
		// box is therefore built from the view's matrix only after the view has been updated.
		CropUtil.startBackgroundJob(this, null, "Please waiting...",
				new Runnable() {
					public void run() {
						final CountDownLatch latch = new CountDownLatch(1);
						final Bitmap b = mBitmap;
						mHandler.post(new Runnable() {
							public void run() {
								// Only when mBitmap was replaced after b was captured is b shown
								// again, put back into mBitmap and re-cached.
								if (b != mBitmap && b != null) {
									mImageView.setImageRotateBitmapResetBase(b,
											true);
									mBitmap = b;
									ImageMemoryCache.getInstance().addBitmapToMemory(mImageUri.toString(),mBitmap);
								}
								if (mImageView.getScale() == 1F) {
									mImageView.center(true, true);
								}
								latch.countDown();
							}
						});
						try {
							latch.await();
						} catch (InterruptedException e) {
							// An interrupt while waiting is rethrown unchecked.
							throw new RuntimeException(e);
						}
						mRunFaceDetection.run();
					}
				}, mHandler);
	}

	/**
	 * Reads the view's image matrix, then posts creation of the crop box. The box becomes
	 * mHighlightView with focus only when the view holds exactly one box, and save needs it.
	 */
	Runnable mRunFaceDetection = new Runnable() {
		float mScale = 1F;
		Matrix mImageMatrix;
		public void run() {
			mImageMatrix = mImageView.getImageMatrix();
			mScale = 1.0F / mScale;
			mHandler.post(new Runnable() {
				public void run() {
					makeDefault();
					mImageView.invalidate();
					if (mImageView.mHighlightViews.size() == 1) {
						mHighlightView = mImageView.mHighlightViews.get(0);
						mHighlightView.setFocus(true);
					}
				}
			});
		}

		// Replaces any earlier box. With no aspect on an 800x600 image the box is 800x600 at
		// (0,0). With a 1:1 aspect, 1*600 >= 1*800 fails, so the height stays 600 and the width
		// becomes 600, giving x=100, y=0.
		private void makeDefault() {
			if (hv != null) {
				mImageView.remove(hv);
			}
			hv = new HighlightView(mImageView);
			int width = mBitmap.getWidth();
			int height = mBitmap.getHeight();
			Rect imageRect = new Rect(0, 0, width, height);
			int cropWidth = width;
			int cropHeight = Math.min(width, height);
			if (mAspectX > 0 && mAspectY > 0) {
				if (mAspectX * height >= mAspectY * width) {
					cropWidth = width;
					cropHeight = cropWidth * mAspectY / mAspectX;
				} else {
					cropHeight = height;
					cropWidth = cropHeight * mAspectX / mAspectY;
				}
			}
			int x = (width - cropWidth) / 2;
			int y = (height - cropHeight) / 2;
			RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
			// The final flag locks the box ratio when both aspect values are positive.
			hv.setup(mImageMatrix, imageRect, cropRect, mAspectX > 0
					&& mAspectY > 0);
			mImageView.add(hv);
		}
	};
	
	/**
	 * 旋转当前的图片
	 */
	private void rotateBitmap(int degree) {
		Matrix matrix = new Matrix();
		matrix.setRotate(degree);
		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();
		try {
			// With filtering; a 90 degree turn swaps the width and height.
			mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, w, h, matrix, true);
		} catch (OutOfMemoryError e) {
			// On out-of-memory the rotation is retried at half scale, so 800x600 becomes 300x400.
			matrix.postScale(0.5f, 0.5f);
			mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, w, h, matrix, true);
		}
		ImageMemoryCache.getInstance().addBitmapToMemory(mImageUri.toString(),mBitmap);
		// Rebuilds the crop box for the new dimensions.
		startFaceDetection();
	}

	/**
	 * 保存图片到指定路径
	 */
	private void onSaveClicked() {
		if (mHighlightView == null || mSaving) {
			return;
		}
		mSaving = true;
		Rect r = mHighlightView.getCropRect();
		int width = r.width();
		int height = r.height();
		Bitmap croppedImage = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		// Caches the whole uncropped bitmap under the URI plus "_crop".
		ImageMemoryCache.getInstance().addBitmapToMemory(mImageUri.toString()+"_crop",mBitmap);
		Canvas canvas = new Canvas(croppedImage);
		Rect dstRect = new Rect(0, 0, width, height);
		// The box rect is the source on mBitmap, so it is read as bitmap pixels and copied to
		// (0,0) at the same size.
		canvas.drawBitmap(mBitmap, r, dstRect, null);
		mImageView.clear();
		if (mOutputX > 0 && mOutputY > 0) {
			// Applied only when both output sizes are positive.
			croppedImage = CropUtil.transform(new Matrix(), croppedImage,
					mOutputX, mOutputY, true, true);
		}

		mImageView.setImageRotateBitmapResetBase(croppedImage, true);
		mImageView.center(true, true);
		mImageView.mHighlightViews.clear();
		// On success the path goes back with RESULT_OK. On failure a toast shows, the activity
		// stays open and mSaving stays set.
		if (saveImage(croppedImage)) {
			Intent intent = new Intent();
			intent.putExtra(EXTRA_OUT_PATH, mOutPath);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			CommonUtil.showToast(this, "无法保存图片");
		}
	}

	/**
	 * 保存裁剪后的图片
	 */
	public boolean saveImage(Bitmap bmp) {
		// With no caller path, it names crop_image_<millis>.<picType> in the image cache folder
		// when the SD card is valid, or else in the app cache dir. That path is stored in mOutPath
		// so the result carries it. A null folder or any exception gives false.
		boolean res = false;
		try {
			if (TextUtils.isEmpty(mOutPath)) {
				File parent = null;
				if (SDCardUtils.isSdcardValid()) {
					parent = FileConfig.getImageCacheFolderPath();
				} else {
					parent = getCacheDir();
				}
				if (parent == null) {
					return res;
				}
				File file = new File(parent, "crop_image_"
						+ System.currentTimeMillis() + "." + picType);
				mOutPath = file.getAbsolutePath();
			}
			res = SDCardUtils.createFile(mOutPath);
			// Compression runs only if the file was created.
			res = res && CompressImageUtils.compressImage(bmp, mOutPath, mCompress);
		} catch (Exception e) {
		}
		return res;
	}
}
