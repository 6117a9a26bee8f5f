/*
 * Detail page for one Transport entry, configured through its setters before it is shown.
 * onCreateView picks one of two layouts. When the page is marked locked and
 * MainActivity.mIsPremium is false, it shows the entry text and a button that forwards to the
 * OnPurchaseClicked callback. Otherwise it shows the text, up to two Glide-loaded images, a
 * MapView centred on the entry's coordinates, and a button handled by openUrl. transport, type and
 * isLockedPage are saved in onSaveInstanceState and restored in onCreate. The MapView receives
 * resume, pause and destroy calls from the fragment's own lifecycle, and the request callbacks are
 * all empty.
 */
package com.calviza.madrid.Fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calviza.madrid.MainActivity;
import com.calviza.madrid.R;
import com.calviza.madrid.SmartApplication;
import com.calviza.madrid.bean.Transport;
import com.calviza.madrid.network.CommunicationHandler;
import com.calviza.madrid.util.IabHelper;
import com.calviza.madrid.util.OnPurchaseClicked;

import org.json.JSONObject;

public class TransportFragment extends Fragment implements CommunicationHandler.CommunicationHandlerCallBack  {

	static final int RC_REQUEST = 10001;
	static final String SKU_PREMIUM = "premium";
	private Transport transport;
	private Context mContext;
	private Button button;
	private ImageView image1;
	private ImageView image2;
	private ImageView centralImage;
	private FrameLayout imagesLayout;
	private String type;
	private Tracker mTracker;
	IabHelper mHelper;
	MapView mMapView;
	private GoogleMap googleMap;
	/**
	 * Set by the caller from the entry's locked flag. Together with MainActivity.mIsPremium, it
	 * decides which layout onCreateView inflates.
	 */
	private boolean isLockedPage;
	/**
	 * Receives purchase clicks from the locked layout. It comes from setmCallback, or from the
	 * host activity when state is restored.
	 */
	private OnPurchaseClicked mCallback;
	public boolean isLockedPage() {
		return isLockedPage;
	}
	public void setLockedPage(boolean isLockedPage) {
		this.isLockedPage = isLockedPage;
	}
	public Transport getTransport() {
		return transport;
	}
	public void setTransport(Transport transport) {
		this.transport = transport;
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
		// Only a recreated fragment enters this branch. The activity is cast to OnPurchaseClicked,
		// so the host must implement it; a fragment created fresh keeps whatever setmCallback gave
		// it.
		if (savedInstanceState != null) {
			transport = (Transport) savedInstanceState.getSerializable("transport");
			type = savedInstanceState.getString("type");
			isLockedPage = savedInstanceState.getBoolean("isLockedPage");
			mCallback = (OnPurchaseClicked) getActivity();
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These three values are exactly what onCreate reads back. The transport is stored with
		// putSerializable.
		outState.putSerializable("transport", transport);
		outState.putString("type", type);
		outState.putBoolean("isLockedPage", isLockedPage);
	}
	@Override
	public void onResume() {
		super.onResume();
		// mMapView is assigned only in the unlocked layout with a non-null transport, so locked
		// pages skip this forwarding; the same null check guards onPause and onDestroyView.
		if (mMapView != null) {
			mMapView.onResume();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mMapView != null) {
			mMapView.onDestroy();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		SmartApplication application = (SmartApplication) getActivity().getApplication();
		mTracker = application.getDefaultTracker();
		System.out.println("isLockedPage : " + isLockedPage);
		// Premium users see the full page even for locked entries. For example, isLockedPage true
		// with mIsPremium false gives the locked layout, and flipping either flag gives the full
		// one.
		if (isLockedPage && !MainActivity.mIsPremium) {
			view = inflater.inflate(R.layout.locked_layout, null);
			TextView textView = (TextView) view.findViewById(R.id.text_transport);
			button = (Button) view.findViewById(R.id.button_url);
			if (transport != null) {
				textView.setText(transport.getText());
			}
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onOpenPremiumButtonClicked();
				}
			});
		} else {
			view = inflater.inflate(R.layout.transport_fragment, null);
			TextView textView = (TextView) view.findViewById(R.id.text_transport);
			image1 = (ImageView) view.findViewById(R.id.image1);
			image2 = (ImageView) view.findViewById(R.id.image2);
			centralImage = (ImageView) view.findViewById(R.id.centralImage);
			imagesLayout = (FrameLayout) view.findViewById(R.id.images_layout);
			button = (Button) view.findViewById(R.id.button_url);
			if (transport != null) {
				textView.setText(transport.getText());
				mTracker.setScreenName(type);
				mTracker.send(new HitBuilders.EventBuilder().setCategory("Screen").setAction(transport.getTitle()).build());
				// The image layout depends on the count. One file name is shown in the central
				// view with both side views hidden. Two or more show the first two side by side
				// and ignore the rest. A null or empty list hides the whole image frame.
				if (transport.getLstImages() != null && transport.getLstImages().size() == 1) {
					image1.setVisibility(View.GONE);
					image2.setVisibility(View.GONE);
					centralImage.setVisibility(View.VISIBLE);
					// DiskCacheStrategy.SOURCE keeps the downloaded original on disk, so reopening
					// the page can reuse it instead of fetching it again.
					Glide.with(mContext).load("http://app-server.example:8080/tourist_rest/tourist/madrid/file/" + transport.getLstImages().get(0)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(centralImage);
				} else if (transport.getLstImages() != null && transport.getLstImages().size() > 1) {
					imagesLayout.setVisibility(View.VISIBLE);
					image1.setVisibility(View.VISIBLE);
					image2.setVisibility(View.VISIBLE);
					centralImage.setVisibility(View.GONE);
					Glide.with(mContext).load("http://app-server.example:8080/tourist_rest/tourist/madrid/file/" + transport.getLstImages().get(0)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image1);
					Glide.with(mContext).load("http://app-server.example:8080/tourist_rest/tourist/madrid/file/" + transport.getLstImages().get(1)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image2);
				} else {
					imagesLayout.setVisibility(View.GONE);
				}
				mMapView = (MapView) view.findViewById(R.id.mapView);
				mMapView.setVisibility(View.VISIBLE);
				// A MapView needs its host's lifecycle forwarded by hand. Here onCreate gets the
				// saved state and onResume is called straight away so the map starts; later
				// resume, pause and destroy calls come from the fragment's overrides.
				mMapView.onCreate(savedInstanceState);
				mMapView.onResume();
				try {
					// An initialization error is only printed; the view is still returned and the
					// map may stay blank.
					MapsInitializer.initialize(getActivity().getApplicationContext());
				} catch (final Exception e) {
					e.printStackTrace();
				}
				
				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						openUrl();
					}
				});
				
