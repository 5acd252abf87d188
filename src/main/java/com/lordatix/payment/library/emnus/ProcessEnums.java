package com.lordatix.payment.library.emnus;

public enum ProcessEnums {
    /** result code: the screen that started this one reloads its data */
    REFRESH_DATA(10001);

    public final int code;

    ProcessEnums(int code) {
        this.code = code;
    }
}
