/*
 * Holds server-supplied settings, a helpline number and four integer times, and can be passed
 * between Android components as a Parcelable. writeToParcel and the private Parcel constructor
 * must keep the same order, because the values are read back by position: the string first, then
 * logoutTime, minAcceptTime, minStartTime and minEndTime.
 */
package com.synelia.incarapp.api;

import android.os.Parcel;
import android.os.Parcelable;

public class Properties implements Parcelable {

    private String helplinePhone;
    private int logoutTime;
    private int minAcceptTime;
    private int minStartTime;
    private int minEndTime;


    public String getHelplinePhone() {
        return helplinePhone;
    }

    public void setHelplinePhone(String helplinePhone) {
        this.helplinePhone = helplinePhone;
    }

    public int getLogoutTime() {
        return logoutTime;
    }

    public void setLogoutTime(int logoutTime) {
        this.logoutTime = logoutTime;
    }

    public int getMinAcceptTime() {
        return minAcceptTime;
    }

    public void setMinAcceptTime(int minAcceptTime) {
        this.minAcceptTime = minAcceptTime;
    }

    public int getMinStartTime() {
        return minStartTime;
    }

    public void setMinStartTime(int minStartTime) {
        this.minStartTime = minStartTime;
    }

    public int getMinEndTime() {
        return minEndTime;
    }

    public void setMinEndTime(int minEndTime) {
        this.minEndTime = minEndTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field has to be written here and read at the same position in the Parcel constructor,
     * or every value after it shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(helplinePhone);
        dest.writeInt(logoutTime);
        dest.writeInt(minAcceptTime);
        dest.writeInt(minStartTime);
        dest.writeInt(minEndTime);
    }

    /**
     * Required by the Parcelable contract; Android uses it to rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Creator<Properties> CREATOR = new Creator<Properties>() {
        @Override
        public Properties createFromParcel(Parcel source) {
            return new Properties(source);
        }

        @Override
        public Properties[] newArray(int size) {
            return new Properties[size];
        }
    };

    private Properties(Parcel source) {
        helplinePhone = source.readString();
        logoutTime = source.readInt();
        minAcceptTime = source.readInt();
        minStartTime = source.readInt();
        minEndTime = source.readInt();

    }

    /**
     * No-arg constructor used by the parser and the manager; the string stays null and the ints
     * stay zero until their setters are called.
     */
    public Properties() {
    }


}
