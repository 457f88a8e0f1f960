/*
 * Base picker dialog that inflates a layout with cancel, title and confirm controls and an empty
 * container, which subclasses fill through addWheel. Every added wheel reports its selections to
 * this dialog, which enlarges the selected row and greys its neighbours. Confirm and cancel both
 * dismiss first and then call the onConfirmed or onCancelled hook, which subclasses override.
 */
package com.cydavo.app.views;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.android.wheel.TosAdapterView;
import com.cydavo.android.wheel.WheelTextView;
import com.cydavo.android.wheel.WheelView;
import com.cydavo.common.dialog.BaseDialog;

public class WheelChooseDialog extends BaseDialog implements View.OnClickListener, TosAdapterView.OnItemSelectedListener {
	/**
	 * Wheels keyed by the view id given to addWheel; adding a second wheel with the same id
	 * replaces the map entry, while both views stay in the container.
	 */
	private SparseArray<WheelView> wheels= new SparseArray<WheelView>();
	private TextView cancelButton;
	private TextView titleView2;
	private TextView confirmButton;
	private LinearLayout wheelContainer;
	private Activity activity;
	
	public WheelChooseDialog(Activity activity) {
		super(activity, R.style.WheelDialogStyle);

		this.activity = activity;
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		// Dims the activity behind the dialog to 30%; the dim amount takes effect only with
		// FLAG_DIM_BEHIND, which is added next.
		wl.dimAmount = 0.3f;
		getWindow().setAttributes(wl);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setWindowAnimations(R.style.WheelDialogAnimStyle);

		View parentView = LayoutInflater.from(activity).inflate(R.layout.dialog_wheel_choose, null);
		setContentView(parentView);
		setCanceledOnTouchOutside(true);
		
		cancelButton = (TextView) parentView.findViewById(R.id.cancel);
		titleView2 = (TextView) parentView.findViewById(R.id.title_tv);
		confirmButton = (TextView) parentView.findViewById(R.id.confirm);
		wheelContainer = (LinearLayout) parentView.findViewById(R.id.wheel_container);
		
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}
	
	@Override
	public void setTitle(int resId) {
		titleView2.setText(resId);
	}

	/**
	 * Each wheel gets weight 1 with match_parent size, so the wheels share the container equally,
	 * e.g. three wheels each take a third.
	 */
	public WheelView addWheel(int id, SpinnerAdapter adapter) {
		WheelView wheel = new WheelView(activity);
		wheel.setId(id);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		wheel.setLayoutParams(params);
		wheel.setAdapter(adapter);
		wheel.setOnItemSelectedListener(this);
		wheelContainer.addView(wheel);
		wheels.put(id, wheel);
		return wheel;
	}
	
	@Override
	public void onItemSelected(TosAdapterView parent, View view, int position, long id) {
		((WheelTextView) view).setTextSize(24.0f);
		((WheelTextView) view).setTextColor(Color.BLACK);
		// The selected view's tag is read as its index among the parent's children, and the rows
		// directly before and after it get the smaller grey style. The bounds checks skip a
		// missing neighbour at either end, e.g. index 0 restyles only child 1.
		int currentPosition = Integer.parseInt(view.getTag().toString());
		if (currentPosition < parent.getChildCount() - 1) {
			((WheelTextView) parent.getChildAt(currentPosition + 1)).setTextSize(20.0f);
			((WheelTextView) parent.getChildAt(currentPosition + 1)).setTextColor(Color.GRAY);
		}
		if (currentPosition > 0) {
			((WheelTextView) parent.getChildAt(currentPosition - 1)).setTextSize(20.0f);
			((WheelTextView) parent.getChildAt(currentPosition - 1)).setTextColor(Color.GRAY);
		}
	}

	@Override
	public void onNothingSelected(TosAdapterView parent) {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			dismiss();
			onConfirmed();
			break;
		case R.id.cancel:
			dismiss();
			onCancelled();
			break;
		}
	}
	
	protected void onConfirmed() {} 
	
	protected void onCancelled() {}

}
