package com.garvedex.android.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.view.ContextThemeWrapper;
import android.widget.DatePicker;

import com.garvedex.android.tools.SamsungUtils;

import java.util.Calendar;

/**
 * Date dialog for past dates only. The caller must call setCallDatePickerListener before the user
 * picks a date; otherwise onDateSet throws a NullPointerException.
 */
public class DatePickerFragment extends DialogFragment {
    private DatePickerDialog.OnDateSetListener mDatePickerListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        Calendar currentDate = Calendar.getInstance();
        int year = currentDate.get(Calendar.YEAR);
        int month = currentDate.get(Calendar.MONTH);
        int day = currentDate.get(Calendar.DAY_OF_MONTH);

        // You cannot select today or a later date
        Calendar yesterday = (Calendar) currentDate.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        // You can select a date from 1900
        Calendar minDate = Calendar.getInstance();
        // Calendar months start at 0: the earliest date is 1 January 1900. The time of day is kept
        // from now.
        minDate.set(1900, Calendar.JANUARY, 1);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // Forwards the chosen date. monthOfYear starts at 0, as it does in Calendar.
                mDatePickerListener.onDateSet(datePicker, year, monthOfYear, dayOfMonth);
            }
        };

        DatePickerDialog datePickerDialog;
        // Affected Samsung devices get the dialog with a Holo theme
        if(SamsungUtils.isBrokenSamsungDeviceWithDialogBug()){
            ContextThemeWrapper themedContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
            datePickerDialog = new DatePickerDialog(themedContext, listener, year, month, day);
        }else {
            datePickerDialog = new DatePickerDialog(getActivity(), listener, year, month, day);
        }

        datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        // Setting the maximum to one day before now keeps today and later dates out of reach.
        datePickerDialog.getDatePicker().setMaxDate(yesterday.getTimeInMillis());

        return datePickerDialog;
    }

    public void setCallDatePickerListener(DatePickerDialog.OnDateSetListener callDatePickerListener){
        mDatePickerListener = callDatePickerListener;
    }

}
