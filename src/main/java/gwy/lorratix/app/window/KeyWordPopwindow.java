/*
 * Shows a grid of CommonType entries in a transparent, full-width popup and routes the picked
 * entry to one of two receivers. When a DiscoveryFragment was passed, the choice is written to the
 * cache under Area_Name and Area_Id, and the fragment is told to refresh. Otherwise the hosting
 * Activity is cast to CommonListActivity and given the id and name directly. The isCityChoise flag
 * decides which header parts are shown and clickable. The constructor builds the views before
 * configuring the window, so the content view exists by the time initPop sets it.
 */
package gwy.lorratix.app.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.CommonListActivity;
import gwy.lorratix.app.bean.CommonType;
import gwy.lorratix.app.fragments.DiscoveryFragment;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.views.adapters.KeyWordListAdapter;

import java.util.ArrayList;

public class KeyWordPopwindow extends PopupWindow implements View.OnClickListener {
    private RelativeLayout rl_title_back;
    private LinearLayout ll_discovery_keyWord;
    private ImageView iv_keyWord_arrow;
    private View view;
    private Activity context;
    private GridView gv_keyWord_list;
    private TextView tv_keyWord_title;
    private View view_close;
    private boolean isCityChoise;
    private KeyWordListAdapter adapter;
    private String titleName;
    private ArrayList<CommonType> commonTypes;
    private DiscoveryFragment discoveryFragment;

    public KeyWordPopwindow(Activity context, boolean isCityChoise, String titleName, ArrayList<CommonType> commonTypes, DiscoveryFragment discoveryFragment) {
        super(context);
        this.context = context;
        this.isCityChoise = isCityChoise;
        this.titleName = titleName;
        this.commonTypes = commonTypes;
        this.discoveryFragment = discoveryFragment;
        initView();
        initPop();
    }

    private void initView() {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflate.inflate(R.layout.dialog_key_word, null);
        rl_title_back = (RelativeLayout) view.findViewById(R.id.rl_title_back);
        // The back row is shown and wired only when isCityChoise is false, so the rl_title_back
        // case in onClick can fire only then.
        if (!isCityChoise) {
            rl_title_back.setVisibility(View.VISIBLE);
            rl_title_back.setOnClickListener(this);
        }
        ll_discovery_keyWord = (LinearLayout) view.findViewById(R.id.ll_discovery_keyWord);
        iv_keyWord_arrow = (ImageView) view.findViewById(R.id.iv_keyWord_arrow);
        if (isCityChoise) {
            iv_keyWord_arrow.setVisibility(View.VISIBLE);
        } else {
            ll_discovery_keyWord.setVisibility(View.VISIBLE);
            ll_discovery_keyWord.setOnClickListener(this);
        }
        gv_keyWord_list = (GridView) view.findViewById(R.id.gv_keyWord_list);
        adapter = new KeyWordListAdapter(context, commonTypes);
        gv_keyWord_list.setAdapter(adapter);
        gv_keyWord_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each branch dismisses first and then hands the chosen item on. Here position
                // indexes commonTypes, the same list the adapter was built from.
                if (discoveryFragment != null) {
                    dismiss();
                    CacheUtils.putString(context, "Area_Name", commonTypes.get(position).name);
                    // The id is stored as text because the cache call takes strings; for example,
                    // an id of 12 becomes "12".
                    CacheUtils.putString(context, "Area_Id", String.valueOf(commonTypes.get(position).id));
                    discoveryFragment.refreshList();
                } else {
                    // With no fragment, context must be a CommonListActivity, or the cast throws
                    // ClassCastException.
                    dismiss();
                    ((CommonListActivity) context).refreshList(String.valueOf(commonTypes.get(position).id), commonTypes.get(position).name);
                }


            }
        });
        tv_keyWord_title = (TextView) view.findViewById(R.id.tv_keyWord_title);
        // A null or empty titleName keeps whatever title the layout defines.
        if (!TextUtils.isEmpty(titleName)) {
            tv_keyWord_title.setText(titleName);
        }
        view_close = view.findViewById(R.id.view_close);
        view_close.setOnClickListener(this);
    }

    private void initPop() {
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setTouchable(true);
        // Color 0 is fully transparent, so the window gets a background without drawing one and
        // can respond to outside touches.
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);

    }

    /**
     * Works at any point after construction, because initView has already found the title view.
     */
    public void setTitle(String name) {
        tv_keyWord_title.setText(name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_discovery_keyWord:
                dismiss();
                break;
            case R.id.view_close:
                dismiss();
                break;
            // Going back also finishes the hosting Activity, not just the popup.
            case R.id.rl_title_back:
                dismiss();
                context.finish();
                break;
        }
    }
}