				// The map becomes ready asynchronously. A marker is then placed at the entry's
				// latitude and longitude, and the camera animates there at zoom level 15.
				mMapView.getMapAsync(new OnMapReadyCallback() {

					@Override
					public void onMapReady(GoogleMap googleMap) {
						TransportFragment.this.googleMap = googleMap;
						LatLng location = new LatLng(transport.getLatitude(), transport.getLongitude());
						googleMap.addMarker(new MarkerOptions().position(location).title("Marker Title").snippet("Marker Description"));
	
						// For zooming automatically to the location of the marker
						CameraPosition cameraPosition = new CameraPosition.Builder().target(location).zoom(15).build();
						googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
					}
				});
				
			}
		}
		// This runs for both layouts. The entry's label replaces the layout's button text only
		// when the label is not empty.
		if (!"".equals(transport.getButtonLabel())) {
			button.setText(transport.getButtonLabel());
		}
		return view;
	}
	/**
	 * Depends on mCallback having been set, either by setmCallback or by the restore in onCreate.
	 */
	public void onOpenPremiumButtonClicked() {
		mCallback.onPurchaseClicked();
	}
	/**
	 * An empty address replaces the content frame with the contact screen and adds it to the back
	 * stack under type, so Back returns here. Any other address is parsed as a URI and opened with
	 * an ACTION_VIEW intent, leaving it to whichever app handles that URI.
	 */
	private void openUrl() {
		if ("".equals(transport.getAddress())) {
			FragmentManager fm = ((MainActivity) mContext).getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_frame, new ContactFragment());
			ft.addToBackStack(type);
			ft.commit();
		} else {
			Uri url = Uri.parse(transport.getAddress());
			Intent myIntent = new Intent(Intent.ACTION_VIEW, url);
			startActivity(myIntent);
		}
	}
	@Override
	public void successCBwithMethod(String methodName, JSONObject jsonObject,
			boolean isFile) {
		
	}
	@Override
	public void cacheCBwithMethod(String methodName, String responseString) {
		
	}
	@Override
	public void failureCBwithMethod(String methodName, String message) {
		
	}
	public OnPurchaseClicked getmCallback() {
		return mCallback;
	}
	public void setmCallback(OnPurchaseClicked mCallback) {
		this.mCallback = mCallback;
	}
}
