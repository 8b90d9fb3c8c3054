/*
 * Holds the two views of a RecyclerView row, a RelativeLayout container and a Fresco
 * SimpleDraweeView, found once in the constructor so that binding code can reach them as public
 * fields.
 */
package gwy.lorratix.subject.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import gwy.lorratix.app.R;

public class ExamBottomHolder extends RecyclerView.ViewHolder {

    public RelativeLayout rootLayout;
    public SimpleDraweeView bak;

    public ExamBottomHolder(View view) {
        super(view);

        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_operation_layout);
        bak = (SimpleDraweeView) view.findViewById(R.id.iv_operation_bak);
    }
}
