/*
 * Wheel selection listener for AgeDialog: it enlarges and blackens the newly selected item,
 * shrinks and greys its immediate neighbours, and records the selected position in the dialog's
 * selectedIndex for the confirm button to read.
 */
package com.cydavo.app.views;

import android.graphics.Color;
import android.view.View;

import com.cydavo.android.wheel.TosAdapterView;
import com.cydavo.android.wheel.WheelTextView;

class AgeWheelListener implements TosAdapterView.OnItemSelectedListener {

    final AgeDialog ageDialog;
    
	AgeWheelListener(AgeDialog ageDialog) {
        this.ageDialog = ageDialog;
    }

    @Override
    public void onNothingSelected(TosAdapterView wheel) {
    }

    @Override
    public void onItemSelected(TosAdapterView wheel, View view, int id, long l) {
        
        WheelTextView wheelTextView2 = (WheelTextView) view;
        wheelTextView2.setTextSize(24);
        wheelTextView2.setTextColor(Color.BLACK);
        // The view's tag holds its child slot as a string; for example, tag "2" greys children 1
        // and 3, and the bounds checks skip a neighbour that is missing at either end.
        int tpye = Integer.parseInt(view.getTag().toString());
        if (tpye<wheel.getChildCount()-1) {
        	WheelTextView wheelTextView3 = (WheelTextView) wheel.getChildAt(tpye+1);
        	wheelTextView3.setTextSize(20);
        	wheelTextView3.setTextColor(Color.GRAY);
		}
    	if (tpye>0) {
        	WheelTextView wheelTextView4 = (WheelTextView) wheel.getChildAt(tpye-1);
        	wheelTextView4.setTextSize(20);
        	wheelTextView4.setTextColor(Color.GRAY);
		}
        // The int argument, not the tag, is stored; AgeDialog later uses it as an index into its
        // ages array.
        ageDialog.selectedIndex = id;
	}	
}
