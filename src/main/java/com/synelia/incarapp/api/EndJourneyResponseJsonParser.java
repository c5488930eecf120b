/*
 * Pulls the wallet credit out of the server's end-of-journey reply. It walks the credit array
 * inside cab_balance_histories and copies the message and amount of each entry whose message
 * contains "wallet". A missing object or key at any level leaves the result as newly constructed.
 */
package com.synelia.incarapp.api;

import com.synelia.entity.json.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Analyse JSON response return from the Server after End Journey
 */
public class EndJourneyResponseJsonParser implements JsonParser<EndJourneyResponseAmount> {

    private String cab_balance_histories = "cab_balance_histories";
    private String credit = "credit";
    private String message = "message";
    private String amount = "amount";

    @Override
    public EndJourneyResponseAmount parse(JSONObject jsonObject) throws JSONException {
        EndJourneyResponseAmount endJourneyResponseAmount = new EndJourneyResponseAmount();
        if (jsonObject.has(cab_balance_histories)) {
            JSONObject jsonCredit = jsonObject.getJSONObject(cab_balance_histories);

            if (jsonCredit.has(credit)) {
                JSONArray jsonArrayCredit = jsonCredit.getJSONArray(credit);
                for (int i = 0; i < jsonArrayCredit.length(); i++) {
                    // Each element must be a JSON object, or the cast throws ClassCastException.
                    // An entry with a message but no amount throws JSONException only if its
                    // message matches.
                    JSONObject creditEntry = (JSONObject) jsonArrayCredit.get(i);
                    if(creditEntry.has(message)) {
                        String messageFromJson = creditEntry.getString(message);
                        /**
                         * If the string "wallet" exist into the received JSON return the Amount
                         */
                        if(messageFromJson.contains("wallet")){
                            Double amountFromJson = creditEntry.getDouble(amount);
                            endJourneyResponseAmount.setMessage(messageFromJson);
                            endJourneyResponseAmount.setAmount(amountFromJson);
                        }
                    }
                }
            }
        }
        return endJourneyResponseAmount;
    }

}
