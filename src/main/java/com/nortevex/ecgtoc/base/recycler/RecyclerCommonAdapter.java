package com.nortevex.ecgtoc.base.recycler;

import android.content.Context;

import com.nortevex.ecgtoc.base.recycler.base.ItemViewDelegate;
import com.nortevex.ecgtoc.base.recycler.base.ViewHolder;

import java.util.List;

/**
 * Adapter whose rows all use one layout, bound by convert.
 */
public abstract class RecyclerCommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public RecyclerCommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                RecyclerCommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
