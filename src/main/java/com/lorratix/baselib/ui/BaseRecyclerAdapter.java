/*
 * Base RecyclerView adapter that holds a list of items and, in HAS_MORE mode, an extra footer row
 * for loading more. The footer sits after the last item, uses view type ITEM_TYPE_HAS_MORE and a
 * MoreHolder, and binding it asks OnLoadMoreCallBack for the next page unless the status is
 * NO_MORE. Callers report page results through refreshLoadMoreStatus, which updates the most
 * recently created footer holder. Subclasses supply item holders through getItemHolder and may
 * override getItemType.
 */
package com.lorratix.baselib.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lorratix.baselib.R;
import com.lorratix.baselib.protocal.HasMoreStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    public static final int ITEM_TYPE_NOR = 1;
    public static final int ITEM_TYPE_HAS_MORE = 0x42;
    /** list添加为adapter的数据集 */
    protected List<T> tData = new ArrayList<T>();
    /** MODE默认正常模式 */
    private MODE mode = MODE.NOR;
    private HasMoreStatus mStatus = HasMoreStatus.HAS_MORE;
    public Context context;
    private AtomicBoolean canLoadMore = new AtomicBoolean(true);
    private OnLoadMoreCallBack mLoadMoreCallback;

    public BaseRecyclerAdapter(Context context, MODE mode, OnLoadMoreCallBack callBack) {
        if (mode != null) {
            this.mode = mode;
        }
        this.mLoadMoreCallback = callBack;
        this.context = context;
    }

    public BaseRecyclerAdapter(Context context, MODE mode) {
        this(context, mode, null);
    }

    public BaseRecyclerAdapter(Context context) {
        this(context, null);
    }

    /**
     * Keeps the given list itself and ignores null, and it does not notify the adapter, so callers
     * must call a notify method afterwards.
     */
    public void setData(List<T> datas) {
        if (datas != null) {
            this.tData = datas;
        }
    }

    @Override
    public int getItemViewType(int position) {
        //通用处理，需要上划加载，底部添加尾巴
        if (MODE.HAS_MORE == mode) {
            // Example: with 10 items in HAS_MORE mode, getItemCount is 11 and position 10 is the
            // footer.
            if (position == getHasMorePosition()) {
                return ITEM_TYPE_HAS_MORE;
            } else {
                //判断元素类型
                return getItemType(position);
            }
        } else {
            return getItemType(position);
        }
    }

    /**
     * 创建holder类
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder result = null;
        if (viewType == ITEM_TYPE_HAS_MORE) {
            result = getMoreHolder(parent);
        } else {
            result = getItemHolder(viewType, parent);
            if (result != null) {
                // Only item holders get a reference to the adapter; the footer does not.
                result.bindAdapter(this);
            }
        }
        return result;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        if (!(holder instanceof MoreHolder)) {
            holder.setData(getItemData(position), position);
        } else {
            if (holder instanceof MoreHolder) {
                ((MoreHolder) holder).setRefrshFailedCallback(new MoreHolder.OnRefreshFailedClickCallback() {
                    @Override
                    public void onClick() {
                        // Retry tap from the footer after a failed load, which requests the next
                        // page again.
                        if (mLoadMoreCallback != null && mStatus != HasMoreStatus.NO_MORE) {
                            mLoadMoreCallback.onLoadMore();
                        }
                    }
                });
            }
            // Every bind of the footer, for example when it scrolls into view, requests more data;
            // LOAD_FAILED still triggers a request, and only NO_MORE stops it.
            if (mLoadMoreCallback != null && mStatus != HasMoreStatus.NO_MORE) {
                mLoadMoreCallback.onLoadMore();
            }
        }
    }

    /**
     * 最后一行可能需要手动刷新状态
     * @param status
     */
    public void refreshLoadMoreStatus(HasMoreStatus status) {
        mStatus = status;
        // Before any footer has been created, only mStatus is stored, and getMoreHolder applies it
        // later.
        if (moreHolder != null)
            moreHolder.refreshHasMoreStatus(status);
    }

    /**
     * 获取getData对应的item数据
     *
     * @param position
     * @return
     */
    public T getItemData(int position) {
        return tData.get(position);
    }

    @Override
    public int getItemCount() {
        if (MODE.HAS_MORE == mode) {
            return getCount() + 1;
        } else {
            return getCount();
        }
    }

    /**
     * Subclass item types must differ from ITEM_TYPE_HAS_MORE, or onCreateViewHolder would build a
     * footer for them.
     */
    public int getItemType(int position) {
        return ITEM_TYPE_NOR;
    }

    /**
     * 获取项数据的大小
     *
     * @return
     */
    public int getCount() {
        if (tData != null && tData.size() != 0) {
            return tData.size();
        } else {
            return 0;
        }
    }

    /**
     * 获取尾部项的位置
     *
     * @return
     */
    public int getHasMorePosition() {
        // Equals the item count, so the footer is the row just after the last item.
        return tData.size();
    }

    private MoreHolder moreHolder;
    public MoreHolder getMoreHolder(ViewGroup parent) {
        // Only the most recently created footer is kept, so refreshLoadMoreStatus updates just
        // that one.
        moreHolder = new MoreHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more_new, parent, false));
        moreHolder.refreshHasMoreStatus(mStatus);
        return moreHolder;
    }

    /**
     * 定义具体实现类，需要实现的方法
     */
    public abstract BaseViewHolder<T> getItemHolder(int viewType, ViewGroup parent);

    public enum MODE {
        HAS_MORE, NOR,//分别对应上拉加载更多和正常模式
    }

    public interface OnLoadMoreCallBack {
        void onLoadMore();
    }
}
