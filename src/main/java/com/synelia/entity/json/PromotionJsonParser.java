/*
 * Reads a promotion from JSON in which every key is optional. Each of the three discount kinds
 * stores its amount and sets its own flag. Any of the four fare keys sets one shared cab-category
 * flag. Absent keys leave both the value and the flag untouched.
 */
package com.synelia.entity.json;

import com.synelia.entity.Promotion;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionJsonParser implements JsonParser<Promotion> {


    @Override
    public Promotion parse(JSONObject promotionObject) throws JSONException {
        Promotion promotion = new Promotion();
        if(promotionObject.has("title")) {
            promotion.setTitle(promotionObject.getString("title"));
        }
        if(promotionObject.has("label_text")) {
            promotion.setLabelText(promotionObject.getString("label_text"));
        }
        if(promotionObject.has("discount_percent")){
            // Values are narrowed from double to float, so e.g. 12.345678901 keeps only about
            // seven significant digits.
            promotion.setPercentDiscount((float)promotionObject.getDouble("discount_percent"));
            promotion.setPercentDiscountPromo(true);
        }
        if(promotionObject.has("discount_fix")){
            promotion.setFixedDiscount((float)promotionObject.getDouble("discount_fix"));
            promotion.setFixedDiscountPromo(true);
        }
        if(promotionObject.has("discount_fee")){
            promotion.setFeeDiscount((float)promotionObject.getDouble("discount_fee"));
            promotion.setFeeDiscountPromo(true);
        }
        // The fare overrides share one flag, so a single present key, e.g. only night_fare, is
        // enough to mark the promotion as a cab-category one.
        if(promotionObject.has("initial_day_fare")){
            promotion.setPromoInitialDay((float)promotionObject.getDouble("initial_day_fare"));
            promotion.setCabCategoryPromo(true);
        }
        if(promotionObject.has("initial_night_fare")){
            promotion.setPromoInitialNight((float)promotionObject.getDouble("initial_night_fare"));
            promotion.setCabCategoryPromo(true);
        }
        if(promotionObject.has("night_fare")){
            promotion.setPromoPerKmNight((float)promotionObject.getDouble("night_fare"));
            promotion.setCabCategoryPromo(true);
        }
        if(promotionObject.has("day_fare")){
            promotion.setPromoPerKmDay((float)promotionObject.getDouble("day_fare"));
            promotion.setCabCategoryPromo(true);
        }


        return promotion;
    }

}
