/*
 * Body shared by the three District endpoints, with LevelCode choosing which list and the province
 * or city fields naming the parent.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * LevelCode 1 lists provinces, 2 the cities of a province, 3 the areas of a city.
 */
public class GetProvinceCityAreaRequestBean implements Serializable {
    /**
     * LevelCode can be set but not read back, and an unset int is 0, which lies outside 1 to 3.
     */
    private int LevelCode;
    /**
     * Set ProvinceCode for level 2 and CityCode for level 3; the name fields are carried beside
     * them.
     */
    private String ProvinceCode;
    private String ProvinceName;
    private String CityCode;
    private String CityName;
    public void setLevelCode(int levelCode) {
        LevelCode = levelCode;
    }

    public String getProvinceCode() {
        return ProvinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        ProvinceCode = provinceCode;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public void setProvinceName(String provinceName) {
        ProvinceName = provinceName;
    }

    public String getCityCode() {
        return CityCode;
    }

    public void setCityCode(String cityCode) {
        CityCode = cityCode;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }
}
