/*
 * Two time ranges: the last week or the last month.
 */
package com.TeldeLin.View.Fragment.find;

enum TimeRange {
    LastWeek, LastMonth;
  }
