// Stand-in for the lljjcoder city picker (JdAreaBean), written for this project.
// Field names follow the server's JSON, as in the project's own beans.
package com.lljjcoder.bean.jd;

public class JdAreaBean {
    private String AreaCode;
    private String AreaName;

    public String getAreaCode() {
        return AreaCode;
    }

    public void setAreaCode(String areaCode) {
        AreaCode = areaCode;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    /** The text the picker lists. */
    @Override
    public String toString() {
        return AreaName;
    }
}
