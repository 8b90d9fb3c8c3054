/*
 * A dialog that collects a delivery address: phone, name, street detail, and a province, city and
 * county picked from lists fetched over HTTP. On create it requests provinces; each successful
 * level picks its first entry, builds that level's adapter and requests the next level, so loading
 * goes from province to city to county. Tapping a level field shows one shared list in one shared
 * popup with that level's adapter, with `type` noting which level is showing. Commit checks the
 * fields and posts an AddressBean on CommentBus, then dismisses.
 */
package gwy.lorratix.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.adapter.AreaListAdapter;
import gwy.lorratix.app.bean.AddressInfoBean;
import gwy.lorratix.app.bean.Area;
import gwy.lorratix.app.bean.AreaInfo;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.AddressBean;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.CustomToast;

import java.util.List;
import java.util.Map;

public class AddressDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * Filled by getAreaList responses and indexed by the tapped position, so each list must match
     * the adapter shown for its level.
     */
    private List<AreaInfo> provinces;
    private List<AreaInfo> citys;
    private List<AreaInfo> countys;
    private AreaInfo areaInfo;

    private RelativeLayout btn_addressPop_back;

    private TextView tv_addressPop_province;
    private TextView tv_addressPop_city;
    private TextView tv_addressPop_county;
    private TextView tv_address_commit;

    private PopupWindow listWindow;
    private EditText et_addressPop_phone;
    private EditText et_addressPop_name;
    private EditText et_addressPop_address;

    private AreaListAdapter provinceListAdapter;
    private AreaListAdapter cityListAdapter;
    private AreaListAdapter countyListAdapter;
    private ListView areaList;
    /**
     * Sent as query params, and both are needed for commit; cityId is set when a city list loads
     * or a city is picked.
     */
    private String provinceId;
    private String cityId;

    // 1: 省列表；2：城市列表；3：区县列表
    private int type = 1;

    public AddressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_address);
        //设置背景色透明
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Views are looked up first because the listener and popup setup read those fields; the
        // level 1 request starts the load chain.
        initViews();
        initListener();
        initPop();

        getAreaList(1);
    }

    private void initListener() {
        btn_addressPop_back.setOnClickListener(this);
        tv_address_commit.setOnClickListener(this);
        tv_addressPop_province.setOnClickListener(this);
        tv_addressPop_city.setOnClickListener(this);
        tv_addressPop_county.setOnClickListener(this);
    }

    private void initViews() {
        btn_addressPop_back = (RelativeLayout)findViewById(R.id.btn_addressPop_back);

        et_addressPop_phone = (EditText)findViewById(R.id.et_addressPop_phone);
        et_addressPop_name = (EditText)findViewById(R.id.et_addressPop_name);

        tv_addressPop_province = (TextView)findViewById(R.id.tv_addressPop_province);
        tv_addressPop_city = (TextView)findViewById(R.id.tv_addressPop_city);
        tv_addressPop_county = (TextView)findViewById(R.id.tv_addressPop_county);

        et_addressPop_address = (EditText)findViewById(R.id.et_addressPop_address);

        tv_address_commit = (TextView)findViewById(R.id.tv_address_commit);

        // One ListView and popup serve all three levels; only the adapter is swapped.
        areaList = new ListView(getContext());
        areaList.setOnItemClickListener(this);

        listWindow = new PopupWindow(getContext());
        listWindow.setBackgroundDrawable(null);
    }

    private void initPop(){
        // The popup width follows the province field. initPop runs again before each show, so it
        // uses the field's width once laid out; the height is fixed at 750 px.
        listWindow.setWidth(tv_addressPop_province.getWidth());
        listWindow.setHeight(750);
        listWindow.setFocusable(true);
        listWindow.setOutsideTouchable(true);
        listWindow.setContentView(areaList);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_addressPop_back:
                dismiss();
                break;
            case R.id.tv_addressPop_province:
                // A null adapter means that level has not loaded yet, so a toast shows instead of
                // the list.
                if (provinceListAdapter != null){
                    type = 1;
                    areaList.setAdapter(provinceListAdapter);
                    initPop();
                    listWindow.showAsDropDown(tv_addressPop_province);
                }else{
                    CustomToast.showToast("加载失败，请检查网络状况！");
                }

                break;
            case R.id.tv_addressPop_city:
                if (cityListAdapter != null){
                    type = 2;
                    areaList.setAdapter(cityListAdapter);
                    initPop();
                    listWindow.showAsDropDown(tv_addressPop_city);
                }else{
                    CustomToast.showToast("加载失败，请检查网络状况！");
                }

                break;
            case R.id.tv_addressPop_county:
                if (countyListAdapter != null){
                    type = 3;
                    areaList.setAdapter(countyListAdapter);
                    initPop();
                    listWindow.showAsDropDown(tv_addressPop_county);
                }else{
                    CustomToast.showToast("加载失败，请检查网络状况！");
                }

                break;
            case R.id.tv_address_commit:

                // The && stops at the first empty field, so only that field shows an error,
                // checked as phone, then name, then address.
                if (checkText(et_addressPop_phone, "手机号码")
                        && checkText(et_addressPop_name, "收货人")
                        && checkText(et_addressPop_address, "详细地址")) {
                    // Only the province and city IDs are checked; the county is not needed.
                    if (!TextUtils.isEmpty(provinceId) && !TextUtils.isEmpty(cityId)) {
                        saveAddress();
                    } else {
                        CustomToast.showToast("请选择正确的省市区信息！");
                    }
                }
                break;
        }
    }

    //获取区域列表
    private void getAreaList(final int type) {
        Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();
        commonParamsMap.put("province_id", provinceId);
        commonParamsMap.put("city_id", cityId);
        HttpHelper.newTaskBuilder(MyApplication.getContext())
                .params(commonParamsMap)
                .method(HttpMethod.GET)
                .url("http://api.platform.example/api/bskgk/user/order/address")
                .dataMode(DataMode.DATA_FROM_NET)
                .clazz(Area.class)
                .callback(new RequestCallBack<Area>() {
                    // Errors are ignored, so that level's adapter stays null and taps on it show
                    // the load failure toast.
                    @Override
                    public void onNetError() {
                    }

                    @Override
                    public void onSuccess(Area area) {
                        // This switch reads the captured type argument, not the field of the same
                        // name.
                        switch (type){
                            case 1:
                                provinces = area.result.province_list;
                                // The first province becomes the default, and its id drives the
                                // city request.
                                provinceId = provinces.get(0).id;

                                tv_addressPop_province.setText(provinces.get(0).name);
                                provinceListAdapter = new AreaListAdapter();
                                provinceListAdapter.setListData(provinces);

                                getAreaList(2);
                                break;
                            case 2:
                                citys = area.result.city_list;
                                cityId = citys.get(0).id;

                                tv_addressPop_city.setText(citys.get(0).name);
                                cityListAdapter = new AreaListAdapter();
                                cityListAdapter.setListData(citys);

                                getAreaList(3);

                                break;
                            case 3:
                                // Counties keep no id; only the name ends up in the address text.
                                countys = area.result.district_list;
                                tv_addressPop_county.setText(countys.get(0).name);
                                countyListAdapter = new AreaListAdapter();
                                countyListAdapter.setListData(countys);
                                break;
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {

                    }

                }).build().execute();
    }


    /**
     * Trims the text, so input that is only spaces counts as empty, and sets an error on the field
     * built from the tip.
     */
    private boolean checkText(EditText editText, String tip) {
        boolean result;
        if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
            result = true;
        } else {
            editText.setError(tip + "不能为空！");
            result = false;
        }
        return result;
    }

    //保存地址
    private void saveAddress() {
        AddressBean addressBean = new AddressBean();
        AddressInfoBean addressInfoBean = new AddressInfoBean();
        // Joins the three level names and the detail with single spaces, e.g. "A B C 12 Road",
        // taking the names as the fields show them.
        addressInfoBean.contactAddress = tv_addressPop_province.getText().toString() + " " + tv_addressPop_city.getText().toString() + " " + tv_addressPop_county.getText().toString() + " " + et_addressPop_address.getText().toString();
        addressInfoBean.contactName = et_addressPop_name.getText().toString();
        addressInfoBean.contactNumber = et_addressPop_phone.getText().toString();
        addressBean.setAddressInfoBean(addressInfoBean);
        // The address leaves the dialog only through this bus post.
        CommentBus.getInstance().post(addressBean);

        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The type field decides which list the position indexes.
        listWindow.dismiss();
        switch (type){
            case 1:
                tv_addressPop_province.setText(provinces.get(position).name);
                provinceId = provinces.get(position).id;
                // Clearing cityId blocks commit until the new city list loads and sets its first
                // id.
                cityId = null;
                getAreaList(2);
                break;
            case 2:
                tv_addressPop_city.setText(citys.get(position).name);
                cityId = citys.get(position).id;
                // A city change reloads only the counties.
                getAreaList(3);
                break;
            case 3:
                // Picking a county only changes the shown name.
                tv_addressPop_county.setText(countys.get(position).name);
                break;
        }
    }
}
