package datetime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for a date-and-time picker dialog library that no registry here serves: one dialog with
 * a calendar page and a clock page (tap the heading, which shows the choice, to switch), bounded by
 * an optional minimum and maximum, that hands the chosen moment to its listener.
 */
public class DateTimePickerFragment extends DialogFragment {

    /** What the dialog's buttons report, each with the moment chosen. */
    public interface OnDateTimeSetListener {
        void onPositiveButtonClick(Date date);

        void onNegativeButtonClick(Date date);

        void onNeutralButtonClick(Date date);
    }

    private String title;
    private String positive;
    private String negative;
    private TimeZone timeZone = TimeZone.getDefault();
    private boolean is24Hours;
    private boolean highlightAmPm;
    private boolean calendarFirst;
    private Date minimum;
    private Date maximum;
    private OnDateTimeSetListener listener;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private TextView heading;

    public static DateTimePickerFragment newInstance(String title, String positive, String negative) {
        DateTimePickerFragment fragment = new DateTimePickerFragment();
        fragment.title = title;
        fragment.positive = positive;
        fragment.negative = negative;
        return fragment;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public void set24HoursMode(boolean is24Hours) {
        this.is24Hours = is24Hours;
    }

    /** Shows AM or PM in bold in the heading, in 12-hour mode. */
    public void setHighlightAmPm(boolean highlightAmPm) {
        this.highlightAmPm = highlightAmPm;
    }

    /** Opens on the calendar page instead of the clock page. */
    public void startAtCalendarView() {
        calendarFirst = true;
    }

    public void setMinimumDateTime(Date minimum) {
        this.minimum = minimum;
    }

    public void setMaximumDateTime(Date maximum) {
        this.maximum = maximum;
    }

    public void setOnButtonClickListener(OnDateTimeSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Date start = chosen(new Date());
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTime(start);
        heading = new TextView(getActivity());
        heading.setPadding(48, 24, 48, 24);
        heading.setTextSize(18);
        timePicker = new TimePicker(getActivity());
        timePicker.setIs24HourView(is24Hours);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener((view, hour, minute) -> showChoice());
        datePicker = new DatePicker(getActivity());
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                (view, year, month, day) -> showChoice());
        if (minimum != null) {
            datePicker.setMinDate(minimum.getTime());
        }
        if (maximum != null) {
            datePicker.setMaxDate(maximum.getTime());
        }
        datePicker.setVisibility(calendarFirst ? View.VISIBLE : View.GONE);
        timePicker.setVisibility(calendarFirst ? View.GONE : View.VISIBLE);
        heading.setOnClickListener(v -> {
            boolean showCalendar = datePicker.getVisibility() != View.VISIBLE;
            datePicker.setVisibility(showCalendar ? View.VISIBLE : View.GONE);
            timePicker.setVisibility(showCalendar ? View.GONE : View.VISIBLE);
        });
        LinearLayout pages = new LinearLayout(getActivity());
        pages.setOrientation(LinearLayout.VERTICAL);
        pages.addView(heading);
        pages.addView(datePicker);
        pages.addView(timePicker);
        showChoice();
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(pages)
                .setPositiveButton(positive, (dialog, which) -> {
                    if (listener != null) {
                        listener.onPositiveButtonClick(selected());
                    }
                })
                .setNegativeButton(negative, (dialog, which) -> {
                    if (listener != null) {
                        listener.onNegativeButtonClick(selected());
                    }
                })
                .create();
    }

    /** The date and time set on the two pages, kept within the minimum and maximum. */
    private Date selected() {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getHour(),
                timePicker.getMinute());
        return chosen(calendar.getTime());
    }

    private Date chosen(Date date) {
        if (minimum != null && date.before(minimum)) {
            return minimum;
        }
        return maximum != null && date.after(maximum) ? maximum : date;
    }

    private void showChoice() {
        SimpleDateFormat format = new SimpleDateFormat(is24Hours ? "dd MMM yyyy  HH:mm" : "dd MMM yyyy  hh:mm a", Locale.getDefault());
        format.setTimeZone(timeZone);
        SpannableString text = new SpannableString(format.format(selected()));
        if (highlightAmPm && !is24Hours) {
            text.setSpan(new StyleSpan(Typeface.BOLD), text.length() - 2, text.length(), 0);
        }
        heading.setText(text);
    }
}
