/*
 * Shows the current user's rental contract and its payment rows, and opens PaymentInfoActivity to
 * pay the earliest due installment. onCreateView binds the views and the pay button. Each
 * onResume, when a network is available, shows a blocking progress dialog and runs a chain of
 * background Parse queries: the user's Tenant, then a TenantProperties contract, then that
 * contract's property, and then two queries side by side for up to three past payments (rows 4 to
 * 6) and up to three due payments (rows 1 to 3). The callbacks store the tenant id, contract id,
 * amount, due date and future payment id in fields that the pay button later sends as intent
 * extras. Every success and failure path that ends the chain, and onPause, close the dialog
 * through hidePDialog.
 */
package com.quavovio.rentapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Fragment that holds both the loaded contract data and the row views, so a click on the pay
 * button sends whatever the last completed load left in the fields.
 */
public class HomeFragment extends Fragment {

    /**
     * Host activity, set in onAttach and cleared in onDetach; it is null while the fragment is
     * detached, which onButtonPressed checks before calling it.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Argument keys used by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Object id of the earliest due FuturePayments row, sent to PaymentInfoActivity; it stays
     * empty until a load finds a due payment and is reset to empty when none is found.
     */
    String futureId = "";
    /**
     * Raw payment amount from the contract, sent as a double extra alongside the formatted
     * paymentAmount text.
     */
    double amount = 0.0;
    /**
     * View references filled in onCreateView; the query callbacks write into them later, so
     * onCreateView must have run before any callback reaches them.
     */
    TextView propertyText,locationText,dueDateText;
    TextView paymentText,totalRentText,frequencyText,amountText;
    /**
     * Rows 1 to 3 show due payments and rows 4 to 6 show past payments; for each row the
     * installment, date, amount and status views share the same number.
     */
    TextView installement1,installement2,installement3,installement4,installement5,installement6;
    TextView date1,date2,date3,date4,date5,date6;
    TextView amount1,amount2,amount3,amount4,amount5,amount6;
    TextView status1,status2,status3,status4,status5,status6;
    Button payNowBtn;
    /**
     * Contract amount as display text with a KWD suffix, shown in several views and sent as the
     * "payment" extra.
     */
    String paymentAmount = "";
    String rentPaid = "";
    String rentDue = "";
    /**
     * Label for the payment frequency; a value the chain in onResume does not recognize leaves the
     * text from the previous load, or the empty start value.
     */
    String freqText = "";
    String totalRent = "";
    /**
     * Earliest due date as d/M/yyyy text, sent as the "dueDate" extra, or empty when there is no
     * due payment.
     */
    String dueDate = "";
    Date dateStart;
    Date endDate;
    /**
     * Property id from the "Id" argument; when it is empty, the contract query does not filter by
     * property.
     */
    String idProperty = "";
    /**
     * Tenant object id, also written to shared preferences under "TenantId" for the payment
     * queries.
     */
    String tenantId = "";
    /**
     * Object id of the TenantProperties row loaded in onResume; the payment queries point at it,
     * so they run only after it is set.
     */
    String contractId = "";
    /**
     * Private preference file opened in onCreateView; prefEditor writes the tenant id into it in
     * the first query callback.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefEditor;
    /**
     * Loading dialog shown in onResume; hidePDialog nulls it after dismissing so later calls do
     * nothing.
     */
    private ProgressDialog pDialog;




