// Stand-in for the lljjcoder city picker (JdCityBean), written for this project.
// Field names follow the server's JSON, as in the project's own beans.
package com.lljjcoder.bean.jd;

public class JdCityBean {
    private String CityCode;
    private String CityName;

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

    /** The text the picker lists. */
    @Override
    public String toString() {
        return CityName;
    }
}
