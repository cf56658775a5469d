package com.manu.mdatepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Stand-in for mdatepicker's MDatePickerDialog (with its Builder and OnDateResultListener): a
 * DatePicker (and a TimePicker when time is supported) with cancel and OK buttons, starting at now.
 * OK passes the chosen day's local millis (midnight without time) to the listener and dismisses.
 */
public class MDatePickerDialog extends Dialog {

    public interface OnDateResultListener {
        void onDateResult(long timeInMillis);
    }

    public static class Builder {
        private final Context context;
        private boolean cancelOutside, supportTime, twelveHour;
        private int gravity = Gravity.CENTER;
        private OnDateResultListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /** Canceled on touch outside. */
        public Builder setCanceledTouchOutside(boolean cancel) {
            cancelOutside = cancel;
            return this;
        }

        /** Gravity of the dialog window. */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Support hour and minute. */
        public Builder setSupportTime(boolean support) {
            supportTime = support;
            return this;
        }

        /** Twelve-hour time. */
        public Builder setTwelveHour(boolean twelve) {
            twelveHour = twelve;
            return this;
        }

        public Builder setOnDateResultListener(OnDateResultListener listener) {
            this.listener = listener;
            return this;
        }

        /** Builds the dialog. */
        public MDatePickerDialog build() {
            return new MDatePickerDialog(this);
        }
    }

    private MDatePickerDialog(final Builder b) {
        super(b.context);
        Context c = b.context;
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        final DatePicker date = new DatePicker(c);
        Calendar now = Calendar.getInstance();
        date.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        root.addView(date);
        final TimePicker time = b.supportTime ? new TimePicker(c) : null;
        if (time != null) {
            time.setIs24HourView(!b.twelveHour);
            root.addView(time);
        }
        LinearLayout buttons = new LinearLayout(c);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(c), ok = new Button(c);
        cancel.setText(android.R.string.cancel);
        ok.setText(android.R.string.ok);
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                cal.clear();
                cal.set(date.getYear(), date.getMonth(), date.getDayOfMonth());
                if (time != null) {
                    cal.set(Calendar.HOUR_OF_DAY, time.getCurrentHour());
                    cal.set(Calendar.MINUTE, time.getCurrentMinute());
                }
                if (b.listener != null) b.listener.onDateResult(cal.getTimeInMillis());
                dismiss();
            }
        });
        setContentView(root);
        setCanceledOnTouchOutside(b.cancelOutside);
        getWindow().setGravity(b.gravity);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
