/*
 * Shows one infographic image in a zoomable image view. The path to fetch is stored in the
 * fragment arguments by setInfograficsUrl, read back in onAttach, and used in onCreateView to
 * start a CommunicationHandler request and to log an analytics screen event. The JSON reply comes
 * back through successCBwithMethod, which takes a file name from its payload array and has Glide
 * load that file as a bitmap into the image view. The cache and failure callbacks do nothing, so a
 * failed request leaves the image empty.
 */
package com.calviza.madrid.Fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calviza.madrid.Const;
import com.calviza.madrid.R;
import com.calviza.madrid.SmartApplication;
import com.calviza.madrid.network.CommunicationHandler;
import com.calviza.madrid.util.AnalyticsHolder;
import com.calviza.madrid.view.TouchImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfograficsFragment extends Fragment implements CommunicationHandler.CommunicationHandlerCallBack{

	private String infograficsUrl;
	private TouchImageView image1;
	private Context mContext;
	private Tracker mTracker;
	public String getInfograficsUrl() {
		return infograficsUrl;
	}
	/**
	 * Writes the path into a fresh arguments Bundle as well as the field, because onAttach reads
	 * it from the arguments. This setter must therefore run before the fragment is attached, and
	 * the arguments keep the path when the fragment is recreated.
	 */
	public void setInfograficsUrl(String infograficsUrl) {
		this.infograficsUrl = infograficsUrl;
		Bundle arguments = new Bundle();
		arguments.putString("infograficsUrl", infograficsUrl);
		setArguments(arguments);
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
		// If setInfograficsUrl was never called, getArguments() is null and this line throws.
		infograficsUrl = getArguments().getString("infograficsUrl");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.infografics_fragment, null);
		SmartApplication application = (SmartApplication) getActivity().getApplication();
		mTracker = application.getDefaultTracker();
		image1 = (TouchImageView) v.findViewById(R.id.image_infografics);
		System.out.println("http://app-server.example:8080/tourist_rest/tourist/madrid/" + infograficsUrl);
		// This only starts the request; the image is set later in successCBwithMethod, which
		// matches the reply on METHOD_INFOGRAPHICS.
		CommunicationHandler.getInstance(InfograficsFragment.this, Const.METHOD_INFOGRAPHICS).callForInfogr(mContext, infograficsUrl);
		AnalyticsHolder.getInstance();
		// The analytics name is looked up by path, with the raw path as the fallback: a key that
		// is missing or maps to an empty string gives a screen name equal to infograficsUrl.
		String screen = AnalyticsHolder.getValues().get(infograficsUrl);
		if(screen == null || "".equals(screen)){
			screen = infograficsUrl;
		}
		mTracker.setScreenName(screen);
		mTracker.send(new HitBuilders.EventBuilder()
		    .setCategory("Screen")
		    .setAction(screen)
		    .build());
		return v;
	}
	@Override
	public void successCBwithMethod(String methodName, JSONObject jsonObject,
			boolean isFile) {
		if(methodName.equalsIgnoreCase(Const.METHOD_INFOGRAPHICS)){
			if (jsonObject.has("payload")) {
				try {
					System.out.println("has result");
					JSONArray payload = jsonObject.getJSONArray("payload");
					String fileName = "";
					// Each entry overwrites fileName, so with several entries only the last one is
					// loaded.
					for (int i = 0; i < payload.length(); i++) {
						JSONObject file = payload.getJSONObject(i);
						fileName = file.getString("fileName");
					}
					System.out.println("http://app-server.example:8080/tourist_rest/tourist/madrid/file/"+fileName);
					// Loading asBitmap into a SimpleTarget hands the decoded image to
					// setImageBitmap when it is ready, instead of letting Glide bind to the view
					// itself.
					Glide.with(mContext).load("http://app-server.example:8080/tourist_rest/tourist/madrid/file/"+fileName).asBitmap().into(new SimpleTarget<Bitmap>() {

					    @Override
					    public void onResourceReady(Bitmap b, GlideAnimation<? super Bitmap> arg1) {
					        image1.setImageBitmap(b);
					    }
					});
					System.out.println("fileName********************************* : "+ fileName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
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
