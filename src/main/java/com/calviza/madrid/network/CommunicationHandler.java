/*
 * Issues the app's GET and POST requests through WebserviceHandler and routes each response back
 * to the caller's callback. A caller first registers its callback under a method name with
 * getInstance. It then calls one of the callFor methods, which stores the context, shows a
 * progress dialog and starts the request tagged with that same name. When WebserviceHandler
 * answers, onSuccess, onFailure or onCache dismiss the dialog and look up the callback by that
 * name in the static MapHolder map. The context, the dialog and the callback map are shared by all
 * calls on the singleton.
 */
package com.calviza.madrid.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.calviza.madrid.Const;
import com.calviza.madrid.SmartApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible  for extracting data from WebserviceHandler callbacks and passing it
 * to the registered callbacks, while showing a progress dialog during the calls
 */
public class CommunicationHandler implements WebserviceHandler.WebServiceResponseCallBack {


    public static CommunicationHandler mInstance;
    private ProgressDialog progress;


    private Context mContext;

    static String currentMethod;

    /**
     * Instance for singleton object i.e. CommunicationHandler
     *
     * @param mCallBack: Callback for response control callback
     * @param method:    name of method for which call is being called it is used because same object of this class
     *                   could be used for multiple webservice calls by incoming the callback for same class
     * @return the shared CommunicationHandler instance
     */
    public synchronized static CommunicationHandler getInstance(CommunicationHandlerCallBack mCallBack, String method) {
        // Registration is keyed by method name, so a second registration under the same name
        // replaces the first callback before its response arrives.
        if (mInstance == null) {
            mInstance = new CommunicationHandler();
        }
        // The map already exists once MapHolder.getInstance() has created it; this check recreates
        // it only if it has since been set to null.
        if (MapHolder.getInstance().callbacks == null) {
            System.out.println("callbacks map is null - create new one");
            MapHolder.getInstance().callbacks = new HashMap<>();
        }
        System.out.println("added key : " + method + " with value : " + mCallBack);
        MapHolder.getInstance().callbacks.put(method, mCallBack);


        return mInstance;
    }


    public CommunicationHandler callForAirport(Context context, String transportId) {
        // Storing the context lets showProgress and dismissDialog use it. A later call replaces
        // it, even while an earlier request is still running.
        mContext = context;

        showProgress();
        // This request is tagged METHOD_TRANSPORT_AIRPORT, the same tag callForTransport uses, so
        // a response for either goes to whatever callback is registered under that tag.
        WebserviceHandler.getInstance(this).webServiceGetCall(Const.METHOD_TRANSPORT_AIRPORT, "http://tourist-api.example:8080/tourist_rest/tourist/madrid/airport/" + transportId, "");
        return mInstance;
    }

    public CommunicationHandler callForContactUs(Context context, String name, String phone, String email, String message) {
        mContext = context;
        showProgress();

        Map<String, Object> params = new HashMap<>();
        params.put("userName", name);
        params.put("phoneNumber", phone);
        params.put("email", email);
        params.put("text", message);
        // Besides the form fields, the body carries the paid-version flag from Const.
        params.put("paidVersion", Const.IS_PAID_VERSION);
        WebserviceHandler.getInstance(this).webServicePostCall(Const.METHOD_CONTACT_US, "http://tourist-api.example:8080/tourist_rest/tourist/madrid/notify/", params);
        return mInstance;
    }

    public CommunicationHandler callForPhrases(Context context, String type) {
        mContext = context;
        showProgress();
        WebserviceHandler.getInstance(this).webServiceGetCall(Const.METHOD_CATALAN_PHRASES, "http://tourist-api.example:8080/tourist_rest/tourist/madrid/" + type, "");
        return mInstance;
    }

    public CommunicationHandler callForInfogr(Context context, String params) {
        mContext = context;
        showProgress();
        WebserviceHandler.getInstance(this).webServiceGetCall(Const.METHOD_INFOGRAPHICS, "http://tourist-api.example:8080/tourist_rest/tourist/madrid/" + params, "");
        return mInstance;
    }

