/*
 * Fills one order card from a PayInfo: title, status, price breakdown, order number, time, payment
 * method and, for orders that need an address, the address and express tracking. The status text
 * depends first on need_address, then on whether express details exist, then on the trace state.
 * At most two trace rows are shown. Each branch sets the visibility of the address, express and
 * trace views, so a recycled holder does not keep rows a previous order made visible.
 */
package gwy.lorratix.mine.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.Trace;
import gwy.lorratix.app.bean.TraceInfo;
import gwy.lorratix.mine.bean.PayInfo;
import gwy.lorratix.mine.view.ExpressInfoView;

import java.util.List;

public class OrderHolder extends BaseViewHolder<PayInfo> {
    TextView title;
    TextView state;
    TextView price;
    RelativeLayout tikectLayout;
    TextView tikect;
    RelativeLayout balanceLayout;
    TextView balance;
    TextView minusNum;
    TextView payNum;
    TextView orderId;
    TextView orderTime;
    TextView payType;
    TextView address;
    TextView expressId;
    ExpressInfoView press1;
    ExpressInfoView press2;
    LinearLayout expressLayout;
    LinearLayout addressLayout;

    public OrderHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void refreshView() {
        title.setText(tData.getCourse_name());
        // An order with need_address 0 counts as finished at once, and all address and tracking
        // views are hidden.
        if (tData.need_address == 0) {
            state.setText("已完成");
            addressLayout.setVisibility(View.GONE);

            expressLayout.setVisibility(View.GONE);
            press1.setVisibility(View.GONE);
            press2.setVisibility(View.GONE);
        } else {
            addressLayout.setVisibility(View.VISIBLE);
            expressLayout.setVisibility(View.VISIBLE);

            // Without express details, the else branch below shows the placeholder text and hides
            // both trace rows.
            if (tData.getExpressDetails() != null) {
                // A successful lookup shows the express code in orange; otherwise a gray
                // placeholder is shown.
                if (tData.getExpressDetails().isSuccess()) {
                    expressId.setText(tData.getExpressDetails().getExpressInfo().getExpressCode());
                    expressId.setTextColor(Color.parseColor("#E37D28"));
                } else {
                    expressId.setText("暂无快递信息");
                    expressId.setTextColor(Color.parseColor("#999999"));
                }
                // These defaults stay when there is no trace info or no trace list.
                state.setText("已下单");
                press1.setVisibility(View.GONE);
                press2.setVisibility(View.GONE);
                if (tData.getExpressDetails().getTraceInfo() != null) {
                    TraceInfo traceInfo = tData.getExpressDetails().getTraceInfo();
                    // getState must not be null here. "3" shows 已完成 and "2" shows 已发货; any other
                    // value keeps 已下单.
                    if (traceInfo.getState().equals("3")) {
                        state.setText("已完成");
                    } else if (traceInfo.getState().equals("2")) {
                        state.setText("已发货");
                    } else {
                        state.setText("已下单");
                    }
                    if (traceInfo.getTraces() != null) {
                        List<Trace> traces = traceInfo.getTraces();
                        // only the last two traces are shown
                        if (traces.size() > 2) {
                            // Five traces, for example, leave those at indices 3 and 4. The
                            // shorter list is stored back into traceInfo, so the PayInfo holds
                            // only those two from then on.
                            traces = traceInfo.getTraces().subList(traces.size() - 2, traces.size());
                            traceInfo.setTraces(traces);
                        }
                        // An empty trace list falls to default and hides both rows.
                        switch (traces.size()) {
                            case 1:
                                press1.setVisibility(View.VISIBLE);
                                press2.setVisibility(View.GONE);
                                press1.setTrace(traces.get(0));
                                break;
                            case 2:
                                press1.setVisibility(View.VISIBLE);
                                press2.setVisibility(View.VISIBLE);
                                // The last trace in the list goes in the top row press1 and the
                                // one before it in press2.
                                press1.setTrace(traces.get(1));
                                press2.setTrace(traces.get(0));
                                break;
                            default:
                                press1.setVisibility(View.GONE);
                                press2.setVisibility(View.GONE);
                                break;
                        }
                    }
                }
            } else {
                state.setText("已下单");
                expressId.setText("暂无快递信息");
                expressId.setTextColor(Color.parseColor("#999999"));
                press1.setVisibility(View.GONE);
                press2.setVisibility(View.GONE);
            }

        }

        price.setText("¥" + String.valueOf(tData.getCourse_price()));
        // A ticket or balance cost of 0 hides its whole row rather than showing a minus zero.
        if (tData.getCost_ticket() == 0) {
            tikectLayout.setVisibility(View.GONE);
        } else {
            tikectLayout.setVisibility(View.VISIBLE);
            tikect.setText("-¥" + String.valueOf(tData.getCost_ticket()));
        }
        if (tData.getCost_balance() == 0) {
            balanceLayout.setVisibility(View.GONE);
        } else {
            balanceLayout.setVisibility(View.VISIBLE);
            balance.setText("-¥" + String.valueOf(tData.getCost_balance()));
        }
        // The discount line is the sum of both costs, even when a row is hidden; a ticket of 10
        // and a balance of 5 show 15 after the prefix.
        minusNum.setText("已优惠¥" + String.valueOf(tData.getCost_ticket() + tData.getCost_balance()));
        payNum.setText(String.valueOf(tData.getFinal_fee()));
        orderId.setText(tData.orderId);
        // The "T" between the date and time parts of createTime is replaced with a space for
        // display.
        orderTime.setText(tData.getCreateTime().replace("T", " "));
        // getPayType must not be null. "1" and "2" get their own labels, and any other value,
        // including an empty one, shows 其他支付.
        if (tData.getPayType().equals("1")) {
            payType.setText("微信支付");
        } else if (tData.getPayType().equals("2")) {
            payType.setText("支付宝支付");
        } else {
            payType.setText("其他支付");
        }
        // The address text is set even when its layout is hidden.
        address.setText(tData.getContactAddress());
    }

