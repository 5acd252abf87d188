package com.zenbefen.android.factory.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbefen.android.factory.bean.NewsDetailBean;

import java.util.ArrayList;

public class DetailJsonUtil {
    /** the videos of a list answer (a JSON array of items), null when it holds none */
    public static ArrayList<NewsDetailBean> getNewsVideoList(String json) {
        try {
            return new Gson().fromJson(json, new TypeToken<ArrayList<NewsDetailBean>>() {
            }.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
