package cn.dorvebex.cdm.dm.android.activity;

import cn.dorvebex.cdm.dm.android.dialog.CalendarBottomSheet;

    class HomeDataActivity$1 implements CalendarBottomSheet.OnDateSelectedListener {
        public final HomeDataActivity outer;

        public HomeDataActivity$1(HomeDataActivity activity) {
            this.outer = activity;
        }

        @Override
        public void onDateSelected(int year, int month, int day) {
            // The flag is set before the refresh runs.
            HomeDataActivity.setPendingTabClick(this.outer, true);
            // The listener's month is one higher than the index set takes; month 3 becomes 2.
            HomeDataActivity.getSelectedDate(this.outer).set(year, month - 1, day);
            HomeDataActivity.invokeRefreshDateView(this.outer);
        }
    }
