package com.norbelix.mobile.lbs.location;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The address of a location, as the location service gives it.
 */
public final class LocAddress implements Serializable {
    private static final long serialVersionUID = 1L;

    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNumber;
    private String adcode;
    private String addrDesc;

    /**
     * Reads province, city, district, street, street_number, adcode and address (the
     * whole address as one text) from the service's result.
     */
    static LocAddress parseJosn(JSONObject json) {
        LocAddress address = new LocAddress();
        address.province = json.optString("province", null);
        address.city = json.optString("city", null);
        address.district = json.optString("district", null);
        address.street = json.optString("street", null);
        address.streetNumber = json.optString("street_number", null);
        address.adcode = json.optString("adcode", null);
        address.addrDesc = json.optString("address", "");
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getAddrDesc() {
        return addrDesc;
    }
}
