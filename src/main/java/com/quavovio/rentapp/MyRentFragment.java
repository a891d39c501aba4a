/*
 * Shows the signed-in tenant's due future payments in a list. onCreateView inflates the layout and
 * binds a MyRentListAdapter to the fragment's own myRentList. If the network is available, it then
 * runs a chain of Parse background queries. First it finds the Tenant row whose UserPointer is the
 * current user, then that tenant's FuturePayments with status "due" in ascending dueDate order,
 * then for each payment its tenantProperty row and that row's property. Each payment whose chain
 * completes becomes a PaymentHistoryData appended to myRentList, and the adapter redraws once the
 * loaded and requested counters match.
 */
package com.quavovio.rentapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MyRentFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class MyRentFragment extends Fragment {

    TextView welcome;
    private MyRentListAdapter adapter;
    private List<PaymentHistoryData> myRentList = new ArrayList<>();
    private ListView listView;
    /**
     * Counters for the per-payment property fetches: propertiesRequested rises when a property
     * fetch is started and propertiesLoaded when one finishes. The list is redrawn when they are
     * equal. The starting values 1 and 0 keep them unequal until the payment query resets both to
     * zero.
     */
    int propertiesLoaded=1,propertiesRequested=0;
    Date startDate = null;
    private ProgressBar bar;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefEditor;

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public MyRentFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MyRentFragment.
     */
    public static MyRentFragment newInstance(String param1, String param2) {
        MyRentFragment fragment = new MyRentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the empty constructor rather than
        // newInstance, leaving mParam1 and mParam2 null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_rent, container, false);
        listView = (ListView) rootView.findViewById(R.id.list_my_rent);
        // The adapter holds this same list by reference, so rows added later appear after
        // notifyDataSetChanged. Clearing it first matters because a fragment instance can have
        // onCreateView called again, and old rows would otherwise be shown twice.
        myRentList.clear();
        adapter = new MyRentListAdapter(getActivity(), (AppCompatActivity) getActivity(), myRentList);
        bar = (ProgressBar)rootView.findViewById(R.id.progressBar_my_rent);
        listView.setAdapter(adapter);
        prefs = getActivity().getSharedPreferences(
                "com.quavovio.rentapp", Context.MODE_PRIVATE);
        prefEditor = prefs.edit();
        // An indeterminate spinner is used because the number of rows isn't known until the
        // queries return.
        bar.setIndeterminate(true);
        // Without a connection no query is made; only an alert is shown and the list stays empty.
        if (Utils.isNetworkStatusAvialable(getActivity()))
        {
            bar.setVisibility(View.VISIBLE);
            ParseQuery<ParseObject> TenantsQuery = ParseQuery.getQuery("Tenant");
            // getFirstInBackground yields at most one Tenant; if several rows point at this user,
            // only the first is used.
            TenantsQuery.whereEqualTo("UserPointer", ParseUser.getCurrentUser());
            TenantsQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(final ParseObject tenant, ParseException e) {
                    if (e == null) {
                        ParseQuery<ParseObject> query = ParseQuery.getQuery("FuturePayments");
                        // The filter is a pointer rebuilt from the tenant's objectId, so only
                        // payments linked to this Tenant row are returned.
                        query.whereEqualTo("tenantPointer", ParseObject.createWithoutData("Tenant",tenant.getObjectId()));
                        query.whereEqualTo("status", "due");
                        // The query returns the earliest due date first, but rows are appended
                        // inside the property callbacks. The displayed order therefore follows the
                        // order in which those fetches complete.
                        query.orderByAscending("dueDate");
                        query.findInBackground(new FindCallback<ParseObject>() {
                            public void done(List<ParseObject> objects, ParseException e) {
                                // The spinner is hidden as soon as the payment list arrives,
                                // before any property fetch has finished.
                                bar.setVisibility(View.GONE);
                                if (e == null) {
                                    propertiesLoaded=0;propertiesRequested=0;
                                    for(final ParseObject object :objects){
                                        // Null entries get no fetch and do not touch the counters.
                                        if(object!=null) {
                                            // Each payment needs two nested fetches: its
                                            // TenantProperties row, then that row's property,
                                            // whose name is shown.
                                            object.getParseObject("tenantProperty").fetchInBackground(new GetCallback<ParseObject>() {
                                                @Override
                                                public void done(final ParseObject tenantProperty, ParseException e) {
                                                    // If the fetched contract or its property pointer is
                                                    // missing, the payment is dropped without counting,
                                                    // so it cannot hold back the final redraw.
                                                    if (tenantProperty != null && tenantProperty.getParseObject("property") != null) {
                                                    // The request is counted inside the first fetch's
                                                    // callback, so it covers only property fetches that
                                                    // have actually been launched.
                                                    propertiesRequested++;
                                                        tenantProperty.getParseObject("property").fetchInBackground(new GetCallback<ParseObject>() {
                                                            @Override
                                                            public void done(ParseObject property, ParseException e) {
                                                                // A null property still counts as loaded and adds a
                                                                // row with an empty name. The date is day/month/year
                                                                // without zero padding: getMonth is zero-based, so 0
                                                                // is written as 1, and getYear counts from 1900, so
                                                                // 100 becomes 2000. The amount is followed by "
                                                                // KWD".
                                                                propertiesLoaded++;
                                                                // Date.getMonth() is zero-based
                                                                PaymentHistoryData pData = new
                                                                        PaymentHistoryData(object.getObjectId(),property == null ? "" : property.getString("name"), object.getDate("dueDate").getDate() + "/" + (object.getDate("dueDate").getMonth() + 1) + "/" + (object.getDate("dueDate").getYear() + 1900), "" + object.getNumber("amountToBePaid") + " KWD", "" + object.getNumber("installmentNumber"), object.getString("status"));
                                                                myRentList.add(pData);
                                                                // Only when every launched property fetch has
                                                                // reported back does the adapter refresh all
                                                                // appended rows at once.
                                                                if (propertiesLoaded == propertiesRequested) {
                                                                    adapter.notifyDataSetChanged();
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    // On a failed payment query, the list stays empty and the only
                                    // visible change is the hidden spinner.
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // Reached when the Tenant lookup fails; the payment query never runs.
                        bar.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }
            });
        }else
        {
            Utils.singleButtonAlert(getActivity(),"No internet connection available. Please turn on your Wifi or mobile data and try again.");
        }
        return rootView;
    }

    /**
     * Forwards the URI to the host activity; does nothing after onDetach has cleared the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Fails at attach time with a ClassCastException naming the activity if the host does not
     * implement OnFragmentInteractionListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps onButtonPressed from calling into an activity the fragment
        // is no longer attached to.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
