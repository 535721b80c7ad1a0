package com.dornenor.otis.otismobilemockup2.viewmodel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows rows of string fields in a row layout: each field goes into the layout's view whose id is
 * the field's name.
 */
public class ListViewAdapter extends BaseAdapter {
    /** The rows shown, so that a position in the list view indexes this list. */
    public ArrayList<HashMap<String, String>> list = new ArrayList<>();
    private final Activity activity;
    private final int layout;
    private final String[] fields;
    private final int[] fieldIds;

    /**
     * With an empty searchKey every row is shown; with the mode "NOTEMPTY" only the rows whose
     * value under searchKey is not empty. The flag has no behaviour here: its caller passes false.
     */
    public ListViewAdapter(Activity activity, ArrayList<HashMap<String, String>> rows, String searchKey,
                           String mode, int layout, boolean flag, String[] fields) {
        this.activity = activity;
        this.layout = layout;
        this.fields = fields;
        fieldIds = new int[fields.length];
        for (int i = 0; i < fields.length; i++)
            fieldIds[i] = activity.getResources().getIdentifier(fields[i], "id", activity.getPackageName());
        for (HashMap<String, String> row : rows) {
            String value = row.get(searchKey);
            if (searchKey.isEmpty() || !"NOTEMPTY".equals(mode) || (value != null && !value.isEmpty()))
                list.add(row);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(layout, parent, false);
        for (int i = 0; i < fields.length; i++) {
            View fieldView = fieldIds[i] == 0 ? null : view.findViewById(fieldIds[i]);
            if (fieldView instanceof TextView)
                ((TextView) fieldView).setText(list.get(position).get(fields[i]));
        }
        return view;
    }
}
