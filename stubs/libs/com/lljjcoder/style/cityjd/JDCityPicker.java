// Stand-in for the lljjcoder city picker (JDCityPicker), written for this project.
// A dialog list that walks province, city and (with PRO_CITY_DIS) district. The caller fills each
// level after the listener asks for it; an empty district list ends the choice at the city.
package com.lljjcoder.style.cityjd;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lljjcoder.Interface.OnJdCityItemClickListener;
import com.lljjcoder.bean.jd.JdAreaBean;
import com.lljjcoder.bean.jd.JdCityBean;
import com.lljjcoder.bean.jd.JdProBean;

import java.util.ArrayList;
import java.util.List;

public class JDCityPicker {
    private JDCityConfig config = new JDCityConfig();
    private OnJdCityItemClickListener listener;
    private List<JdProBean> provinces = new ArrayList<>();
    private List<?> shown = new ArrayList<>();
    private JdProBean province;
    private JdCityBean city;
    private ArrayAdapter<Object> adapter;
    private Dialog dialog;

    public void setConfig(JDCityConfig config) {
        this.config = config;
    }

    public void setOnJdCityItemClickListener(OnJdCityItemClickListener listener) {
        this.listener = listener;
    }

    public void setProvinceData(Context context, List<JdProBean> provinces) {
        this.provinces = provinces;
    }

    public void initJDCityPickerPop(Context context) {
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> pick(shown.get(position)));
        dialog = new Dialog(context);
        dialog.setContentView(list);
        dialog.setOnCancelListener(d -> listener.onCancel());
        setProvinceListData();
    }

    /** The stand-in opens at the province list and does not preselect the saved code. */
    public void setAdCode(String adCode) {
    }

    public void setProvinceListData() {
        show(provinces);
    }

    public void setCityListData(List<JdCityBean> cities) {
        show(cities);
    }

    public void setAreaListData(List<JdAreaBean> areas) {
        if (areas == null || areas.isEmpty()) finish(null);
        else show(areas);
    }

    public void showCityPicker() {
        setProvinceListData();
        dialog.show();
    }

    private void show(List<?> items) {
        shown = items;
        adapter.clear();
        adapter.addAll(items);
    }

    private void pick(Object item) {
        if (item instanceof JdProBean) {
            province = (JdProBean) item;
            listener.getCityDataListener(province);
        } else if (item instanceof JdCityBean) {
            city = (JdCityBean) item;
            if (config.getShowType() == JDCityConfig.ShowType.PRO_CITY) finish(null);
            else listener.getAreaDataListener(province, city);
        } else {
            finish((JdAreaBean) item);
        }
    }

    private void finish(JdAreaBean area) {
        if (!dialog.isShowing()) return;
        dialog.dismiss();
        listener.onSelected(province, city, area);
    }
}
