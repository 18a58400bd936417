// Stand-in for com.codbking.widget.OnSureLisener (codbking DatePicker): receives the date confirmed in
// DatePickDialog.
package com.codbking.widget;

import java.util.Date;

public interface OnSureLisener {
    void onSure(Date date);
}
