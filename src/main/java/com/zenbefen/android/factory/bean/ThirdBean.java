package com.zenbefen.android.factory.bean;

/** What a third-party sign-in hands on with its token. */
public class ThirdBean {
}
