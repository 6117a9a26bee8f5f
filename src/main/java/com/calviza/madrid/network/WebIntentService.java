/*
 * Sends one HTTP request on the service's worker thread, built from the RequestParams and
 * ResultReceiver in the intent extras. Non-null RequestParams fields override Volley's defaults
 * for content type, body, headers, form params and priority. The outcome goes back through the
 * receiver: code 200 with "response" and "method", or code 0 with "error" and "method".
 */
package com.calviza.madrid.network;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.calviza.madrid.SmartApplication;

public class WebIntentService extends IntentService {
  
  public WebIntentService() {
    super("WebIntentService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    Log.e("into ", "onHandleIntent");
    
    // Both extras must be present. WebserviceHandler.createCallingIntent stores them under
    // "params" and "rec".
    final RequestParams params = (RequestParams) intent.getSerializableExtra("params");
    String methodName = params.getMethodName();
    
    String url = params.getUrl();
    final ResultReceiver rec = intent.getParcelableExtra("rec");
    
    // params.getMethod() supplies the Volley method constant, for example Method.DELETE from
    // WebServiceDeleteCall.
    StringRequest request = new StringRequest(params.getMethod(), url, new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        Bundle b = new Bundle();
        b.putString("response", response);
        b.putString("method", params.getMethodName());
        // WebserviceHandler.onReceiveResult treats code 200 as success and reads "response" and
        // "method".
        rec.send(200, b);
        Log.d("response", response);
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        Bundle b = new Bundle();
        
        // Only the first matching type is recorded. If no type matches, "error" is never stored
        // and the receiver reads null for it.
        if (error instanceof NetworkError) {
          b.putString("error", "NetworkError : "+error.getLocalizedMessage());
        } else if (error instanceof ServerError) {
          b.putString("error", "ServerError : "+error.getLocalizedMessage());
        } else if (error instanceof AuthFailureError) {
          b.putString("error", "AuthFailureError : "+error.getLocalizedMessage());
        } else if (error instanceof ParseError) {
          b.putString("error", "ParseError : "+error.getLocalizedMessage());
        } else if (error instanceof NoConnectionError) {
          b.putString("error", "NoConnectionError : "+error.getLocalizedMessage());
        } else if (error instanceof TimeoutError) {
          b.putString("error", "TimeoutError : "+error.getLocalizedMessage());
        }
        b.putString("method", params.getMethodName());
        rec.send(0, b);
        VolleyLog.d("error", "Error: " + error.getMessage());
      }
    }) {
      @Override
      public String getBodyContentType() 
      {
        if (params.getContentType() != null) {
          return params.getContentType();
        }
        return super.getBodyContentType();
      }
      
      @Override
      public byte[] getBody() throws AuthFailureError
      {
        if (params.getContentBody() != null) {
          return params.getContentBody();
        }
        return super.getBody();
      }
      
      @Override
      public java.util.Map<String,String> getHeaders() throws AuthFailureError {
        if (params.getHeaders() != null) {
          return params.getHeaders();
        }
        return super.getHeaders();
      }
      
      @Override
      protected java.util.Map<String,String> getParams() throws AuthFailureError {
        // Volley's default getBody encodes getParams as a form body, so these params only matter
        // when params has no content body.
        if (params.getParams() != null) {
          return params.getParams();
        }
        return super.getParams();
      }
      
      @Override
      public com.android.volley.Request.Priority getPriority() {
        if (params.getPriority() != null) {
          return params.getPriority();
        }
        return super.getPriority();
      }
    };
    
    // The timeout starts at 30000 ms, with one retry. Volley grows the retry's timeout by 30000 *
    // 1.0, to 60000 ms.
    request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
    // The call name is passed as the tag, the same string WebserviceHandler.cancelRequest gives to
    // cancelAll. This method returns right after queueing, and the listeners run when Volley
    // delivers.
    SmartApplication.getInstance().addToRequestQueue(request, methodName);
    
  }

}
