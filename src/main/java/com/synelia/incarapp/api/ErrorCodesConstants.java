/*
 * Names the server error code 401 for an order that was already accepted.
 */
package com.synelia.incarapp.api;

public interface ErrorCodesConstants {

    public static final int ORDER_ALREADY_ACCEPTED = 401;
}
