package com.zenbefen.android.statistics.bean;

/** The kinds of statistics events. */
public enum StatsEventType {
    click
}
