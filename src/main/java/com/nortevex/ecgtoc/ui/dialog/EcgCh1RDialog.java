/*
 * Offers five ECG sensitivity levels in a bottom options picker and reports the chosen level to
 * one listener as an ECGGLSurfaceView.EcgLevel together with its label. init builds the labels and
 * the picker, then reports the default selection at once, so a listener must be set before init to
 * receive that first value. Each confirmed pick stores its zero-based index in checkedPosition and
 * passes through changeLevel to the listener. show displays the picker only after init has built
 * it.
 */
package com.nortevex.ecgtoc.ui.dialog;

import android.app.Activity;

import com.bigkoo.pickerview.CommonSelectOptionsPickerView;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.bean.entity.CommonRecyclerItemData;
import com.nortevex.ecgtoc.widget.newecgview.ECGGLSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 功能描述: ECG校准/灵敏度 的dialog
 */
public class EcgCh1RDialog {
    /**
     * Zero-based index into the five labels; 3 selects the fourth label, which changeLevel maps to
     * Level4.
     */
    private int checkedPosition = 3;//默认选中的位置
    private CommonSelectOptionsPickerView customEcgCh1RDialog;
    private OnItemCheckListener onItemCheckListener;

    public void init(Activity activity) {
        if (activity == null) {
            return;
        }
        // The first constructor argument runs from 1 to 5 but is not read here; the picker and
        // changeLevel work on the list index, which runs from 0 to 4.
        List<CommonRecyclerItemData> listData = new ArrayList<>();
        listData.add(new CommonRecyclerItemData(1, activity.getString(R.string.ecg_range_level1), false));
        listData.add(new CommonRecyclerItemData(2, activity.getString(R.string.ecg_range_level2), false));
        listData.add(new CommonRecyclerItemData(3, activity.getString(R.string.ecg_range_level3), false));
        listData.add(new CommonRecyclerItemData(4, activity.getString(R.string.ecg_range_level4), false));
        listData.add(new CommonRecyclerItemData(5, activity.getString(R.string.ecg_range_level5), true));
        List<String> items = new ArrayList<>();
        for (CommonRecyclerItemData data : listData) {
            items.add(data.getName());
        }

        customEcgCh1RDialog =
                new CommonSelectOptionsPickerView.Builder(activity, (options1, options2, options3, v) -> {
                    checkedPosition = options1;
                    changeLevel(options1, listData.get(options1).getName());
                }).setTitleText(activity.getString(R.string.tip_261))
                        .setSelectOptions(checkedPosition)
                        .setCancelColor(activity.getResources().getColor(R.color.color_gray_666666))
                        .setSubmitColor(activity.getResources().getColor(R.color.nortevexOrange))
                        .setTitleBgColor(activity.getResources().getColor(R.color.white))
                        .setTitleColor(activity.getResources().getColor(R.color.color_gray_333333))
                        .setLineSpacingMultiplier(2.0f)
                        .setCancelText(activity.getString(R.string.cancel))
                        .setSubmitText(activity.getString(R.string.set_psw_button_save))
                        .build();
        customEcgCh1RDialog.setPicker(items);
        // Reports the default before any user action; with checkedPosition 3 the listener receives
        // Level4 and the ecg_range_level4 text.
        changeLevel(checkedPosition, listData.get(checkedPosition).getName());
    }

    private void changeLevel(int position, String name) {
        // Level4 remains the result for any index outside 0 to 4.
        ECGGLSurfaceView.EcgLevel level = ECGGLSurfaceView.EcgLevel.Level4;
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
            case 3:
                level = ECGGLSurfaceView.EcgLevel.Level4;
                break;
            case 4:
                level = ECGGLSurfaceView.EcgLevel.Level5;
                break;

        }
        onItemCheck(level, name);
    }

    public void show() {
        // Stays null until init has run with a non-null activity, so show does nothing before
        // then; a picker that is already visible is not shown again.
        if (customEcgCh1RDialog != null) {
            if (!customEcgCh1RDialog.isShowing()) {
                customEcgCh1RDialog.show();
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

    public void setOnItemCheckListener(EcgCh1RDialog.OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }

    public interface OnItemCheckListener {
        void onItemCheck(ECGGLSurfaceView.EcgLevel level, String name);
    }
}
