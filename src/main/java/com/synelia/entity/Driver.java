/*
 * Holds the driver and cab details so they can be written into a Parcel and rebuilt from it.
 * writeToParcel and the private Parcel constructor must handle the fields in the same order and
 * with the same types, because a Parcel stores values by position, not by name.
 */
package com.synelia.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The driver and cab assigned to an order, written into the order's Parcel.
 */
public class Driver implements Parcelable {
	private String name;
	/**
	 * Written with writeLong and read with readLong; changing its type means changing both
	 * writeToParcel and the Parcel constructor.
	 */
	private long cabId;
	private String phone;
	private String cabType;
	private String car;
	private String registration;
	/**
	 * smsBased and inactive are int values, written with writeInt and read with readInt.
	 */
	private int smsBased;
	private int inactive;

	public Driver() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getCabId() {
		return cabId;
	}

	public void setCabId(long cabId) {
		this.cabId = cabId;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCabType(String cabType) {
		this.cabType = cabType;
	}

	public void setCar(String car) {
		this.car = car;
	}

	public void setRegistration(String registration) {
		this.registration = registration;
	}

	public void setSmsBased(int smsBased) {
		this.smsBased = smsBased;
	}

	public void setInactive(int inactive) {
		this.inactive = inactive;
	}

	@Override
	public int describeContents() {
		// 0 means the Parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order: name, cabId, phone, cabType, car, registration, smsBased, inactive. Adding a
		// field means adding it at the same place in the Parcel constructor.
		dest.writeString(name);
		dest.writeLong(cabId);
		dest.writeString(phone);
		dest.writeString(cabType);
		dest.writeString(car);
		dest.writeString(registration);
		dest.writeInt(smsBased);
		dest.writeInt(inactive);
	}

	/**
	 * Android looks up this field by name to rebuild Drivers, so it must stay public, static,
	 * final and named CREATOR.
	 */
	public static final Creator<Driver> CREATOR = new Creator<Driver>() {
		@Override
		public Driver createFromParcel(Parcel source) {
			return new Driver(source);
		}

		@Override
		public Driver[] newArray(int size) {
			return new Driver[size];
		}
	};

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	private Driver(Parcel source) {
		name = source.readString();
		cabId = source.readLong();
		phone = source.readString();
		cabType = source.readString();
		car = source.readString();
		registration = source.readString();
		smsBased = source.readInt();
		inactive = source.readInt();
	}
}
