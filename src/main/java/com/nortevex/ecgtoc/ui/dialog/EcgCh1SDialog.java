/*
 * Offers three ECG speed levels in a list dialog and reports the tapped one as an
 * ECGGLSurfaceView.EcgLevel with its label. init fills the list, wires the click handler and
 * reports the default at once, so the listener has to be set beforehand to see that first value.
 */
package com.nortevex.ecgtoc.ui.dialog;

import android.app.Activity;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.bean.entity.CommonRecyclerItemData;
import com.nortevex.ecgtoc.widget.CustomCommonRecyclerDialog;
import com.nortevex.ecgtoc.widget.newecgview.ECGGLSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 功能描述: ECG 速度的dialog
 */
public class EcgCh1SDialog {
    private CustomCommonRecyclerDialog customDialog;
    /**
     * Index 2 is the third label, which maps to Level3.
     */
    private int checkedPosition = 2;//默认选中的位置

    public void init(Activity activity) {
        if (activity == null) {
            return;
        }
        List<CommonRecyclerItemData> listData = new ArrayList<>();
        listData.add(new CommonRecyclerItemData(1, activity.getString(R.string.ecg_speed_level1), false));
        listData.add(new CommonRecyclerItemData(2, activity.getString(R.string.ecg_speed_level2), false));
        listData.add(new CommonRecyclerItemData(3, activity.getString(R.string.ecg_speed_level3), true));
        customDialog = new CustomCommonRecyclerDialog(activity);
        customDialog.addData(listData);
        customDialog.setCancel(true, true);
        // position is used directly as an index into listData, so it must lie within 0 to 2.
        customDialog.setOnItemClickListener(position -> {
            checkedPosition = position;
            changeLevel(position, listData.get(position).getName());
        });
        changeLevel(checkedPosition, listData.get(checkedPosition).getName());
    }

    private void changeLevel(int position, String name) {
        // Level3 remains the result for any position other than 0, 1 or 2.
        ECGGLSurfaceView.EcgLevel level = ECGGLSurfaceView.EcgLevel.Level3;
        switch (position) {
            case 0:
                level = ECGGLSurfaceView.EcgLevel.Level1;
                break;
            case 1:
                level = ECGGLSurfaceView.EcgLevel.Level2;
                break;
            case 2:
                level = ECGGLSurfaceView.EcgLevel.Level3;
                break;
        }
        onItemCheck(level, name);
    }


    public void show() {
        // Does nothing before a successful init and does not reopen a dialog that is already
        // showing.
        if (customDialog != null) {
            if (!customDialog.isShowing()) {
                customDialog.showDialog();
            }
        }
    }

    /**
     * 选择条目的接口
     */
    private void onItemCheck(ECGGLSurfaceView.EcgLevel level, String name) {
        if (null != onItemCheckListener) {
            onItemCheckListener.onItemCheck(level, name);
        }
    }

    /**
     * Typed with the listener interface of EcgCh1RDialog, which is the type setOnItemCheckListener
     * accepts.
     */
    private EcgCh1RDialog.OnItemCheckListener onItemCheckListener;

    public void setOnItemCheckListener(EcgCh1RDialog.OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }

    public interface OnItemCheckListener {
        void onItemCheck(ECGGLSurfaceView.EcgLevel level, String name);
    }
}
