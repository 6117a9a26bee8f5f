package com.calviza.madrid.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Carries WebIntentService's result back to the thread of the Handler it was made on, and hands it
 * on to its Listener.
 */
public class ResponseReceiver extends ResultReceiver {

    private Listener mListener;

    public interface Listener {
        public void onReceiveResult(int resultCode, Bundle resultData);
    }

    public ResponseReceiver(Handler handler) {
        super(handler);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (mListener != null) {
            mListener.onReceiveResult(resultCode, resultData);
        }
    }
}