    /**
     * Builds the fragment with two string arguments. Only param1 and param2 go into the bundle, so
     * idProperty stays empty unless a caller adds an "Id" entry to the arguments itself.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments created without arguments keep the empty idProperty and null params.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // The empty default keeps idProperty non-null, which the equals check in onResume
            // depends on.
            idProperty = getArguments().getString("Id", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        View v = inflater.inflate(R.layout.fragment_home, container, false);

        propertyText = (TextView) v.findViewById(R.id.title);
        locationText = (TextView) v.findViewById(R.id.ocation);
        payNowBtn = (Button) v.findViewById(R.id.pay_btn);
        paymentText = (TextView)v.findViewById(R.id.payment_due);
        totalRentText = (TextView)v.findViewById(R.id.total_rent_amount);
        frequencyText = (TextView)v.findViewById(R.id.frequency_txt);
        amountText = (TextView)v.findViewById(R.id.amount_txt);
        dueDateText = (TextView)v.findViewById(R.id.due_date_txt);
        installement1 = (TextView)v.findViewById(R.id.intallement_1);
        installement2 = (TextView)v.findViewById(R.id.intallement_2);
        installement3 = (TextView)v.findViewById(R.id.intallement_3);
        installement4 = (TextView)v.findViewById(R.id.intallement_4);
        installement5 = (TextView)v.findViewById(R.id.intallement_5);
        // The sixth row uses different resource ids from the first five, so new rows must be bound
        // by their own ids and cannot be derived from the numbering.
        installement6 = (TextView)v.findViewById(R.id.intallement_myrent);
        date1 = (TextView)v.findViewById(R.id.date1);
        date2 = (TextView)v.findViewById(R.id.date2);
        date3 = (TextView)v.findViewById(R.id.date3);
        date4 = (TextView)v.findViewById(R.id.date4);
        date5 = (TextView)v.findViewById(R.id.date5);
        date6 = (TextView)v.findViewById(R.id.date_myrent);
        amount1 = (TextView)v.findViewById(R.id.amount1);
        amount2 = (TextView)v.findViewById(R.id.amount2);
        amount3 = (TextView)v.findViewById(R.id.amount3);
        amount4 = (TextView)v.findViewById(R.id.amount4);
        amount5 = (TextView)v.findViewById(R.id.amount5);
        amount6 = (TextView)v.findViewById(R.id.amount6);
        status1 = (TextView)v.findViewById(R.id.status1);
        status2 = (TextView)v.findViewById(R.id.status2);
        status3 = (TextView)v.findViewById(R.id.status3);
        status4 = (TextView)v.findViewById(R.id.status4);
        status5 = (TextView)v.findViewById(R.id.status5);
        status6 = (TextView)v.findViewById(R.id.status_myrent);
        // Uses the host activity, which onCreateView can rely on because the fragment is attached
        // by then.
        prefs = getActivity().getSharedPreferences("com.quavovio.rentapp",
                Context.MODE_PRIVATE);
        prefEditor = prefs.edit();

        // The extras are read when the button is clicked, not when the listener is set. A click
        // before the loads finish sends the start values: empty strings and an amount of 0.0.
        payNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(),PaymentInfoActivity.class);
                in.putExtra("tenantId",tenantId);
                in.putExtra("contractId",contractId);
                in.putExtra("futureId",futureId);
                in.putExtra("payment",paymentAmount);
                // Sent as a double extra, so the receiving activity has to read it with a double
                // getter; the formatted text goes separately under "payment".
                in.putExtra("amount",amount);
                in.putExtra("dueDate",dueDate);
                startActivity(in);
            }
        });

        return v;
    }

    /**
     * Forwards a URI to the host activity; nothing happens when the fragment is not attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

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
        // Dropping the reference keeps the detached fragment from calling back into an old
        // activity.
        mListener = null;
    }



    /**
     * Dismisses and forgets the dialog. Because the reference is nulled, the two parallel payment
     * callbacks and onPause can all call this, and only the first call dismisses anything.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    /**
     * Closes the dialog when the screen is left; onResume shows a new one and loads again.
     */
    @Override
    public void onPause() {
        super.onPause();
        hidePDialog();
    }

