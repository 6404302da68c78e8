/*
 * Describes one nearby account: its name, icon, logo, id, phone, zone names, fee, range, a
 * position given by longtitude and latitude, and start and end times split into hour and minute.
 * It becomes JSON through JsonAble and is also Serializable. Objects come from the no-argument
 * constructor, which Gson can use, or from the full constructor, which sets every field at once.
 */
package cn.evlelio.buttonshop.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class Nearby extends JsonAble implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Times are kept as separate hour and minute ints with no range check; for example, opening at
     * 9:30 is startHour 9 and startMinute 30.
     */
    private int startMinute;
    private int endHour;
    private String fee;
    private int endMinute;
    private int startHour;
    private String accountName;
    private String accountIcon;
    /**
     * Range is stored as given, with no unit conversion in this class.
     */
    private double range;
    /**
     * imageLogo is returned as stored, while accountIcon gets the image host prefix.
     */
    private String imageLogo;
    private String accountId;
    /**
     * Gson maps this field by its name, so the JSON key uses the same spelling, longtitude.
     */
    private double longtitude;
    private double latitude;
    private String residentZoneName;
    private String commercialZoneName;
    private String telephone;

    public Nearby() {
        super();
    }

    /**
     * The parameter order mixes the time parts: startMinute comes first, then endHour, fee,
     * endMinute and startHour. For example, hours of 9:30 to 18:00 are passed as 30, 18, fee, 0,
     * 9, so callers must match positions with care.
     */
    public Nearby(int startMinute, int endHour, String fee, int endMinute, int startHour, String accountName, String accountIcon, double range, String imageLogo, String accountId, double longtitude, double latitude, String residentZoneName, String commercialZoneName, String telephone ) {
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.fee = fee;
        this.endMinute = endMinute;
        this.startHour = startHour;
        this.accountName = accountName;
        this.accountIcon = accountIcon;
        this.range = range;
        this.imageLogo = imageLogo;
        this.accountId = accountId;
        this.longtitude = longtitude;
        this.latitude = latitude;
        this.residentZoneName = residentZoneName;
        this.commercialZoneName = commercialZoneName;
        this.telephone = telephone;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public String getResidentZoneName() {
        return residentZoneName;
    }

    public void setResidentZoneName(String residentZoneName) {
        this.residentZoneName = residentZoneName;
    }

    public String getCommercialZoneName() {
        return commercialZoneName;
    }

    public void setCommercialZoneName(String commercialZoneName) {
        this.commercialZoneName = commercialZoneName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountIcon() {
    	// Returns "" for an empty or null icon name, otherwise the name with the image host
    	// prefix.
    	return TextUtils.isEmpty(accountIcon)?"":"http://images.shop.example/"+accountIcon;
    }

    public void setAccountIcon(String accountIcon) {
        this.accountIcon = accountIcon;
    }

    public double getRange() {
        return range;
    }

    public void setRange(double range) {
        this.range = range;
    }

    public String getImageLogo() {
        return imageLogo;
    }

    public void setImageLogo(String imageLogo) {
        this.imageLogo = imageLogo;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
