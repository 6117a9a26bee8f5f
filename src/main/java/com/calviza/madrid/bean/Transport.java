/*
 * A Serializable bean for one guide entry: text, address, map position, image list, lock flag and
 * button label, filled through setters. Serializable lets a whole entry be stored in a Bundle or
 * Intent extra.
 */
package com.calviza.madrid.bean;

import java.io.Serializable;
import java.util.List;

public class Transport implements Serializable {

    private long id;
    private String title;
    private String text;
    /**
     * Starts as "" rather than null, so getAddress gives an empty string when no address was set.
     */
    private String address = "";
    private String type;
    /**
     * Latitude and longitude default to 0.0 until set.
     */
    private double latitude;
    private double longitude;
    /**
     * Null until setLstImages is called. The getter returns this same list, not a copy.
     */
    private List<String> lstImages;
    private boolean locked;
    /**
     * Like address, starts as "" so an unset label reads as empty rather than null.
     */
    private String buttonLabel = "";

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public List<String> getLstImages() {
        return lstImages;
    }

    public void setLstImages(List<String> lstImages) {
        this.lstImages = lstImages;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getButtonLabel() {
        return buttonLabel;
    }

    public void setButtonLabel(String buttonLabel) {
        this.buttonLabel = buttonLabel;
    }
}
