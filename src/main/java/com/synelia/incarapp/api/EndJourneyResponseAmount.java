package com.synelia.incarapp.api;

/**
 * The wallet credit found in the end-journey response: its message and amount, both null when
 * the response has none.
 */
public class EndJourneyResponseAmount {

    private String message;
    /**
     * Boxed so that a missing amount stays null instead of becoming 0.
     */
    private Double amount;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }
}
