/*
 * Feeds a list widget from a list, inflating each row through data binding with the layout and
 * variable id fixed at construction. getView reuses a recycled row's binding, sets the row's item
 * on it and applies the bindings at once, so every row shows its own item as soon as it is
 * returned.
 */
package com.bralefen.video.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows are data-bound layouts: each row's binding gets its item as the given
 * variable. Recycled rows keep their binding.
 */
public class BindingBaseAdapter<T> extends BaseAdapter {
    private final int mLayoutId;
    private final int mVariableId;
    private List<T> mList = new ArrayList<>();

    public BindingBaseAdapter(int layoutId, int variableId) {
        mLayoutId = layoutId;
        mVariableId = variableId;
    }

    /** A null list empties the rows. */
    public void setData(List<T> list) {
        // The list is kept rather than copied, so later changes to it show only after another
        // notifyDataSetChanged.
        mList = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not follow an item that moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewDataBinding binding = convertView == null
                ? DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), mLayoutId, parent, false)
                : DataBindingUtil.getBinding(convertView);
        binding.setVariable(mVariableId, getItem(position));
        binding.executePendingBindings();
        return binding.getRoot();
    }
}
