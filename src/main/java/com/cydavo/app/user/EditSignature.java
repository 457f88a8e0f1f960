/*
 * Edits the user's signature. The text field is pre-filled from the "signature" intent extra with
 * the cursor placed at the end, and the soft keyboard is opened 200 ms after creation. Touches on
 * the root view and taps on the title-bar confirm button go to separate listener classes, each
 * given this activity.
 */
package com.cydavo.app.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.BaseTitleActivity;

public class EditSignature extends BaseTitleActivity {

    private TextView confirmButton;
    private View rootView;
    EditText editText;
    String signature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_signture);
        initTitleBar();
        setTitleText(R.string.user_signature);
        
        Intent intent = getIntent();
        signature = intent.getStringExtra("signature");
        
        initViews();
        // Called after initViews, because the posted runnable works with this activity once
        // editText has been found.
        showKeyboardDelayed(true);
        CharSequence text = editText.getText();
        // Puts the cursor after the pre-filled text. For example, with "hello" the selection is
        // set at 5. The check skips text that is not Spannable.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    // Hides the soft keyboard opened for the signature field.
    final void hideKeyboard() {
         // Uses editText's window token, so it is only usable after initViews has assigned
         // editText.
         InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
         manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
    
    private void initViews() {
        editText = (EditText) findViewById(R.id.edit_signature_edt);
        editText.setText(signature);
        confirmButton = (TextView) findViewById(R.id.title_bar_right_tv);
        rootView = findViewById(R.id.edit_signature_root);
        rootView.setOnTouchListener(new SignatureTouchListener(this));
        confirmButton.setText(R.string.confirm);
        confirmButton.setOnClickListener(new SignatureConfirmListener(this));
    }
    
    private void showKeyboardDelayed(boolean show) {
        // The Handler is created during onCreate, so it is bound to the UI thread's looper and the
        // runnable runs there after 200 ms.
        Handler handler = new Handler();
        handler.postDelayed(new ShowKeyboardRunnable(this, show), 200);
    }
    
}
