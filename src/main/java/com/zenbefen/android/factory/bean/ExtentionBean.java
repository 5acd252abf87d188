package com.zenbefen.android.factory.bean;

/** Extra profile fields of ChangeUserInfo. */
public class ExtentionBean {
}
