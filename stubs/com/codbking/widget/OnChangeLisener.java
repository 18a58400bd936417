// Stand-in for com.codbking.widget.OnChangeLisener (codbking DatePicker): receives each date the
// wheels of DatePickDialog move to.
package com.codbking.widget;

import java.util.Date;

public interface OnChangeLisener {
    void onChanged(Date date);
}
