/*
 * Holds one ride order as a mutable bean: its start and end places, status and sub-status,
 * estimates, requested pickup time, assigned driver, fare info and actual trip figures. Setters
 * fill it field by field. Derived getters turn raw values into minutes, kilometres, a clock string
 * or a status text resource. It moves between Android components as a Parcelable, so writeToParcel
 * and the private Parcel constructor must handle the same fields in the same order, with -1
 * standing in for a null date or pickup time. A static map shared by all instances links status
 * strings to string resource ids.
 */
package com.synelia.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.synelia.R;
import com.synelia.fare.ApproximatedFareInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Order implements Parcelable {
	public static final String STATUS_PENDING = "pending";
	public static final String STATUS_CANCELED = "canceled";
	/**
	 * STATUS_ELAPSED and STATUS_NO_SERVICE hold the same string, so they compare equal and share a
	 * single key in status_description.
	 */
	public static final String STATUS_ELAPSED = "Not Accepted";
	public static final String STATUS_NO_SERVICE = "Not Accepted";
	public static final String STATUS_ACCEPTED = "accepted";
	public static final String STATUS_STARTED = "started";
	public static final String STATUS_FINISHED = "finished";

    public static final String STATUS_SUB_NOTIFIED = "notified";
    public static final String STATUS_SUB_METERED = "metered";


    /**
     * Filled once by the static block below and read by getStatusDescription; keys are status
     * strings and values are string resource ids.
     */
    private static Map<String, Integer> status_description = new HashMap<>();
    
    static {
        status_description.put(STATUS_PENDING, R.string.order_status_pending);
        status_description.put(STATUS_ACCEPTED, R.string.order_status_accepted);
        status_description.put(STATUS_STARTED, R.string.order_status_started);
        status_description.put(STATUS_FINISHED, R.string.order_status_finished);
        status_description.put(STATUS_CANCELED, R.string.order_status_canceled);
        // This constant and the one on the next line are the same string, so the next put replaces
        // this entry and that key ends up mapped to order_status_not_accepted.
        status_description.put(STATUS_NO_SERVICE, R.string.order_status_elapsed);
        status_description.put(STATUS_ELAPSED, R.string.order_status_not_accepted);
    }

    /**
     * Looks the argument up in the static map and unboxes the Integer. A status with no entry,
     * such as the sub-status "notified", gets null from the map, and the unboxing throws
     * NullPointerException. It uses only the argument, not this order's own status field.
     */
    public int getStatusDescription(String status) {
        return status_description.get(status);
    }

    public Order() {

    }

	private String status;
	private ArrayList<String> types;
	/**
	 * Raw estimates: getDurationEstimatedMinutes divides this by 60 and
	 * getDistanceEstimatedKilometers divides distanceEstimated by 1000.
	 */
	private int durationEstimated;
    private int distanceEstimated;
    private int costEstimated;
    private Place startLocation;
    private Place endLocation;
    private Date date;
    private String phone;

    
    private ApproximatedFareInfo approximatedFareInfo;
    
    
    /**
     * Boxed so that null can mean no pickup time was given; isAsap tests exactly that, and the
     * parcel code writes null as -1.
     */
    private Long pickupTimeRequested;
    private long orderId;
    private long cabId;
    private String email;
    /**
     * These initial values hold for an Order built with the no-argument constructor. The parcel
     * constructor overwrites every field it reads, while showP2PTotal, which is not parcelled,
     * stays true there.
     */
    private String fakeJob="FALSE";
    private int isEnglish=0;
    private int api_version;
    private String countryPhoneCode;
    private String name;
    private String bookingType="p2p";
    private String packageType;
    private int days;
    private int is100MFare = 0;
    private boolean showP2PTotal = true;
    private int hideFee = 0;
    
    private String subStatus = "";

    private String currency;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }   


    private String syneliaMessage;

    public Driver getDriver() {
        return driver;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    private Driver driver;

	public ArrayList<String> getCabTypes(){
		return types;
	}

	public void setCabTypes(ArrayList<String> types){
		this.types = types;
	}

    public String getStatus() {
        return status;
    }

    public ApproximatedFareInfo getApproximatedFareInfo() {
		return approximatedFareInfo;
	}

	public void setApproximatedFareInfo(ApproximatedFareInfo approximatedFareInfo) {
		this.approximatedFareInfo = approximatedFareInfo;
	}

	public void setStatus(String status) {
        this.status = status;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    /**
     * Reads the cab id from the assigned driver rather than from the cabId field, so it throws
     * NullPointerException while driver is null.
     */
    public long getCabId() {
        return driver.getCabId();
    }

    public Place getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(Place startLocation) {
        this.startLocation = startLocation;
    }

    public Place getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(Place endLocation) {
        this.endLocation = endLocation;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmailId() {
        return email;
    }

    public void setEmailId(String email) {
        this.email = email;
    }
    
    public void setDurationEstimated(int duration) {
    	this.durationEstimated = duration;
    }

    public int getDurationEstimated() {
    	return durationEstimated;
    }
    
    /**
     * True when no pickup time is set, including after a parcel round trip that carried the -1
     * marker.
     */
    public boolean isAsap() {
		return pickupTimeRequested == null;
	}
    
    public void setDistanceEstimated(int distanceEstimated){
    	this.distanceEstimated = distanceEstimated;
    }
    
    public void setCostEstimated(int costEstimated){
    	this.costEstimated = costEstimated;
    }
    
    public void setPickupTimeRequested(Long pickupTimeRequested){
    	this.pickupTimeRequested  = pickupTimeRequested;
    }

    public int getDistanceEstimated() {
		return distanceEstimated;
	}

	public int getCostEstimated() {
		return costEstimated;
	}

	public Long getRequestedPickupTime() {
		return pickupTimeRequested;
	}

	/**
	 * Integer division truncates: 150 gives 2, and anything under 60 gives 0.
	 */
	public int getDurationEstimatedMinutes() {
    	return durationEstimated / 60;
	}

	/**
	 * Also truncates: 2500 gives 2, and anything under 1000 gives 0.
	 */
	public int getDistanceEstimatedKilometers() {
    	return distanceEstimated / 1000;
	}

	public String getFakeJob() {
		return fakeJob;
	}

	public void setFakeJob(String fakeJob) {
		this.fakeJob = fakeJob;
	}

    public String getSyneliaMessage() {
        return syneliaMessage;
    }

    public void setSyneliaMessage(String syneliaMessage) {
        this.syneliaMessage = syneliaMessage;
    }

    public int isEnglish(){
        return isEnglish;
    }

    public void setEnglish(int english){
        this.isEnglish = english;
    }
    
    public String getCountryPhoneCode(){
    	return countryPhoneCode;
    }
    
    public void setCountryPhoneCode(String phoneCode){
        this.countryPhoneCode = phoneCode;
    } 

    public int getApi_version(){
    	return api_version;
    }
    
    public void setApi_version(int api_version){
    	this.api_version = api_version;
    }
    
    public String getName(){
    	return name;
    }
    
    public void setName(String name){
    	this.name = name;
    }

    /**
     * Formats the requested pickup time as 24-hour hours and minutes in the device's default time
     * zone. The Long is unboxed for the call, so on an ASAP order (null) this throws
     * NullPointerException; check isAsap first.
     */
    public CharSequence getPickupTimeRequestedString(){
    	return DateFormat.format("HH:mm", this.pickupTimeRequested);
    }

    public String getBookingType() {
        return bookingType;
    }

    public void setBookingType(String bookingType) {
        this.bookingType = bookingType;
    }
    
    public String getPackageType() {
        return packageType;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }
    
    /**
     * Treats an unset 0 as one day: 0 gives 1 and 3 gives 3. Negative values pass through
     * unchanged, and the parcel stores the raw field rather than this result.
     */
    public int getDays() {
        return days==0?1:days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getIs100MFare() {
        return is100MFare;
    }

    public void setIs100MFare(int is100MFare) {
        this.is100MFare = is100MFare;
    }
    
    public boolean isShowP2PTotal() {
        return showP2PTotal;
    }

    public void setShowP2PTotal(boolean showP2PTotal) {
        this.showP2PTotal = showP2PTotal;
    }

    public int getHideFee() {
        return hideFee;
    }

    public void setHideFee(int hideFee) {
        this.hideFee = hideFee;
    }

    public String getSubStatus() {
        return subStatus;
    }

    public void setSubStatus(String subStatus) {
        this.subStatus = subStatus;
    }

    private double actDayDistance;
    private double actNightDistance;
    private double actTotFare;

    /* actual day distance of the order */
    public double getActDayDistance() {
        return actDayDistance;
    }

    public void setActDayDistance(double actDayDistance) {
        this.actDayDistance = actDayDistance;
    }

    /* actual night distance of the order */
    public double getActNightDistance() {
        return actNightDistance;
    }

    public void setActNightDistance(double actNightDistance) {
        this.actNightDistance = actNightDistance;
    }

    /* actual total fare of the order */
    public double getActTotFare() {
        return actTotFare;
    }

    public void setActTotFare(double actTotFare) {
        this.actTotFare = actTotFare;
    }

	/**
	 * No file descriptors are written, so this reports 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here is the wire format. The private Parcel constructor reads the same
	 * fields in the same order, so any write that is added, removed or moved needs the same change
	 * there, or every later read gets the wrong bytes. The type list goes through writeStringList,
	 * which records a null list as such.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(orderId);
		dest.writeLong(cabId);
		dest.writeParcelable(startLocation, flags);
		dest.writeParcelable(endLocation, flags);
		dest.writeString(phone);
		// -1 marks a null date, and the constructor maps it back to null.
		dest.writeLong(date == null ? -1 : date.getTime());
		dest.writeString(status);
		dest.writeInt(durationEstimated);
		dest.writeInt(distanceEstimated);
		dest.writeInt(costEstimated);
		dest.writeLong(pickupTimeRequested != null ? pickupTimeRequested : -1);
		dest.writeParcelable(driver, flags);
		// Goes through Java serialization, so the whole object graph of the fare info is written.
		dest.writeSerializable(approximatedFareInfo);
		dest.writeStringList(types);
		dest.writeString(email);
		dest.writeString(syneliaMessage);
		dest.writeInt(isEnglish);
		dest.writeInt(api_version);
        dest.writeString(countryPhoneCode);
		dest.writeString(name);
		dest.writeString(bookingType);
		dest.writeString(packageType);
		dest.writeInt(days);
		dest.writeInt(is100MFare);
		dest.writeInt(hideFee);
		dest.writeDouble(actDayDistance);
		dest.writeDouble(actNightDistance);
		dest.writeDouble(actTotFare);
		dest.writeString(currency);
		dest.writeString(subStatus);
		dest.writeString(fakeJob);
	}

    /**
     * Android calls this to rebuild an Order from a parcel and to allocate arrays when
     * unparcelling several orders.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

	/**
	 * Mirrors writeToParcel, and each read must match the write at the same position.
	 */
	private Order(Parcel source){
		orderId = source.readLong();
		cabId = source.readLong();
		// The Place and Driver class loaders are passed so that their own creators can be found
		// when unparcelling.
		startLocation = source.readParcelable(Place.class.getClassLoader());
		endLocation = source.readParcelable(Place.class.getClassLoader());
		phone = source.readString();
		long time = source.readLong();
		date = time == -1 ? null : new Date(time);
		status = source.readString();
		durationEstimated = source.readInt();
		distanceEstimated = source.readInt();
		costEstimated = source.readInt();
		// Reads into the boxed Long, and the next line turns the -1 marker back into null so that
		// isAsap is true again.
		pickupTimeRequested = source.readLong();
		pickupTimeRequested = pickupTimeRequested != -1 ? pickupTimeRequested : null;
		driver = source.readParcelable(Driver.class.getClassLoader());
		approximatedFareInfo = (ApproximatedFareInfo) source.readSerializable();
		// createStringArrayList returns null when a null list was written, so a null types list
		// survives the round trip.
		types = source.createStringArrayList();
		email = source.readString();
		syneliaMessage = source.readString();
		isEnglish = source.readInt();
		api_version = source.readInt();
		countryPhoneCode = source.readString();
		name = source.readString();
		bookingType = source.readString();
		packageType = source.readString();
		days = source.readInt();
		is100MFare = source.readInt();
		hideFee = source.readInt();
		actDayDistance = source.readDouble();
		actNightDistance = source.readDouble();
		actTotFare = source.readDouble();
		currency = source.readString();
		subStatus = source.readString();
		fakeJob = source.readString();
	}
}
