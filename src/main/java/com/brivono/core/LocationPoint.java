/*
 * Plain value object returned as the payload of a successful LocationResponse, carrying longitude,
 * latitude, floor, accuracy and altitude. Setters store values unchanged; LocationHandler fills it
 * from LocationData, leaving floor at 0 when no floor was parsed and setting altitude to 0.
 */
package com.brivono.core;

/**
 *
 *
 *<p>
 * 定位的坐标
 *
 *</p>
 *
 */
public class LocationPoint {

    private double longitude;


    private double latitude;



    private int floor;

    private float accuracy;
    private float altitude;


    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude){
        this.longitude = longitude;
    }
    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public int getFloor() {
        return floor;
    }

    /**
     *
     * @return 定位精度
     *
     */
    public float getAccuracy() {
        return accuracy;
    }

    /**
     * 海拔，默认值为0.0。
     *
     * @return 海拔
     */
    public float getAltitude() {
        return altitude;
    }
}
