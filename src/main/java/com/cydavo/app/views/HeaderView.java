/*
 * Header row that inflates a three-text layout into itself and keeps references to its three
 * TextViews; if the layout lacks those ids, findViewById leaves the fields null.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.R;

public class HeaderView extends LinearLayout {	
	private TextView firstText;
	private TextView secondText;
	private TextView thirdText;
	
	
	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.header_item_index_rank, this);
		firstText = (TextView) findViewById(R.id.header_item_index_rank_text1);
		secondText = (TextView) findViewById(R.id.header_item_index_rank_text2);
		thirdText = (TextView) findViewById(R.id.header_item_index_rank_text3);
		
	}
}
