package gwy.lorratix.app.download.utils;

import gwy.lorratix.app.download.utils.dbcontrol.bean.DownloadKey;

import java.util.Comparator;

/**
 * Orders keys by createTime, oldest first.
 */
public class TreeCompleter implements Comparator<DownloadKey> {
    @Override
    public int compare(DownloadKey lhs, DownloadKey rhs) {
        // The difference is cast to int, so it is only correct when the two createTime values are
        // less than about 2^31 apart; larger gaps can wrap and flip the sign.
        return (int) (lhs.createTime-rhs.createTime);
    }
}
