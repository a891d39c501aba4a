/*
 * Fills the payment-history list with two chained Parse queries. The first finds the signed-in
 * user's Tenant row, and the second fetches that tenant's TenantPaymentHistory rows, newest
 * paymentDate first. Each row becomes a PaymentHistoryData and is added to the list the adapter
 * was built on, and the adapter is then notified. The fragment reuses the My rent layout and hides
 * its spinner once either query ends.
 */
package com.quavovio.rentapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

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
 * The signed-in tenant's past payments, newest first, in fragment_my_rent's list.
 */
public class PaymentHistoryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_rent, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.list_my_rent);
        final ProgressBar bar = (ProgressBar) rootView.findViewById(R.id.progressBar_my_rent);
        // The adapter keeps this same list, and the callback below fills it later; a new list
        // there would leave the adapter showing nothing.
        final List<PaymentHistoryData> historyList = new ArrayList<>();
        final PaymentHistoryListAdapter adapter = new PaymentHistoryListAdapter(getActivity(), (AppCompatActivity) getActivity(), historyList);
        listView.setAdapter(adapter);
        // The spinner is made visible only when a query is actually started, below.
        bar.setIndeterminate(true);
        if (Utils.isNetworkStatusAvialable(getActivity())) {
            bar.setVisibility(View.VISIBLE);
            ParseQuery<ParseObject> TenantsQuery = ParseQuery.getQuery("Tenant");
            TenantsQuery.whereEqualTo("UserPointer", ParseUser.getCurrentUser());
            TenantsQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject tenant, ParseException e) {
                    // If the tenant lookup fails, the spinner is hidden and the list stays empty.
                    if (e != null) {
                        bar.setVisibility(View.GONE);
                        e.printStackTrace();
                        return;
                    }
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("TenantPaymentHistory");
                    query.whereEqualTo("tenantPointer", tenant);
                    // Including the contract and its property in the same query loads both
                    // objects, so the lookups in the loop below need no fetch of their own.
                    query.include("tenantPropertyPointer.property");
                    query.orderByDescending("paymentDate");
                    query.findInBackground(new FindCallback<ParseObject>() {
                        public void done(List<ParseObject> objects, ParseException e) {
                            // Hidden before the error check, so both the failure and the success
                            // path stop the spinner.
                            bar.setVisibility(View.GONE);
                            if (e != null) {
                                e.printStackTrace();
                                return;
                            }
                            for (int i = 0; i < objects.size(); i++) {
                                ParseObject payment = objects.get(i);
                                // property is null when the contract has no property; the row then
                                // gets an empty name rather than being skipped.
                                ParseObject property = payment.getParseObject("tenantPropertyPointer").getParseObject("property");
                                // Date.getMonth() is zero-based
                                Date date = payment.getDate("paymentDate");
                                // The date is built by hand. For example, 5 February 2030 gives
                                // getDate 5, getMonth 1 + 1 = 2 and getYear 130 + 1900, so the
                                // text is "5/2/2030". The amount is the stored number as it is, so
                                // a stored 250 shows as "250 KWD". The fifth value is the row's
                                // position in newest-first order, starting at 1, not an instalment
                                // number from the server.
                                historyList.add(new PaymentHistoryData(payment.getObjectId(), property == null ? "" : property.getString("name"), date.getDate() + "/" + (date.getMonth() + 1) + "/" + (date.getYear() + 1900), payment.getNumber("amountPaid") + " KWD", "" + (i + 1), payment.getString("status")));
                            }
                            // Notified once, after all rows are added, so the list redraws a
                            // single time.
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        } else {
            // Offline, only the alert appears; the spinner is never shown and the list stays
            // empty.
            Utils.singleButtonAlert(getActivity(),"No internet connection available. Please turn on your Wifi or mobile data and try again.");
        }
        return rootView;
    }
}
