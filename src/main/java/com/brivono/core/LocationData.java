/*
 * Holds one parsed location result: coordinates, accuracy, time, address fields, indoor fields and
 * the raw JSON, all zero, empty or -1 until set. Most setters store their argument as is, but
 * accuracy, position string, floor and indoor flag normalize their input first. LocationHandler
 * reads longitude, latitude, floor and accuracy from it to build the LocationPoint it returns to
 * callers.
 */
package com.brivono.core;

import android.text.TextUtils;

import org.json.JSONObject;

public class LocationData {
    private double longitude = 0;// 经度
    private double latitude = 0;// 纬度
    private float accuracy = 0; // 精度
    private long time = 0;// 时间
    private String province = "";// 当前查询对应的省份
    private String city = "";// 当前查询对应的城市
    private String district = "";// 当前查询对应的区县
    private String street = "";// 当前查询对应的街道
    private String streetNumber = "";// 当前查询对应的门牌号
    private String poiName = "";// 当前查询对应的POI
    private String adCode = "";// 当前查询对应的行政区代码
    private String cityCode = "";// 当前查询对应的城市代码
    private String aoiName = "";// 基于当前位置的AOI信息
    private String buildingId = "";// 当前楼宇ID
    private String floorDesc = "";// 当前楼层描述
    private String indoorMapId = "";// 当前楼宇的室内地图ID
    private String positionString = null;// 供其他位置计算服务使用的位置串
    private String source = "";// 来源
    private String floor = "";// 当前楼层号
    private int indoorFlag = -1; // 当前室内定位标识，取值 -1、0、1，默认 -1
    private String extra = "";// Extra信息
    private String locationType = "";// 当前定位类型
    private String requestId = "";
    private boolean valid = true;// 返回数据是否有效
    private boolean enabled = true;// 返回开关状态是否可用
    private JSONObject json = null;// 返回原始json数据

    /**
     * Parses the text back to a float; setAccuracy only passes it the decimal string of an int, so
     * it does not throw on that path.
     */
    private void parseAccuracy(String accuracyText) {
        accuracy = Float.parseFloat(accuracyText);
    }

    /**
     * @return 经度
     */
    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * @return 精度
     */
    public float getAccuracy() {
        return accuracy;
    }

    /**
     * @param accuracy 精度，四舍五入取整后保存
     */
    public void setAccuracy(float accuracy) {
        // Math.round(float) returns an int, so 12.6f is stored as 13.0f, 12.5f as 13.0f and -12.5f
        // as -12.0f.
        parseAccuracy(String.valueOf(Math.round(accuracy)));
    }

    /**
     * @param time 时间
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * @param province 当前查询对应的省份
     */
    public void setProvince(String province) {
        this.province = province;
    }


    public void setJson(JSONObject json) {
        this.json = json;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * @param city 当前查询对应的城市
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * @param district 当前查询对应的区县
     */
    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * @return 当前楼层号
     */
    public String getFloor() {
        return floor;
    }

    /**
     * @param street 当前查询对应的街道
     */
    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * @param streetNumber 当前查询对应的门牌号
     */
    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    /**
     * @param poiName 当前查询对应的POI
     */
    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    /**
     * @param adCode 当前查询对应的行政区代码
     */
    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    /**
     * @param cityCode 当前查询对应的城市代码
     */
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * @return 返回数据Json对象
     */
    public JSONObject getJson() {
        return json;
    }

    /**
     * @param aoiName 基于当前位置的AOI信息
     */
    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }


    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }


    public void setFloorDesc(String floorDesc) {
        this.floorDesc = floorDesc;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public void setIndoorMapId(String indoorMapId) {
        this.indoorMapId = indoorMapId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Null or empty input returns at once and leaves every field, positionString included,
     * unchanged.
     */
    public void setPositionString(String positionString) {
        if (TextUtils.isEmpty(positionString)) {
            return;
        }
        // Segments are separated by '*' and only the first non-empty one is read, as
        // longitude,latitude,accuracy; "10.5,20.25,25*..." sets longitude 10.5, latitude 20.25 and
        // accuracy 25.0.
        String[] strs = positionString.split("\\*");
        for (String s : strs) {
            if (!TextUtils.isEmpty(s)) {
                String[] detail = s.split(",");
                setLongitude(Double.parseDouble(detail[0]));
                setLatitude(Double.parseDouble(detail[1]));
                // The third value must be a whole number; "25.5", or fewer than three values,
                // throws here before positionString is stored.
                setAccuracy(Integer.parseInt(detail[2]));
                break;
            }
        }
        this.positionString = positionString;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Removes every 'F' and keeps the rest only if it parses as an int: "3F" becomes "3", "-1F"
     * becomes "-1" and "B1" becomes null, while null and empty input are stored unchanged.
     * LocationHandler relies on this when it calls Integer.valueOf on a non-empty floor.
     */
    public void setFloor(String floor) {
        if (!TextUtils.isEmpty(floor)) {
            floor = floor.replace("F", "");
            try {
                Integer.parseInt(floor);
            } catch (Throwable e) {
                floor = null;
            }
        }
        this.floor = floor;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }


    /**
     * Only the exact strings "0" and "1" map to 0 and 1; null, empty or any other text, such as "
     * 1" or "2", yields -1.
     */
    public void setIndoorFlag(String offlocflag) {
        if (TextUtils.isEmpty(offlocflag)) {
            this.indoorFlag = -1;
        } else {
            if (offlocflag.equals("0")) {
                this.indoorFlag = 0;
            } else if (offlocflag.equals("1")) {
                this.indoorFlag = 1;
            } else {
                this.indoorFlag = -1;
            }
        }
    }

}
