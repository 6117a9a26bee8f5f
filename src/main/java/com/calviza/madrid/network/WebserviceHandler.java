/*
 * Issues the app's HTTP calls and reports each outcome to one static WebServiceResponseCallBack,
 * tagged with a call name chosen by the caller. Most calls go straight through Ion with an
 * Authorization header from a new WSSEToken. In their string callbacks, status 200 leads to
 * onSuccess with the body, any other status to onFailure with the body, and no response to
 * onFailure, usually with the exception message. The delete call instead fills a RequestParams and
 * starts WebIntentService, whose result returns through a ResponseReceiver to onReceiveResult.
 * Several calls first pass Volley's cached string for the call name to onCache.
 */
package com.calviza.madrid.network;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.Request.Method;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.body.FilePart;
import com.koushikdutta.async.http.body.Part;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.calviza.madrid.SmartApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ResponseReceiver.Listener so that results from WebIntentService for
 * WebServiceDeleteCall arrive in onReceiveResult.
 */
public class WebserviceHandler implements ResponseReceiver.Listener {
    
    /**
     * Replaced by prepareCall on most calls. Only WebServiceDeleteCall fills it in and sends it.
     */
    private RequestParams requestParams;
    /**
     * Static and shared by every call. Each callback, including one for a request started earlier,
     * goes to whichever listener getInstance stored last.
     */
    private static WebServiceResponseCallBack mListener;
    private static WebserviceHandler mInstance;
    
    /**
     * Each method receives the call name passed to the request. onCache receives "" when nothing
     * is cached under that name.
     */
    public interface WebServiceResponseCallBack {
        public void onSuccess(String mMethod, Object mResult);

        public void onFailure(String mMethod, String mError);

        public void onCache(String mMethod, String mCache);
    }

    /**
     * Creates the single instance once, but replaces the listener on every call, even when the
     * instance already exists.
     */
    public static synchronized WebserviceHandler getInstance(WebServiceResponseCallBack callBack) {
        WebserviceHandler.mListener = callBack;
        if (mInstance == null) {
            mInstance = new WebserviceHandler();
        }
        return mInstance;
    }

    /**
     * Gives each request a fresh RequestParams so fields set by an earlier delete call do not
     * carry over.
     */
    public void prepareCall() {
        requestParams = new RequestParams();
    }
    
//    WEB CALL
    
