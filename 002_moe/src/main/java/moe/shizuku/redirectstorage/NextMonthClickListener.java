/*
 * Click handler that moves a month list forward. It takes one past the layout manager's T() and
 * checks it against the adapter's 击落小飞机(). If the position is below that value, it hands picker.q0
 * a Month that many calendar months after a start month.
 */
package moe.shizuku.redirectstorage;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Calendar;

public final class NextMonthClickListener implements View.OnClickListener {
    public final com.google.android.material.datepicker.c picker;
    public final com.google.android.material.datepicker.g presenter;

    public NextMonthClickListener(com.google.android.material.datepicker.c picker, com.google.android.material.datepicker.g presenter) {
        this.picker = picker;
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        int lastVisibleItemPosition = ((LinearLayoutManager) picker.j.getLayoutManager()).T() + 1;
        // When the next position is not below that value, the click does nothing.
        if (lastVisibleItemPosition < picker.j.getAdapter().击落小飞机()) {
            com.google.android.material.datepicker.g presenter = this.presenter;
            Calendar utcCalendar = UtcDates.getUtcCalendar(presenter.没收桌子
                    .击落小飞机.monthStart);
            // Field 2 of Calendar is MONTH, so the offset counts months: a January start with
            // position 3 gives April.
            utcCalendar.add(2, lastVisibleItemPosition);
            picker.q0(new Month(utcCalendar));
        }
    }
}
