/*
 * Picks a JPEG quality that fits a size limit, and writes bitmaps to files as PNG.
 */
package gwy.lorratix.app.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

public class CompressImageUtils {

    /**
     * 根据文件的大小,使用线性探测法,猜取合适的图片压缩质量比例
     *
     * @param image       图片
     * @param maxQuality  最大质量
     * @param minQuality  最小质量
     * @param maxFileSize 文件最大值,以 KB 计算
     * @return 压缩比例
     */
    public static int getQuality(Bitmap image, int maxQuality, int minQuality, int maxFileSize) {
        int quality = maxQuality;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        // Quality drops in steps of 10 and stops at minQuality even if the image is still too
        // large. Sizes are compared in whole KB, so 204,799 bytes counts as 199. Example: with
        // maxQuality 100, minQuality 60 and maxFileSize 200, the tries are 100, 90, 80, 70 and 60
        // at most.
        while (baos.toByteArray().length / 1024 > maxFileSize && quality > minQuality) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }

        return quality;
    }

    /**
     * 以 PNG 格式把图片写入指定路径
     *
     * @return 写入成功返回 true
     */
    public static boolean compressImage(final Bitmap bmp, String savePath, int quality) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(savePath);
            if (fos != null) {
                // PNG is lossless, so Android ignores quality here. False comes back only when
                // opening or writing the file throws.
                bmp.compress(Bitmap.CompressFormat.PNG, quality, fos);
                fos.flush();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CommonUtil.closeSilently(fos);
        }
        return false;
    }

}
