// Stand-in for the date-range picker library's DatePickerDialog, which no registry serves: only
// the members that the app calls, as a dialog with a start and an end DatePicker.
package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/** Picks a date range; OK hands both dates (months zero-based) to the listener. */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int yearStart, int monthOfYearStart, int dayOfMonthStart,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private OnDateSetListener listener;
    private int[] range;

    /** A picker whose start and end both open at the given date. */
    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.initialize(listener, year, monthOfYear, dayOfMonth, year, monthOfYear, dayOfMonth);
        return dialog;
    }

    public void initialize(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth,
                           int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        this.listener = listener;
        range = new int[]{year, monthOfYear, dayOfMonth, yearEnd, monthOfYearEnd, dayOfMonthEnd};
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePicker start = new DatePicker(getActivity());
        final DatePicker end = new DatePicker(getActivity());
        start.updateDate(range[0], range[1], range[2]);
        end.updateDate(range[3], range[4], range[5]);
        LinearLayout pickers = new LinearLayout(getActivity());
        pickers.setOrientation(LinearLayout.VERTICAL);
        pickers.addView(start);
        pickers.addView(end);
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(pickers);
        return new AlertDialog.Builder(getActivity())
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onDateSet(this,
                        start.getYear(), start.getMonth(), start.getDayOfMonth(),
                        end.getYear(), end.getMonth(), end.getDayOfMonth()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
