// Stand-in for the lljjcoder city picker (JDCityConfig), written for this project.
package com.lljjcoder.style.cityjd;

public class JDCityConfig {
    public enum ShowType { PRO_CITY, PRO_CITY_DIS }

    private ShowType showType = ShowType.PRO_CITY_DIS;

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public static class Builder {
        public JDCityConfig build() {
            return new JDCityConfig();
        }
    }
}
