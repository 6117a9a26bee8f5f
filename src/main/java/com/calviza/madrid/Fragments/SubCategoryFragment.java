/*
 * Shows one level of a category menu chosen by a type string, turns a row tap into a content
 * request, and then routes the parsed result to a detail or list screen. setType stores the type
 * in the fragment arguments and onAttach reads it back, so each instance must be given a type
 * before it is attached. onCreateView logs an analytics screen event. It then either fills the
 * ListView with fixed labels whose click handler builds a request path from the type and the row
 * index, or, for any other type, requests that type at once. Every request passes this fragment as
 * the callback, so responses reach successCBwithMethod, which parses them into lstTransport and
 * opens TransportFragment for a single item or TransportListView otherwise.
 */
package com.calviza.madrid.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.calviza.madrid.adapter.SubcategoryListViewAdapter;
import com.calviza.madrid.bean.SubCategoryObject;
import com.calviza.madrid.bean.Transport;
import com.calviza.madrid.network.CommunicationHandler;
import com.calviza.madrid.util.AnalyticsHolder;
import com.calviza.madrid.util.OnPurchaseClicked;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the communication callback so that responses to the paths requested below come back
 * here. lstTransport is shared by successCBwithMethod, openDetails, openList and the return check
 * in onCreateView.
 */
public class SubCategoryFragment extends Fragment implements CommunicationHandler.CommunicationHandlerCallBack {

    /**
     * The host activity, cast in onAttach; it is handed unchanged to every TransportFragment or
     * TransportListView this fragment opens.
     */
    private OnPurchaseClicked mCallback;
    /**
     * Set in onAttach and passed to every request. openDetails and openList also cast it to
     * MainActivity to reach its fragment manager.
     */
    private Context mContext;
    private ListView listView;
    /**
     * Category key. It selects the menu branch in onCreateView, is the prefix of most request
     * paths and the analytics lookup key, and names the back-stack entry in openDetails.
     */
    private String type;
    /**
     * Row labels for the adapter. The list is rebuilt from empty on each onCreateView, so
     * returning to this fragment does not duplicate rows.
     */
    List<SubCategoryObject> lstSubcategories;
    SubcategoryListViewAdapter adapter;
    /**
     * Results parsed from the latest successful response. It is null until one arrives, which is
     * how onCreateView tells a first visit from a return.
     */
    List<Transport> lstTransport;
    /**
     * Analytics tracker fetched from the application object in onCreateView.
     */
    private Tracker mTracker;

    public String getType() {
        return type;
    }

    /**
     * Writes the type to the field and to a new arguments Bundle, so it survives the framework
     * recreating the fragment, and onAttach reads it back from there. The Fragment API accepts
     * setArguments only before the fragment is added, so call this before the transaction that
     * shows it.
     */
    public void setType(String type) {
        this.type = type;
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        setArguments(arguments);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (OnPurchaseClicked) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnPurchaseClicked");
        }
        mContext  = context;
        // Restores type from the arguments written by setType, so setType must have been called on
        // this instance before it is attached.
        type = getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        System.out.println("details asdasdasdasd");
        View rootView = inflater.inflate(R.layout.subcategory_fragment, null);

        listView = (ListView) rootView.findViewById(R.id.list_view);
        // Fetching the tracker requires the application class to be SmartApplication.
        mTracker = ((SmartApplication) getActivity().getApplication()).getDefaultTracker();

        lstSubcategories = new ArrayList<SubCategoryObject>();

        // Looks up a display name for this type in the shared analytics map and falls back to the
        // raw type when the entry is missing or empty. For example, type "hotels" with no map
        // entry is reported as "hotels".
        String nameToSend = AnalyticsHolder.getInstance().getValues().get(type);
        nameToSend = ((nameToSend == null || "".equals(nameToSend)) ? type : nameToSend);
        System.out.println(nameToSend);
        mTracker.setScreenName(nameToSend);
        // Sends the same name both as the tracker's screen name and as the action of a "Screen"
        // category event.
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Screen").setAction(nameToSend).build());

