/*
 * Serializable data holder for a promotion: three kinds of discount amount, day and night
 * per-kilometre and initial rates, two display texts, and four flags saying which kind of
 * promotion applies. It does no arithmetic of its own, so any caller reading it has to use the
 * flags to decide which values matter.
 */
package com.synelia.entity;

import java.io.Serializable;

public class Promotion implements Serializable {
	
	/**
	 * Every numeric field starts at 0.0f until it is set.
	 */
	private float fixedDiscount;
	private float feeDiscount;
	private float percentDiscount;

	/**
	 * Separate day and night values let one promotion carry two sets of rates; nothing in this
	 * class chooses between them.
	 */
	private float promoPerKmDay;
	private float promoPerKmNight;
	private float promoInitialDay;
	private float promoInitialNight;

	private String title;
	private String labelText;

	/**
	 * The flags are independent booleans and all start false, so nothing here stops several of
	 * them from being true at once or all from staying false. They are package-private, so other
	 * classes in com.synelia.entity can read and write them directly as well as through the
	 * accessors.
	 */
	boolean isCabCategoryPromo = false;
	boolean isFixedDiscountPromo = false;
	boolean isPercentDiscountPromo = false;
	boolean isFeeDiscountPromo = false;
	
	public float getFixedDiscount() {
		return fixedDiscount;
	}
	public void setFixedDiscount(float fixedDiscount) {
		this.fixedDiscount = fixedDiscount;
	}
	public float getFeeDiscount() {
		return feeDiscount;
	}
	public void setFeeDiscount(float feeDiscount) {
		this.feeDiscount = feeDiscount;
	}
	public float getPercentDiscount() {
		return percentDiscount;
	}
	public void setPercentDiscount(float percentDiscount) {
		this.percentDiscount = percentDiscount;
	}
	public float getPromoPerKmDay() {
		return promoPerKmDay;
	}
	public void setPromoPerKmDay(float promoPerKmDay) {
		this.promoPerKmDay = promoPerKmDay;
	}
	public float getPromoPerKmNight() {
		return promoPerKmNight;
	}
	public void setPromoPerKmNight(float promoPerKmNight) {
		this.promoPerKmNight = promoPerKmNight;
	}
	public float getPromoInitialDay() {
		return promoInitialDay;
	}
	public void setPromoInitialDay(float promoInitialDay) {
		this.promoInitialDay = promoInitialDay;
	}
	public float getPromoInitialNight() {
		return promoInitialNight;
	}
	public void setPromoInitialNight(float promoInitialNight) {
		this.promoInitialNight = promoInitialNight;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLabelText() {
		return labelText;
	}
	public void setLabelText(String labelText) {
		this.labelText = labelText;
	}
	
	public boolean isCabCategoryPromo() {
		return isCabCategoryPromo;
	}
	public void setCabCategoryPromo(boolean isCabCategoryPromo) {
		this.isCabCategoryPromo = isCabCategoryPromo;
	}
	public boolean isFixedDiscountPromo() {
		return isFixedDiscountPromo;
	}
	public void setFixedDiscountPromo(boolean isFixedDiscountPromo) {
		this.isFixedDiscountPromo = isFixedDiscountPromo;
	}
	public boolean isPercentDiscountPromo() {
		return isPercentDiscountPromo;
	}
	public void setPercentDiscountPromo(boolean isPercentDiscountPromo) {
		this.isPercentDiscountPromo = isPercentDiscountPromo;
	}
	public boolean isFeeDiscountPromo() {
		return isFeeDiscountPromo;
	}
	public void setFeeDiscountPromo(boolean isFeeDiscountPromo) {
		this.isFeeDiscountPromo = isFeeDiscountPromo;
	}
}
