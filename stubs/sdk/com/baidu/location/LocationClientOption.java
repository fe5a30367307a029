// Stand-in for the Baidu Location SDK's LocationClientOption (com.baidu.location): the settings
// LocationService passes; the stand-in client keeps them but every fix comes from the device.
package com.baidu.location;

public class LocationClientOption {

    private String coorType = "gcj02";
    private boolean openGps;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
