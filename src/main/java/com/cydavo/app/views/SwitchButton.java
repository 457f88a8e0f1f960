/*
 * Draws an on/off switch as a LinearLayout whose background shows the state, with a single Button
 * child, the thumb, that slides across half the width. onMeasure records the size, and the first
 * dispatchDraw makes the thumb half as wide and fully as tall. The first onDraw then applies
 * whatever checked value was set before it. The switch methods depend on a measured size: animated
 * ones do nothing before it, and instant ones only store the target state. The animations use
 * fillAfter, so the thumb only appears moved while its layout position stays at the left.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cydavo.R;
import com.cydavo.common.utils.Logger;

/**
 * 开关按钮控件
 * 
 */
public class SwitchButton extends LinearLayout {

	/**
	 * Both animations are built lazily from the width measured at first use and reused afterwards;
	 * a later size change does not rebuild them.
	 */
	private TranslateAnimation toggleOnAnimation;// 切换到打开状态的动画
	private TranslateAnimation toggleOffAnimation;// 切换到关闭状态的动画

	private Button thumb;// 按钮背景区域
	private int normalBgRes;
	private int selectedBgRes;
	private int thumbBgRes;

	/**
	 * Before the first onDraw this is only the requested start state; afterwards it matches the
	 * background and the thumb's drawn position.
	 */
	boolean checked = false;
	private boolean layoutAdjusted = false;
	private boolean statusInitialized = false;

	private int viewWidth;// 空间宽度
	private int viewHeight;// 控件高度

	private OnSwitchChangeListener listener;// 按钮状态切换回调

	/**
	 * One listener instance serves both the thumb and the container, so a tap on either reaches
	 * the same handler.
	 */
	private OnClickListener clickListener = new SwitchToggleListener(this);

