/*
 * Response holding the list of discovery tags as CommonType entries.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.ArrayList;

public class DiscoveryTypes extends BaseResponseData {

  public ArrayList<CommonType> tags;

}
