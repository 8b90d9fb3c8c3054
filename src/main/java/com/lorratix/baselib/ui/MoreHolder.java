/*
 * Footer row for load-more lists that shows a loading indicator, an end icon or a tap-to-retry
 * message according to HasMoreStatus. refreshHasMoreStatus switches the views. A tap on the text
 * in the LOAD_FAILED state switches back to loading and calls the retry callback set by the
 * adapter.
 */
package com.lorratix.baselib.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratix.baselib.R;
import com.lorratix.baselib.protocal.HasMoreStatus;
import com.lorratix.baselib.view.AVLoadingIndicatorView;

public class MoreHolder extends BaseViewHolder {
    /**
     * These view fields must stay without initializers: initView fills them during the superclass
     * constructor, and an initializer here would run afterwards and reset them.
     */
    private ImageView iv_more;
    private LinearLayout ll_load_more;
    /**
     * Its initializer runs after initView, which does not matter because initView never sets it.
     */
    private HasMoreStatus hasMoreStatus = HasMoreStatus.HAS_MORE;
    private TextView mTvLoadMore;
    private AVLoadingIndicatorView mProLoadMore;
    private MoreHolder.OnRefreshFailedClickCallback callback;

    public MoreHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void refreshView() {

    }

    public void refreshHasMoreStatus(HasMoreStatus status) {
        hasMoreStatus = status;
        // HAS_MORE shows loading text with the indicator, NO_MORE shows only the end icon, and
        // LOAD_FAILED shows the retry prompt with both hidden.
        if (HasMoreStatus.HAS_MORE == hasMoreStatus) {
            mTvLoadMore.setText("正在加载中......");
            iv_more.setVisibility(View.GONE);
            mProLoadMore.setVisibility(View.VISIBLE);
        } else if (HasMoreStatus.NO_MORE == hasMoreStatus) {
            mTvLoadMore.setText("");
            mProLoadMore.setVisibility(View.GONE);
            iv_more.setVisibility(View.VISIBLE);
        } else if (HasMoreStatus.LOAD_FAILED == hasMoreStatus) {
            mTvLoadMore.setText("加载失败，请您点击此处重新加载～");
            mProLoadMore.setVisibility(View.GONE);
            iv_more.setVisibility(View.GONE);
        }
    }

    public void setRefrshFailedCallback(MoreHolder.OnRefreshFailedClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public void initView(View rootView) {
        ll_load_more = (LinearLayout) rootView.findViewById(R.id.ll_load_more);
        iv_more = (ImageView) rootView.findViewById(R.id.iv_more);
        mTvLoadMore = (TextView) rootView.findViewById(R.id.tv_load_more_text);
        mProLoadMore = (AVLoadingIndicatorView) rootView.findViewById(R.id.pro_load_more);
        mTvLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored unless the last load failed; the view switches to loading
                // before the callback, so a second tap does nothing while the retry runs.
                if (hasMoreStatus == HasMoreStatus.LOAD_FAILED) {
                    refreshHasMoreStatus(HasMoreStatus.HAS_MORE);
                    if (callback != null)
                        callback.onClick();
                }
            }
        });
    }

    public interface OnRefreshFailedClickCallback {
        void onClick();
    }
}
