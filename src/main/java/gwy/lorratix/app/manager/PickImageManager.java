/*
 * Starts an album pick or a camera capture from a fragment or an activity, and turns the result
 * into either an image Uri or a cropped image path. The single instance keeps mImageTakePhoto, the
 * file path of the last capture. takePhoto or setTakePhotoPath sets it, and the
 * REQUEST_CAPTURE_IMAGE branch of either result handler reads it back, so one of them must run
 * before the capture result is handled. With cropping, handleResultWithCrop is called twice: on
 * the pick or capture result, where it launches CropImageActivity and returns null, and again on
 * the crop result, where it returns the saved path.
 */
package gwy.lorratix.app.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import gwy.lorratix.app.utils.ImgUtils;
import com.example.utils.SDCardUtils;

import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.cropimage.CropImageActivity;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.FileConfig;

import java.io.File;

/**
 * 
* 从相册拍照获取图片并裁剪的帮助类
 */
public class PickImageManager {
	
	/**
	 *  标记：相册  
	 */
	public static final int REQUEST_GET_IMAGE = 11;
	
	/**
	 *  标记：拍照
	 */
	public static final int REQUEST_CAPTURE_IMAGE = 12;
	
	/**
	 *  标记：裁剪
	 */
	public static final int REQUEST_CROP_IMAGE = 13;
	
	public static final int REQUEST_INTERNAL_CAPTURE = 14;
	
	public static final String TAG = "PickImageManager";
	
	private String mImageTakePhoto;
	
	/**
	 *  单例对象
	 */
	private static PickImageManager sInstance = null;
	
	/**
	 * 单例
	 */
	public static PickImageManager getInstance(){
		// The outer check skips the lock once the instance exists; the inner check stops two
		// threads that both saw null from each creating one.
		if (sInstance == null){
			synchronized (PickImageManager.class){
				if (sInstance == null){
					sInstance = new PickImageManager();
				}
			}
		}
	   return sInstance;
	}
	
	private PickImageManager(){
	
	}
	
	
	/**
	 * @param pMImageTakePhoto
	 * @description: set the field mImageTakePhoto
	 */
	public void setTakePhotoPath(String pMImageTakePhoto){
		// Replaces the path that the capture branches of both result handlers turn into a file
		// Uri.
		this.mImageTakePhoto = pMImageTakePhoto;
	}
	
	/**
	* 选择相册图片，放在外面方便私有调用
	*/
	public void pickImageFromAlbum(Activity pActivity, Fragment pFragment){
		try{
			try{
				Intent localIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// A non-null fragment launches the intent so the result reaches the fragment's
				// onActivityResult rather than the activity's.
				if(pFragment != null){
					pFragment.startActivityForResult(localIntent, REQUEST_GET_IMAGE);
				}else{
					pActivity.startActivityForResult(localIntent, REQUEST_GET_IMAGE);
				}
				// Stops here after a successful launch so the fallback chooser is not also shown.
				return;
			}catch (Exception localException2){
				Intent localIntent = new Intent(Intent.ACTION_GET_CONTENT);
				localIntent.setType("image/*");
				Intent localIntent2 = Intent.createChooser(localIntent, "选择图片");
				if(pFragment != null){
					pFragment.startActivityForResult(localIntent2, REQUEST_GET_IMAGE);
				}else{
					pActivity.startActivityForResult(localIntent2, REQUEST_GET_IMAGE);
				}
			}
		}catch (Exception localException1){
			String str = pActivity.getClass().getSimpleName();
			Log.e(str, "没有安装相册");
		}
	}
	
	/**
	* 拍照
	*/
	public String takePhoto(Activity pActivity, Fragment pFragment) {
		// Without usable external storage nothing is launched and null is returned.
		if (!SDCardUtils.isSdcardValid()){
			return null;
		}
		
		try {
		   File file = FileConfig.getImagePath();
		   if (file != null) {
		       // Millisecond timestamp in the file name, e.g. lorratixImg_1700000000000.jpg; the
		       // path is kept so the capture result can find the file.
		       mImageTakePhoto = new File(file, String.format("lorratixImg_%d.jpg", System.currentTimeMillis())).getAbsolutePath();
		       Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		       intent.addCategory(Intent.CATEGORY_DEFAULT);
		       File ImageFile = new File(mImageTakePhoto);
		       Uri uri;
		       if (Build.VERSION.SDK_INT >= 24) {
		          //如果是7.0以上，处理方法不一样
		          intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		          uri = FileProvider.getUriForFile(MyApplication.getContext(),"gwy.lorratix.app.fileProvider",ImageFile);
		       }else{
		    	  uri = Uri.fromFile(ImageFile);
			   }
		
		       // With EXTRA_OUTPUT, the camera writes the image to this file, which is why the
		       // capture branches ignore the result Intent and read mImageTakePhoto.
		       intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		       if (pFragment != null){
		          pFragment.startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
		       } else {
		           pActivity.startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
		       }
		       return mImageTakePhoto;
		   }
		} catch (Exception localException){
		    
		}
		// Reached when FileConfig.getImagePath returns null or any step above throws.
		return null;
	}