    public CommunicationHandler callForTransport(Context context, String routeName) {
        mContext = context;
        showProgress();
        WebserviceHandler.getInstance(this).webServiceGetCall(Const.METHOD_TRANSPORT_AIRPORT, "http://tourist-api.example:8080/tourist_rest/tourist/madrid/" + routeName, "");
        return mInstance;
    }

    public CommunicationHandler callForLocked(Context context, String category) {
        mContext = context;
        showProgress();
        WebserviceHandler.getInstance(this).webServiceGetCall(Const.METHOD_LOCKED, "http://tourist-api.example:8080/tourist_rest/tourist/madrid/" + category, "");
        return mInstance;
    }

    private String urlEncode(String key) {
        if (key == null)
            return "";

        try {
            return URLEncoder.encode(key.trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * CommunicationHandlerCallBack interface for call back contain all the call back method
     */
    public interface CommunicationHandlerCallBack {
        public void failureCBwithMethod(String method, String error);

        public void successCBwithMethod(String method, JSONObject responseObject, boolean islocaldata);

        public void cacheCBwithMethod(String method, String cacheResponse);
    }

    /*
     * Builds a toast runnable; it is never posted
     */
    public void ting(final String msg) {

        @SuppressWarnings("unused")
        Runnable runnable = new Runnable() {
            public void run() {
                Toast.makeText(SmartApplication.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /*
        OnSuccess from webservice handler
     */
    @Override
    public void onSuccess(final String responseFor, final Object responseObj) {
        System.out.println("on success in communication handler");
        if (MapHolder.getInstance() != null) {
            dismissDialog();
            CommunicationHandlerCallBack callBack = (CommunicationHandlerCallBack) MapHolder.getInstance().callbacks
                    .get(responseFor);
            // Removing the entry makes each registration good for one response. A caller must
            // register again before the next request under the same name.
            MapHolder.getInstance().callbacks.remove(responseFor);
            try {
                if (callBack != null) {


                    // The response object is expected to be a JSON string. It is parsed here and
                    // delivered with islocalData false.
                    callBack.successCBwithMethod(responseFor, new JSONObject((String) responseObj), false);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                // callBack is non-null here, because the parse that throws runs only inside the
                // null check. A parse error reaches the caller as a failure carrying the
                // exception's message.
                callBack.failureCBwithMethod(responseFor, e.getLocalizedMessage());
            }
        }
    }


    /*
      OnFailure  from webservice handler
     */
    @Override
    public void onFailure(String responseFor, String error) {
        if (MapHolder.getInstance().callbacks != null) {
            dismissDialog();
            CommunicationHandlerCallBack callBack = (CommunicationHandlerCallBack) MapHolder.getInstance().callbacks.get(responseFor);
            // A failure also consumes the registration, as a success does.
            MapHolder.getInstance().callbacks.remove(responseFor);
            if (callBack != null) {
                dismissDialog();
                callBack.failureCBwithMethod(responseFor, error);


            }
        }
    }

    /*
           onCache  from webservice handler
     */
    @Override
    public void onCache(String responseFor, String cacheResponse) {
        if (MapHolder.getInstance().callbacks != null) {
            dismissDialog();
            // Unlike success and failure, a cache delivery leaves the callback registered, so a
            // later network result under the same name can still reach it.
            CommunicationHandlerCallBack callBack = (CommunicationHandlerCallBack) MapHolder.getInstance().callbacks.get(responseFor);
            if (callBack != null) {

                callBack.cacheCBwithMethod(responseFor, cacheResponse);
            }
        }
    }

    public void showProgress() {
        try {
            // The dialog appears only with an active network and a stored context. Exceptions from
            // showing it are printed and ignored.
            if (NetworkReachability.isNetworkAvailable() && mContext != null) {
                // Only the latest dialog is kept in progress, so dismissDialog can no longer reach
                // a dialog from an earlier overlapping call.
                progress = ProgressDialog.show(mContext, "Please wait....", "Loading....", true);
                progress.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        try {
            // Dismisses only when a dialog is on screen; failures are swallowed.
            if (mContext != null && progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        } catch (Exception e) {
        }
    }

}
