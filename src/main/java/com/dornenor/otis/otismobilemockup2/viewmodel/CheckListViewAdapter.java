/*
 * Adapts a list of StateVOs to a spinner whose dropdown rows each show a title and a checkbox.
 * Ticking a box writes straight into its StateVO, so getList returns the current selection. The
 * dropdown reuses getView, which rebinds recycled rows without firing listeners.
 */
package com.dornenor.otis.otismobilemockup2.viewmodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dornenor.otis.otismobilemockup2.R;

import java.util.ArrayList;

/**
 * A spinner adapter whose entries each show a title and a CheckBox, so that several StateVOs can
 * be ticked at once.
 */
public class CheckListViewAdapter extends ArrayAdapter<StateVO> {
    /**
     * The same list handed to the superclass, so ticks made in the rows show up through getList.
     */
    private final ArrayList<StateVO> list;

    public CheckListViewAdapter(Context context, int resource, ArrayList<StateVO> objects) {
        super(context, resource, objects);
        this.list = objects;
    }

    public ArrayList<StateVO> getList() {
        return list;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Shows the checkbox rows in the open dropdown too, not only in the closed spinner.
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.checklistitem, parent, false);
        final StateVO state = list.get(position);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(state.getTitle());
        CheckBox checkBox = view.findViewById(R.id.chkSelected);
        // Clearing the listener first matters for a recycled row. Otherwise setChecked would fire
        // the previous row's listener and overwrite that other StateVO.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(state.isSelected());
        checkBox.setOnCheckedChangeListener((button, checked) -> state.setSelected(checked));
        return view;
    }
}
