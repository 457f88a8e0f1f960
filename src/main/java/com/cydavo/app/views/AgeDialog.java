/*
 * Shows a dimmed dialog that lets the user pick one entry from a caller-supplied array of age
 * strings on a single wheel. The constructor reuses the address dialog layout, hides its second
 * wheel and binds the first to the array. AgeWheelListener writes the wheel's current position
 * into selectedIndex as the user scrolls. Confirm reads that index back, hands the matching string
 * to the registered OnAgeSelectedListener and dismisses; cancel only dismisses.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.android.wheel.TosAdapterView;
import com.cydavo.android.wheel.WheelView;
import com.cydavo.app.user.WheelTextAdapter;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.common.dialog.BaseDialog;

public class AgeDialog extends BaseDialog implements View.OnClickListener {

	private TextView titleView;
	private OnAgeSelectedListener ageListener;
	private String[] ages;

	/**
	 * Created in a field initializer, so it exists before the constructor body attaches it to the
	 * wheel.
	 */
	private TosAdapterView.OnItemSelectedListener wheelListener = new AgeWheelListener(this);

	/**
	 * Package-private so AgeWheelListener can write it; it starts at 0, matching the initial
	 * setSelection(0, true) below.
	 */
	int selectedIndex;
	
	public AgeDialog(Context context, String[] ages) {
		super(context, R.style.AddressPopStyle);
		Window window = getWindow();
		this.ages = ages;
		WindowManager.LayoutParams params = window.getAttributes();
		// The dim amount takes effect together with the FLAG_DIM_BEHIND flag added just below.
		params.dimAmount = 0.3f;
		window.setAttributes(params);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setWindowAnimations(R.style.AddressAnimStyle);
		View contentview = LayoutInflater.from(context).inflate(R.layout.dialog_address, null);
		
		setContentView(contentview);
		setCanceledOnTouchOutside(true);
		
		TextView title = (TextView) ViewInjector2.findView(contentview, R.id.title);
		title.setText(context.getString(R.string.title_select_age));
		this.titleView = title;
		
		TextView cancelButton = (TextView) ViewInjector2.findView(contentview, R.id.fragment_address_cancel);
		TextView confirmButton = (TextView) ViewInjector2.findView(contentview, R.id.fragment_address_confirm);
		WheelView wheel1 = (WheelView) ViewInjector2.findView(contentview, R.id.address_wheel_1);
		WheelView wheel2 = (WheelView) ViewInjector2.findView(contentview, R.id.address_wheel_2);
		
		// The shared layout has two wheels; only the first is needed for a single list of ages.
		wheel2.setVisibility(View.GONE);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
		wheel1.setScrollCycle(false);
		WheelTextAdapter adapter = new WheelTextAdapter(context, ages);
		adapter.setPaddingSide(-1);
		wheel1.setAdapter(adapter);
		wheel1.setOnItemSelectedListener(wheelListener);
		// Starting on the first age keeps the wheel and selectedIndex (0) in agreement before any
		// scroll.
		wheel1.setSelection(0, true);
	}

	/**
	 * Replaces the default age title set in the constructor.
	 */
	public void setTitle(String title){
		titleView.setText(title);
	}
	
	public void setOnAgeSelectedListener(OnAgeSelectedListener listener) {
		this.ageListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.cydavo.R.id.fragment_address_cancel:
			dismiss();
			break;
		case com.cydavo.R.id.fragment_address_confirm:
			// The bound check keeps confirm from indexing past the array; for example, an empty
			// ages array leaves selectedIndex at 0 with length 0, so nothing is reported, yet the
			// dialog still dismisses.
			if (ageListener != null && selectedIndex<ages.length) {
				String age = ages[selectedIndex];
				ageListener.onAgeSelected(age);
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	public static interface OnAgeSelectedListener {
		void onAgeSelected(String age);
	}

}
