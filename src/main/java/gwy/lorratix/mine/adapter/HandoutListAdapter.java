package gwy.lorratix.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.mine.bean.HandoutInfo;
import gwy.lorratix.mine.holder.HandoutHolder;

/**
 * 我的讲义列表；点击由宿主 activity 打开 PDF
 */
public class HandoutListAdapter extends BaseRecyclerAdapter<HandoutInfo> {

    private Activity activity;

    public HandoutListAdapter(Context context, MODE mode, OnLoadMoreCallBack callBack) {
        super(context, mode, callBack);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public BaseViewHolder<HandoutInfo> getItemHolder(int viewType, ViewGroup parent) {
        return new HandoutHolder(ViewUtils.inflate(R.layout.list_item_handouts, parent), activity);
    }
}
