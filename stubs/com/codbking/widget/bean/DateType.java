// Stand-in for com.codbking.widget.bean.DateType (codbking DatePicker): which fields the date dialog
// offers; the app uses only year-month-day.
package com.codbking.widget.bean;

public enum DateType {
    TYPE_YMD
}
