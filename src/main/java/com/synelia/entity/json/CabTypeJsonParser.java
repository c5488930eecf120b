/*
 * Maps a cab type JSON object onto a CabType, one setter per key. Country, city, category and
 * display_category_name are required and throw JSONException when missing. Every other key, id
 * included, is copied only when present, so absent keys leave the CabType's own defaults. has() is
 * true even for a JSON null, so a numeric key that is present but null makes getInt or getDouble
 * throw and fails the whole parse.
 */
package com.synelia.entity.json;

import com.synelia.entity.CabType;

import org.json.JSONException;
import org.json.JSONObject;

public class CabTypeJsonParser implements JsonParser<CabType> {

    @Override
    public CabType parse(JSONObject type) throws JSONException {
        CabType cabType = new CabType();

        cabType.setCountry(type.getString("country"));
        cabType.setCity(type.getString("city"));
        if(type.has("id")) {
            cabType.setId(type.getString("id"));
        }
        cabType.setCategory(type.getString("category"));
        cabType.setDisplayCategoryName(type.getString("display_category_name"));


        if(type.has("menu_option")){
            cabType.setMenuOption(type.getString("menu_option"));
        }
        if(type.has("language")){
            cabType.setLanguage(type.getString("language"));
        }
        if(type.has("alarm")){
            cabType.setAlarm(type.getInt("alarm"));
        }
        if(type.has("cancel_cost")){
            cabType.setCancelCost(type.getDouble("cancel_cost"));
        }
        if(type.has("no_show_cost")){
            cabType.setNoShowCost(type.getDouble("no_show_cost"));
        }
        if(type.has("currency")){
            cabType.setCurrency(type.getString("currency"));
        }
        if(type.has("min_hrs_to_accept")){
            cabType.setMinHrsToAcceptJob(type.getInt("min_hrs_to_accept"));
        }
        // day, night and minimum are read as doubles. getInt elsewhere truncates a fractional
        // value, e.g. an alarm of 2.7 becomes 2.
        if(type.has("day")) {
            cabType.setDayFare(type.getDouble("day"));
        }
        if(type.has("night")) {
        cabType.setNightFare(type.getDouble("night"));
        }
        if(type.has("minimum")) {
          cabType.setMinDistance(type.getDouble("minimum"));
        }
        if(type.has("subsequent_dis_unit")) {
            cabType.setSubsDistUnit(type.getString("subsequent_dis_unit"));
        }
        if(type.has("show_p2p_total")) {
            cabType.setShowP2PTotal(type.getInt("show_p2p_total"));
        }
        if(type.has("loc_refresh_interval")){
            cabType.setLocRefreshInterval(type.getInt("loc_refresh_interval"));
        }
        if(type.has("hide_fee_info")){
            cabType.setHideFeeInfo(type.getInt("hide_fee_info"));
        }
        if(type.has("start_day_hr")){
            cabType.setStartDayHr(type.getInt("start_day_hr"));
        }
        if(type.has("start_night_hr")){
            cabType.setStartNightHr(type.getInt("start_night_hr"));
        }
        // These two keys use hyphens, unlike the underscored keys above, and must be matched
        // exactly.
        if(type.has("unlimit-bal")){
            cabType.setUnlimitBal(type.getInt("unlimit-bal"));
        }
        if(type.has("unlimit-days")){
            cabType.setUnlimitDays(type.getInt("unlimit-days"));
        }


        return cabType;
    }

}
