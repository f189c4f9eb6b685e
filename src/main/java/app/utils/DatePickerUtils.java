package app.utils;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;

/**
 * A date-and-time picker: the framework's date dialog, then its time dialog; the listener gets the
 * chosen day and time. Cancelling either dialog picks nothing.
 */
public class DatePickerUtils {

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private OnDateSelectedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Opens the date dialog at today's date and now's time.
         */
        public void show() {
            final Calendar calendar = Calendar.getInstance();
            DatePickerDialog dateDialog = new DatePickerDialog(context, (view, year, month, day) -> {
                calendar.set(year, month, day);
                TimePickerDialog timeDialog = new TimePickerDialog(context, (timeView, hour, minute) -> {
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    if (listener != null)
                        listener.onDateSelected(calendar.getTime());
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                        DateFormat.is24HourFormat(context));
                timeDialog.setTitle(title);
                timeDialog.show();
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dateDialog.setTitle(title);
            dateDialog.show();
        }
    }
}
