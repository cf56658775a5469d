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
 * Stand-in for mdatepicker's MDatePickerDialog (obfuscated a_2, builder a_3, listener b_2): a
 * DatePicker (and a TimePicker when time is supported) with cancel and OK buttons, starting at now.
 * OK passes the chosen day's local millis (midnight without time) to the listener and dismisses.
 */
public class a_2 extends Dialog {

    public interface b_2 {
        void a(long timeInMillis);
    }

    public static class a_3 {
        private final Context context;
        private boolean cancelOutside, supportTime, twelveHour;
        private int gravity = Gravity.CENTER;
        private b_2 listener;

        public a_3(Context context) {
            this.context = context;
        }

        /** Canceled on touch outside. */
        public a_3 a(boolean cancel) {
            cancelOutside = cancel;
            return this;
        }

        /** Gravity of the dialog window. */
        public a_3 a(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Support hour and minute. */
        public a_3 b(boolean support) {
            supportTime = support;
            return this;
        }

        /** Twelve-hour time. */
        public a_3 c(boolean twelve) {
            twelveHour = twelve;
            return this;
        }

        public a_3 a(b_2 listener) {
            this.listener = listener;
            return this;
        }

        /** Builds the dialog. */
        public a_2 a() {
            return new a_2(this);
        }
    }

    private a_2(final a_3 b) {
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
                if (b.listener != null) b.listener.a(cal.getTimeInMillis());
                dismiss();
            }
        });
        setContentView(root);
        setCanceledOnTouchOutside(b.cancelOutside);
        getWindow().setGravity(b.gravity);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
