/*
 * Callbacks a detail screen implements to receive the page content, image download results, the
 * full image list and the success or failure page.
 */
package com.zenbefen.android.factory.views;

import com.zenbefen.android.factory.bean.NewsDetailBean;

import org.json.JSONObject;

import java.util.List;

/** A detail screen, as NewsDetailPresenter answers it. */
public interface INewsDetailView {
    void loadWebData(String webData);

    void loadimgSuccess(String name, String path);

    void loadimgFailed(String imgUrl, String name);

    void showAllImg(List<String> imgs);

    void showFailurePage();

    void showSuccessPage(JSONObject result, NewsDetailBean bean, boolean isRefresh);
}