        // Each recognised type gets a fixed label list and a click listener that maps the row
        // index to a request path. The label order and the switch cases must stay aligned, because
        // a tapped row is identified only by its index.
        if(type.equals("airport")){
            lstSubcategories.add(new SubCategoryObject("Метро", false));
            lstSubcategories.add(new SubCategoryObject("Автобуси", false));
            lstSubcategories.add(new SubCategoryObject("Влак", false));
            lstSubcategories.add(new SubCategoryObject("Такси", false));
            lstSubcategories.add(new SubCategoryObject("Частен трансфер", false));
            adapter = new SubcategoryListViewAdapter(getActivity(), R.layout.subcategory_cell, lstSubcategories);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Unlike the other branches, airport passes a bare method name to
                    // callForAirport instead of a path built on type; row 3, for example, sends
                    // "taxi". The default keeps "airport" for any index beyond the five listed
                    // rows.
                    String  method;
                    switch (i){
                        case 0 : method = "metro"; break;
                        case 1 : method = "bus"; break;
                        case 2 : method = "train"; break;
                        case 3 : method = "taxi"; break;
                        case 4 : method = "private_transfer"; break;
                        default: method = "airport";
                    }
                    // Every request in this class passes Const.METHOD_TRANSPORT_AIRPORT as the
                    // method name, whatever category is fetched, and that is one of the two names
                    // successCBwithMethod accepts.
                    CommunicationHandler.getInstance(SubCategoryFragment.this, Const.METHOD_TRANSPORT_AIRPORT).callForAirport(mContext,method);
                }
            });
        }else if(type.equals("hotels")){
            lstSubcategories.add(new SubCategoryObject("2 звезди", false));
            lstSubcategories.add(new SubCategoryObject("3 звезди", false));
            lstSubcategories.add(new SubCategoryObject("4 звезди", false));
            lstSubcategories.add(new SubCategoryObject("5 звезди", false));
            adapter = new SubcategoryListViewAdapter(getActivity(), R.layout.subcategory_cell, lstSubcategories);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The path is the type plus a star count, so row 2 gives "hotels/4". The
                    // branches below follow the same type-plus-suffix pattern unless noted.
                    String  method = type  ;
                    switch (i){
                        case 0 : method+="/2"; break;
                        case 1 : method+="/3"; break;
                        case 2 : method+="/4"; break;
                        case 3 : method+="/5"; break;
                    }
                    CommunicationHandler.getInstance(SubCategoryFragment.this, Const.METHOD_TRANSPORT_AIRPORT).callForTransport(mContext,method);
                }
            });
        }else if(type.equals("alternatives")){
            lstSubcategories.add(new SubCategoryObject("Стаи", false));
            lstSubcategories.add(new SubCategoryObject("Airbnb", false));
            lstSubcategories.add(new SubCategoryObject("Couchsurfing", false));
            adapter = new SubcategoryListViewAdapter(getActivity(), R.layout.subcategory_cell, lstSubcategories);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Row 1, for example, gives "alternatives/airbnb".
                    String  method  = type ;
                    switch (i){
                        case 0 : method+="/rooms"; break;
                        case 1 : method+="/airbnb"; break;
                        case 2 : method+="/couchsurfing"; break;
                    }
                    CommunicationHandler.getInstance(SubCategoryFragment.this, Const.METHOD_TRANSPORT_AIRPORT).callForTransport(mContext,method);
                }
            });
        }else if(type.equals("buses")){
            lstSubcategories.add(new SubCategoryObject("Madrid City Tour", false));
            lstSubcategories.add(new SubCategoryObject("Bus Vision", false));
            adapter = new SubcategoryListViewAdapter(getActivity(), R.layout.subcategory_cell, lstSubcategories);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Row 0 gives "buses/tourist" and row 1 "buses/vision".
                    String  method = type ;
                    switch (i){
                        case 0 : method+="/tourist"; break;
                        case 1 : method+="/vision"; break;
                    }
                    CommunicationHandler.getInstance(SubCategoryFragment.this, Const.METHOD_TRANSPORT_AIRPORT).callForTransport(mContext,method);
                }
            });
        }else if(type.equals("public_transport")){
            lstSubcategories.add(new SubCategoryObject("Метро", false));
            lstSubcategories.add(new SubCategoryObject("Автобуси", false));
            lstSubcategories.add(new SubCategoryObject("BiciMAD", false));
            lstSubcategories.add(new SubCategoryObject("Влакове", false));

            adapter = new SubcategoryListViewAdapter(getActivity(), R.layout.subcategory_cell, lstSubcategories);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    String  method = type ;
                    switch (i){
                        case 0 : method+="/metro"; break;
                        case 1 : method+="/buses"; break;
                        case 2 : method+="/bicimad"; break;
                        case 3 : method+="/trains"; break;
                    }
                    CommunicationHandler.getInstance(SubCategoryFragment.this, Const.METHOD_TRANSPORT_AIRPORT).callForTransport(mContext,method);
                }
            });
        }else if(type.equals("cards")){
            lstSubcategories.add(new SubCategoryObject("Madrid Card", false));
            lstSubcategories.add(new SubCategoryObject("Travel Touirst Pass", false));
            lstSubcategories.add(new SubCategoryObject("Безплатни музеи", false));
            adapter = new SubcategoryListViewAdapter(getActivity(), R.layout.subcategory_cell, lstSubcategories);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Row 2, for example, gives "cards/free_museums".
                    String  method = type ;
                    switch (i){
                        case 0 : method+="/tourist_card"; break;
                        case 1 : method+="/travel_card"; break;
                        case 2 : method+="/free_museums"; break;
                    }
                    CommunicationHandler.getInstance(SubCategoryFragment.this, Const.METHOD_TRANSPORT_AIRPORT).callForTransport(mContext,method);
                }
            });
        }else if(type.equals("landmark/popular")){
            lstSubcategories.add(new SubCategoryObject("ТОП 10", false));
            lstSubcategories.add(new SubCategoryObject("Други известни", false));
            adapter = new SubcategoryListViewAdapter(getActivity(), R.layout.subcategory_cell, lstSubcategories);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The type already contains a slash, so paths gain a third segment: row 0
                    // gives "landmark/popular/top10".
                    String  method = type ;
                    switch (i){
                        case 0 : method+="/top10"; break;
                        case 1 : method+="/others"; break;
                    }
                    CommunicationHandler.getInstance(SubCategoryFragment.this, Const.METHOD_TRANSPORT_AIRPORT).callForTransport(mContext,method);
                }
            });
        }else if(type.equals("madrid_card")){
            lstSubcategories.add(new SubCategoryObject("Madrid Card", false));
            adapter = new SubcategoryListViewAdapter(getActivity(), R.layout.subcategory_cell, lstSubcategories);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    String  method = type ;
                    switch (i){
                        // Row 0 replaces the path with "/madrid_card" instead of appending to the
                        // type, so the request path begins with a slash.
                        case 0 : method="/madrid_card"; break;
                    }
                    if("".equals(method)) {
                        // Opens the locked page instead of making a request when the path is
                        // empty, as in the restaurant branch below.
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        SubCategoryFragment fragment = new SubCategoryFragment();
                        // "/page/locked" matches none of the branches in onCreateView, so the new
                        // fragment requests that path directly when its view is created.
                        fragment.setType("/page/locked");
                        transaction.replace(R.id.content_frame, fragment);
                        transaction.addToBackStack(fragment.getType().equals("") ? "FirstCategory" : fragment.getType());
                        transaction.commit();
                    }else {
                        CommunicationHandler.getInstance(SubCategoryFragment.this, Const.METHOD_TRANSPORT_AIRPORT).callForTransport(mContext, method);
                    }
                }
            });
        }else if(type.equals("info/bulgarians")){
            lstSubcategories.add(new SubCategoryObject("Посолство", false));
            lstSubcategories.add(new SubCategoryObject("Асоциации", false));
            lstSubcategories.add(new SubCategoryObject("Църква", false));
            lstSubcategories.add(new SubCategoryObject("Училище", false));
            lstSubcategories.add(new SubCategoryObject("Други", false));
            adapter = new SubcategoryListViewAdapter(getActivity(), R.layout.subcategory_cell, lstSubcategories);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Paths keep the two-segment type as a prefix: row 0 gives
                    // "info/bulgarians/embassy".
                    String  method = type ;
                    switch (i){
                        case 0 : method+="/embassy"; break;
                        case 1 : method+="/associations"; break;
                        case 2 : method+="/church"; break;
                        case 3 : method+="/school"; break;
                        case 4 : method+="/others";
                    }
                    CommunicationHandler.getInstance(SubCategoryFragment.this, Const.METHOD_TRANSPORT_AIRPORT).callForTransport(mContext,method);
                }
            });
        }else if(type.equals("establishments/restaurants")){
            lstSubcategories.add(new SubCategoryObject("Средиземноморски", false));
            lstSubcategories.add(new SubCategoryObject("Тапас", true));
            lstSubcategories.add(new SubCategoryObject("Tип шведска маса ", false));
            lstSubcategories.add(new SubCategoryObject("Луксозни", false));
            lstSubcategories.add(new SubCategoryObject("Романтични", true));
            lstSubcategories.add(new SubCategoryObject("Препоръчани", true));
            adapter = new SubcategoryListViewAdapter(getActivity(), R.layout.subcategory_cell, lstSubcategories);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    String  method = type ;
                    switch (i){
                        case 0 : method+="/mediterranean"; break;
                        // Premium-gated row. With MainActivity.mIsPremium set, the path becomes
                        // "establishments/restaurants/tapas"; otherwise it becomes empty and the
                        // locked page opens below. Row 4 works the same way.
                        case 1 : method= MainActivity.mIsPremium? method+"/tapas":""; break;
                        case 2 : method+="/buffet_breakfast"; break;
                        case 3 : method+="/luxury"; break;
                        case 4 : method= MainActivity.mIsPremium? method+"/romantic":"";break;
                        case 5 : method+="/recommended"; break;
                    }
                    // An empty path means a gated row was tapped without premium. Instead of a
                    // request, a new SubCategoryFragment of type "/page/locked" replaces the
                    // content frame and goes on the back stack, so Back returns to this menu.
                    if("".equals(method)) {
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        SubCategoryFragment fragment = new SubCategoryFragment();
                        fragment.setType("/page/locked");
                        transaction.replace(R.id.content_frame, fragment);
                        // The type was just set to "/page/locked", so that is the back-stack name;
                        // "FirstCategory" is used only for an empty type.
                        transaction.addToBackStack(fragment.getType().equals("") ? "FirstCategory" : fragment.getType());
                        transaction.commit();
                    }else {
                        CommunicationHandler.getInstance(SubCategoryFragment.this, Const.METHOD_TRANSPORT_AIRPORT).callForTransport(mContext, method);
                    }
                }
            });
        }else if(type.equals("info/documents")){
            lstSubcategories.add(new SubCategoryObject("НИЕ", false));
            lstSubcategories.add(new SubCategoryObject("Адресна регистрация", false));
            lstSubcategories.add(new SubCategoryObject("Социални осигуровки", false));
            lstSubcategories.add(new SubCategoryObject("Банкова сметка", false));
            lstSubcategories.add(new SubCategoryObject("Договор за работа", false));
            lstSubcategories.add(new SubCategoryObject("Договор за наем", false));
            lstSubcategories.add(new SubCategoryObject("Измами при наемане на недвижими имоти", false));
            adapter = new SubcategoryListViewAdapter(getActivity(), R.layout.subcategory_cell, lstSubcategories);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Row 6, for example, gives "info/documents/fraud".
                    String  method = type ;
                    switch (i){
                        case 0 : method+="/we"; break;
                        case 1 : method+="/address_registration"; break;
                        case 2 : method+="/social"; break;
                        case 3 : method+="/bank"; break;
                        case 4 : method+="/work"; break;
                        case 5 : method+="/rent"; break;
                        case 6 : method+="/fraud"; break;
                    }
                    CommunicationHandler.getInstance(SubCategoryFragment.this, Const.METHOD_TRANSPORT_AIRPORT).callForTransport(mContext,method);
                }
            });
        }else if(type.equals("info/usefully")){
            lstSubcategories.add(new SubCategoryObject("Сайтове за работа", false));
            lstSubcategories.add(new SubCategoryObject("Сайтове за квартира", false));
            lstSubcategories.add(new SubCategoryObject("Полезни мобилни приложения", true));
            adapter = new SubcategoryListViewAdapter(getActivity(), R.layout.subcategory_cell, lstSubcategories);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    String  method = type ;
                    switch (i){
                        case 0 : method+="/work_sites"; break;
                        case 1 : method+="/accommodation"; break;
                        // With premium, the third row requests "info/usefully/apps"; without it,
                        // the locked page.
                        case 2 : method= MainActivity.mIsPremium? method+"/apps":"/page/locked";
                    }
                    CommunicationHandler.getInstance(SubCategoryFragment.this, Const.METHOD_TRANSPORT_AIRPORT).callForTransport(mContext,method);
                }
            });
        }else if(type.equals("info/folklore")){
            lstSubcategories.add(new SubCategoryObject("Стария чинар", false));
            lstSubcategories.add(new SubCategoryObject("Гергьовден", false));
            lstSubcategories.add(new SubCategoryObject("За децата", false));
            adapter = new SubcategoryListViewAdapter(getActivity(), R.layout.subcategory_cell, lstSubcategories);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Row 0 gives "info/folklore/sycamore".
                    String  method = type ;
                    switch (i){
                        case 0 : method+="/sycamore"; break;
                        case 1 : method+="/george"; break;
                        case 2 : method+="/kids"; break;
                    }
                    CommunicationHandler.getInstance(SubCategoryFragment.this, Const.METHOD_TRANSPORT_AIRPORT).callForTransport(mContext,method);
                }
            });
        }else if(type.equals("public_transport_metro")){
            lstSubcategories.add(new SubCategoryObject("Инфо за метро", false));
            lstSubcategories.add(new SubCategoryObject("Карта на метрото", true));
            lstSubcategories.add(new SubCategoryObject("Билети и карти", false));
            adapter = new SubcategoryListViewAdapter(getActivity(), R.layout.subcategory_cell, lstSubcategories);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Paths here start from "public_transport" rather than from this fragment's
                    // type. Row 0 gives "public_transport/info_metro" and row 2 gives
                    // "public_transport/metro_card".
                    String  method = "public_transport" ;
                    switch (i){
                        case 0 : method+="/info_metro"; break;
                        // Gated like the restaurant rows: a non-premium tap on the map row
                        // produces an empty path and opens the locked page.
                        case 1 : method= MainActivity.mIsPremium? method+"/metro_map":""; break;
                        case 2 : method+="/metro_card";
                    }
                    if("".equals(method)) {
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        SubCategoryFragment fragment = new SubCategoryFragment();
                        fragment.setType("/page/locked");
                        transaction.replace(R.id.content_frame, fragment);
                        transaction.addToBackStack(fragment.getType().equals("") ? "FirstCategory" : fragment.getType());
                        transaction.commit();
                    }else {
                        CommunicationHandler.getInstance(SubCategoryFragment.this, Const.METHOD_TRANSPORT_AIRPORT).callForTransport(mContext, method);
                    }
                }
            });
        }else if(type.equals("city_lifts")){
            lstSubcategories.add(new SubCategoryObject("Funiculars", false));
            lstSubcategories.add(new SubCategoryObject("Cable cars", false));
            adapter = new SubcategoryListViewAdapter(getActivity(), R.layout.subcategory_cell, lstSubcategories);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Also built on "public_transport", with the segments used exactly as written:
                    // row 0 gives "public_transport/finiculars".
                    String  method = "public_transport" ;
                    switch (i){
                        case 0 : method+="/finiculars"; break;
                        case 1 : method+="/cable_cars";
                    }
                    CommunicationHandler.getInstance(SubCategoryFragment.this, Const.METHOD_TRANSPORT_AIRPORT).callForTransport(mContext,method);
                }
            });
        }
        else if (lstTransport == null){
            CommunicationHandler.getInstance(this, Const.METHOD_TRANSPORT_AIRPORT).callForTransport(mContext,type);
        }else{
            // Coming back here once they have opened goes back one screen further.
            getFragmentManager().popBackStack();
        }

        // On the direct-request and pop paths, no adapter is set on listView before the layout is
        // returned.
        return rootView;
    }

    /**
     * Opens the detail screen for the first parsed item; the item shown is always
     * lstTransport.get(0). position only selects the detail type for the airport category. The one
     * caller passes 0, so airport maps to "aerobus", while every other category passes its own
     * type through unchanged.
     */
    private void openDetails(int position, boolean isLocked) {
        // The cast requires the host context to be MainActivity.
        FragmentTransaction transaction = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
        TransportFragment fragment = new TransportFragment();
        fragment.setmCallback(mCallback);
        if(type.equals("airport")) {
            switch (position) {
                case 0:
                    fragment.setType("aerobus");
                    break;
                case 1:
                    fragment.setType("taxi");
                    break;
                case 2:
                    fragment.setType("train");
                    break;
                case 3:
                    fragment.setType("private_transfer");
                    break;
                case 4:
                    fragment.setType("public_bus");
                    break;
                case 5:
                    fragment.setType("metro");
                    break;
            }
        }else{
            fragment.setType(type);
        }
        // isLocked comes from the response's serviceName, as checked in successCBwithMethod.
        fragment.setLockedPage(isLocked);
        fragment.setTransport(lstTransport.get(0));
        System.out.println("details ");
        transaction.replace(R.id.content_frame, fragment);
        transaction.addToBackStack(type);
        // commitAllowingStateLoss lets the transaction run even if the activity has already saved
        // its state, which can happen because this runs from a network callback. Such a
        // transaction can be lost if the activity is then recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Ignores any response whose method name is neither METHOD_TRANSPORT_AIRPORT (compared
     * ignoring case) nor exactly METHOD_TRANSPORT_TAXI, or that has no "payload". Otherwise it
     * parses payload.resultList into a new lstTransport. One item opens the detail screen; zero or
     * several items open the list screen.
     */
    @Override
    public void successCBwithMethod(String methodName, JSONObject responseObject, boolean cacheAvailable) {
        System.out.println("on success");

        if((methodName.equalsIgnoreCase(Const.METHOD_TRANSPORT_AIRPORT)||methodName.equals(Const.METHOD_TRANSPORT_TAXI))&&responseObject.has("payload")){
            try {
                System.out.println("has result");
                // A payload without "resultList" throws JSONException, which the catch below
                // absorbs, so nothing is opened.
                JSONArray lstResult = responseObject.getJSONObject("payload").getJSONArray("resultList");
                // A new list replaces any earlier results. Once it is set, a later onCreateView on
                // this instance takes the return path instead of requesting again.
                lstTransport = new ArrayList<Transport>();
                for (int i = 0; i<lstResult.length(); i++){
                    JSONObject c = lstResult.getJSONObject(i);
                    Transport place = new Transport();
                    // address defaults to an empty string when absent. locked, type and
                    // addressLabel are left at Transport's own defaults when absent.
                    if (c.has("address"))
                        place.setAddress(c.getString("address"));
                    else
                        place.setAddress("");
                    if (c.has("locked"))
                        place.setLocked(c.getBoolean("locked"));
                    // id, text, title, latitude and longitude are required. If one is missing,
                    // JSONException ends parsing of the whole response and no screen is opened.
                    place.setId(c.getLong("id"));
                    place.setText(c.getString("text"));
                    place.setTitle(c.getString("title"));
                    if (c.has("type"))
                        place.setType(c.getString("type"));
                    place.setLatitude(c.getDouble("latitude"));
                    place.setLongitude(c.getDouble("longitude"));
                    if(c.has("addressLabel"))
                        place.setButtonLabel(c.getString("addressLabel"));
                    // Only image entries that carry "fileName" are kept: three entries with one
                    // lacking it yield two names. Without "lstImages", the item's image list is
                    // never set.
                    if(c.has("lstImages")){
                        JSONArray images = c.getJSONArray("lstImages");
                        List<String> stringImages = new ArrayList<String>();
                        for(int j = 0; j<images.length(); j++){
                            JSONObject imageObject = images.getJSONObject(j);
                            System.out.println(imageObject);
                            if(imageObject.has("fileName")) {
                                stringImages.add(imageObject.getString("fileName"));
                            }
                        }
                        place.setLstImages(stringImages);
                    }
                    lstTransport.add(place);
                }
                System.out.println("lstTransport.size()********************************* : "+lstTransport.size());
                // With exactly one result, details open directly. If the response also has
                // serviceName "get_locked_page_info", the detail page is marked locked. Any other
                // count, including zero, goes to openList.
                if(lstTransport.size()==1)
                    openDetails(0,responseObject.has("serviceName") && "get_locked_page_info".equals(responseObject.getString("serviceName")));
                else
                    openList();
            } catch (JSONException e) {
                // Parse errors are only printed, and the user stays on the current screen.
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows all parsed items in a TransportListView, which receives the callback, this category's
     * type and the lstTransport reference. The entry is added to the back stack as
     * "SubCategoryList" and committed with state loss allowed, for the same reason as in
     * openDetails.
     */
    private void openList() {
        FragmentTransaction transaction = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
        TransportListView listView = new TransportListView();
        listView.setmCallback(mCallback);
        listView.setType(type);
        listView.setLstTransport(lstTransport);
        transaction.replace(R.id.content_frame, listView);
        transaction.addToBackStack("SubCategoryList");
        transaction.commitAllowingStateLoss();

    }

    /**
     * Cached responses get no handling here; only successCBwithMethod acts on data.
     */
    @Override
    public void cacheCBwithMethod(String methodName, String responseString) {

    }

    /**
     * Failures are not shown to the user. The fragment stays as it was, and lstTransport keeps its
     * previous value.
     */
    @Override
    public void failureCBwithMethod(String methodName, String message) {

    }
}
