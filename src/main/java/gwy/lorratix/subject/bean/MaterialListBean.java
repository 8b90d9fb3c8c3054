/*
 * Wraps result data for case material: materialList holds the MaterialInfo texts, questionList the
 * MaterialAnswer entries, and h5_url a page link.
 */
package gwy.lorratix.subject.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.List;

/**
 * 文 件 名: MaterialListBean
 * 描    述: 案例分析、对策题
 */

public class MaterialListBean extends BaseResponseData {


    public MaterialListData result;

    public class MaterialListData{

      public List<MaterialInfo> materialList;

      public List<MaterialAnswer> questionList;

      public String h5_url;
    }
}
