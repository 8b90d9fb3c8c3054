/*
 * Lets the user pick one tag from a list in a popup and applies it to AllLessonActivity only on
 * confirmation. Item clicks update both the adapter's highlighted choice and the pending tag_id
 * held here. Pressing OK passes that tag_id to the activity and reloads its list. The search row,
 * the close view and cancel dismiss without applying anything, and back also finishes the
 * activity.
 */
package gwy.lorratix.app.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.AllLessonActivity;
import gwy.lorratix.app.bean.CommonType;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.adapters.SearchKeyListAdapter;

import java.util.ArrayList;

public class SearchPopwindow extends PopupWindow implements View.OnClickListener {
    private RelativeLayout rl_searchDialog_back;
    private RelativeLayout rl_searchDialog_search;
    private TextView tv_searchDialog_cancel;
    private TextView tv_searchDialog_ok;
    private View view;
    private View view_close;
    private AllLessonActivity context;
    private TextView tv_searchDialog_title;
    private String title;
    private ArrayList<CommonType> types;
    private RecyclerView rv_searchDialog;
    /**
     * Starts as the tag passed in and is overwritten by each item click, so it holds the latest
     * pick until OK sends it.
     */
    private String tag_id;

    public SearchPopwindow(AllLessonActivity context, String title, ArrayList<CommonType> types, String tag_id) {
        super(context);
        this.context = context;
        this.title = title;
        this.types = types;
        this.tag_id = tag_id;
        initView();
        initPop();
    }

    private void initView() {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflate.inflate(R.layout.dialog_search, null);
        rl_searchDialog_search = (RelativeLayout) view.findViewById(R.id.rl_searchDialog_search);
        rl_searchDialog_search.setOnClickListener(this);
        rl_searchDialog_back = (RelativeLayout) view.findViewById(R.id.rl_searchDialog_back);
        rl_searchDialog_back.setOnClickListener(this);
        tv_searchDialog_title = (TextView) view.findViewById(R.id.tv_searchDialog_title);
        tv_searchDialog_title.setText(title);
        rv_searchDialog = (RecyclerView) view.findViewById(R.id.rv_searchDialog);
        ViewUtils.recyclerViewInit(context, rv_searchDialog, 2);
        final SearchKeyListAdapter searchKeyListAdapter = new SearchKeyListAdapter(context, types, tag_id);
        searchKeyListAdapter.setOnItemClickLitener(new SearchKeyListAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter's marker and tag_id change together, so what is highlighted matches
                // what OK will apply. For example, clicking position 3 stores types.get(3).id as
                // text.
                searchKeyListAdapter.onChoise(position);
                tag_id = String.valueOf(types.get(position).id);
            }
        });
        rv_searchDialog.setAdapter(searchKeyListAdapter);
        tv_searchDialog_cancel = (TextView) view.findViewById(R.id.tv_searchDialog_cancel);
        tv_searchDialog_cancel.setOnClickListener(this);
        tv_searchDialog_ok = (TextView) view.findViewById(R.id.tv_searchDialog_ok);
        tv_searchDialog_ok.setOnClickListener(this);
        view_close = view.findViewById(R.id.view_close);
        view_close.setOnClickListener(this);
    }

    private void initPop() {
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setTouchable(true);
        // A transparent ColorDrawable(0) gives the window a background, which PopupWindow needs on
        // many platform versions to dismiss on an outside touch or the back key.
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_searchDialog_search:
            case R.id.view_close:
            case R.id.tv_searchDialog_cancel:
                dismiss();
                break;
            // Back closes the popup and also finishes the activity.
            case R.id.rl_searchDialog_back:
                dismiss();
                context.finish();
                break;
            case R.id.tv_searchDialog_ok:
                // The tag is set before getList(true) runs so the reload sees the new value, and
                // the popup closes only after both calls.
                context.setTagId(tag_id);
                context.getList(true);
                dismiss();
                break;
        }
    }
}