    @Override
    public void onResume() {
        // Loads again on every resume, so coming back from PaymentInfoActivity refreshes the rows
        // and amounts.
        super.onResume();

        // When offline, only an alert is shown; no dialog is created and the views keep what the
        // last load wrote.
        if(Utils.isNetworkStatusAvialable (getActivity())){

            // Not cancelable, so it stays on screen until a callback path or onPause calls
            // hidePDialog.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();

            ParseQuery<ParseObject> TenantsQuery = ParseQuery.getQuery("Tenant");
            // Matches the Tenant whose UserPointer is the logged-in user; only the first match is
            // used.
            TenantsQuery.whereEqualTo("UserPointer", ParseUser.getCurrentUser());
            TenantsQuery.getFirstInBackground (new GetCallback<ParseObject>() {
                // Parse runs this callback after the query; on success, tenant is the first Tenant
                // whose UserPointer is the current user.
                public void done(ParseObject tenant, ParseException e1) {
                    // done running
                    if (e1 == null){
                        tenantId  = tenant.getObjectId();
                        // commit writes synchronously, so the "TenantId" value that the nested
                        // payment queries read from prefs is already stored when they are built.
                        prefEditor.putString("TenantId",tenant.getObjectId()).commit();
                        //  QUERY FOR PROPERTY
                        ParseQuery<ParseObject> tenantsPropertiesQuery = ParseQuery.getQuery("TenantProperties");
                        // When a property id was passed, the contract is chosen for that property;
                        // otherwise the first contract of the tenant is taken.
                        if(!idProperty.equals("")){
                            tenantsPropertiesQuery.whereEqualTo("property", ParseObject.createWithoutData ("RealEstateProperties", idProperty));
                        }
                        // createWithoutData builds a pointer from the id alone, which is enough to
                        // match the "tenant" pointer field without fetching the Tenant.
                        tenantsPropertiesQuery.whereEqualTo("tenant", ParseObject.createWithoutData("Tenant",tenant.getObjectId()));
                        tenantsPropertiesQuery.getFirstInBackground (new GetCallback<ParseObject>() {
                            public void done(ParseObject object, ParseException e) {
                                // done running
                                if (e == null){

                                    contractId = object.getObjectId();
                                    // For example, a stored amount of 150 gives doubleValue 150.0
                                    // and the text "150.0 KWD".
                                    paymentAmount = object.getNumber("paymentAmount").doubleValue() + " " + "KWD";
                                    amount = object.getNumber("paymentAmount").doubleValue();
                                    dateStart = object.getDate("startDate");
                                    endDate = object.getDate("endDate");
                                    // drop the time part of the end date
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                    // Date keeps its year as an offset from 1900 and its month
                                    // from zero, so both are adjusted before building the d/M/yyyy
                                    // text. Parsing that text with dd/MM/yyyy gives midnight of
                                    // the same day. Single-digit days and months still parse,
                                    // because the slashes separate the fields.
                                    String sDate = endDate.getDate() + "/" + (endDate.getMonth() + 1) + "/" + (endDate.getYear() + 1900);
                                    try {
                                        // If parsing fails, the trace is printed and endDate keeps
                                        // its original time of day.
                                        endDate = sdf.parse(sDate);
                                    } catch (java.text.ParseException e2) {
                                        e2.printStackTrace();
                                    }

                                    // Maps the stored count of payments per year to a label: 1
                                    // Monthly, 3 Quarterly, 6 Biannually, 12 Yearly, 52 Weekly,
                                    // 365 Daily.
                                    int freq = object.getInt("paymentFreaquency");
                                    if(freq == 1){
                                        freqText = "Monthly";
                                    }
                                    else if(freq == 3){
                                        freqText = "Quarterly";
                                    }
                                    else if(freq == 6){
                                        freqText = "Biannually";
                                    }
                                    else if(freq == 12){
                                        freqText = "Yearly";
                                    }
                                    else if(freq == 52){
                                        freqText = "Weekly";
                                    }
                                    else if(freq == 365){
                                        freqText = "Daily";
                                    }

                                    amountText.setText(paymentAmount);
                                    frequencyText.setText(freqText);
                                    // The contract holds a pointer to the property;
                                    // fetchInBackground loads its name, address and rent before
                                    // the payment queries start.
                                    if(object.getParseObject("property") != null){
                                        object.getParseObject("property").fetchInBackground(new GetCallback<ParseObject>() {
                                            @Override
                                            public void done(ParseObject property, ParseException e) {
                                                if (e == null) {
                                                    propertyText.setText(property.getString("name"));
                                                    locationText.setText(property.getString("address"));
                                                    // For example, a rentValue of 1200 is shown as "1200
                                                    // KWD"; it is read as an int, unlike the double
                                                    // payment amount.
                                                    totalRentText.setText(property.getInt("rentValue") + " " + "KWD");


                                                    //  QUERY FOR RECENT INSTALLEMENTS
                                                    ParseQuery<ParseObject> query = ParseQuery.getQuery("TenantPaymentHistory");
                                                    // Three results at most, one for each of rows 4 to
                                                    // 6. Descending paymentDate puts the newest payment
                                                    // in row 4.
                                                    query.setLimit(3);
                                                    query.orderByDescending("paymentDate");
                                                    // Reads the tenant id back from preferences; it is
                                                    // the same value stored into tenantId at the start
                                                    // of the chain.
                                                    query.whereEqualTo("tenantPointer", ParseObject.createWithoutData ("Tenant", prefs.getString("TenantId", "")));
                                                    // contractId is set earlier in this callback chain,
                                                    // so the history is limited to the contract shown on
                                                    // screen.
                                                    query.whereEqualTo("tenantPropertyPointer", ParseObject.createWithoutData("TenantProperties",contractId));
                                                    query.findInBackground(new FindCallback<ParseObject>() {
                                                        public void done(List<ParseObject> historyList, ParseException e) {
                                                            // Whichever of the two payment queries finishes
                                                            // first closes the dialog; the second call finds it
                                                            // null.
                                                            hidePDialog();
                                                            // A fragment left while loading has no activity
                                                            // and its rows are not filled.
                                                            if (getActivity() == null) return;
                                                            if (e == null) {
                                                                Log.d("payments", "Retrieved " + historyList.size() + " payments");
                                                                // With the limit of 3, i only takes the values 0, 1
                                                                // and 2, matching the three branches below.
                                                                for (int i = 0; i < historyList.size(); i++) {

                                                                    Log.e("date","i=" + i + " date to string="  + historyList.get(i).getDate("paymentDate").toString() + " MOnth=" + historyList.get(i).getDate("paymentDate").getMonth());
                                                                    // The first result fills row 4. When it is the only
                                                                    // result, rows 5 and 6 are set to N/A here, since
                                                                    // the loop will not reach them.
                                                                    if(i == 0){
                                                                        installement4.setText(""+ (i+1));
                                                                        amount4.setText(paymentAmount);
                                                                        status4.setText(historyList.get(i).getString("status"));

                                                                        Calendar cal = Calendar.getInstance();
                                                                        cal.setTime(historyList.get(i).getDate("paymentDate"));
                                                                        // Calendar.MONTH counts from 0, so the third month
                                                                        // is returned as 2 and printed as 3. Day and month
                                                                        // are not zero-padded, so day 5 of the third month
                                                                        // shows as 5/3/ followed by the year.
                                                                        int month = cal.get(Calendar.MONTH) + 1;
                                                                        int day = cal.get(Calendar.DAY_OF_MONTH);
                                                                        int year = cal.get(Calendar.YEAR);
                                                                        date4.setText(day +"/"+ month +"/"+ year);

                                                                        // Both capitalizations of a pending status turn the
                                                                        // row red; any other status leaves the row's current
                                                                        // background.
                                                                        if(historyList.get(i).getString("status").equals("Pending") || historyList.get(i).getString("status").equals("pending")){
                                                                            status4.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.status_red_bg));
                                                                            installement4.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.installement_red_bg));
                                                                        }
                                                                        // A single past payment leaves rows 5 and 6 with
                                                                        // nothing to show.
                                                                        if(historyList.size() == 1){
                                                                            installement5.setText("N/A");
                                                                            amount5.setText("N/A");
                                                                            status5.setText("N/A");
                                                                            date5.setText("N/A");
                                                                            installement6.setText("N/A");
                                                                            amount6.setText("N/A");
                                                                            status6.setText("N/A");
                                                                            date6.setText("N/A");
                                                                        }
                                                                    }
                                                                    else if(i == 1){
                                                                        installement5.setText(""+ (i+1));
                                                                        amount5.setText(paymentAmount);
                                                                        status5.setText(historyList.get(i).getString("status"));

                                                                        Calendar cal = Calendar.getInstance();
                                                                        cal.setTime(historyList.get(i).getDate("paymentDate"));
                                                                        int month = cal.get(Calendar.MONTH) + 1;
                                                                        int day = cal.get(Calendar.DAY_OF_MONTH);
                                                                        int year = cal.get(Calendar.YEAR);
                                                                        date5.setText(day +"/"+ month +"/"+ year);
                                                                        if(historyList.size() == 2){
                                                                            installement6.setText("N/A");
                                                                            amount6.setText("N/A");
                                                                            status6.setText("N/A");
                                                                            date6.setText("N/A");
                                                                        }
                                                                        if(historyList.get(i).getString("status").equals("Pending") || historyList.get(i).getString("status").equals("pending")){
                                                                            status5.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.status_red_bg));
                                                                            installement5.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.installement_red_bg));
                                                                        }
                                                                    }
                                                                    else if(i == 2){
                                                                        installement6.setText(""+ (i+1));
                                                                        amount6.setText(paymentAmount);
                                                                        status6.setText(historyList.get(i).getString("status"));

                                                                        Calendar cal1 = Calendar.getInstance();
                                                                        cal1.setTime(historyList.get(i).getDate("paymentDate"));
                                                                        int month1 = cal1.get(Calendar.MONTH) + 1;
                                                                        int day1 = cal1.get(Calendar.DAY_OF_MONTH);
                                                                        int year1 = cal1.get(Calendar.YEAR);
                                                                        date6.setText(day1 +"/"+ month1 +"/"+ year1);

                                                                        if(historyList.get(i).getString("status").equals("Pending") || historyList.get(i).getString("status").equals("pending")){
                                                                            status6.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.status_red_bg));
                                                                            installement6.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.installement_red_bg));
                                                                        }
                                                                    }
                                                                }

                                                                // An empty history never enters the loop, so all
                                                                // three past rows are set to N/A after it.
                                                                if(historyList.size() == 0){
                                                                    installement4.setText("N/A");
                                                                    amount4.setText("N/A");
                                                                    status4.setText("N/A");
                                                                    date4.setText("N/A");
                                                                    installement5.setText("N/A");
                                                                    amount5.setText("N/A");
                                                                    status5.setText("N/A");
                                                                    date5.setText("N/A");
                                                                    installement6.setText("N/A");
                                                                    amount6.setText("N/A");
                                                                    status6.setText("N/A");
                                                                    date6.setText("N/A");
                                                                }
                                                            } else {
                                                                // On failure the error is only logged, and rows 4 to
                                                                // 6 keep what an earlier load wrote.
                                                                Log.d("payments", "Error: " + e.getMessage());
                                                            }
                                                        }
                                                    });

                                                    //  QUERY FOR LATEST FUTURE PAYMENTS
                                                    ParseQuery<ParseObject> futureQuery = ParseQuery.getQuery("FuturePayments");
                                                    // Up to three due payments for rows 1 to 3.
                                                    // Ascending dueDate puts the earliest due payment in
                                                    // row 1, and that row drives the pay button.
                                                    futureQuery.setLimit(3);
                                                    futureQuery.orderByAscending("dueDate");
                                                    futureQuery.whereEqualTo("tenantPointer", ParseObject.createWithoutData ("Tenant", prefs.getString("TenantId", "")));
                                                    futureQuery.whereEqualTo("tenantProperty",ParseObject.createWithoutData("TenantProperties",contractId));
                                                    // Only rows whose status is exactly "due" are
                                                    // returned, so paid or otherwise marked payments are
                                                    // left out.
                                                    futureQuery.whereEqualTo("status","due");
                                                    futureQuery.findInBackground(new FindCallback<ParseObject>() {
                                                        public void done(List<ParseObject> futureList, ParseException e) {
                                                            // Same rule as the history callback: the dialog is
                                                            // closed by whichever query finishes first.
                                                            hidePDialog();
                                                            if (getActivity() == null) return;
                                                            if (e == null) {
                                                                Log.d("payments", "Retrieved " + futureList.size() + " payments");
                                                                for (int i = 0; i < futureList.size(); i++) {

                                                                    if(i == 0){

                                                                        // Only the earliest due payment becomes the one the
                                                                        // pay button acts on. If there are none, futureId
                                                                        // is cleared below.
                                                                        futureId = futureList.get(0).getObjectId();
                                                                        // Row 1 also supplies the due date shown in the
                                                                        // summary and the dueDate extra sent by the pay
                                                                        // button.
                                                                        installement1.setText(""+ (i+1));
                                                                        amount1.setText(paymentAmount);
                                                                        status1.setText(futureList.get(i).getString("status"));

                                                                        Calendar cal = Calendar.getInstance();
                                                                        cal.setTime(futureList.get(i).getDate("dueDate"));
                                                                        int month = cal.get(Calendar.MONTH) + 1;
                                                                        int day = cal.get(Calendar.DAY_OF_MONTH);
                                                                        int year = cal.get(Calendar.YEAR);
                                                                        date1.setText(day +"/"+ month +"/"+ year);

                                                                        // Uses the same d/M/yyyy text as the row date, so
                                                                        // the summary and the intent extra match row 1
                                                                        // exactly.
                                                                        dueDateText.setText(day +"/"+ month +"/"+ year);
                                                                        dueDate  = day +"/"+ month +"/"+ year;

                                                                        if(futureList.get(i).getString("status").equals("Pending") || futureList.get(i).getString("status").equals("pending")){
                                                                            status1.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.status_red_bg));
                                                                            installement1.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.installement_red_bg));
                                                                        }
                                                                        // With only one due payment, rows 2 and 3 are set to
                                                                        // N/A here.
                                                                        if(futureList.size() == 1){
                                                                            installement2.setText("N/A");
                                                                            amount2.setText("N/A");
                                                                            status2.setText("N/A");
                                                                            date2.setText("N/A");
                                                                            installement3.setText("N/A");
                                                                            amount3.setText("N/A");
                                                                            status3.setText("N/A");
                                                                            date3.setText("N/A");
                                                                        }
                                                                    }
                                                                    else if(i == 1){
                                                                        installement2.setText(""+ (i+1));
                                                                        amount2.setText(paymentAmount);
                                                                        status2.setText(futureList.get(i).getString("status"));

                                                                        Calendar cal = Calendar.getInstance();
                                                                        cal.setTime(futureList.get(i).getDate("dueDate"));
                                                                        int month = cal.get(Calendar.MONTH) + 1;
                                                                        int day = cal.get(Calendar.DAY_OF_MONTH);
                                                                        int year = cal.get(Calendar.YEAR);
                                                                        date2.setText(day +"/"+ month +"/"+ year);
                                                                        if(futureList.size() == 2){
                                                                            installement3.setText("N/A");
                                                                            amount3.setText("N/A");
                                                                            status3.setText("N/A");
                                                                            date3.setText("N/A");
                                                                        }
                                                                        if(futureList.get(i).getString("status").equals("Pending") || futureList.get(i).getString("status").equals("pending")){
                                                                            status2.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.status_red_bg));
                                                                            installement2.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.installement_red_bg));
                                                                        }
                                                                    }
                                                                    else if(i == 2){
                                                                        installement3.setText(""+ (i+1));
                                                                        amount3.setText(paymentAmount);
                                                                        status3.setText(futureList.get(i).getString("status"));

                                                                        Calendar cal1 = Calendar.getInstance();
                                                                        cal1.setTime(futureList.get(i).getDate("dueDate"));
                                                                        int month1 = cal1.get(Calendar.MONTH) + 1;
                                                                        int day1 = cal1.get(Calendar.DAY_OF_MONTH);
                                                                        int year1 = cal1.get(Calendar.YEAR);
                                                                        date3.setText(day1 +"/"+ month1 +"/"+ year1);

                                                                        if(futureList.get(i).getString("status").equals("Pending") || futureList.get(i).getString("status").equals("pending")){
                                                                            status3.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.status_red_bg));
                                                                            installement3.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.installement_red_bg));
                                                                        }
                                                                    }
                                                                }
                                                                // With no due payments, rows 1 to 3 and the due
                                                                // date show N/A, and the pay button sends no
                                                                // payment.
                                                                if(futureList.size() == 0){
                                                                    futureId = "";
                                                                    dueDate = "";
                                                                    dueDateText.setText("N/A");
                                                                    installement1.setText("N/A");
                                                                    amount1.setText("N/A");
                                                                    status1.setText("N/A");
                                                                    date1.setText("N/A");
                                                                    installement2.setText("N/A");
                                                                    amount2.setText("N/A");
                                                                    status2.setText("N/A");
                                                                    date2.setText("N/A");
                                                                    installement3.setText("N/A");
                                                                    amount3.setText("N/A");
                                                                    status3.setText("N/A");
                                                                    date3.setText("N/A");
                                                                }
                                                            } else {
                                                                // On failure the error is only logged; futureId and
                                                                // dueDate keep their values from the previous load.
                                                                Log.d("payments", "Error: " + e.getMessage());
                                                            }
                                                        }
                                                    });

                                                } else {
                                                    // The property fetch failed, so neither payment
                                                    // query was started and the dialog is closed here
                                                    // instead.
                                                    hidePDialog();
                                                    // something went wrong
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    } else {
                                        // Without a property there is nothing more to load.
                                        hidePDialog();
                                    }
                                    // Runs right after the property fetch is started and before it
                                    // completes, so the payment text appears even if the property
                                    // or payment queries fail later.
                                    paymentText.setText(paymentAmount);
                                } else {
                                    // No contract matched, or the query failed; the views keep
                                    // their earlier values.
                                    hidePDialog();
                                    // something went wrong
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    else {
                        // The Tenant lookup failed, which ends the chain before anything is
                        // written to the fields or to preferences.
                        hidePDialog();
                        e1.printStackTrace();
                    }
                }
            });
        }else{
            // Asks the user to enable a connection; the load does not run again until the next
            // resume.
            Utils.singleButtonAlert(getActivity(),"No internet connection available. Please turn on your Wifi or mobile data and try again.");
        }
    }

    /**
     * Callback that the host activity must implement; onAttach enforces it by casting the
     * activity.
     */
    public interface OnFragmentInteractionListener {

        public void onFragmentInteraction(Uri uri);
    }

}
