/*
 * Binds nothing: its refresh and init steps are empty, so the item shows only what its layout
 * holds.
 */
package gwy.lorratix.app.holder;

import android.view.View;

import com.lorratix.baselib.ui.BaseViewHolder;

public class TheEndHolder extends BaseViewHolder {
    public TheEndHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void initView(View rootView) {

    }
}
