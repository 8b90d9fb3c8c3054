/*
 * Lists CommonType categories vertically in a popup and applies a pick at once. An item click
 * calls AllLessonActivity.setCategoryId with the entry's id and name, then dismisses. There is no
 * confirm step: the title row and the close view just dismiss, and the back row dismisses and
 * finishes the activity. The constructor passes the current category_id and the list to the
 * adapter before the window is configured.
 */
package gwy.lorratix.app.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.AllLessonActivity;
import gwy.lorratix.app.bean.CommonType;
import gwy.lorratix.app.views.adapters.TitielKeyListAdapter;

import java.util.ArrayList;

public class TitleChoisePopwindow extends PopupWindow implements View.OnClickListener {
    private RelativeLayout rl_choiseTitleDialog_back;
    private LinearLayout ll_choiseTitleDialog_title;
    private View view;
    private View view_close;
    private AllLessonActivity context;
    private TextView tv_choiseTitleDialog_title;
    private String title;
    private ArrayList<CommonType> types;
    private RecyclerView rv_choiseTitleDialog;
    /**
     * Read only once, when the adapter is created. Picks made here go straight to the activity
     * instead of updating this field.
     */
    private String category_id;

    public TitleChoisePopwindow(AllLessonActivity context, String title, ArrayList<CommonType> types, String category_id) {
        super(context);
        this.context = context;
        this.title = title;
        this.types = types;
        this.category_id = category_id;
        initView();
        initPop();
    }

    private void initView() {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflate.inflate(R.layout.dialog_choise_title, null);
        rl_choiseTitleDialog_back = (RelativeLayout) view.findViewById(R.id.rl_choiseTitleDialog_back);
        rl_choiseTitleDialog_back.setOnClickListener(this);
        ll_choiseTitleDialog_title = (LinearLayout) view.findViewById(R.id.ll_choiseTitleDialog_title);
        ll_choiseTitleDialog_title.setOnClickListener(this);
        tv_choiseTitleDialog_title = (TextView) view.findViewById(R.id.tv_choiseTitleDialog_title);
        tv_choiseTitleDialog_title.setText(title);
        rv_choiseTitleDialog = (RecyclerView) view.findViewById(R.id.rv_choiseTitleDialog);
        // A default LinearLayoutManager lays the entries out in one vertical column.
        rv_choiseTitleDialog.setLayoutManager(new LinearLayoutManager(context));
        view_close = view.findViewById(R.id.view_close);
        view_close.setOnClickListener(this);
        final TitielKeyListAdapter titielKeyListAdapter = new TitielKeyListAdapter(context, types, category_id);
        titielKeyListAdapter.setOnItemClickLitener(new TitielKeyListAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // The id is converted to text before the call (id 7 becomes "7"), and the name is
                // passed alongside it unchanged.
                context.setCategoryId(String.valueOf(types.get(position).id), types.get(position).name);

                // The popup closes only after the activity has received the new category.
                dismiss();
            }
        });
        rv_choiseTitleDialog.setAdapter(titielKeyListAdapter);
    }

    private void initPop() {
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setTouchable(true);
        ColorDrawable dw = new ColorDrawable(0);
        // ColorDrawable(0) is transparent, giving the window a background without any visible
        // fill.
        this.setBackgroundDrawable(dw);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choiseTitleDialog_title:
            case R.id.view_close:
                dismiss();
                break;
            // Back closes the popup and then finishes the hosting activity.
            case R.id.rl_choiseTitleDialog_back:
                dismiss();
                context.finish();
                break;
        }
    }
}
