/*
 * Full-screen congratulation popup whose wording depends on number, sectionName and
 * isTureTestMode. Tapping anywhere on the root closes it. The share icon closes it and then calls
 * the share listener.
 */
package gwy.lorratix.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.R;

/**
 * 自定义dialog
 */
public class CongratulationDialog extends AlertDialog implements
        View.OnClickListener {
	private RelativeLayout rl_congra_rootLayout;
	private TextView tv_congra_tips;
	private TextView tv_congra_score;
	private TextView tv_congra_tips2;
	private ImageView tv_congra_share;

    /**
     * 是否为真题模式
     */
    private boolean isTureTestMode = false;

	/**
	 * 专项名称（如果为没有模块名称的，应传入空内容）
	 */
	private String sectionName = null;
	private int number;
	private ImageView iv_congra_allRight;

    private OnShareClickListener onShareClickListener;
	public interface OnShareClickListener {
		public void onItemClick();
	}

	public void setOnItemClickLitener(
			OnShareClickListener onShareClickListener) {
		this.onShareClickListener = onShareClickListener;
	}

    /**
     * The context must be an Activity, since it is cast to set the owner activity.
     */
    public CongratulationDialog(Context context, String sectionName, int number, boolean isTureTestMode) {
        super(context, R.style.Balck70_NoTitle_Dialog);
        this.sectionName = sectionName;
        this.number = number;
        this.isTureTestMode = isTureTestMode;
        this.setOwnerActivity((Activity) context);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_congratulation);
		
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Back press or other cancel events close the popup.
		setCancelable(true);

		initViews();
        initListener();
	}

	private void initListener() {
        rl_congra_rootLayout.setOnClickListener(this);
        tv_congra_share.setOnClickListener(this);

	}

	private void initViews() {
		rl_congra_rootLayout = (RelativeLayout) findViewById(R.id.rl_congra_rootLayout);
		tv_congra_tips = (TextView) findViewById(R.id.tv_congra_tips);
		tv_congra_score = (TextView) findViewById(R.id.tv_congra_score);
		tv_congra_tips2 = (TextView) findViewById(R.id.tv_congra_tips2);
		tv_congra_share = (ImageView) findViewById(R.id.tv_congra_share);
        iv_congra_allRight = (ImageView) findViewById(R.id.iv_congra_allRight);
		// With number 0 no text is set, so the layout's default texts stay.
		if (number != 0) {
			//带有模块名称
			if (sectionName != null) {
				// Real-test mode shows number as a score followed by the score unit.
				if (isTureTestMode) {
					tv_congra_tips.setText("大神一出手 就知有木有\n" + sectionName);
					tv_congra_score.setText(String.valueOf(number));
					tv_congra_tips2.setText("分");
				} else {
					// The quick-question section uses shorter wording without the
					// special-enhancement label; other sections include it. Both hide the score
					// view and show the all-right image.
					if (sectionName.equals("快速出题")) {
						tv_congra_tips.setText("还有Sei~\n" + sectionName
								+ String.valueOf(number) + "道");
					} else {
						tv_congra_tips.setText("还有Sei~\n" + sectionName + "专项增强"
								+ String.valueOf(number) + "道");
					}
					tv_congra_score.setVisibility(View.GONE);
                    iv_congra_allRight.setVisibility(View.VISIBLE);
					tv_congra_tips2.setText("感觉自己又厉害了呢");
				}
			} else {
				// A null section name means endless mode: number is shown as the count of
				// questions done.
				tv_congra_tips.setText("真学霸无所畏惧！\n您在无尽模式连刷");
				tv_congra_score.setText(String.valueOf(number));
				tv_congra_tips2.setText("道题");
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_congra_share:
			// Without a listener, tapping share does nothing, not even dismiss.
			if (null != onShareClickListener) {
				// The popup is dismissed before the listener runs, so the listener starts after it
				// is closed.
				this.dismiss();
				onShareClickListener.onItemClick();
			}
			break;
		case R.id.rl_congra_rootLayout:
			this.dismiss();
			break;
		default:
			break;
		}
	}
}
