/*
 * Holds one payment row as ready-to-display strings, which both list adapters read through its
 * package-private fields.
 */
package com.quavovio.rentapp;

public class PaymentHistoryData {


    String date,amount,installmentNo,status,name,objectId;

    public PaymentHistoryData(String objectId, String name, String date, String amount, String insNo, String status) {
        this.objectId = objectId;
        this.name = name;
        this.date = date;
        this.amount = amount;
        this.installmentNo = insNo;
        this.status = status;

    }
}
