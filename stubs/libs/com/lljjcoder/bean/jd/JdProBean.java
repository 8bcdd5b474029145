// Stand-in for the lljjcoder city picker (JdProBean), written for this project.
// Field names follow the server's JSON, as in the project's own beans.
package com.lljjcoder.bean.jd;

public class JdProBean {
    private String ProvinceCode;
    private String ProvinceName;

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

    /** The text the picker lists. */
    @Override
    public String toString() {
        return ProvinceName;
    }
}
