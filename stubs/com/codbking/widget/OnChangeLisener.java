// Stand-in for com.codbking.widget.OnChangeLisener (codbking DatePicker): the type of
// DatePickDialog.setOnChangeLisener, to which the app passes null.
package com.codbking.widget;

import java.util.Date;

public interface OnChangeLisener {
    void onChanged(Date date);
}
