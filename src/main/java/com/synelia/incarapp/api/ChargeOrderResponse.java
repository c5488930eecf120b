/*
 * Serializable holder for the charge result of an order, filled by ChargeOrderResponseJsonParser,
 * with field names equal to the JSON keys. When the parser finds no remaining_payment key, every
 * field keeps its initial value: zero for the numbers, null for currency, and the value below for
 * remaining_payment.
 */
package com.synelia.incarapp.api;

import java.io.Serializable;

public class ChargeOrderResponse implements Serializable {

    private long order_id;
    private double total_fare;
    private String currency;
    private double discount;
    private double customer_balance;
    private long cab_id;
    private long cab_type_id;



    /**
     * Starts at 999999999 rather than 0, so a response parsed without remaining_payment can be
     * told apart from one that reports zero.
     */
    private long remaining_payment = 999999999L;

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public double getCustomer_balance() {
        return customer_balance;
    }

    public void setCustomer_balance(double customer_balance) {
        this.customer_balance = customer_balance;
    }
    public long getRemaining_payment() {
        return remaining_payment;
    }

    public void setRemaining_payment(long remaining_payment) {
        this.remaining_payment = remaining_payment;
    }

    public long getOrder_id() {
        return order_id;
    }

    public void setOrder_id(long order_id) {
        this.order_id = order_id;
    }

    public double getTotal_fare() {
        return total_fare;
    }

    public void setTotal_fare(double total_fare) {
        this.total_fare = total_fare;
    }

    public long getCab_id() {
        return cab_id;
    }

    public void setCab_id(long cab_id) {
        this.cab_id = cab_id;
    }

    public long getCab_type_id() {
        return cab_type_id;
    }

    public void setCab_type_id(long cab_type_id) {
        this.cab_type_id = cab_type_id;
    }
}
