// Stand-in for the Baidu location SDK (com.baidu.location), written for this project: the request options.
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;
    String coorType;
    /** Milliseconds between fixes; below 1000 one fix only (as the SDK does). */
    int scanSpan;
    boolean isNeedAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
