package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** The list item a detail screen was opened from, handed on in its bundle. */
public class ItemBaseBean implements Serializable {
}
