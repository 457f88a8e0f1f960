/*
 * Opens WebViewActivity from the about screen with type 1 in the intent extras whenever the
 * statement view is clicked.
 */
package com.cydavo.app.setting;

import android.content.Intent;
import android.view.View;

class StatementClickListener implements View.OnClickListener {

	final AboutActivity atv;

	StatementClickListener(AboutActivity atv) {
		this.atv = atv;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(atv, WebViewActivity.class);
		intent.putExtra("type", 1);
		atv.startActivity(intent);
	}

}
