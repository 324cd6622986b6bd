/*
 * Holds one place result, and of its fields only the name, address, city name and the two
 * coordinates can be read back. The coordinates are not stored but cut from the location text on
 * each call.
 */
package com.melsania.entity;

/**
 * One place from the place search. location is the service's "lng,lat" text.
 */
public class Area {
    private String id;
    private String name;
    private String address;
    private String addName; //区
    private String cityName;
    private String pName; //省
    private String location;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddName(String addName) {
        this.addName = addName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Null when the place has no "lng,lat" location.
     */
    public String getLongitude() {
        return locationPart(0);
    }

    /**
     * Null under the same conditions as getLongitude.
     */
    public String getLatitude() {
        return locationPart(1);
    }

    /**
     * Splits on commas and requires exactly two parts, with index 0 as longitude and 1 as
     * latitude. Example: "119.296,26.086" gives longitude 119.296, while "119.296" alone or a text
     * with two commas gives null.
     */
    private String locationPart(int index) {
        if (location == null) {
            return null;
        }
        String[] parts = location.split(",");
        return parts.length == 2 ? parts[index] : null;
    }
}
