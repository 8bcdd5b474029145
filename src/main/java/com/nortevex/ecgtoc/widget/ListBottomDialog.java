/*
 * Shows a bottom dialog with an optional title and a five-column grid of icon-and-label items, and
 * reports the tapped item's index to a callback. It overrides the BaseBottomDialog hooks to supply
 * the layout, set the title from the DialogModel and build the grid adapter from the CommonModel
 * list.
 */
package com.nortevex.ecgtoc.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseBottomDialog;
import com.nortevex.ecgtoc.base.recycler.RecyclerCommonAdapter;
import com.nortevex.ecgtoc.base.recycler.base.ViewHolder;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.wxapi.wxshare.CommonModel;
import com.nortevex.ecgtoc.wxapi.wxshare.DialogModel;

import java.util.List;

public class ListBottomDialog extends BaseBottomDialog {

    @BindView(R.id.rv)
    public RecyclerView rv;

    private RecyclerCommonAdapter adapter;
    private List<CommonModel> dataList;

    private DialogModel data;
    @BindView(R.id.tv_title)
    public TextView mTitle;
    private OnItemClick onItemClickListener;

    public ListBottomDialog(Context context, DialogModel data, List<CommonModel> dataList, OnItemClick onItemClickListener) {
        super(context, null);
        this.data = data;
        this.dataList = dataList;

        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.dialog_bottom_list;
    }

    @Override
    public void initData() {
        // An empty title leaves the layout's own tv_title text in place.
        if (!TextUtils.isEmpty(data.getTitle())) {
            mTitle.setText(data.getTitle());
        }
    }

    @Override
    public void initView() {
        initRVView();
    }


    @Override
    public void initListener() {

    }


    private void initRVView() {

        adapter = new RecyclerCommonAdapter<CommonModel>(mContext, R.layout.item_share, dataList) {

            @Override
            protected void convert(ViewHolder holder, final CommonModel item, final int position) {

                TextView tvName = holder.getView(R.id.tv_name);
                ImageView tv_icon = holder.getView(R.id.tv_icon);
                tv_icon.setImageResource(item.getPicId());
                tvName.setText(item.getTitle());
                // The whole cell is the click target. Taps that CommonUtil.isFastClick flags as
                // too close to an earlier one are dropped.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (CommonUtil.isFastClick()) {
                            return;
                        }
                        // Reports the adapter position, which is the index into dataList, so the
                        // caller can map it back to its own list.
                        onItemClickListener.onClickItem(position);

                    }
                });

            }
        };


        rv.setAdapter(adapter);
        // Five items per row; for example, seven items fill one full row and two cells of a
        // second.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5);
        rv.setLayoutManager(layoutManager);

    }


    public interface OnItemClick {


        void onClickItem(int position);
    }


}
