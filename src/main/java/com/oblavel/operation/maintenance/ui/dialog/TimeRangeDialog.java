/*
 * Lets the user choose a start date and an end date and hands them on as a whole-day range.
 * onCreate inflates the layout and routes clicks on four views to onClick. The two row clicks open
 * pickDate, whose listener writes a yyyy-MM-dd string into startTime or endTime and shows it.
 * Reset clears both dates, and confirm validates them before calling the listener set through
 * setCallback. The dialog does not dismiss itself after reporting.
 */
package com.oblavel.operation.maintenance.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manu.mdatepicker.MDatePickerDialog;
import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.utils.DateUtils;
import com.oblavel.operation.maintenance.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeRangeDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private LinearLayout startTimeLayout, endTimeLayout;
    private TextView startTimeText, endTimeText, resetText, confirmText;
    /**
     * May be null; confirm then still validates the dates but reports nothing.
     */
    private OnTimeRangeListener callback;

    /**
     * Empty means not chosen yet; confirm checks these fields, not the label texts.
     */
    private String startTime = "", endTime = "";

    public TimeRangeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_warn_choose_time);
        setCancelable(true);

        // The views exist only after setContentView above, so these lookups must follow it.
        startTimeLayout = this.findViewById(R.id.ll_dialog_warn_startTime);
        startTimeText = this.findViewById(R.id.tv_dialog_warn_startTime);
        endTimeText = this.findViewById(R.id.tv_dialog_warn_endTime);
        endTimeLayout = this.findViewById(R.id.ll_dialog_warn_endTime);
        resetText = this.findViewById(R.id.tv_dialog_warn_reset);
        confirmText = this.findViewById(R.id.tv_dialog_warn_ok);


        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        resetText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_dialog_warn_startTime:
                pickDate("0");
                break;

            case R.id.ll_dialog_warn_endTime:
                pickDate("1");
                break;

            case R.id.tv_dialog_warn_reset:
                // Clearing both the labels and the fields keeps what confirm reads in step with
                // what is shown.
                startTimeText.setText("");
                endTimeText.setText("");
                startTime = "";
                endTime = "";
                break;

            case R.id.tv_dialog_warn_ok:
                // The checks run start, then end, then order; each failure shows a toast and
                // returns with the dialog still open.
                if ("".equals(startTime)) {
                    ToastUtils.showToast(context, "请选择起始时间");
                    return;
                }
                if ("".equals(endTime)) {
                    ToastUtils.showToast(context, "请选择结束时间");
                    return;
                }
                // Equal dates pass, since only a strictly later start is refused.
                if (DateUtils.parseTime(startTime, DateUtils.dateFormat) > DateUtils.parseTime(endTime, DateUtils.dateFormat)) {
                    ToastUtils.showToast(context, "开始时间不能大于结束时间");
                    return;
                }
                // Padding the dates makes the end day inclusive: picking the same day D twice
                // reports D 00:00:00 to D 23:59:59.
                if (callback != null) callback.onTimeRangeSelected(startTime + " 00:00:00", endTime + " 23:59:59");
                break;
        }
    }

    // "0" picks the start date, any other value the end date
    private void pickDate(final String timeType) {
        // A new date-only picker is built on every tap and anchored at the bottom of the screen.
        new MDatePickerDialog.Builder(this.context)
                .setCanceledTouchOutside(true)
                .setGravity(Gravity.BOTTOM)
                .setSupportTime(false)
                .setTwelveHour(true)
                .setCanceledTouchOutside(true)
                .setOnDateResultListener(new MDatePickerDialog.OnDateResultListener() {
                    @Override
                    public void onDateResult(long timeInMillis) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(timeInMillis);
                        // The fixed yyyy-MM-dd pattern produces the strings that confirm parses
                        // and pads; formatting uses the default time zone.
                        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
                        simpleDateFormat.applyPattern("yyyy-MM-dd");
                        // timeType was captured when the picker opened, so the result goes to
                        // whichever row was tapped.
                        if ("0".equals(timeType)) {
                            startTime = simpleDateFormat.format(new Date(timeInMillis));
                            startTimeText.setText(simpleDateFormat.format(new Date(timeInMillis)));
                        } else {
                            endTime = simpleDateFormat.format(new Date(timeInMillis));
                            endTimeText.setText(simpleDateFormat.format(new Date(timeInMillis)));
                        }
                    }
                })
                .build().show();
    }

    public void setCallback(OnTimeRangeListener callback) {
        this.callback = callback;
    }

    /**
     * Receives startDate as yyyy-MM-dd 00:00:00 and endDate as yyyy-MM-dd 23:59:59.
     */
    public interface OnTimeRangeListener {
        void onTimeRangeSelected(String startDate, String endDate);
    }
}
