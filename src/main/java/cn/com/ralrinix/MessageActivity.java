/*
 * Shows one message passed in through the launching intent. onCreate first sets a plain layout,
 * then reads the serialized "message" extra. Only when an extra was found does it build a
 * MessageView and replace that layout with the view's root. That view's back button finishes the
 * activity.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.com.drararel.SlateBaseActivity;
import cn.com.ralrinix.model.Message2;
import cn.com.ralrinix.widget.MessageView;

public class MessageActivity extends SlateBaseActivity {

	private Message2 message;
	private MessageView messageWidget;

	@Override
	public String getActivityKey() {
		return MessageActivity.class.getName();
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        readMessageExtra();
        setupView();
    }

	private void setupView() {
		// Without a message extra, the plain layout set in onCreate stays on screen and
		// messageWidget stays null.
		if (message == null) return;
		messageWidget = new MessageView(this, message);
		setContentView(messageWidget.getRootView());
		messageWidget.getBackButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void readMessageExtra() {
		// Both the intent and its extras are checked, so a launch without extras just leaves
		// message null.
		if (getIntent() != null && getIntent().getExtras() != null) {
			message = (Message2) getIntent().getExtras().getSerializable("message");
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
