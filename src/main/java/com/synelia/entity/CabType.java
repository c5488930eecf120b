/*
 * Holds the fares, fees, hours and display settings of one vehicle category, with a getter and
 * setter for most fields. It moves between components in two ways. As a Parcelable, the private
 * Parcel constructor reads fields in exactly the order writeToParcel writes them. As a
 * Serializable, saveObject and getObject store and load one instance in a single file named
 * "cab_type" in the app's private files directory. The six wait-time fields never enter the
 * Parcel, so only Java serialization and their setters carry them.
 */
package com.synelia.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CabType implements Parcelable, Serializable {
	/**
	 * Fixed at 1 so files written by saveObject stay readable; changing it makes old files fail to
	 * deserialize, and getObject then returns null.
	 */
	private static final long serialVersionUID = 1L;

	String id;
	String country;
	String city;
	String category;
	String displayCategoryName;
	double dayFare;
	double nightFare;
	double minDistance;
	String currency;
	String distanceUnit;
	
	/**
	 * "KM" applies only to instances built with the public constructor; the Parcel constructor
	 * overwrites it with whatever was written, including null.
	 */
	String subsDistUnit = "KM";
	
	/**
	 * -1 marks "not set"; getMinHrsToAcceptJob reports that case as 999 rather than returning -1.
	 */
	int minHrsToAcceptJob = -1;
	
	/**
	 * These int settings and their defaults are only stored, parcelled and serialized here;
	 * nothing in this class reads them as true or false.
	 */
	int showP2PTotal = 1;

	int locRefreshInterval = 60000;
	
	double fee;
	double cancelCost;
	double noShowCost;
	double initialFareDay;
	double minFareDay;
	double initialFareNight;
	double minFareNight;
	int availability;
	int startDayHr;
	int startNightHr;
	String language;
	String menu_option;
	int imageID;
	int alarm;
	
	int hideFeeInfo = 0;
	
	int feeInclInitialFee = 1;
	
	/**
	 * Unlike the fields above these are private, and neither writeToParcel nor the Parcel
	 * constructor touches them. An instance rebuilt from a Parcel therefore has 0 for the fare and
	 * minutes and "MINS" for both units.
	 */
	private double waitTimeInitialFare;
	private int waitTimeInitialMinutes;
	private String waitTimeInitialUnit = "MINS";
	private double waitTimeFare;
	private int waitTimeMinutes;
	private String waitTimeUnit = "MINS";
	
	int unlimitBal = 5000;
	int unlimitDays = 10; // 10 days
	
	public CabType() {
	}

	/**
	 * Reads ten strings, then ten doubles, then twelve ints, in the same sequence writeToParcel
	 * writes them. Adding, removing or reordering a field in one method without the other shifts
	 * every later value into the wrong field.
	 */
	private CabType(Parcel in) {
		this.id = in.readString();
		this.country = in.readString();
		this.city = in.readString();
		this.category = in.readString();
		this.displayCategoryName = in.readString();
		this.currency = in.readString();
		this.distanceUnit = in.readString();
		this.subsDistUnit = in.readString();
		this.language = in.readString();
		this.menu_option = in.readString();
		this.dayFare = in.readDouble();
		this.nightFare = in.readDouble();
		this.minDistance = in.readDouble();
		this.fee = in.readDouble();
		this.cancelCost = in.readDouble();
		this.noShowCost = in.readDouble();
		// initialFareNight comes before minFareDay here, unlike the declaration order, because
		// that is the order writeToParcel uses.
		this.initialFareDay = in.readDouble();		
		this.initialFareNight = in.readDouble();
		this.minFareDay = in.readDouble();
		this.minFareNight = in.readDouble();
		this.availability = in.readInt();
		this.startDayHr = in.readInt();
		this.startNightHr = in.readInt();
		this.imageID = in.readInt();
		this.alarm = in.readInt();
		this.minHrsToAcceptJob = in.readInt();
		this.showP2PTotal = in.readInt();
		this.locRefreshInterval = in.readInt();
		this.hideFeeInfo = in.readInt();
		this.feeInclInitialFee = in.readInt();
		this.unlimitBal = in.readInt();
		this.unlimitDays = in.readInt();
	}
	
	/**
	 * Android looks up this static CREATOR by name to rebuild instances, and arrays of them, from
	 * a Parcel; each instance comes from the private constructor.
	 */
	public static final Parcelable.Creator<CabType> CREATOR = new Parcelable.Creator<CabType>() {
		public CabType createFromParcel(Parcel in) {
			return new CabType(in);
		}

		public CabType[] newArray(int size) {
			return new CabType[size];
		}
	};
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
	
	public String getMenuOption() {
		return menu_option;
	}

	public void setMenuOption(String menu_option) {
		this.menu_option = menu_option;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDisplayCategoryName() {
		return displayCategoryName;
	}

	public void setDisplayCategoryName(String displayCategoryName) {
		this.displayCategoryName = displayCategoryName;
	}

	public double getDayFare() {
		return dayFare;
	}

	public void setDayFare(double dayFare) {
		this.dayFare = dayFare;
	}

	public double getNightFare() {
		return nightFare;
	}

	public void setNightFare(double nightFare) {
		this.nightFare = nightFare;
	}

	public double getMinDistance() {
		return minDistance;
	}

	public void setMinDistance(double minDistance) {
		this.minDistance = minDistance;
	}

	public String getDistanceUnit() {
		return distanceUnit;
	}

	public void setDistanceUnit(String distanceUnit) {
		this.distanceUnit = distanceUnit;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}	

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public int getAvailability() {
		return availability;
	}

	public void setAvailability(int availability) {
		this.availability = availability;
	}

	public int getStartDayHr() {
		return startDayHr;
	}

	public void setStartDayHr(int startDayHr) {
		this.startDayHr = startDayHr;
	}

	public int getStartNightHr() {
		return startNightHr;
	}

	public void setStartNightHr(int startNightHr) {
		this.startNightHr = startNightHr;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getImageID() {
		return imageID;
	}

	public void setImageID(int imageID) {
		this.imageID = imageID;
	}

	public double getNoShowCost() {
		return noShowCost;
	}

	public void setNoShowCost(double noShowCost) {
		this.noShowCost = noShowCost;
	}

	/**
	 * 0 because no file descriptors are written into the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is ignored. Each write here must keep its position relative to the matching read in
	 * the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.country);
		dest.writeString(this.city);
		dest.writeString(this.category);
		dest.writeString(this.displayCategoryName);
		dest.writeString(this.currency);
		dest.writeString(this.distanceUnit);
		dest.writeString(this.subsDistUnit);
		dest.writeString(this.language);
		dest.writeString(this.menu_option);
		dest.writeDouble(this.dayFare);
		dest.writeDouble(this.nightFare);
		dest.writeDouble(this.minDistance);
		dest.writeDouble(this.fee);
		dest.writeDouble(this.cancelCost);
		dest.writeDouble(this.noShowCost);
		dest.writeDouble(this.initialFareDay);		
		dest.writeDouble(this.initialFareNight);
		dest.writeDouble(this.minFareDay);
		dest.writeDouble(this.minFareNight);
		dest.writeInt(this.availability);
		dest.writeInt(this.startDayHr);
		dest.writeInt(this.startNightHr);
		dest.writeInt(this.imageID);
		dest.writeInt(this.alarm);
		dest.writeInt(this.minHrsToAcceptJob);
		dest.writeInt(this.showP2PTotal);
		dest.writeInt(this.locRefreshInterval);
		dest.writeInt(this.hideFeeInfo);
		dest.writeInt(this.feeInclInitialFee);
		dest.writeInt(this.unlimitBal);
		dest.writeInt(this.unlimitDays);
	}

	public double getCancelCost() {
		return cancelCost;
	}

	public void setCancelCost(double cancelCost) {
		this.cancelCost = cancelCost;
	}
	
	public int getAlarm() {
		return alarm;
	}

	public void setAlarm(int alarm) {
		this.alarm = alarm;
	}

	/**
	 * Example: a new instance returns 999. After setMinHrsToAcceptJob(5) it returns 5, and after
	 * setMinHrsToAcceptJob(-1) it returns 999 again. Any other negative value is returned as
	 * stored.
	 */
	public int getMinHrsToAcceptJob() {
		if(minHrsToAcceptJob == -1) {
			return 999;
		} else {
			return minHrsToAcceptJob;
		}
	}

	public void setMinHrsToAcceptJob(int minHrsToAcceptJob) {
		this.minHrsToAcceptJob = minHrsToAcceptJob;
	}
	
	/**
	 * Case-sensitive exact match, so a null language or "english" yields false.
	 */
	public boolean isEnglish() {
		String lang = this.getLanguage();
		if(lang != null && lang.equals("English")) {
			return true;
		} else {
			return false;
		}
	}

	public String getSubsDistUnit() {
		return subsDistUnit;
	}

	public void setSubsDistUnit(String subsDistUnit) {
		this.subsDistUnit = subsDistUnit;
	}

	public int getShowP2PTotal() {
		return showP2PTotal;
	}

	public void setShowP2PTotal(int showP2PTotal) {
		this.showP2PTotal = showP2PTotal;
	}

	public int getLocRefreshInterval() {
		return locRefreshInterval;
	}

	public void setLocRefreshInterval(int locRefreshInterval) {
		this.locRefreshInterval = locRefreshInterval;
	}

	public int getHideFeeInfo() {
		return hideFeeInfo;
	}

	public void setHideFeeInfo(int hideFeeInfo) {
		this.hideFeeInfo = hideFeeInfo;
	}

	public double getInitialFareDay() {
		return initialFareDay;
	}

	public void setInitialFareDay(double initialFareDay) {
		this.initialFareDay = initialFareDay;
	}

	public double getInitialFareNight() {
		return initialFareNight;
	}

	public void setInitialFareNight(double initialFareNight) {
		this.initialFareNight = initialFareNight;
	}

	public double getMinFareDay() {
		return minFareDay;
	}

	public void setMinFareDay(double minFareDay) {
		this.minFareDay = minFareDay;
	}

	public double getMinFareNight() {
		return minFareNight;
	}

	public void setMinFareNight(double minFareNight) {
		this.minFareNight = minFareNight;
	}

	public int getFeeInclInitialFee() {
		return feeInclInitialFee;
	}

	public void setFeeInclInitialFee(int feeInclInitialFee) {
		this.feeInclInitialFee = feeInclInitialFee;
	}

	public double getWaitTimeInitialFare() {
		return waitTimeInitialFare;
	}

	public void setWaitTimeInitialFare(double waitTimeInitialFare) {
		this.waitTimeInitialFare = waitTimeInitialFare;
	}

	public int getWaitTimeInitialMinutes() {
		return waitTimeInitialMinutes;
	}

	public void setWaitTimeInitialMinutes(int waitTimeInitialMinutes) {
		this.waitTimeInitialMinutes = waitTimeInitialMinutes;
	}

	public String getWaitTimeInitialUnit() {
		return waitTimeInitialUnit;
	}

	public void setWaitTimeInitialUnit(String waitTimeInitialUnit) {
		this.waitTimeInitialUnit = waitTimeInitialUnit;
	}

	public double getWaitTimeFare() {
		return waitTimeFare;
	}

	public void setWaitTimeFare(double waitTimeFare) {
		this.waitTimeFare = waitTimeFare;
	}

	public int getWaitTimeMinutes() {
		return waitTimeMinutes;
	}

	public void setWaitTimeMinutes(int waitTimeMinutes) {
		this.waitTimeMinutes = waitTimeMinutes;
	}

	public String getWaitTimeUnit() {
		return waitTimeUnit;
	}

	public void setWaitTimeUnit(String waitTimeUnit) {
		this.waitTimeUnit = waitTimeUnit;
	}

	public int getUnlimitBal() {
		return unlimitBal;
	}

	public void setUnlimitBal(int unlimitBal) {
		this.unlimitBal = unlimitBal;
	}

	public int getUnlimitDays() {
		return unlimitDays;
	}

	public void setUnlimitDays(int unlimitDays) {
		this.unlimitDays = unlimitDays;
	}

	/**
	 * Writes this whole object by Java serialization, including the wait-time fields, replacing
	 * any earlier "cab_type" file. Any exception while opening or writing makes it return false.
	 * The finally block then closes the streams and deletes the file, so a half-written file is
	 * not left for getObject to read.
	 */
	public boolean saveObject(Context context) {
		boolean success = true;
		// Same name getObject reads, so the app keeps a single saved instance and each save
		// overwrites the last.
		File cabTypeFile = new File(context.getFilesDir(), "cab_type");
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = new FileOutputStream(cabTypeFile);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(this);
		} catch (Exception e) {
			success = false;
		} finally {
			try {
				// The object stream is closed first so its buffered bytes are flushed into the
				// file stream before that stream closes.
				if (oos != null)
					oos.close();
				if (fos != null)
					fos.close();
				// Deletion runs only after the streams are closed. An exception from either close
				// skips this step, because the empty catch below swallows it.
				if(!success)
					cabTypeFile.delete();
			} catch (Exception e1) {
			}
		}

		return success;
	}

	/**
	 * Does not use this instance's fields; it returns whatever saveObject last stored. Every
	 * exception is caught, so a missing file, unreadable content, a class version mismatch or a
	 * file holding another type all come back as null, and callers must check for it.
	 */
	public CabType getObject(Context context) {
		CabType cab = null;
    	File f = new File(context.getFilesDir(), "cab_type");
    	ObjectInputStream objIn = null;
        FileInputStream fileIn = null;
        try {
        	fileIn = new FileInputStream(f);
        	objIn = new ObjectInputStream(fileIn);
        	cab = (CabType) objIn.readObject();
        } catch (Exception e) {
        	// The message is fetched and not kept, so a failure reaches the caller only as the
        	// null result.
        	e.getMessage();
        } finally {
            try {
                if (fileIn != null) fileIn.close();
                if (objIn != null) objIn.close();
            } catch (Exception e) {
            }
        }
        
        return cab;
	}
}
