/*
 * Holds the measured values of a finished journey for DriverOrderManager, which reads every getter
 * when building the finish and payment-estimate requests. Fields are plain mutable values with no
 * validation, so unset doubles and longs default to 0 and the two string times default to null.
 * Distances and the total fare sit beside a breakdown of fare parts. Total and waiting time are
 * kept both as numbers and as preformatted strings.
 */
package com.synelia.incarapp.orders;

public class EndJourney {
    private double actualDayDistance;
    private double actualNightDistance;
    /**
     * Sent as act_total_fare after formatting. Nothing here checks it against the sum of the f_
     * parts, so callers must keep the two consistent themselves.
     */
    private double actualTotalFare;
    /**
     * Text forms of the totals, sent alongside the numeric actTotTime and actTotWaitTime. No
     * conversion links the two forms, so callers must set both.
     */
    private String strActTotTime;
    private String strActTotWaitTime;


    private double f_baseFare;
    private double f_distanceFare;
    private double f_waitTimeFare;
    private double f_hireTimeFare;
    private double f_bookingFeesFare;
    /**
     * Exposed as getF_discount and setF_discount rather than under the field's full name, and sent
     * as act_discount_fare.
     */
    private double f_discountFare;
    private double f_packageFare;
    private double f_parking;
    private double f_tips;
    private double f_tolls;

    /**
     * Numeric total and waiting time. The unit is whatever the caller supplies, as nothing here
     * converts it.
     */
    private long actTotTime;
    private long actTotWaitTime;


    public double getActualDayDistance() {
        return actualDayDistance;
    }

    public void setActualDayDistance(double actualDayDistance) {
        this.actualDayDistance = actualDayDistance;
    }

    public double getActualNightDistance() {
        return actualNightDistance;
    }

    public void setActualNightDistance(double actualNightDistance) {
        this.actualNightDistance = actualNightDistance;
    }

    public double getActualTotalFare() {
        return actualTotalFare;
    }

    public void setActualTotalFare(double actualTotalFare) {
        this.actualTotalFare = actualTotalFare;
    }

    public String getStrActTotTime() {
        return strActTotTime;
    }

    public void setStrActTotTime(String strActTotTime) {
        this.strActTotTime = strActTotTime;
    }

    public String getStrActTotWaitTime() {
        return strActTotWaitTime;
    }

    public void setStrActTotWaitTime(String strActTotWaitTime) {
        this.strActTotWaitTime = strActTotWaitTime;
    }

    public long getActTotTime() {
        return actTotTime;
    }

    public void setActTotTime(long actTotTime) {
        this.actTotTime = actTotTime;
    }

    public long getActTotWaitTime() {
        return actTotWaitTime;
    }

    public void setActTotWaitTime(long actTotWaitTime) {
        this.actTotWaitTime = actTotWaitTime;
    }

    public double getF_baseFare() {
        return f_baseFare;
    }

    public void setF_baseFare(double f_baseFare) {
        this.f_baseFare = f_baseFare;
    }

    public double getF_distanceFare() {
        return f_distanceFare;
    }

    public void setF_distanceFare(double f_distanceFare) {
        this.f_distanceFare = f_distanceFare;
    }

    public double getF_waitTimeFare() {
        return f_waitTimeFare;
    }

    public void setF_waitTimeFare(double f_waitTimeFare) {
        this.f_waitTimeFare = f_waitTimeFare;
    }

    public double getF_hireTimeFare() {
        return f_hireTimeFare;
    }

    public void setF_hireTimeFare(double f_hireTimeFare) {
        this.f_hireTimeFare = f_hireTimeFare;
    }

    public double getF_bookingFeesFare() {
        return f_bookingFeesFare;
    }

    public void setF_bookingFeesFare(double f_bookingFeesFare) {
        this.f_bookingFeesFare = f_bookingFeesFare;
    }

    public double getF_discount() {
        return f_discountFare;
    }

    public void setF_discount(double f_discount) {
        this.f_discountFare = f_discount;
    }

    public double getF_packageFare() {
        return f_packageFare;
    }

    public void setF_packageFare(double f_packageFare) {
        this.f_packageFare = f_packageFare;
    }

    public double getF_parking() {
        return f_parking;
    }

    public void setF_parking(double f_parking) {
        this.f_parking = f_parking;
    }

    public double getF_tips() {
        return f_tips;
    }

    public void setF_tips(double f_tips) {
        this.f_tips = f_tips;
    }

    public double getF_tolls() {
        return f_tolls;
    }

    public void setF_tolls(double f_tolls) {
        this.f_tolls = f_tolls;
    }

    /**
     * Lists every field for logging, with the two string times quoted. The discount appears under
     * its field name f_discountFare, not the accessor name.
     */
    @Override
    public String toString() {
        return "EndJourney{" +
                "actualDayDistance=" + actualDayDistance +
                ", actualNightDistance=" + actualNightDistance +
                ", actualTotalFare=" + actualTotalFare +
                ", strActTotTime='" + strActTotTime + '\'' +
                ", strActTotWaitTime='" + strActTotWaitTime + '\'' +

                ", f_baseFare=" + f_baseFare +
                ", f_distanceFare=" + f_distanceFare +
                ", f_waitTimeFare=" + f_waitTimeFare +
                ", f_hireTimeFare=" + f_hireTimeFare +
                ", f_bookingFeesFare=" + f_bookingFeesFare +
                ", f_discountFare=" + f_discountFare +
                ", f_packageFare=" + f_packageFare +
                ", f_parking=" + f_parking +
                ", f_tips=" + f_tips +
                ", f_tolls=" + f_tolls +

                ", actTotTime=" + actTotTime +
                ", actTotWaitTime=" + actTotWaitTime +
                '}';
    }
}
