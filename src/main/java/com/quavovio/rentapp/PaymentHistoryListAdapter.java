/*
 * Adapts a list of PaymentHistoryData to rows of the list_payment_history layout, held by
 * reference like MyRentListAdapter. Besides filling five text fields, it marks rows whose status
 * is exactly "Pending". It does this by giving the status and installment fields red backgrounds.
 */
package com.quavovio.rentapp;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class PaymentHistoryListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<PaymentHistoryData> PaymentHistoryItems;
    AppCompatActivity con;

    public PaymentHistoryListAdapter(Activity activity,AppCompatActivity context, List<PaymentHistoryData> PaymentHistoryItems) {
        this.activity = activity;
        this.PaymentHistoryItems = PaymentHistoryItems;
        this.con=context;
    }

    @Override
    public int getCount() {
        return PaymentHistoryItems.size();
    }

    @Override
    public Object getItem(int location) {
        return PaymentHistoryItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the item ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched once, on the first row drawn.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_payment_history, null);
        TextView instView=(TextView)convertView.findViewById(R.id.intallement_myrent);
        TextView dateView=(TextView)convertView.findViewById(R.id.date_myrent);
        TextView amountView=(TextView)convertView.findViewById(R.id.amount);
        TextView statusView=(TextView)convertView.findViewById(R.id.status_myrent);
        TextView nameView=(TextView)convertView.findViewById(R.id.pro_name);

        PaymentHistoryData m = PaymentHistoryItems.get(position);
        instView.setText(m.installmentNo);
        dateView.setText(m.date);
        amountView.setText(m.amount);
        statusView.setText(m.status);
        nameView.setText(m.name);
        // The comparison is exact and case-sensitive, so "pending" or "Paid" take the else branch.
        // status must be non-null for equals to be called on it.
        if (m.status.equals("Pending"))
        {
            statusView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.status_red_bg));
            instView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.installement_red_bg));
        }
        else
        {
            // The backgrounds must be cleared because convertView may be a recycled row last drawn
            // for a Pending item, which would otherwise keep its red fill.
            statusView.setBackgroundDrawable(null);
            instView.setBackgroundDrawable(null);
        }
        return convertView;
    }

}