	/**
	 * 
	* 裁剪图片 
	* @param activity
	* @param contentUri 图片的Uri
	* @param aspectX 裁剪框的宽高比
	* @param aspectY
	* @param width 图片的宽/高
	* @param height
	* @param compressLevel 图片的质量
	* @param savePath 裁剪的图片的存储路径
	 */
	public void cropImage(Activity activity, Uri contentUri, int aspectX, int aspectY, int width, int height, int compressLevel,
			String savePath) {
        // With no activity or no image, nothing is launched and the caller gets no crop result.
        if (activity == null || contentUri == null){
            return;
        }
        Intent localIntent = new Intent(activity, CropImageActivity.class);
        localIntent.setDataAndType(contentUri, "image/*");
        // Each size extra is added only when positive, so zero or a negative value leaves it out
        // of the Intent.
        if (aspectX > 0) {
            localIntent.putExtra("extra_aspect_x", aspectX);
        }
        if (aspectY > 0) {
            localIntent.putExtra("extra_aspect_y", aspectY);
        }
        if (width > 0) {
            localIntent.putExtra("extra_output_x", width);
        }
        if (height > 0) {
            localIntent.putExtra("extra_output_y", height);
        }
        // Quality is passed only within 1 to 100; for example, 0 or 120 is dropped.
        if (compressLevel > 0 && compressLevel <= 100) {
            localIntent.putExtra("extra_compress", compressLevel);
        }
        if (!TextUtils.isEmpty(savePath)) {
            localIntent.putExtra("extra_out_path", savePath);
        }
        // The crop is always started from the activity, so its result reaches the activity's
        // onActivityResult even when the pick began in a fragment.
        activity.startActivityForResult(localIntent, REQUEST_CROP_IMAGE);
	}
	
	 /**
	  * 拍照，相册，裁剪启动页面之后返回的处理result模块
	  * 
	* @param activity
	* @param requestCode
	* @param pData
	* @param aspectX
	* @param aspectY
	* @param width
	* @param height
	* @param level
	* @param cachePath
	* @return String    返回裁剪后的图片地址
	 */
	public String handleResultWithCrop(Activity activity, int requestCode, Intent pData, int aspectX, int aspectY, int width, int height, int level,
			String cachePath) {
		// Stays null for the pick and capture cases, which only start the crop.
		String str = null;
		switch (requestCode){
			case REQUEST_GET_IMAGE:
				if (pData != null) {
					Uri contentUri = pData.getData();
					// A Uri that fails judgeImageLegel is not cropped, and the user sees a toast.
					if (ImgUtils.judgeImageLegel(activity, contentUri)) {
						cropImage(activity, contentUri, aspectX, aspectY, width, height, level, cachePath);
					} else {
						CommonUtil.showToast(activity, "选取图片失败");
					}
				}
				break;
	
			case REQUEST_CAPTURE_IMAGE:
				// An empty capture path means no crop is started, and the method returns null.
				if (!TextUtils.isEmpty(mImageTakePhoto)) {
					ImgUtils.galleryAddPic(activity, mImageTakePhoto);
					Uri contentUri = Uri.fromFile(new File(mImageTakePhoto));
					cropImage(activity, contentUri, aspectX, aspectY, width, height, level, cachePath);
				}
				break;
			case REQUEST_CROP_IMAGE:
					if (pData != null) {
							// Returns the path that the crop screen sends back under
							// extra_out_path.
							str = pData.getStringExtra("extra_out_path");
					}
		       break;
		   default:
				break;
		}
		return str;
	}
	
	/**
	* 图片选择不裁剪
	* @param activity 
	* @param requestCode
	* @param pData
	* @return Uri    uri图片地址
	 */
	public Uri handleResult(Activity activity, int requestCode, Intent pData) {
		// An unmatched request code leaves uri null.
		Uri uri = null;
		switch (requestCode) {
			case REQUEST_GET_IMAGE:
				if (pData != null) {
					uri = pData.getData();
				}
				break;
	   
			case REQUEST_CAPTURE_IMAGE:
				if (!TextUtils.isEmpty(mImageTakePhoto)) {
					ImgUtils.galleryAddPic(activity, mImageTakePhoto);
					uri = Uri.fromFile(new File(mImageTakePhoto));
				}
	        break;
		}
		// The check runs after the switch for every request code, so a failing check both clears
		// the Uri and shows the toast.
		if (!ImgUtils.judgeImageLegel(activity, uri)) {
			uri = null;
			CommonUtil.showToast(activity, "选取图片失败");
		}
		return uri;
	}
}
