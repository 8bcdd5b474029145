/*
 * One kind of list row: its layout, which items it matches, and how it binds them.
 */
package com.nortevex.ecgtoc.base.recycler.base;

public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
