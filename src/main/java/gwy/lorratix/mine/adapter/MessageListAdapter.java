package gwy.lorratix.mine.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.Message.MessageData.MessageInfo;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.mine.holder.MessageHolder;

/**
 * 我的消息列表
 */
public class MessageListAdapter extends BaseRecyclerAdapter<MessageInfo> {

    public MessageListAdapter(Context context, MODE mode, OnLoadMoreCallBack callBack) {
        super(context, mode, callBack);
    }

    @Override
    public BaseViewHolder<MessageInfo> getItemHolder(int viewType, ViewGroup parent) {
        return new MessageHolder(ViewUtils.inflate(R.layout.list_item_notify, parent));
    }
}