    public void webServiceMultiPartCallWithFileContent(Context mContext, 
                                                       final String mMethod,
                                                       final String mURL, 
                                                       File mFile, 
                                                       final Map<String, Object> bodyParams) {
        // Uploads one JPEG with form fields and no network check or onCache. bodyParams must hold
        // "fileUpload" (the part name) and "description" as Strings, because both are cast.
        // "height" and "width" go through String.valueOf, so a missing key is sent as "null".
        WSSEToken token = new WSSEToken();
        
       Log.e("mMethod", mMethod);
        Log.e("mURL", mURL);
        Ion.with(mContext).load(mURL)
        .setHeader("Authorization", token.getToken())
        .setMultipartFile((String) bodyParams.get("fileUpload"), "image/jpeg", mFile)
        .setMultipartParameter("height", String.valueOf(bodyParams.get("height")))
        .setMultipartParameter("width", String.valueOf(bodyParams.get("width")))
        .setMultipartParameter("description", (String) bodyParams.get("description"))
        .setMultipartContentType("multipart/form-data")
        .asString().withResponse()
        
        .setCallback(new FutureCallback<Response<String>>()
                {
                    // Only status 200 counts as success. Any other status passes the response body
                    // to onFailure, and a failed connection passes its error message.
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        if (result == null) {
                            if (mListener != null) {
                                mListener.onFailure(mMethod, e.getLocalizedMessage());
                            }
                            return;
                        }
                        System.out.println("code : "+result.getHeaders().code());
                        System.out.println("result : "+result.getResult());
                        if (result.getHeaders().code() == 200) {
                            if (mListener != null) {
                                mListener.onSuccess(mMethod, result.getResult());
                            }
                        } else {
                            if (mListener != null) {
                                mListener.onFailure(mMethod, result.getResult());
                            }
                        }
                    }

                });
        
        
    }
    
    /**
     * Overload for two files: the video goes in part "video" and the image in part "image". The
     * form fields are the same, and results are handled as in the single-file version.
     */
    public void webServiceMultiPartCallWithFileContent(Context mContext, 
            final String mMethod,
            final String mURL, 
            File mVideoFile,
            File mImageFile, 
            final Map<String, Object> bodyParams) {
        WSSEToken token = new WSSEToken();
        Log.e("mMethod", mMethod);
        Log.e("mURL", mURL);
        List<Part> partList = new ArrayList<Part>();
        partList.add(new FilePart("video/mp4", mVideoFile));

        partList.add(new FilePart("image/jpeg", mImageFile));
        
        Ion.with(mContext).load(mURL)
        .setHeader("Authorization", token.getToken())
        .setMultipartFile("video", "video/mp4", mVideoFile)
        .setMultipartFile("image", "image/jpeg", mImageFile)
        .setMultipartParameter("height", String.valueOf(bodyParams.get("height")))
        .setMultipartParameter("width", String.valueOf(bodyParams.get("width")))
        .setMultipartParameter("description", (String) bodyParams.get("description"))
        .setMultipartContentType("multipart/form-data")
        .asString().withResponse()
        
        .setCallback(new FutureCallback<Response<String>>()
                {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        // With no response there are no headers to read, so the method reports the
                        // exception and returns before the status check.
                        if (result == null) {
                            if (mListener != null) {
                                mListener.onFailure(mMethod, e.getLocalizedMessage());
                            }
                            return;
                        }
                        System.out.println("result : "+result);
                        if (result.getHeaders().code() == 200) {
                            if (mListener != null) {
                                mListener.onSuccess(mMethod, result.getResult());
                            }
                        } else {
                            if (mListener != null) {
                                mListener.onFailure(mMethod, result.getResult());
                            }
                        }
                    }

                });
        
        
    }
    
    
    /**
     * Uploads a single JPEG as part "fileUpload", with no other fields, no network check and no
     * onCache.
     */
    public void webServiceMultiPartCall(Context mContext, final String mMethod, final String mURL, File mFile) {
        WSSEToken token = new WSSEToken();

    
        Ion.with(mContext).load(mURL)
        .setHeader("Authorization", token.getToken())
        .setMultipartFile("fileUpload", "image/jpeg", mFile)
        .setMultipartContentType("multipart/form-data")
        .asString().withResponse()
        
        .setCallback(new FutureCallback<Response<String>>()
                {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        if (result == null) {
                            if (mListener != null) {
                                mListener.onFailure(mMethod, e.getLocalizedMessage());
                            }
                            return;
                        }
                        
                        if (result.getHeaders().code() == 200) {
                            if (mListener != null) {
                                mListener.onSuccess(mMethod, result.getResult());
                            }
                        } else {
                            if (mListener != null) {
                                mListener.onFailure(mMethod, result.getResult());
                            }
                        }
                    }

                });
    }
    
    /**
     * Plain authorized GET. Unlike most other calls here, it does not call onCache first.
     */
    public void webServiceGetCall(final String mMethod, String mURL, String mQuery) {
        prepareCall();
        Log.e("mMethod", mMethod);
        Log.e("mURL", mURL);
        // When offline, onFailure runs synchronously with a fixed message and no request is made.
        if (NetworkReachability.isNetworkAvailable()) {
            Log.e("mURL", mURL);

            // The query is added after "?": for example, "/items" with "page=2" becomes
            // "/items?page=2".
            if (mQuery != "") {
                mURL = mURL + "?" + mQuery;
            }
            System.out.println(mURL);
            WSSEToken token = new WSSEToken();
            
            // Uses the application context, so the call does not depend on an Activity.
            Ion.with(SmartApplication.getInstance().getApplicationContext())
            .load("GET", mURL)
            .setHeader("Authorization", token.getToken())
            .asString().withResponse()
            
            .setCallback(new FutureCallback<Response<String>>()
                    {
                        @Override
                        public void onCompleted(Exception e, Response<String> result) {
                            if (result == null) {
                                if (mListener != null) {
                                    mListener.onFailure(mMethod, e.getLocalizedMessage());
                                }
                                return;
                            }
                            System.out.println("get result: " + result.getResult());
                            // Only exactly 200 counts as success. A 201 or 204 reply is passed to
                            // onFailure with its body.
                            if (result.getHeaders().code() == 200) {
                                if (mListener != null) {
                                    System.out.println("get result: " + result.getResult());
                                    mListener.onSuccess(mMethod, result.getResult());
                                }
                            } else {
                                if (mListener != null) {
                                    mListener.onFailure(mMethod, result.getResult());
                                }
                            }
                        }

                    });
        } else {
            if (mListener != null) {
                mListener.onFailure(mMethod, "No internet connection available");
            }
            Log.e("mURL", "no internet");
        }
    }
    
    /**
     * Reports the cached string first, then downloads the URL as a Bitmap. The Bitmap reaches
     * onSuccess as the Object result.
     */
    public void webServiceGetImage(final String mMethod, String mURL, String mQuery) {
        prepareCall();

        if (mListener != null) {
            mListener.onCache(mMethod, getCache(mMethod));
        }

        if (NetworkReachability.isNetworkAvailable()) {
            Log.e("mURL", mURL);

            if (mQuery != "") {
                mURL = mURL + "?" + mQuery;
            }
            WSSEToken token = new WSSEToken();

            Ion.with(SmartApplication.getInstance().getApplicationContext())
            .load("GET", mURL)
            .setHeader("Authorization", token.getToken())
            .withBitmap()
            .asBitmap()
            .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap result) {
                            // Here, failure depends on the exception alone, not on a status code.
                            if (e != null) {
                                e.printStackTrace();
                                if (mListener != null) {
                                    mListener.onFailure(mMethod, e.getLocalizedMessage());
                                }
                            } else {
                                if (mListener != null) {
                                    mListener.onSuccess(mMethod, result);
                                }
                            }
                        }
                    });
        } else {
            if (mListener != null) {
                mListener.onFailure(mMethod, "No internet connection available");
            }
            Log.e("mURL", "no internet");
        }
    }
    
    /**
     * Authorized POST with a JSON body, reported to onCache before the network check.
     */
    public void webServicePostCall(final String mMethod, String mURL, Map<String, Object> bodyParams) {
        Log.e("mMethod", mMethod);
        Log.e("mURL", mURL);
        prepareCall();

        if (mListener != null) {
            mListener.onCache(mMethod, getCache(mMethod));
        }

        if (NetworkReachability.isNetworkAvailable()) {
            Log.e("mURL", mURL);

            JsonObject json = new JsonObject();

            // Long values become JSON numbers, Boolean values become booleans, and every other
            // value must be a String because of the cast. For example, {id=5L, active=true,
            // name="a"} becomes {"id":5,"active":true,"name":"a"}.
            for (Map.Entry<String, Object> entry : bodyParams.entrySet())
            {
                if (entry.getValue() instanceof Long) {
                    json.addProperty(entry.getKey(), (Long) entry.getValue());
                } else if (entry.getValue() instanceof Boolean) {
                    json.addProperty(entry.getKey(), (Boolean) entry.getValue());
                } else {
                    json.addProperty(entry.getKey(), (String) entry.getValue());
                }
            }
            WSSEToken token = new WSSEToken();
            Log.e("json", json.toString());

            Ion.with(SmartApplication.getInstance().getApplicationContext())
            .load("POST", mURL)
            .addHeader("Authorization", token.getToken())
            .setJsonObjectBody(json).asString().withResponse()
            .setCallback(new FutureCallback<Response<String>>() {

                @Override
                public void onCompleted(Exception e, Response<String> result) {
                    System.out.println("result");
                    if (result != null) {
                        Log.e("result", result.getResult());

                        if (result.getHeaders().code() == 200) {
                            if (mListener != null) {
                                mListener.onSuccess(mMethod, result.getResult());
                            }
                        } else {
                            if (mListener != null) {
                                mListener.onFailure(mMethod, result.getResult());
                            }
                        }
                    } else {
                        System.out.println("result is null");
                        // Unlike the other calls, a missing response reports an empty string
                        // instead of the exception message.
                        if (mListener != null) {
                            mListener.onFailure(mMethod, "");
                        }
                    }
                }
            });
        } else {
            if (mListener != null) {
                mListener.onFailure(mMethod, "No internet connection available");
            }
            Log.e("mURL", "no internet");
        }
    }
    
    /**
     * Sends a GET with the query added, like webServiceGetCall, but passes the cached string to
     * onCache first.
     */
    public void webServicePostCallWithRequestParams(final String mMethod, String mURL, String mQuery) {
        prepareCall();

        if (mListener != null) {
            mListener.onCache(mMethod, getCache(mMethod));
        }
        Log.e("mMethod", mMethod);
        Log.e("mURL", mURL);

        if (NetworkReachability.isNetworkAvailable()) {
            Log.e("mURL", mURL);

            if (mQuery != "") {
                mURL = mURL + "?" + mQuery;
            }
            System.out.println(mURL);
            WSSEToken token = new WSSEToken();
            
            Ion.with(SmartApplication.getInstance().getApplicationContext())
            .load("GET", mURL)
            .setHeader("Authorization", token.getToken())
            .asString().withResponse()
            
            .setCallback(new FutureCallback<Response<String>>()
                    {
                        @Override
                        public void onCompleted(Exception e, Response<String> result) {
                            if (result == null) {
                                if (mListener != null) {
                                    mListener.onFailure(mMethod, e.getLocalizedMessage());
                                }
                                return;
                            }
                            if (result.getHeaders().code() == 200) {
                                if (mListener != null) {
                                    System.out.println("get result: " + result.getResult());
                                    mListener.onSuccess(mMethod, result.getResult());
                                }
                            } else {
                                if (mListener != null) {
                                    mListener.onFailure(mMethod, result.getResult());
                                }
                            }
                        }

                    });
        } else {
            if (mListener != null) {
                mListener.onFailure(mMethod, "No internet connection available");
            }
            Log.e("mURL", "no internet");
        }
    }
    
    /**
     * POST with a JSON body made only of String values, sent with no Authorization header.
     */
    public void webServicePostCallWithoutHeader(final String mMethod, String mURL, Map<String, String> bodyParams) {

        Log.e("mMethod", mMethod);
        Log.e("mURL", mURL);
        prepareCall();

        if (mListener != null) {
            mListener.onCache(mMethod, getCache(mMethod));
        }

        if (NetworkReachability.isNetworkAvailable()) {
            Log.e("mURL", mURL);

            JsonObject json = new JsonObject();

            for (Map.Entry<String, String> entry : bodyParams.entrySet())
            {

                json.addProperty(entry.getKey(), entry.getValue());
            }
            new WSSEToken();
            Log.e("json", json.toString());

            Ion.with(SmartApplication.getInstance().getApplicationContext())
            .load("POST", mURL)
            .setJsonObjectBody(json).asString().withResponse()
            .setCallback(new FutureCallback<Response<String>>() {

                @Override
                public void onCompleted(Exception e, Response<String> result) {
                    if (result == null) {
                        if (mListener != null) {
                            mListener.onFailure(mMethod, e.getLocalizedMessage());
                        }
                        return;
                    }
                    System.out.println("status : "+result.getHeaders().code());
                    if (result.getHeaders().code() == 200) {
                        System.out.println("on success beforei if");
                        if (mListener != null) {
                            System.out.println("on success");
                            mListener.onSuccess(mMethod, result.getResult());
                        }
                    } else {
                        System.out.println("on failure before if");
                        if (mListener != null) {
                            System.out.println("on failure");
                            mListener.onFailure(mMethod, result.getResult());
                        }
                    }
                }
            });
        } else {
            if (mListener != null) {
                mListener.onFailure(mMethod, "No internet connection available");
            }
            Log.e("mURL", "no internet");
        }
    }
    
    /**
     * Authorized PUT with a JSON body of String values. It calls onCache first, and results are
     * handled as in the other string calls.
     */
    public void webServicePutCall(final String mMethod, String mURL, Map<String, String> bodyParams) {
        Log.e("mMethod", mMethod);
        Log.e("mURL", mURL);
        
        prepareCall();
        if (mListener != null) {
            mListener.onCache(mMethod, getCache(mMethod));
        }

        if (NetworkReachability.isNetworkAvailable()) {
            Log.e("mURL", mURL);

            JsonObject json = new JsonObject();

            for (Map.Entry<String, String> entry : bodyParams.entrySet())
            {
                json.addProperty(entry.getKey(), entry.getValue());
            }
            WSSEToken token = new WSSEToken();
            Ion.with(SmartApplication.getInstance().getApplicationContext())
            .load("PUT", mURL)
            .addHeader("Authorization", token.getToken())
            .setJsonObjectBody(json).asString().withResponse()
            .setCallback(new FutureCallback<Response<String>>() {
                
                @Override
                public void onCompleted(Exception e, Response<String> result) {
                    if (result == null) {
                        if (mListener != null) {
                            mListener.onFailure(mMethod, e.getLocalizedMessage());
                        }
                        return;
                    }
                    
                    if (result.getHeaders().code() == 200) {
                        if (mListener != null) {
                            mListener.onSuccess(mMethod, result.getResult());
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onFailure(mMethod, result.getResult());
                        }
                    }
                }
            });
        } else {
            if (mListener != null) {
                mListener.onFailure(mMethod, "No internet connection available");
            }
            Log.e("mURL", "no internet");
        }
    }
    
   
    /**
     * Delete calls go through Volley in WebIntentService, not through Ion. Results arrive later in
     * onReceiveResult.
     */
    public void WebServiceDeleteCall(String methodName, String url, String body) {
        prepareCall();

        if (mListener != null) {
            mListener.onCache(methodName, getCache(methodName));
        }

        if (NetworkReachability.isNetworkAvailable()) {
            
            // The call name is stored so that WebIntentService can tag the request and return the
            // name in the result bundle.
            requestParams.setMethod(Method.DELETE);
            requestParams.setUrl(url);
            requestParams.setMethodName(methodName);
            requestParams.setContentType("application/json");
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            requestParams.setHeaders(headers);
            // The body string is sent as raw bytes in the platform's default charset, labelled
            // application/json.
            requestParams.setContentBody(body.getBytes());
            SmartApplication.getInstance().getApplicationContext().startService(createCallingIntent(requestParams));
        } else {
            if (mListener != null) {
                mListener.onFailure(methodName, "No internet connection available");
            }
        }
        
    }
    
    
    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, such as the main thread. The extra keys match the ones WebIntentService reads.
     */
    private Intent createCallingIntent(RequestParams mParams)
    {
        Intent i = new Intent(SmartApplication.getInstance().getApplicationContext(), WebIntentService.class);
            ResponseReceiver rec = new ResponseReceiver(new Handler());
            rec.setListener(this);
            i.putExtra("rec", rec);
            i.putExtra("params", mParams);
           
        return i;
    }
    
    /**
     * Looks up Volley's cache using the call name as the key. It returns the entry as UTF-8 text,
     * or "" when there is no entry or decoding fails.
     */
    public String getCache(String mMethodName) {
        Cache mCache = SmartApplication.getInstance().getRequestQueue().getCache();
        Cache.Entry mEntry = mCache.get(mMethodName);

        if (mEntry != null) {
            try {
                return new String(mEntry.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    @Override
    public void onReceiveResult(int code, Bundle data) {
        Log.e("response", data.toString());
        System.out.println("status code : "+code);
        if (code == 200) {
            if (mListener != null) {
                mListener.onSuccess(data.getString("method"), data.getString("response"));
            }
        } else {
            if (mListener != null) {
                mListener.onFailure(data.getString("method"), data.getString("error"));
            }
        }
    }

    /**
     * Removes only the entry stored under this call name.
     */
    public void removeCache(String mMethodName) {
        SmartApplication.getInstance().getRequestQueue().getCache().remove(mMethodName);
    }

    public void removeAllCache() {
        SmartApplication.getInstance().getRequestQueue().getCache().clear();
    }

    /**
     * Cancels queued Volley requests whose tag equals the call name. Only the delete path uses
     * Volley, so Ion calls are not affected.
     */
    public void cancelRequest(String mMethodName) {
        SmartApplication.getInstance().getRequestQueue().cancelAll(mMethodName);
    }

}
