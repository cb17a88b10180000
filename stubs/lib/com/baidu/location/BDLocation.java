// Stand-in for the Baidu location SDK (com.baidu.location), written for this project: one location fix.
package com.baidu.location;

/**
 * One location fix, filled in by LocationClient in this package; coordinates stay Double.MIN_VALUE
 * and the address null when no fix is set.
 */
public class BDLocation {

    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    String province;
    String city;
    String district;
    String street;
    String streetNumber;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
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
}
