/*
 * Shows the text of a per-order connection-time log file kept in external storage. startMe packs
 * the two ids into the intent, and initData reads them and builds the file path from the log
 * folder and custodyNo. If the file exists, its contents fill the single text view. The toolbar
 * back arrow just finishes the screen.
 */
package com.nortevex.ecgtoc.ui.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.widget.ToolbarHelper;

import java.io.File;

public class LogInfoActivity extends BaseActivity {
    private static final String TAG = "LogInfoActivity";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_log_info)
    TextView tvLogInfo;


    private String custodyOrderId;
    private String custodyNo;


    @Override
    public void initView() {
        initToolBar();
    }

    @Override
    public void initEvent() {

    }


    /**
     * Entry point for callers: both values travel as string extras under the same literal keys
     * that initData reads.
     */
    public static void startMe(Context context, String custodyOrderId, String custodyNo) {
        Intent intent = new Intent(context, LogInfoActivity.class);
        intent.putExtra("custodyOrderId", custodyOrderId);
        intent.putExtra("custodyNo", custodyNo);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        custodyOrderId = getIntent().getStringExtra("custodyOrderId");
        custodyNo = getIntent().getStringExtra("custodyNo");
        DebugLog.e(TAG, "custodyOrderId==" + custodyOrderId);
        DebugLog.e(TAG, "custodyNo==" + custodyNo);
        // Nothing is loaded when custodyOrderId is empty. The file name itself depends only on
        // custodyNo.
        if (!TextUtils.isEmpty(custodyOrderId)) {
            OrderData orderData = new OrderData();
            orderData.setCustodyOrderId(custodyOrderId);

            File folder = SDCardUtil.getExternalCommonLogDir();
            // When the folder lookup returns null, it is tried a second time, and the read is
            // skipped if it is still null.
            if (folder == null) {
                folder = SDCardUtil.getExternalCommonLogDir();
            }
            if (folder != null) {
                // The name is the log constant, an underscore, custodyNo and ".txt"; for example,
                // custodyNo "A1" gives <log dir>/<BLE_CONNECT_TIME_LOG>_A1.txt.
                String filePath = folder.getPath() + File.separator + (Constants.BLE_CONNECT_TIME_LOG + "_" + custodyNo + ".txt");
                File file = new File(filePath);
                // If no such file exists, the text view keeps whatever the layout gives it.
                if (file.exists()) {
                    tvLogInfo.setText(SDCardUtil.readInfoWithFile(file.getPath()));
                }
            }

        }

    }


    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }


    private void initToolBar() {
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.setTitle(getString(R.string.tip_207));
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.colorWhite));
        // Unlike the appointment screen, this screen also sets the title text colour, to black.
        toolbarHelper.getToolbarTitle().setTextColor(getResources().getColor(R.color.colorBlack));
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_log_info;
    }

}
