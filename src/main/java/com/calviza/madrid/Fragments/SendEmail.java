/*
 * Contact form that sends a name, phone, e-mail and message through CommunicationHandler.
 * onCreateView binds the four fields and the submit button and logs an analytics screen event.
 * Submit runs contactUs, which shows a warning dialog when any field is empty and otherwise starts
 * the METHOD_CONTACT_US request. successCBwithMethod reads the reply's payload: "success" shows a
 * thank-you toast and pops this fragment off the back stack, and anything else shows an error
 * toast. The cache and failure callbacks are empty, so a failed request shows nothing.
 */
package com.calviza.madrid.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calviza.madrid.Const;
import com.calviza.madrid.R;
import com.calviza.madrid.SmartApplication;
import com.calviza.madrid.network.CommunicationHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class SendEmail extends Fragment implements CommunicationHandler.CommunicationHandlerCallBack {

	private Button submit;
	private EditText name;
	private EditText phone;
	private EditText email;
	private EditText text;
	private Context mContext;
	private Tracker mTracker;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contact_us_layout, null);
		name = (EditText) view.findViewById(R.id.name);
		phone = (EditText) view.findViewById(R.id.phone);
		email = (EditText) view.findViewById(R.id.email);
		text = (EditText) view.findViewById(R.id.text);
		submit = (Button) view.findViewById(R.id.save_button);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				contactUs();
			}
		});
		SmartApplication application = (SmartApplication) getActivity()
				.getApplication();
		mTracker = application.getDefaultTracker();
		mTracker.setScreenName("Send email");
		mTracker.send(new HitBuilders.EventBuilder().setCategory("Screen")
				.setAction("send email").build());
		return view;
	}

	private void contactUs() {
		String myName = name.getText().toString();
		String myPhone = phone.getText().toString();
		String myEmail = email.getText().toString();
		String myText = text.getText().toString();
		// All four fields are required. The test is exact emptiness, so a value of only spaces,
		// such as " ", passes and is sent as typed.
		if("".equals(myName) || "".equals(myPhone) || "".equals(myEmail) || "".equals(myText)){
			showDialog();
		} else {
			// The text is sent exactly as entered, with no trimming or format check on phone or
			// e-mail.
			CommunicationHandler.getInstance(SendEmail.this, Const.METHOD_CONTACT_US)
			.callForContactUs(getActivity(), myName, myPhone, myEmail,
					myText);
		}
	}

	/**
	 * The dialog is non-cancelable, so the user has to press its single button, which only
	 * dismisses it; the form keeps what was typed.
	 */
	private void showDialog() throws Resources.NotFoundException {
		new AlertDialog.Builder(getActivity())
				.setTitle("Липсващи полета")
				.setMessage("Всички полета са задължителни")
				.setCancelable(false)
				.setPositiveButton(
						"Добре",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();
	}

	@Override
	public void successCBwithMethod(String methodName, JSONObject jsonObject,
			boolean isFile) {
		// methodName is not checked here. A reply without a "payload" key shows no message, and a
		// JSONException is only printed.
		if (jsonObject.has("payload")) {
			try {
				String string = jsonObject.getString("payload");
				if ("success".equals(string)) {
					Toast.makeText(
							getActivity(),
							"Благодарим ви, че се свързахте с нас! Ще ви отговорим възможно най-скоро.",
							Toast.LENGTH_LONG).show();
					// Popping the back stack returns to the screen that opened the form, and this
					// happens only after a confirmed "success".
					getFragmentManager().popBackStack();
				} else {
					Toast.makeText(
							getActivity(),
							"В момента имаме технически проблем и не можем да обработим Вашето запитване! Моля опитайте по-късно!",
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void cacheCBwithMethod(String methodName, String responseString) {

	}

	@Override
	public void failureCBwithMethod(String methodName, String message) {

	}

}
