/*
 * Shows one level card from a Level.LevelData passed to the constructor. onCreateView inflates the
 * layout, and initView binds the views. If level is set, it fills the head image, name, condition
 * and tips, and hides the dots on one side for grades 1 and 4. When isLevel is true, it also
 * widens the centre line to 56dp, sets its icon and pushes the dots 30 px outward. The no-argument
 * constructor leaves level null, so only the bare inflated layout is shown.
 */
package gwy.lorratix.app.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorratix.baselib.base.BaseFragment;

import gwy.lorratix.app.R;
import gwy.lorratix.subject.bean.Level;
import gwy.lorratix.app.utils.ViewUtils;

@SuppressLint("ValidFragment")
public class LevelFragment extends BaseFragment {

    /**
     * Dot images on each side of the centre line, plus the head and share images, all bound in
     * initView.
     */
    private ImageView iv_level_leftDots, iv_line_center, iv_level_rightDots, iv_level_head, iv_level_share;
    private TextView tv_level_name, tv_level_condition, tv_level_tips;
    /**
     * Source data for the card; null after the no-argument constructor, in which case onCreateView
     * changes nothing in the layout.
     */
    private Level.LevelData level;
    private View view;
    /**
     * Selects the wider centre-line style applied at the end of onCreateView.
     */
    private boolean isLevel;

    public LevelFragment(Level.LevelData level, boolean isLevel) {
        this.level = level;
        this.isLevel = isLevel;
    }

    public LevelFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_level, container, false);
        // Must follow the inflate, because initView looks up every child in view.
        initView();
        if (level != null) {
            Glide.with(getActivity()).load(level.level_image).into(iv_level_head);
            tv_level_name.setText(level.name);
            // Null or empty level_show gets grey placeholder text in place of a condition.
            if (TextUtils.isEmpty(level.level_show)) {
                tv_level_condition.setTextColor(Color.parseColor("#cccccc"));
                tv_level_condition.setText("无条件");
            } else {
                tv_level_condition.setText(level.level_show);
            }
            // Only grades 1 and 4 change anything here: 1 hides the left dots, 4 hides the right
            // dots, and any other grade keeps both.
            switch (level.grade) {
                case 1:
                    iv_level_leftDots.setVisibility(View.GONE);
                    break;
                case 4:
                    iv_level_rightDots.setVisibility(View.GONE);
                    break;
            }
            // Tips are made visible only for a non-empty msg; otherwise the layout's own
            // visibility for tv_level_tips stands.
            if (!TextUtils.isEmpty(level.msg)) {
                tv_level_tips.setVisibility(View.VISIBLE);
                tv_level_tips.setText(level.msg);
            }
            if (isLevel) {
                ViewGroup.LayoutParams centerLayoutParams = iv_line_center.getLayoutParams();
                centerLayoutParams.width = ViewUtils.getPixelsFromDp(getActivity(), 56);
                iv_line_center.setLayoutParams(centerLayoutParams);
                iv_line_center.setImageResource(R.mipmap.icon_level);
                // The casts require the dots to sit in a RelativeLayout; the margins of 30 are raw
                // pixels, not dp, applied on the side facing the centre line.
                RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) iv_level_leftDots.getLayoutParams();
                leftLayoutParams.setMargins(0, 0, 30, 0);
                iv_level_leftDots.setLayoutParams(leftLayoutParams);
                RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) iv_level_rightDots.getLayoutParams();
                rightLayoutParams.setMargins(30, 0, 0, 0);
                iv_level_rightDots.setLayoutParams(rightLayoutParams);
            }
        }

        return view;
    }

    private void initView() {
        iv_level_leftDots = (ImageView) view.findViewById(R.id.iv_level_leftDots);
        iv_line_center = (ImageView) view.findViewById(R.id.iv_line_center);
        iv_level_rightDots = (ImageView) view.findViewById(R.id.iv_level_rightDots);
        iv_level_head = (ImageView) view.findViewById(R.id.iv_level_head);
        tv_level_name = (TextView) view.findViewById(R.id.tv_level_name);
        tv_level_condition = (TextView) view.findViewById(R.id.tv_level_condition);
        tv_level_tips = (TextView) view.findViewById(R.id.tv_level_tips);
        // Draws the head image above its sibling views so the dots and line don't cover it.
        iv_level_head.bringToFront();
        iv_level_share = (ImageView) view.findViewById(R.id.iv_level_share);

    }
}
