/*
 * A dialog with year, month and day pickers that keeps a zero-padded year-month-day string in step
 * with the pickers and hands it to DateResult when OK is pressed. Call initDialog before show,
 * because show does nothing until the dialog exists. Each year or month change reruns a Calendar
 * lookup to set the day picker's maximum to the length of that month.
 */
package com.pellevel.memoriescity.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.pellevel.memoriescity.R;

import java.util.Calendar;

public class MyDateDialog implements NumberPicker.OnValueChangeListener{

	private Dialog dialog = null;
	private Context mContext = null;
	/**
	 * Initial selection. The year and month also feed the first day-count lookup.
	 */
	private int year = 1970;
	private int month = 1;
	private int day = 1; 
	/**
	 * Reused for every month-length lookup in getDayNumber.
	 */
	private Calendar time = null;
	private NumberPicker np3 = null;
	private DateResult mDateResult = null;
	/**
	 * Last formatted selection. It is set in initDialog, so pressing OK without touching a picker
	 * returns the starting date.
	 */
	private String date;

	public MyDateDialog(Context context) {
		this.mContext = context; 
		time = Calendar.getInstance();
	}

	public void initDialog() {
		// With the default fields this gives "1970-01-01".
		date = getDateFarmat(month, day);
		dialog = new Dialog(mContext,
				R.style.MyDialog);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.change_date, null);
		Button ok = (Button)view.findViewById(R.id.bt_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is optional. The dialog closes either way.
				if(mDateResult != null){
					mDateResult.onDateResult(date);
				}
				dialog.dismiss();
			}
		});
		Button canncel = (Button)view.findViewById(R.id.bt_cancel);
		canncel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		NumberPicker np1 = (NumberPicker)view.findViewById(R.id.numberPicker1);
		// Year range for the first picker. It starts at the value year already holds.
		np1.setMaxValue(2015);
		np1.setMinValue(1970);
		np1.setValue(year);
		np1.setFocusable(false);
		np1.setFocusableInTouchMode(true);
		np1.setOnValueChangedListener(this);
		
		NumberPicker np2 = (NumberPicker)view.findViewById(R.id.numberPicker2);
		np2.setMaxValue(12);
		np2.setMinValue(1);
		np2.setValue(month);
		np2.setFocusable(false);
		np2.setFocusableInTouchMode(true);
		np2.setOnValueChangedListener(this);
		
		np3 = (NumberPicker)view.findViewById(R.id.numberPicker);
		// Uses the year and month fields set above, so the starting day range matches the starting
		// month.
		np3.setMaxValue(getDayNumber());
		np3.setMinValue(1);
		np3.setValue(day);
		np3.setFocusable(false);
		np3.setFocusableInTouchMode(true);
		np3.setOnValueChangedListener(this);
		
		dialog.setContentView(view);
	}

	/**
	 * Ignored before initDialog and while the dialog is already showing.
	 */
	public void show() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}
	
	private String getDateFarmat(int month, int day){
		return year + "-" + getNumber(month) + "-" + getNumber(day);
	}
	
	/**
	 * Pads to two digits: 7 becomes "07" and 12 stays "12".
	 */
	private String getNumber(int i){
		if(i >= 10){
			return "" + i;
		}
		return "0" + i;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Pickers are told apart by view id. Year and month changes reset the day picker's maximum
		// and then read the day back from the picker, so date uses whatever value it holds under
		// the new maximum.
		switch (picker.getId()) {
		case R.id.numberPicker1:
			year = newVal; 
            np3.setMaxValue(getDayNumber());
			day = np3.getValue();
			date = getDateFarmat(month, day);
			break;
		case R.id.numberPicker2:
			month = newVal;
			np3.setMaxValue(getDayNumber());
			day = np3.getValue();
			date = getDateFarmat(month, day);
			break;
		case R.id.numberPicker:
			day = newVal;
			date = getDateFarmat(month, day);
			break;

		default:
			break;
		}
	}
	private int getDayNumber(){
		// Clears leftover fields so only the year and month count. Month is stored 1-based, while
		// Calendar months are 0-based. For February in a leap year, getActualMaximum returns 29.
		time.clear();
		time.set(Calendar.YEAR, year);
		time.set(Calendar.MONTH, month - 1);
		return time.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
	
	public void setDateResultListener(DateResult mDateResult){
		this.mDateResult = mDateResult;
	}

	public interface DateResult {
		public void onDateResult(String date);
	}
}
