package com.synelia.incarapp.acceptance;

import com.synelia.api.StandardActionsErrorHandler;
import com.synelia.incarapp.R;
import com.synelia.incarapp.api.ErrorCodesConstants;

/**
 * Error handler for order acceptance; error code 401 means the order was already accepted.
 */
public class OrderAcceptanceErrorHandler extends StandardActionsErrorHandler {

    @Override
    protected int getStringResForErrorCode(int errorCode) {
        // Only 401 is remapped here; every other code falls through to the standard mapping.
        if (errorCode == ErrorCodesConstants.ORDER_ALREADY_ACCEPTED) {
            return R.string.order_already_accepted;
        }

        return super.getStringResForErrorCode(errorCode);
    }
}
