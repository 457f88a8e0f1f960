/*
 * A checkable frame holding one full-size ImageView that shows one of two drawables set by XML
 * attributes, one for checked and one for unchecked. Each state change refreshes the drawable
 * state so state_checked selectors apply, then picks the matching resource id. Switching to
 * checked with animation fades the icon out, then fades it in while scaling both axes up from
 * zero, with an AnimIconRestoreListener on the fade-out. Every other change posts an
 * AnimIconRestoreRunnable instead. The running set is stored as the ImageView's tag so a later
 * change can end it first.
 */
package com.cydavo.app.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cydavo.R;

public class AnimIconView extends FrameLayout implements Checkable {
	
	private int uncheckedResId;
	
	private int checkedResId;
	
	private ImageView iconView;
	
	private boolean checked;
	
	private static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };

	public AnimIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnimIconView);
		
		// Index 0 is the checked drawable and index 1 the unchecked one; the fields start at 0,
		// which init rejects, so both attributes are required.
		checkedResId = a.getResourceId(0, checkedResId);
		uncheckedResId = a.getResourceId(1, uncheckedResId);
		
		a.recycle();
		
		init();
	}
	
	private void init(){
		if(checkedResId == 0 || uncheckedResId == 0){
			throw new IllegalArgumentException("you must set checked and unchecked res attr in xml file!");
		}
		
		iconView = new ImageView(getContext());
		final LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		addView(iconView, lp);
		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	@Override
	public void setChecked(boolean checked) {
		// Always asks for animation, but animateIcon animates only when the new state is checked.
		setCheckedAnimated(checked, true);
	}
	
	public void setCheckedAnimated(boolean checked, boolean animated){
		this.checked = checked;
		refreshDrawableState();
		animateIcon(iconView, this.checked, animated);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
	
	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so state_checked can be merged in without overflowing the
        // array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
	
	@Override
	public void setOnClickListener(OnClickListener listener) {
		super.setOnClickListener(listener);
	}
	
	private void animateIcon(final ImageView target, final boolean targetState, boolean animate){
		final int iconResId = targetState ? checkedResId: uncheckedResId;
		
		// A set still running from an earlier change is ended first and alpha is forced back to 1,
		// so two animations don't drive the icon at once.
		if(target.getTag() != null && 
				target.getTag() instanceof Animator){
			((Animator)target.getTag()).end();
			target.setAlpha(1.0f);
		}

		if(!animate || !targetState){
			// new Handler() binds to the calling thread's Looper, so this must run on a thread
			// that has one, normally the UI thread.
			Handler h = new Handler();
			h.post(new AnimIconRestoreRunnable(this, target, iconResId));
		} else {
			final int duration = getResources()
					.getInteger(android.R.integer.config_shortAnimTime);
			
			Animator appear = 
					ObjectAnimator.ofFloat(target, View.ALPHA, 1.0f);
			Animator disappear = 
					ObjectAnimator.ofFloat(target, View.ALPHA, 0.0f);
			disappear.setDuration(duration / 2);
			disappear.addListener(new AnimIconRestoreListener(this, target, iconResId));
			Animator scaleIn = 
					ObjectAnimator.ofFloat(target, View.SCALE_X, 0.0f, 1.0f);
			Animator scaleOut = 
					ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.0f, 1.0f);
			
			AnimatorSet as = new AnimatorSet();
			disappear.setDuration(duration);
			
			as.playTogether(appear, scaleIn, scaleOut);
			
			AnimatorSet viewAs = new AnimatorSet();
			viewAs.playSequentially(disappear, as);
			
			viewAs.addListener(new AnimIconClearTagListener(this, target));
			target.setTag(viewAs);
			viewAs.start();
		}
	}
	
}