	public SwitchButton(Context context) {
		this(context, null);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            应用上下文
	 * @param attrs
	 *            属性集
	 */
	public SwitchButton(Context context, AttributeSet attrs) {
		// This constructor creates the thumb; the one-argument constructor delegates here, so
		// every switch has a thumb.
		super(context, attrs);

		// 创建按钮背景，并添加点击事件
		normalBgRes = R.drawable.switch_bg_normal;
		selectedBgRes = R.drawable.switch_bg_selected;
		thumbBgRes = R.drawable.switch_button_bg;
		thumb = new Button(context);
		thumb.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
		thumb.setBackgroundResource(thumbBgRes);
		thumb.setOnClickListener(clickListener);
		setOnClickListener(clickListener);
		setBackgroundResource(normalBgRes);
		addView(thumb);
	}

	/**
	 * 设置按钮状态切换回调
	 * 
	 * @param onSwitchListener
	 */
	public void setOnSwitchListener(OnSwitchChangeListener onSwitchListener) {
		this.listener = onSwitchListener;
	}

	/**
	 * Stores the measured size on every pass; isSized and the thumb sizing read these values.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
	}

	/**
	 * Sizes the thumb once, after the first child draw, to half the width and the full height, and
	 * layoutAdjusted stops this from repeating. For example, a 120x40 px switch gets a 60x40 px
	 * thumb.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 设置显示尺寸
		if (!layoutAdjusted) {
			LayoutParams params = (LayoutParams) thumb.getLayoutParams();
			params.height = viewHeight;
			params.width = viewWidth / 2;
			thumb.setLayoutParams(params);
			layoutAdjusted = true;
		}
	}

	/**
	 * 切换成开启状态，带动画
	 */
	public void switchOnAnimated() {
		// Before measurement this does nothing and the request is not remembered. Setting 100 ms
		// on each call undoes a 0 left behind by an instant switch.
		if (isSized()) {
			if (toggleOnAnimation == null) {
				initOnAnimation();
			}
			toggleOnAnimation.setDuration(100);
			moveToOn(listener);
		}
	}

	/**
	 * 切换成开启状态，瞬间完成
	 */
	public void switchOnInstant() {
		if (isSized()) {
			if (toggleOnAnimation == null) {
				initOnAnimation();
			}
			// Duration 0 moves the thumb at once, and passing null means no listener hears about
			// this change.
			toggleOnAnimation.setDuration(0);
			moveToOn(null);
		} else {
			// Not measured yet: the first onDraw applies this state.
			checked = true;
		}
	}

	/**
	 * 滑动到开启状态
	 * 
	 * @param listener
	 *            状态切换回调
	 */
	private void moveToOn(OnSwitchChangeListener listener) {
		// Does nothing if the switch is already on, so repeated calls neither replay the animation
		// nor fire the callback.
		if (!checked) {
			// 背景区域动画
			thumb.startAnimation(toggleOnAnimation);
			// 设置新背景
			setBackgroundResource(selectedBgRes);
			checked = true;
			// 切换状态回调
			if (listener != null) {
				listener.onChanged(this, checked);
			}
		}
	}

	// 设置切换到开启状态的动画
	private void initOnAnimation() {
		// Translates from x 0 to half the width, and fillAfter keeps the thumb drawn at the end
		// point.
		toggleOnAnimation = new TranslateAnimation(0f,
				viewWidth / 2, 0f, 0f);
		toggleOnAnimation.setFillAfter(true);
		toggleOnAnimation.setDuration(100);
	}

	/**
	 * 判断控件尺寸是否已经取得，用于切换函数的安全调用
	 * 
	 * @return 取得了ture，否则false
	 */
	private boolean isSized() {
		// Both sides must be positive; zero means no measure pass with a real size has happened
		// yet.
		return viewWidth > 0 && viewHeight > 0;
	}

	/**
	 * 切换成关闭状态，带动画
	 */
	public void switchOffAnimated() {
		if (isSized()) {
			if (toggleOffAnimation == null) {
				initOffAnimation();
			}
			toggleOffAnimation.setDuration(100);
			moveToOff(listener);
		}
	}

	/**
	 * 切换成关闭状态，瞬间完成
	 */
	public void switchOffInstant() {
		if (isSized()) {
			if (toggleOffAnimation == null) {
				initOffAnimation();
			}
			toggleOffAnimation.setDuration(0);
			moveToOff(null);
		} else {
			// Not measured yet: the first onDraw applies this state.
			checked = false;
		}
	}

	/**
	 * 切换到关闭状态
	 * 
	 * @param listener
	 *            状态回调
	 */
	private void moveToOff(OnSwitchChangeListener listener) {
		if (checked) {
			// 背景区域动画
			thumb.startAnimation(toggleOffAnimation);
			// 设置新背景
			setBackgroundResource(normalBgRes);
			checked = false;
			// 切换状态回调
			if (listener != null) {
				listener.onChanged(this, checked);
			}
		}
	}

	// 切换到关闭状体的动画
	private void initOffAnimation() {
		// Runs from half the width back to 0, the reverse of the on animation.
		toggleOffAnimation = new TranslateAnimation(viewWidth / 2,
				0f, 0f, 0f);
		toggleOffAnimation.setFillAfter(true);
		toggleOffAnimation.setDuration(100);
	}

	/**
	 * On the first draw, checked is inverted first so the matching instant method passes its guard
	 * and actually moves the thumb and sets the background. For example, true becomes false, then
	 * switchOnInstant sets it back to true with the thumb shown on the right.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 第一次创建时，设置初始状态
		if (!statusInitialized) {
			Logger.log("SwitchButton", "Init Switch Button Status");
			if (checked) {
				this.checked = false;
				switchOnInstant();
			} else {
				this.checked = true;
				switchOffInstant();
			}
			statusInitialized = true;
		}
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Only stores the flag, with no animation, background change or callback. Called before the
	 * first draw, it picks the start state that onDraw applies.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public interface OnSwitchChangeListener {
		public void onChanged(View view, boolean isChecked);
	}
}
