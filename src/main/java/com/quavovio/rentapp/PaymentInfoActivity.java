/*
 * Marks one due FuturePayments row as paid and records a matching TenantPaymentHistory entry.
 * onCreate reads the amount, tenant, contract, future-payment ID and due date from the launching
 * intent, shows the amount and parses the date. Pressing pay runs three chained background steps.
 * It fetches the FuturePayments row by futureID, saves it with status "paid", then saves a new
 * history row pointing at the Tenant and TenantProperties objects. A non-cancelable progress
 * dialog covers the whole chain, and if the history save fails the payment's status is set back to
 * "due".
 */
package com.quavovio.rentapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.parse.GetCallback;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PaymentInfoActivity extends AppCompatActivity {

    TextView payable,total;
    Button cancelBtn,payButton;

    /**
     * amount is the text shown on screen; amountD is the numeric value written to the history row.
     */
    String amount,tenantId,contractID,futureID;

    double amountD=0.0;
    Date date;
    String dueDate;

    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_info);
        payable=(TextView)findViewById(R.id.amount_payable);
        total=(TextView)findViewById(R.id.total_payable_amount);
        cancelBtn=(Button)findViewById(R.id.cancel_btn);
        payButton=(Button)findViewById(R.id.pay_btn);

        // The extras are read only when these four keys exist; "amount" and "futureId" are not
        // checked. getDouble returns 0.0 when "amount" is absent.
        if (getIntent().hasExtra("payment") && getIntent().hasExtra("tenantId") && getIntent().hasExtra("contractId") && getIntent().hasExtra("dueDate")) {
            amount=getIntent().getExtras().getString("payment");
            tenantId=getIntent().getExtras().getString("tenantId");
            contractID=getIntent().getExtras().getString("contractId");
            amountD=getIntent().getExtras().getDouble("amount");
            dueDate=getIntent().getExtras().getString("dueDate");
            futureID=getIntent().getExtras().getString("futureId");
        }

        payable.setText(amount);
        total.setText(amount);
        // The due date must be day/month/year with slashes, the form MyRentFragment builds; dd and
        // MM accept one or two digits when parsing.
        SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy");
        // If parsing fails, the error is only logged and date stays null; that null is what the
        // history row later receives as paymentDate.
        try {
             date=sdf.parse(dueDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty tenant or contract IDs stop the payment before any network call, with a
                // generic error alert.
                if (!tenantId.equals("")&&!contractID.equals("")) {
                    if (Utils.isNetworkStatusAvialable(PaymentInfoActivity.this)) {
                        pDialog = new ProgressDialog(PaymentInfoActivity.this);
                        pDialog.setMessage("Payment in progress...");
                        // The dialog can't be dismissed by the user, so each callback branch below
                        // closes it through hidePDialog.
                        pDialog.setCancelable(false);
                        pDialog.show();
                        ParseQuery<ParseObject> getFuture = new ParseQuery<ParseObject>("FuturePayments");
                        // The row is loaded by its objectId so the status change below is made on
                        // the stored object.
                        getFuture.getInBackground(futureID, new GetCallback<ParseObject>() {
                            @Override
                            public void done(final ParseObject object, com.parse.ParseException e) {
                                if (e != null) {
                                    hidePDialog();
                                    e.printStackTrace();
                                    Utils.singleButtonAlert(PaymentInfoActivity.this,"Something went wrong. Please try again later.");
                                    return;
                                }
                                // The status is changed before any history exists; the failure
                                // branch of the history save puts it back.
                                object.put("status", "paid");
                                object.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(com.parse.ParseException e) {
                                        if (e != null) {
                                            hidePDialog();
                                            e.printStackTrace();
                                            Utils.singleButtonAlert(PaymentInfoActivity.this,"Something went wrong. Please try again later.");
                                            return;
                                        }
                                        Log.e("date", new Date().toString());
                                        // The history row is created only after the status save
                                        // succeeded, so a failed status save leaves no history
                                        // entry.
                                        ParseObject po = new ParseObject("TenantPaymentHistory");
                                        po.put("amountPaid", amountD);
                                        // History uses "Paid" with a capital P, unlike the
                                        // lowercase "paid" written to FuturePayments. paymentDate
                                        // is the parsed due date; the current time is only logged
                                        // above.
                                        po.put("status", "Paid");
                                        po.put("paymentDate", date);
                                        // Pointers are built from IDs alone, without fetching the
                                        // Tenant or TenantProperties rows.
                                        po.put("tenantPointer", ParseObject.createWithoutData("Tenant", tenantId));
                                        po.put("tenantPropertyPointer", ParseObject.createWithoutData("TenantProperties", contractID));
                                        po.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(com.parse.ParseException e) {
                                                hidePDialog();
                                                if (e == null) {
                                                    finish();
                                                    Utils.singleButtonAlert(PaymentInfoActivity.this,"Payment successful!");
                                                } else {
                                                    e.printStackTrace();
                                                    // No history was written, so the payment is due again.
                                                    object.put("status", "due");
                                                    // The revert is saved without a callback, so the
                                                    // alert below appears whether or not it succeeds.
                                                    object.saveInBackground();
                                                    Utils.singleButtonAlert(PaymentInfoActivity.this,"Something went wrong. Please try again later.");
                                                }

                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }else
                    {
                        Utils.singleButtonAlert(PaymentInfoActivity.this,"No internet connection available. Please turn on your Wifi or mobile data and try again.");
                    }
                }else
                {
                    Utils.singleButtonAlert(PaymentInfoActivity.this,"Something went wrong. Please try again later.");
                }
            }
        });
    }

    /**
     * Dismisses the dialog and clears the reference, so a second call finds pDialog null and does
     * nothing.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
