// Stand-in for the lljjcoder city picker (OnJdCityItemClickListener), written for this project.
// The picker asks for the next level's list through the get*DataListener calls.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.jd.JdAreaBean;
import com.lljjcoder.bean.jd.JdCityBean;
import com.lljjcoder.bean.jd.JdProBean;

public abstract class OnJdCityItemClickListener {
    public abstract void onSelected(JdProBean province, JdCityBean city, JdAreaBean area);

    public void onCancel() {
    }

    public void getCityDataListener(JdProBean province) {
    }

    public void getAreaDataListener(JdProBean province, JdCityBean city) {
    }
}