    @Override
    public void initView(View view) {
        // Binds every view field refreshView uses, so it must run before the first refreshView.
        title = (TextView) view.findViewById(R.id.tv_orderInfo_title);
        state = (TextView) view.findViewById(R.id.tv_orderInfo_state);
        price = (TextView) view.findViewById(R.id.tv_orderInfo_price);
        tikectLayout = (RelativeLayout) view.findViewById(R.id.rl_orderInfo_tikect);
        tikect = (TextView) view.findViewById(R.id.tv_orderInfo_tikect);
        balanceLayout = (RelativeLayout) view.findViewById(R.id.rl_orderInfo_balance);
        balance = (TextView) view.findViewById(R.id.tv_orderInfo_balance);
        minusNum = (TextView) view.findViewById(R.id.tv_orderInfo_minusNum);
        payNum = (TextView) view.findViewById(R.id.tv_orderInfo_payNum);
        orderId = (TextView) view.findViewById(R.id.tv_orderInfo_orderId);
        orderTime = (TextView) view.findViewById(R.id.tv_orderInfo_orderTime);
        payType = (TextView) view.findViewById(R.id.tv_orderInfo_payType);
        address = (TextView) view.findViewById(R.id.tv_orderInfo_address);
        expressId = (TextView) view.findViewById(R.id.tv_orderInfo_expressId);
        press1 = (ExpressInfoView) view.findViewById(R.id.eiv_orderInfo_express1);
        press2 = (ExpressInfoView) view.findViewById(R.id.eiv_orderInfo_express2);
        expressLayout = (LinearLayout) view.findViewById(R.id.ll_orderInfo_expressLayout);
        addressLayout = (LinearLayout) view.findViewById(R.id.ll_orderInfo_addressLayout);
    }
}
