/*
 * Fetches a list of phrase pairs from the server and shows them in a list. The caller sets the
 * request address through setPhrasesUrl, which stores it in the fragment arguments; onAttach reads
 * it back, onCreateView finds the list view and starts the request, and the success callback
 * parses the reply into Phrase objects and installs a fresh adapter. Each time the view is built,
 * a screen event goes to the shared analytics tracker.
 */
package com.calviza.madrid.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calviza.madrid.Const;
import com.calviza.madrid.R;
import com.calviza.madrid.SmartApplication;
import com.calviza.madrid.adapter.CatalanPhrasesAdapter;
import com.calviza.madrid.bean.Phrase;
import com.calviza.madrid.network.CommunicationHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalanPhrases extends Fragment implements
        CommunicationHandler.CommunicationHandlerCallBack {

    /**
     * Replaced by a new list on each parsed reply, so the adapter is built from the newest set.
     */
    private List<Phrase> lstPhrases;
    private CatalanPhrasesAdapter adapter;
    private Context mContext;
    private ListView listView;
    private String phrasesUrl;
    private Tracker mTracker;

    public String getPhrasesUrl() {
        return this.phrasesUrl;
    }

    /**
     * Must be called before the fragment attaches, because onAttach reads the URL back from these
     * arguments rather than from the field; keeping it in the arguments lets a re-created fragment
     * find it again.
     */
    public void setPhrasesUrl(String phrasesUrl) {
        this.phrasesUrl = phrasesUrl;
        Bundle arguments = new Bundle();
        arguments.putString("phrasesUrl", phrasesUrl);
        setArguments(arguments);
    }

    public List<Phrase> getLstPhrases() {
        return lstPhrases;
    }

    public void setLstPhrases(List<Phrase> lstPhrases) {
        this.lstPhrases = lstPhrases;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        phrasesUrl = getArguments().getString("phrasesUrl");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.catalan_phrases, null);
        listView = (ListView) v.findViewById(R.id.list_view);
        // The list view is looked up before the request starts so the success callback has a view
        // to fill; the method tag passed here is the one that callback matches.
        CommunicationHandler.getInstance(this, Const.METHOD_CATALAN_PHRASES).callForPhrases(this.mContext, phrasesUrl);

        mTracker = ((SmartApplication) getActivity().getApplication()).getDefaultTracker();
        mTracker.setScreenName("Фрази на каталонски език");
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Screen")
                .setAction("Фрази на каталонски език")
                .build());
        return v;
    }

    @Override
    public void successCBwithMethod(String communicationCallMethod,
                                    JSONObject responseObject, boolean jsonArray) {
        // Replies for other method tags, or without a payload key, are ignored. Expected shape:
        // payload.resultList is an array whose objects each carry phrase and translatedPhrase
        // strings, so two entries give two rows.
        if (communicationCallMethod
                .equalsIgnoreCase(Const.METHOD_CATALAN_PHRASES)) {
            if (responseObject.has("payload")){
                try {
                    System.out.println("has result");

                    JSONArray jsonResults = responseObject
                            .getJSONObject("payload").getJSONArray("resultList");
                    lstPhrases = new ArrayList<>();

                    for (int i = 0; i < jsonResults.length(); i++) {

                        JSONObject currentResult = jsonResults.getJSONObject(i);
                        Phrase phrase = new Phrase();

                        // The phrase field fills the Catalan side and translatedPhrase fills the
                        // translated side.
                        phrase.setCatalan(currentResult.getString("phrase"));
                        phrase.setBulgarian(currentResult.getString("translatedPhrase"));

                        lstPhrases.add(phrase);
                    }


                    System.out.println("lstTransport.size()********************************* : "+ lstPhrases.size());
                    adapter = new CatalanPhrasesAdapter(getActivity(), R.layout.catalan_phrases_cell,lstPhrases);
                    listView.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void cacheCBwithMethod(String communicationCallMethod,
                                  String success) {

    }

    @Override
    public void failureCBwithMethod(String communicationCallMethod,
                                    String error) {
    }
}
