/*
 * Debounces filtering in an autocomplete field. Each typed change restarts a timer of
 * autoCompleteDelay milliseconds (750 by default), and the base filtering runs only when it fires.
 * An optional loading indicator and clear button are shown and hidden around that wait.
 */
package com.jalvera.androidupsanet.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class DelayAutoCompleteTextView extends AppCompatAutoCompleteTextView {

	private int autoCompleteDelay = 750;
	private ProgressBar loadingIndicator;
	private Button clearButton;

	public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFilterComplete(int count) {
		// When results arrive the indicator hides, and the clear button shows only if at least one
		// match was found.
		if (this.loadingIndicator != null){
			loadingIndicator.setVisibility(View.GONE);
		}
		if(this.clearButton != null){
			if(count == 0){
				this.clearButton.setVisibility(GONE);
			}else{
				this.clearButton.setVisibility(VISIBLE);
			}
		}
		super.onFilterComplete(count);
	}

	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		// Deleting down to three characters or fewer skips filtering entirely; the clear button
		// then shows unless the text is empty.
		if (keyCode == KeyEvent.KEYCODE_DEL &&
				text.toString().length() <= 3){
			if(text.toString().length()==0 && this.clearButton!= null) {
				this.clearButton.setVisibility(GONE);
			} else if(this.clearButton!= null)
				this.clearButton.setVisibility(VISIBLE);
		}else{
			if (this.loadingIndicator != null) {
				this.loadingIndicator.setVisibility(View.VISIBLE);
			}
			if(this.clearButton!= null)
				this.clearButton.setVisibility(GONE);

			// Removing the pending message restarts the wait. With 750 ms, keys at 0, 300 and 600
			// ms filter once, at 1350 ms, using the latest text.
			delayHandler.removeMessages(100);
			delayHandler.sendMessageDelayed(delayHandler.obtainMessage(100, text), autoCompleteDelay);

		}
	}

	public void setAutoCompleteDelay(int delay) {
		this.autoCompleteDelay = delay;
	}

	public void setLoadingIndicator(ProgressBar view) {
		this.loadingIndicator = view;
	}


	public void setClearButton(Button button){
		this.clearButton = button;
	}

	private final Handler delayHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			DelayAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
		}
	};



}
