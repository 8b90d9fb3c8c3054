/*
 * Shows the user's orders with cover image, course name, order id, order time and amount paid,
 * followed by one footer row. As in the handout list, the item count is the list size plus one,
 * and the last position maps to the footer type. onCreateViewHolder picks the layout from that
 * type. Content rows are bound from the matching Order.OrderInfo and get the optional click
 * callback if it was set before binding.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.Order;

import java.util.ArrayList;

/**
 * 我的订单
 */
public class MyOrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Activity mContext;
    /**
     * Must be non-null; its size decides where the footer sits.
     */
    private ArrayList<Order.OrderInfo> orderInfos;
    private OnItemClickLitener mOnItemClickLitener;
    static final public int ITEM_TYPE_CONTENT = 1;
    static final public int ITEM_TYPE_BOTTOM = 2;

    public MyOrderListAdapter(Activity context,ArrayList<Order.OrderInfo> orderInfos){
        this.mContext = context;
        this.orderInfos = orderInfos;
    }
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为footerView
        if (position == orderInfos.size()) {
            // The position just past the last order is the footer, e.g. 2 orders give content at 0
            // and 1 and the footer at 2.
            return ITEM_TYPE_BOTTOM;
        } else {
            return ITEM_TYPE_CONTENT;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View layout;
        if (viewType == ITEM_TYPE_BOTTOM) {
            layout = LayoutInflater.from(mContext).inflate(R.layout.list_item_notify_footer,parent,false);
            holder = new ViewHolderFoot(layout);
        } else {
            layout = LayoutInflater.from(mContext).inflate(R.layout.list_item_my_order,parent,false);
            holder = new ViewHolderContent(layout);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Footer rows skip binding entirely, so orderInfos is never read at index size.
        if (getItemViewType(position) == ITEM_TYPE_CONTENT) {
            final ViewHolderContent holderContent = (ViewHolderContent) holder;
            if (mOnItemClickLitener!=null){
                holderContent.layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // Read at click time, this position equals the order index because the
                        // footer always comes after every order.
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(holderContent.layout, pos);
                    }
                });
            }

            holderContent.title.setText(orderInfos.get(position).courseName);
            holderContent.id.setText(orderInfos.get(position).orderId);
            // Every "T" in createTime is swapped for a space before the "下单时间：" prefix is added.
            holderContent.time.setText("下单时间："+orderInfos.get(position).createTime.replace("T", " "));
            // payJe is printed through String.valueOf after "实付款：¥", with no rounding or
            // formatting.
            holderContent.price.setText("实付款：¥"+String.valueOf(orderInfos.get(position).payJe));
            // Glide loads courseCover into the image view on every bind, replacing whatever a
            // recycled row showed.
            Glide.with(mContext).load(orderInfos.get(position).courseCover).into(holderContent.imageView);
        }

    }

    @Override
    public int getItemCount() {
        // One slot beyond the orders is added for the footer.
        return orderInfos.size()+1;
    }

    class ViewHolderFoot extends RecyclerView.ViewHolder {
        public ViewHolderFoot(View view) {
            super(view);
        }
    }

    class ViewHolderContent extends RecyclerView.ViewHolder {
        LinearLayout layout;
        ImageView imageView;
        TextView time;
        TextView title;
        TextView id;
        TextView price;

        public ViewHolderContent(View view) {
            super(view);
            layout = (LinearLayout)view.findViewById(R.id.ll_myOrderList_layout);
            imageView = (ImageView)view.findViewById(R.id.iv_myOrder_img);
            time = (TextView) view.findViewById(R.id.tv_orderListItem_time);
            title = (TextView) view.findViewById(R.id.tv_orderListItem_title);
            id = (TextView)view.findViewById(R.id.tv_orderListItem_id);
            price = (TextView) view.findViewById(R.id.tv_orderListItem_price);
        }
    }

    public interface OnItemClickLitener{
        void onItemClick(View view,int position);
    }
}
