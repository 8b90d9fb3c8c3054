/*
 * Turns touches into player gestures reported through OnscaleListener. A two-finger pinch becomes
 * magnify or reduce. A one-finger drag becomes a horizontal slide or a left-half or right-half
 * vertical slide. A near-stationary release becomes a click. Moves go either to the
 * ScaleGestureDetector or to the single-pointer path, which records a start point, fixes a slide
 * mode once the drag passes a threshold, and streams distances. On release the final distance is
 * reported, the click check runs, and resetPosition clears the per-gesture state.
 */
package com.cyvirel.school.playerlib.player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvirel.school.playerlib.player.utils.CommonUtil;

/**
 * @className ScaleGestureLayout
 */
public class ScaleGestureLayout extends FrameLayout implements
		ScaleGestureDetector.OnScaleGestureListener {

	/**
	 * Stays -1 until the drag direction is decided, then holds one SLIDE_MODE value for the rest
	 * of the gesture.
	 */
	private int slideMode = -1;

	private static final int SLIDE_MODE_LIGHT = 101;

	private static final int SLIDE_MODE_AUDIO = 102;

	private static final int SLIDE_MODE_PROGRESS = 103;

	private ScaleGestureDetector mScaleGestureDetector;
	private OnscaleListener mListener;

	private float startX;
	private float startY;
	private float currentX;
	private float currentY;
	private View.OnClickListener mClickListener;
	/**
	 * Is 0 before a vertical slide starts, then TOUCH_FLAG_DOWN on the first report and
	 * TOUCH_FLAG_MOVE after that.
	 */
	private int touchFlag;
	/**
	 * Set once any move has two or more pointers, which suppresses the click on release.
	 */
	private boolean multiTouch;

	public ScaleGestureLayout(Context context) {
		super(context);
		init(context);
	}

	public ScaleGestureLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScaleGestureLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public static final int TOUCH_FLAG_DOWN = 0x0c9;
	public static final int TOUCH_FLAG_UP = 0x0ca;
	public static final int TOUCH_FLAG_MOVE = 0x0cb;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only MOVE and UP are acted on. DOWN is ignored, so the start point comes from the first
		// single-pointer move, and the method always returns true to keep receiving the gesture.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (event.getPointerCount() >= 2) {
				multiTouch = true;
				mScaleGestureDetector.onTouchEvent(event);
			} else {
				handleOnePointTouch(event);
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			onEventUp();
			// A release within 5 px of the start on both axes counts as a click, e.g. start
			// (100,100) and end (103,98), unless two or more pointers moved in the gesture.
			if (!multiTouch && Math.abs(currentX - startX) < 5
					&& Math.abs(currentY - startY) < 5) {
				if (mClickListener != null) {
					mClickListener.onClick(this);
				}
			}
			resetPosition();
		}
		return true;
	}

	private void handleOnePointTouch(MotionEvent event) {
		int action = event.getAction();

		// 保存初始x,y轴坐标
		if (startX == 0 && startY == 0) {
			// (0,0) marks an unset start, so the start point is taken from the first move of a
			// gesture.
			startX = event.getX();
			startY = event.getY();
		}
		if (action == MotionEvent.ACTION_MOVE) {
			currentX = event.getX();
			currentY = event.getY();
			// The mode is decided once. While the drag stays within the threshold, slideMode
			// remains -1 and nothing is reported.
			if (slideMode == -1) {
				initSlideMode();
			}
			if (slideMode != -1) {
				handleActionMove();
			}
		}
	}

	private void onEventUp() {
		if (slideMode == SLIDE_MODE_PROGRESS) {
			if (mListener != null) {
				// Reports the last distance with the release marker: true for horizontal,
				// TOUCH_FLAG_UP for vertical.
				mListener.onHorizontalSlide(currentX - startX, true);
			}
		} else if (slideMode == SLIDE_MODE_AUDIO) {
			if (mListener != null) {
				mListener.onRightVerticalSlide(currentY - startY,
						TOUCH_FLAG_UP);
			}
		} else if (slideMode == SLIDE_MODE_LIGHT) {
			if (mListener != null) {
				mListener.onLeftVerticalSlide(currentY - startY, TOUCH_FLAG_UP);
			}
		}
	}

	private void initSlideMode() {
		float xDiff = currentX - startX;
		float xDiff_abs = Math.abs(xDiff);
		float yDiff_abs = Math.abs(currentY - startY);
		// Horizontal is chosen when |dx| exceeds |dy| by more than 10 px: start (100,200) and
		// current (130,205) give 30-5=25, so progress. Vertical needs the reverse, and the screen
		// half where the drag started picks light (left) or audio (right).
		if (xDiff_abs - yDiff_abs > 10) {
			slideMode = SLIDE_MODE_PROGRESS;
		} else if (xDiff_abs - yDiff_abs < -10) {
			if (startX < CommonUtil.getScreenWidth(getContext()) / 2) {
				slideMode = SLIDE_MODE_LIGHT;
			} else {
				slideMode = SLIDE_MODE_AUDIO;
			}
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// Hiding or showing the view also drops any half-finished gesture and builds a fresh
		// detector.
		super.setVisibility(visibility);
		resetPosition();
		init(getContext());
	}

	private void handleActionMove() {
		if (slideMode == SLIDE_MODE_PROGRESS) {
			handleProgress();
		} else if (slideMode == SLIDE_MODE_AUDIO) {
			handleRightVerticalSlide();
		} else if (slideMode == SLIDE_MODE_LIGHT) {
			handleLeftSlide();
		}
	}

	private void handleLeftSlide() {
		if (touchFlag == 0) {
			touchFlag = TOUCH_FLAG_DOWN;
		} else {
			touchFlag = TOUCH_FLAG_MOVE;
		}
		float yDiff = currentY - startY;
		if (mListener != null) {
			mListener.onLeftVerticalSlide(yDiff, touchFlag);
		}
	}

	private void handleRightVerticalSlide() {
		float yDiff = currentY - startY;
		if (touchFlag == 0) {
			touchFlag = TOUCH_FLAG_DOWN;
		} else {
			touchFlag = TOUCH_FLAG_MOVE;
		}
		if (mListener != null) {
			mListener.onRightVerticalSlide(yDiff, touchFlag);
		}
	}

	private void handleProgress() {
		float xDiff = currentX - startX;
		if (mListener != null) {
			mListener.onHorizontalSlide(xDiff, false);
		}
	}

	private void init(Context context) {
		mScaleGestureDetector = new ScaleGestureDetector(context, this);
	}

	/**
	 * The listener is kept here rather than passed to View, because onTouchEvent decides clicks
	 * itself.
	 */
	public void setOnClickListener(View.OnClickListener l) {
		this.mClickListener = l;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scaleFactor = detector.getScaleFactor();
		// Because onScale returns false, the detector keeps accumulating, so the factor is
		// measured from the pinch start. A span going from 100 px to 125 px gives 1.25 and calls
		// onScaleMagnify on each event while it stays at or above 1.2.
		if (scaleFactor >= 1.2) {
			if (mListener != null) {
				mListener.onScaleMagnify();
			}
		} else if (scaleFactor <= 0.8) {
			if (mListener != null) {
				mListener.onScaleReduce();
			}
		}
		return false;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	/**
	 * @description 還原起始位置
	 */
	private void resetPosition() {
		startY = 0;
		startX = 0;
		currentX = 0;
		currentY = 0;
		slideMode = -1;
		touchFlag = 0;
		multiTouch = false;
	}

	public interface OnscaleListener {
		void onScaleMagnify();

		void onScaleReduce();

		void onRightVerticalSlide(float distance, int touchFlag);

		void onLeftVerticalSlide(float distance, int touchFlag);

		void onHorizontalSlide(float distance, boolean isUpView);
	}

	public void setOnScaleListener(OnscaleListener listener) {
		this.mListener = listener;
	}

}
