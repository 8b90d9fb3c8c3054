package gwy.lorratix.app.download.utils;

import gwy.lorratix.app.download.utils.dbcontrol.bean.DownloadKey;

import java.util.Comparator;

/**
 * Orders keys by createTime, oldest first.
 */
public class TreeCompleter implements Comparator<DownloadKey> {
    @Override
    public int compare(DownloadKey lhs, DownloadKey rhs) {
        // The values are compared directly, so any gap between the two createTime values is ordered correctly.
        return lhs.createTime < rhs.createTime ? -1 : (lhs.createTime == rhs.createTime ? 0 : 1);
    }
}
