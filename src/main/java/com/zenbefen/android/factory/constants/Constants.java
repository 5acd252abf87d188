package com.zenbefen.android.factory.constants;

public class Constants {
    /** when the daily alert last showed (milliseconds) */
    public static final String SP_DATE_FOR_DAILY_DAILOG = "sp_date_for_daily_dialog";
}
