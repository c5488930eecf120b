/*
 * Holds one driver's profile. RegistrationActivity fills it from the form for sign-up or for
 * saving an edit, and LoadProfileTask gets it from the server to fill the edit form. The edit flag
 * separates an edited profile from a new registration.
 */
package com.synelia.incarapp.api;

/**
 * A driver's profile as sent to and read from the registration and account endpoints. The image
 * fields stay empty, since the app uploads no images.
 */
public class RegistrationData {

    private String licenseId;
    private String username;
    private String name;
    private String email;
    private String car;
    private String registrationNumber;
    private String phone;
    /**
     * Set only in sign-up mode; when a profile is edited it keeps whatever value came from the
     * server.
     */
    private String password;
    private String companyName;
    /**
     * Set from the language spinner in sign-up mode; stays null when no cab type offers a
     * language.
     */
    private String language;
    private String country;
    /**
     * Holds the category of the chosen CabType, not the name shown in the spinner.
     */
    private String type;
    /**
     * Kept as text as received, and never parsed here.
     */
    private String balance;
    /**
     * inactive and smsBased are int values read with the profile; the form does not change them.
     */
    private int inactive;
    private int smsBased;
    /**
     * These image fields have getters but no setters here, so only code that writes the fields
     * directly can give them values.
     */
    private String driverImgLink;
    private String licenceImgLink;
    private String carImgLink;
    private String bucket;
    private String folder;
    private String driverImgName;
    private String licenceImgName;
    private String carImgName;
    /**
     * false for a new registration; LoadProfileTask sets it to true on the profile it loads before
     * that profile is saved.
     */
    private boolean edit;

    public String getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getInactive() {
        return inactive;
    }

    public void setInactive(int inactive) {
        this.inactive = inactive;
    }

    /**
     * The capital SMS in the accessor names differs from the smsBased field.
     */
    public int getSMSBased() {
        return smsBased;
    }

    public void setSMSBased(int smsBased) {
        this.smsBased = smsBased;
    }

    public String getDriverImgLink() {
        return driverImgLink;
    }

    public String getLicenceImgLink() {
        return licenceImgLink;
    }

    public String getCarImgLink() {
        return carImgLink;
    }

    public String getBucket() {
        return bucket;
    }

    public String getFolder() {
        return folder;
    }

    public String getDriverImgName() {
        return driverImgName;
    }

    public String getLicenceImgName() {
        return licenceImgName;
    }

    public String getCarImgName() {
        return carImgName;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }
}
