/*
 * Describes carousel entries under code, msg and result, each an image with a list of ad text and
 * title pairs.
 */
package gwy.lorratix.app.bean;

import java.util.ArrayList;

public class Banner {

    public String code;
    public String msg;
    public BannerData result;

    public class BannerData {

        public ArrayList<BannerInfo> carouselInfo;

        public class BannerInfo {

            public String bannerImage;
            public ArrayList<AdInfo> adInfoList;

            public class AdInfo {
                public String adText;
                public String adTitile;
            }

        }

    }

}
