package com.quavador.aicover.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quavador.aicover.R;
import com.quavador.aicover.api.FeedbackRequest;
import com.quavador.util.NetworkUtil;

/**
 * Sends the user's feedback text, with an optional contact, to the server. Results are shown
 * through the handler (a FeedbackHandler).
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {

	EditText contactEdit;
	EditText contentEdit;
	ProgressDialog progressDialog;
	Handler handler = new FeedbackHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		contactEdit = (EditText) findViewById(R.id.feedback_contact_edittext);
		contentEdit = (EditText) findViewById(R.id.feedback_content_edittext);
		findViewById(R.id.feedback_send_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String content = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showResult(1002, getString(R.string.feedback_empty), R.drawable.fail, handler);
			return;
		}
		if (!NetworkUtil.isNetworkAvailable(this)) {
			handler.sendEmptyMessage(1005);
			return;
		}
		progressDialog = ProgressDialog.show(this, null, getString(R.string.feedback_sending), true, false);
		new FeedbackRequest(contactEdit.getText().toString().trim(), content).send(this,
				new FeedbackResponseHandler(this));
	}

	/**
	 * Closes the sending dialog and posts the result to h as what, with the text as obj and the
	 * icon as arg1.
	 */
	void showResult(int what, String text, int drawableId, Handler h) {
		h.sendEmptyMessage(1004);
		Message msg = h.obtainMessage(what, drawableId, 0, text);
		h.sendMessage(msg);
	}
}
