/*
 * List of Transport entries with a path to their detail pages. The list arrives through
 * setLstTransport or from saved state, is shown through an AirportListViewAdapter, and a tap runs
 * openDetails. openDetails opens a TransportFragment directly, unless the entry is locked and the
 * user is not premium; in that case it requests the locked page, and successCBwithMethod opens the
 * page with the reply's content. The same callback handles a METHOD_TRANSPORT_AIRPORT reply by
 * appending its entries to the list and rebuilding the adapter. type and mCallback are passed on
 * to every TransportFragment this class opens.
 */
package com.calviza.madrid.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calviza.madrid.MainActivity;
import com.calviza.madrid.Const;
import com.calviza.madrid.R;
import com.calviza.madrid.SmartApplication;
import com.calviza.madrid.adapter.AirportListViewAdapter;
import com.calviza.madrid.bean.Transport;
import com.calviza.madrid.network.CommunicationHandler;
import com.calviza.madrid.util.OnPurchaseClicked;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransportListView extends Fragment implements CommunicationHandler.CommunicationHandlerCallBack {

	/**
	 * Shared with the adapter and appended to by successCBwithMethod, so it must be non-null and
	 * mutable before either of them runs.
	 */
	List<Transport> lstTransport;
	private Context mContext;
	private Tracker mTracker;
	private ListView listView;
	AirportListViewAdapter adapter;
	private String type;
	private OnPurchaseClicked mCallback;
	public List<Transport> getLstTransport() {
		return lstTransport;
	}
	public void setLstTransport(List<Transport> lstTransport) {
		this.lstTransport = lstTransport;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The unchecked cast matches the ArrayList written in onSaveInstanceState.
			lstTransport = (List<Transport>) savedInstanceState.getSerializable("lstTransport");
			type = savedInstanceState.getString("type");
			// Only a restored fragment takes the callback from the activity, which must implement
			// OnPurchaseClicked; otherwise setmCallback supplies it.
			mCallback = (OnPurchaseClicked) getActivity();
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list is copied into an ArrayList because putSerializable needs a Serializable, and
		// the List interface is not one.
		outState.putSerializable("lstTransport", new ArrayList<Transport>(lstTransport));
		outState.putString("type", type);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.transport_list_view, null);
		SmartApplication application = (SmartApplication) getActivity().getApplication();
		mTracker = application.getDefaultTracker();
		// type serves as both the analytics screen name and the event action, and it is also
		// passed on to the detail pages.
		mTracker.setScreenName(type);
		mTracker.send(new HitBuilders.EventBuilder().setCategory("Screen").setAction(type).build());
		listView = (ListView) view.findViewById(R.id.list_view);
		adapter = new AirportListViewAdapter(getActivity(),
				R.layout.transport_cell, lstTransport);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				openDetails(position);
			}
		});
		return view;
	}
	private void openDetails(int position) {
		Transport transport = lstTransport.get(position);
		System.out.println("transport.isLocked() : " + transport.isLocked());
		System.out.println("tMainActivity.mIsPremium : " + MainActivity.mIsPremium);
		// For non-premium users, a locked entry is not opened from local data. The locked page is
		// fetched with METHOD_LOCKED and opened in successCBwithMethod.
		if (transport.isLocked() && !MainActivity.mIsPremium) {
			CommunicationHandler.getInstance(TransportListView.this, Const.METHOD_LOCKED).callForLocked(mContext, "/page/locked");
		} else {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			TransportFragment transportFragment = new TransportFragment();
			transportFragment.setmCallback(mCallback);
			transportFragment.setType(type);
			// The locked flag is passed on here too; with mIsPremium true, TransportFragment still
			// shows the full page.
			transportFragment.setLockedPage(transport.isLocked());
			transportFragment.setTransport(transport);
			ft.replace(R.id.content_frame, transportFragment);
			ft.addToBackStack("Details");
			ft.commit();
		}
	}
	@Override
	public void successCBwithMethod(String methodName, JSONObject jsonObject,
			boolean isFile) {
		System.out.println("on success " + methodName);
		if (methodName.equalsIgnoreCase(Const.METHOD_TRANSPORT_AIRPORT)) {
			if (jsonObject.has("payload")) {
				try {
					System.out.println("has result");
					JSONObject payload = jsonObject.getJSONObject("payload");
					// payload.resultList is required, as are id, text and title on each result. A
					// missing key throws a JSONException, which is only printed: entries parsed
					// before it stay in the list, but the adapter is not rebuilt.
					JSONArray resultList = payload.getJSONArray("resultList");
					for (int i = 0; i < resultList.length(); i++) {
						JSONObject result = resultList.getJSONObject(i);
						Transport transport = new Transport();
						if (result.has("address"))
							transport.setAddress(result.getString("address"));
						transport.setId(result.getLong("id"));
						transport.setText(result.getString("text"));
						transport.setTitle(result.getString("title"));
						if (result.has("type"))
							transport.setType(result.getString("type"));
						if (result.has("latitude")){
							transport.setLatitude(result.getDouble("latitude"));
						}
						if (result.has("longitude")){
							transport.setLongitude(result
									.getDouble("longitude"));
						}
						// Only the fileName of each image object is kept, in order, so
						// TransportFragment's first and second images come from the first two
						// here.
						if(result.has("lstImages")){
							JSONArray lstImages = result.getJSONArray("lstImages");
							List<String> lstImagesStr = new ArrayList<String>();
							for (int j = 0; j < lstImages.length(); j++) {
								JSONObject image = lstImages.getJSONObject(j);
								System.out.println(image);
								lstImagesStr.add(image.getString("fileName"));
							}
							transport.setLstImages(lstImagesStr);
						}
						lstTransport.add(transport);
					}
					System.out.println("lstTransport.size()********************************* : "+ lstTransport.size());
					// A new adapter is set over the same list so the view shows the appended
					// entries.
					adapter = new AirportListViewAdapter(getActivity(),
							R.layout.transport_cell, lstTransport);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					System.out.println("ladapter.size()*********************************** : "+ adapter.getCount());
					// With exactly one entry, the list is skipped and its details open at once.
					// For example, a reply with one result calls openDetails(0), which can still
					// lead to the locked request.
					if (lstTransport.size() == 1) {
						openDetails(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (methodName.equalsIgnoreCase(Const.METHOD_LOCKED) && isAdded()) {
			if (jsonObject.has("payload")) {
				try {
					System.out.println("has result");
					JSONObject payload = jsonObject.getJSONObject("payload");
					JSONArray resultList = payload.getJSONArray("resultList");
					for (int i = 0; i < resultList.length(); i++) {
						JSONObject result = resultList.getJSONObject(i);
						Transport transport = new Transport();
						if (result.has("address"))
							transport.setAddress(result.getString("address"));
						if (result.has("addressLabel"))
							transport.setButtonLabel(result.getString("addressLabel"));
						transport.setId(result.getLong("id"));
						transport.setText(result.getString("text"));
						transport.setTitle(result.getString("title"));
						if (result.has("type"))
							transport.setType(result.getString("type"));
						if (result.has("latitude")) {
							transport.setLatitude(result.getDouble("latitude"));
						}
						if (result.has("longitude")) {
							transport.setLongitude(result
									.getDouble("longitude"));
						}
						// One transaction is committed per result, so a reply with several results
						// stacks several detail pages, with the last one on top.
						FragmentManager fm = getActivity().getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						TransportFragment transportFragment = new TransportFragment();
						transportFragment.setmCallback(mCallback);
						transportFragment.setType(type);
						transportFragment.setLockedPage(true);
						transportFragment.setTransport(transport);
						ft.replace(R.id.content_frame, transportFragment);
						ft.addToBackStack("Details");
						// commitAllowingStateLoss lets the commit go through even after the
						// activity has saved its state, which a late network reply can hit; in
						// that case the transaction can be lost when the activity is recreated.
						ft.commitAllowingStateLoss();
					}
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
	public void setmCallback(OnPurchaseClicked mCallback) {
		this.mCallback = mCallback;
	}

}
