/*
 * Shows a bottom-anchored dialog with a two-column grid of product options and a confirm button.
 * The last option (id 6) acts as select-all. Item taps keep each option's selected flag and
 * spList, the list of chosen type names, in step with each other. Confirm refuses an empty spList,
 * stores the list through PreferencesManager, passes it to the confirm listener and then closes
 * the dialog. The constructor builds the dialog before looking up its views, so the public setters
 * can be used right after construction.
 */
package com.nortevex.ecgtoc.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.recycler.RecyclerCommonAdapter;
import com.nortevex.ecgtoc.base.recycler.base.ViewHolder;
import com.nortevex.ecgtoc.bean.entity.HomeSelectProBean;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.GsonUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeSelectProDialog implements View.OnClickListener {

    private TextView tv_confirm;
    private Activity mContext;
    private Dialog commonDialog;
    private CancelClickListener cancelClickListener;
    private ConfirmClickListener confirmClickListener;
    private RecyclerView recyclerSelectPro;
    private RecyclerCommonAdapter<HomeSelectProBean> mAdapter;

    /**
     * Fixed option list built in initData; the select-all logic requires the id-6 option to be the
     * last element.
     */
    private List<HomeSelectProBean> dataList=new ArrayList<>();
    /**
     * Type names of the currently selected options, in tap order, never including the select-all
     * entry; this same list object is handed to the confirm listener.
     */
    private List<String> spList=new ArrayList<>();

    public interface CancelClickListener{
        //取消点击回调
        void cancelClick();
    }

    public void setCancelClickListener(CancelClickListener l){
        cancelClickListener = l;
    }

    public interface ConfirmClickListener{
        //确认点击回调
        void confirmClick(List<String> spNames);
    }

    public void setConfirmClickListener(ConfirmClickListener l){
        confirmClickListener = l;
    }

    public HomeSelectProDialog(Activity context){
        mContext = context;
        // Must run before initView, which looks up its views inside commonDialog and would fail if
        // the dialog did not exist yet.
        initDialog();
        initView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id==R.id.tv_confirm){
            // This toast guard matters before any option is tapped, because checkBtnStatus only
            // grays out and disables the button after an item click.
            if(spList==null||spList.size()==0){
                ToastUtils.showToast(mContext,mContext.getString(R.string.tip_579));
                return;
            }
            // Stored before the listener runs, so a listener that reads the preference already
            // sees the new selection.
            putSelectTypeName();//将选择的产品存入sp
            if(confirmClickListener!=null){
                confirmClickListener.confirmClick(spList);
            }
            dismissDialog();
        }
    }

    /**
     * 初始化dialog
     */
    private void initDialog() {
        if (commonDialog == null){
            commonDialog = new Dialog(mContext, R.style.DialogStyle);

            // Starts out non-cancelable so the user must confirm; setCancel can override both
            // flags afterwards.
            commonDialog.setCancelable(false);
            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.setContentView(R.layout.dlg_home_select_product);
            Window dialogWindow = commonDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            CommonUtil.resetStatusColor(dialogWindow);
        }
    }

    private void initView() {
        tv_confirm = commonDialog.findViewById(R.id.tv_confirm);
        recyclerSelectPro = commonDialog.findViewById(R.id.recycler_select_pro);
        tv_confirm.setOnClickListener(this);
        initData();
    }


    /**
     * 显示dialog
     */
    public void showDialog(){
        if (commonDialog != null){
            commonDialog.show();
        }
    }

    /**
     * 关闭dialog
     */
    public void dismissDialog(){
        if (commonDialog != null && commonDialog.isShowing()){
            commonDialog.dismiss();
        }
    }

    /**
     * 设置确认按钮的文本
     * @param text
     */
    public void setConfirmBtnText(String text){

        // Safe to call any time after construction, since the constructor has already assigned
        // tv_confirm.
        tv_confirm.setText(text);
    }

    /**
     * 设置取消、是否在窗口外时可取消
     * @param isCanCancel 是否可以关闭
     * @param isCanceledOutside 是否可在外部关闭
     */
    public void setCancel(boolean isCanCancel,boolean isCanceledOutside){
        if (commonDialog != null){
            // Overrides the false defaults set in initDialog.
            commonDialog.setCancelable(isCanCancel);
            commonDialog.setCanceledOnTouchOutside(isCanceledOutside);
        }
    }

    /**
     * Builds four options: three products and a final select-all entry with id 6.
     */
    private void initData() {
        dataList.add(new HomeSelectProBean(1,false,mContext.getString(R.string.tip_133),"TER010","TER010"));
        dataList.add(new HomeSelectProBean(2,false,mContext.getString(R.string.tip_133),"TER011","TER011"));
        dataList.add(new HomeSelectProBean(3,false,mContext.getString(R.string.tip_152),"TER030","TER030"));
        dataList.add(new HomeSelectProBean(6,false,
                mContext.getString(R.string.tip_286),"",mContext.getString(R.string.tip_286)));

        mAdapter=new RecyclerCommonAdapter<HomeSelectProBean>(mContext,R.layout.item_home_pro_select,dataList) {
            @Override
            protected void convert(ViewHolder holder, final HomeSelectProBean bean, final int position) {
                LinearLayout ll_root=holder.getView(R.id.ll_root);
                TextView tv_category_name=holder.getView(R.id.tv_category_name);
                TextView tv_model_name=holder.getView(R.id.tv_model_name);

                tv_category_name.setText(bean.getCategoryName());
                tv_model_name.setText(bean.getModelName());

                if (bean.isSelect()){
                    ll_root.setBackgroundResource(R.drawable.btn_blue_bg);
                    tv_category_name.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                    tv_model_name.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                }else {
                    ll_root.setBackgroundResource(R.drawable.btn_white_with_border);
                    tv_category_name.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
                    tv_model_name.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
                }

                // The select-all entry is given an empty second text, so it shows only one line.
                if (TextUtils.isEmpty(bean.getModelName())){
                    tv_model_name.setVisibility(View.GONE);
                }else {
                    tv_model_name.setVisibility(View.VISIBLE);
                }

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtil.isEmptyList(dataList)) {
                            return;
                        }

                        // Holds the state the tapped option is about to switch to, read before the
                        // toggle below changes it.
                        boolean isSelectness = !bean.isSelect();
                        String selectTypeName =bean.getSpTypeName();
                        // Ordinary option: toggle it, then re-derive the select-all flag from the
                        // other options.
                        if (bean.getId()!=6){

                            bean.setSelect(!bean.isSelect());
                            boolean isSelectAll=true;
                            // The loop stops before the last element so it skips the select-all
                            // option. For example, with TER010 and TER011 selected, tapping TER030
                            // makes all three true, so select-all is set; tapping any of them
                            // again clears it.
                            for (int i = 0; i < dataList.size() - 1; i++) {
                                if (!dataList.get(i).isSelect()){
                                    isSelectAll=false;
                                    break;
                                }
                            }
                            dataList.get(dataList.size()-1).setSelect(isSelectAll);
                            mAdapter.notifyDataSetChanged();

                            // The contains checks keep spList free of duplicates and avoid
                            // removing a name that was never added.
                            if (isSelectness) {
                                if (!spList.contains(selectTypeName)) {
                                    spList.add(selectTypeName);
                                }
                            } else {
                                if (spList.contains(selectTypeName)) {
                                    spList.remove(selectTypeName);
                                }
                            }
                        }else {
                            // Select-all rebuilds spList from scratch instead of patching it.
                            // Turning it on marks every option and yields TER010, TER011, TER030
                            // in list order. Turning it off clears both the flags and the list.
                            spList.clear();
                            if (isSelectness){
                                for (int i = 0; i < dataList.size(); i++) {
                                    HomeSelectProBean selectProBean=dataList.get(i);
                                    selectProBean.setSelect(true);
                                    if(selectProBean.getId()!=6){
                                        //全选项本身不加入spList
                                        spList.add(selectProBean.getSpTypeName());
                                    }
                                }
                            }else {
                                for (int i = 0; i < dataList.size(); i++) {
                                    dataList.get(i).setSelect(false);

                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        // Runs after every tap so the confirm button always reflects whether
                        // spList is empty.
                        checkBtnStatus();
                    }
                });

            }
        };
        // Two columns place the four options in two rows.
        recyclerSelectPro.setLayoutManager(new GridLayoutManager(mContext,2));
        recyclerSelectPro.setAdapter(mAdapter);
    }

    private static final String TAG = "HomeSelectProDialog";

    private void checkBtnStatus() {
        // An empty selection gives a gray, disabled button; any selection gives the blue, enabled
        // style.
        if(spList==null||spList.size()==0){
            tv_confirm.setBackgroundResource(R.drawable.btn_gray_bg);
            tv_confirm.setClickable(false);
            tv_confirm.setEnabled(false);
        }else {
            tv_confirm.setBackgroundResource(R.drawable.btn_blue_bg);
            tv_confirm.setClickable(true);
            tv_confirm.setEnabled(true);
        }
    }

    private void putSelectTypeName() {
        // Skips the write for an empty list, so an earlier stored selection is never replaced with
        // nothing.
        if(spList==null||spList.size()==0){
            return;
        }
        // The list is saved as a single string produced by GsonUtils.GsonString, not stored item
        // by item.
        PreferencesManager.getInstance().setSelectProTypeName(GsonUtils.GsonString(spList));
    }
}
