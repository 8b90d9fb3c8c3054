/*
 * Finds writable storage folders for downloads and reports free space on external storage.
 * scanSDCards fills the shared sdCards cache once from the app's external files dir, the primary
 * external storage and the output of the mount command. getPaths probes candidate folders by
 * creating and deleting a test folder and keeps only those where that worked. On API 19 and later
 * it merges the app dirs of all volumes, the scanned paths and the volume paths found by
 * reflection, deduplicated by exact string.
 */
package gwy.lorratix.app.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import gwy.lorratix.app.activity.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SDCardUtils {

	/**
	 * Filled by scanSDCards and read by getICSDownloadPath; it is rebuilt only after needScan is
	 * set back to true.
	 */
	private static List<String> sdCards = new ArrayList<String>();
	public static boolean needScan = true;
	/**
	 * Built when the class loads, so MyApplication's context must already exist the first time
	 * this class is used.
	 */
	private static final String LORRATIX_PATH = "/Android/data/" + DeviceInfoManager.getPackageName(MyApplication.getContext()) + "/files";

	public static long getStorageUsableSpace() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = 0, availableBlocks = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSize = stat.getBlockSizeLong();
			availableBlocks = stat.getAvailableBlocksLong();
                } else {
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
		}

		// Free bytes are block size times available blocks, e.g. 4096 × 250,000 = 1,024,000,000.
		long size = blockSize * availableBlocks;

		return size;
	}

	public static boolean sdCardCanDownload() {
		long size = getStorageUsableSpace();
		long min = 1024 * 1024;
		// big is 1,048,576,000 bytes (1000 MB); less free space than that reports the storage as
		// unusable for downloads.
		long big = min * 1000;
		if (size < big) {
			return false;
		}
		return true;
	}
	
	/**
	 * 扫描获取外存路径
	 */
	public static synchronized void scanSDCards() {
		if (!needScan) {
			return;
		}
		// Cleared first, so every later call returns the cached list even when the scan below
		// fails part way.
		needScan = false;
		sdCards.clear();
		String path = MyApplication.getContext().getExternalFilesDir(null).getAbsolutePath();
		File primaryExtSD = new File(path);
		// "/files" is appended when the app dir is not already under "<package>/files", so each
		// entry ends in that folder.
		if(!primaryExtSD.getAbsolutePath().contains(DeviceInfoManager.getPackageName(MyApplication.getContext()) + "/files")) {
			sdCards.add(primaryExtSD.getAbsolutePath() + "/files");
		}else {
			sdCards.add(primaryExtSD.getAbsolutePath());	
		}
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			// Builds "<root>/Android/data/<package>/files" step by step, adding each part only if
			// the path lacks it. For example, "/storage/emulated/0" becomes
			// "/storage/emulated/0/Android/data/<package>/files".
			if(!externalPath.contains("/Android/data/")) {
				externalPath = externalPath + "/Android/data/";
			}
			if(!externalPath.contains(DeviceInfoManager.getPackageName(MyApplication.getContext()))) {
				externalPath = externalPath + DeviceInfoManager.getPackageName(MyApplication.getContext());
			}
			if(!externalPath.contains("/files")){
				externalPath = externalPath + "/files";
			}
			if(!sdCards.contains(externalPath)){
				sdCards.add(externalPath);
			}
 		}
		BufferedReader bufferedReader = null;
		// Any failure while running or reading mount is swallowed, leaving what was collected so
		// far.
		try {
			bufferedReader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec("mount").getInputStream()));
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				// Keeps lines about FAT, FUSE or storage mounts, then drops secure, system and
				// app-data mounts by keyword.
				if (line.contains("fat") || line.contains("fuse") || line.contains("storage")) {
					if (line.contains("secure"))
						continue;
					if (line.contains("asec"))
						continue;
					if (line.contains("firmware"))
						continue;
					if (line.contains("shell"))
						continue;
					if (line.contains("obb"))
						continue;
					if (line.contains("legacy"))
						continue;
					if (line.contains("data"))
						continue;

					// A line such as "/dev/fuse /storage/sdcard1 fuse rw" is split on single
					// spaces, so its second column, "/storage/sdcard1", is the mount point.
					String[] parts = line.split(" ");
					int length = parts.length;
					int mountPointIndex = 1;// mount point is always the second
											// column
					if (mountPointIndex >= length)
						continue;
					String mountPoint = parts[mountPointIndex];
					if (!mountPoint.contains("/"))
						continue;
					if (mountPoint.contains("data"))
						continue;
					if (mountPoint.contains("Data"))
						continue;
					File mountPointFile = new File(mountPoint);
					if (!mountPointFile.exists() || !mountPointFile.isDirectory())
						continue;
					if (!mountPointFile.canWrite())
						continue;
					// Only existing, writable directories get this far; those equal to the primary
					// app dir or already cached are skipped.
					boolean equalsToPrimarySD = mountPoint.equals(primaryExtSD.getAbsolutePath());
					if (!equalsToPrimarySD && !sdCards.contains(mountPoint)) {
						if(!mountPoint.contains(DeviceInfoManager.getPackageName(MyApplication.getContext()))) {
							// Appended under the app's data folder, so the result is
							// "<mount>/Android/data/<package>/files".
							mountPoint = mountPoint + "/Android/data/" + DeviceInfoManager.getPackageName(MyApplication.getContext());
						}
						if(!mountPoint.contains("/files")){
							mountPoint = mountPoint + "/files";
						}
						if(!sdCards.contains(mountPoint)){
							sdCards.add(mountPoint);
						}
					}
				}
			}
		} catch (Exception e1) {
		}

	}



	private static List<String> getInvokePath() {
		ArrayList<String> pathList = new ArrayList<>();
		StorageManager sm = (StorageManager) MyApplication.getContext().getSystemService(Context.STORAGE_SERVICE);
		try {
			// getVolumePaths is reached through reflection; any failure leaves the list with what
			// was collected.
			Method getVolumePathsMethod = sm.getClass().getMethod("getVolumePaths");
			String[] paths = (String[]) getVolumePathsMethod.invoke(sm);
			if (paths.length > 0) {
				for (String s : paths) {
					File file = new File(s, "/test");
					boolean ret=false;
					if (file.exists()) {
						file.delete();
					}
					// A volume counts only if a test folder can be created on it; the folder is
					// removed again either way.
					ret=file.mkdirs();
					if (ret) {
						pathList.add(s + LORRATIX_PATH);

					}
					if (file.exists()) {
						file.delete();
					}
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Throwable e) {

		}
		return pathList;
	}

	/**
	 * 判断sdcard是否存在
	 */
	public static boolean isSdcardValid() {
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		return true;
	}

	/**
	 * 创建文件夹路径
	 */
	public static boolean createFolder(File file) {
		boolean bool = false;
		if (file != null) {
			// An existing directory counts as success. Null gives false, and a plain file at that
			// path makes mkdirs fail.
			if (!(file.exists() && file.isDirectory())) {
				try {
					bool = file.mkdirs();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				bool = true;
			}
		}
		return bool;
	}

	/**
	 * 创建文件路径
	 */
	public static boolean createFile(File file) {
		boolean bool = false;
		if (file != null) {
			if (!(file.exists() && file.isFile())) {
				try {
					// createNewFile does not create parent folders, so a missing parent ends in a
					// caught IOException and false.
					bool = file.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				bool = true;
			}
		}
		return bool;
	}

	/**
	 * 创建文件
	 */
	public static boolean createFile(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		return createFile(new File(str));
	}

	/**
	 * 获取可用存储路径集合
	 */
	public static List<String> getPaths(Context context) {

		List<String> paths;
		try {
			int apiLevel = SDCardUtils.getAndroidSDKVersion();
			if (apiLevel >= Build.VERSION_CODES.KITKAT) {
				paths = getLollipopDownloadPath();
			} else {
				paths = getICSDownloadPath();
			}
		} catch (Exception e) {
			// If the path lookup throws, a lorratix_download folder on external storage is the
			// fallback.
			paths = new ArrayList<>();
			File sdFileDir = Environment.getExternalStorageDirectory();
			File padding_dir = new File(sdFileDir, "lorratix_download");
			if (!padding_dir.exists()) {
				padding_dir.mkdir();
				paths.add(padding_dir.getAbsolutePath());
			}
		}
		return paths;
	}

	private static List<String> getICSDownloadPath() {
		scanSDCards();
		List<String> result = new ArrayList<>();
		if (sdCards != null && sdCards.size() > 0) {
			for (String path : sdCards) {
				// Each cached path is tested by creating a test subfolder and deleting it; only
				// paths where mkdirs succeeded are returned.
				File file = new File(path, "/test");
				if (file.exists()) {
					file.delete();
				}

				if (!file.exists()) {
					boolean mkSuc = file.mkdirs();
					if (mkSuc) {
						result.add(path);
					}
				}
				if (file != null && file.exists()) {
					file.delete();
				}
			}

		}

		// The result is never empty: with no writable path, the external storage root is used.
		if (result.size() == 0) {
			String root = Environment.getExternalStorageDirectory().getAbsolutePath();
			result.add(root);
		}

		return result;
	}

	/**
	 * 获取android 4.4后的下载路径
	 */
	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	private static List<String> getLollipopDownloadPath() {
		List<String> list = new ArrayList<>();
		// There is one entry per storage volume, and an entry is null when that volume is
		// unavailable, hence the skip below.
		File[] files = MyApplication.getContext().getExternalFilesDirs(null);
		Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (files != null && files.length > 0) {
			for (File file: files) {
				if (file == null) {
					continue;
				}
				File newFile = new File(file, "LorratixTest");
				if (newFile.exists()) {
					newFile.delete();
				}
				if (!newFile.exists()) {
					boolean mkDir = newFile.mkdirs();
					if (mkDir) {
						list.add(file.getAbsolutePath());
					}
				}
				if (newFile != null && file.exists()) {
					newFile.delete();
				}
			}
		} else {
			list.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		}

		// Order is app dirs first, then scanned paths, then reflection paths, each added only if
		// the same string is not already present.
		List<String> icsDownloadPath = getICSDownloadPath();
		if (icsDownloadPath != null && icsDownloadPath.size() > 0) {
			for (String path: icsDownloadPath) {
				if (!list.contains(path)) {
					list.add(path);
				}
			}
		}
		List<String> invokePath = getInvokePath();
		if (invokePath.size() > 0) {
			for (String path:invokePath) {
				if (!list.contains(path)) {
					list.add(path);
				}
			}
		}
		return list;
	}

	/**
	 * 获取安卓版本号
	 */
	private static int getAndroidSDKVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(android.os.Build.VERSION.SDK_INT);
		} catch (NumberFormatException e) {
		}
		return version;

	}


}
