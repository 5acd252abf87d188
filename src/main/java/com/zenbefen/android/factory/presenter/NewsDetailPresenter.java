/*
 * Fetches through the shared DataRequestUtil and reports to the screen. getDetailData reports to
 * the INewsDetailView, and the comment count and list go to the INewsDetailComment given by
 * setNewsDetailComment. Each response is checked by ValidateHelper.isValidData and then parsed
 * with Gson. Comment results are dropped when no comment view is set, and the comment calls pass
 * no error listener, so their failures reach no view.
 */
package com.zenbefen.android.factory.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.views.INewsDetailComment;
import com.zenbefen.android.factory.views.INewsDetailView;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONObject;

import java.util.ArrayList;

/** Loads a detail, its comment count and its comments for a detail screen. */
public class NewsDetailPresenter {
    private final Context context;
    private final INewsDetailView view;
    private INewsDetailComment comment;

    public NewsDetailPresenter(Context context, INewsDetailView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * This can be set after requests start; a comment result is delivered only if it is set when
     * the response arrives.
     */
    public void setNewsDetailComment(INewsDetailComment comment) {
        this.comment = comment;
    }

    /** the detail (a JSON object) at url: showSuccessPage with it, or showFailurePage */
    public void getDetailData(String url, boolean isRefresh) {
        DataRequestUtil.getInstance(context).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // The JSONObject and the Gson bean are built from the same response, so the
                    // view gets the raw object and the typed item together.
                    if (ValidateHelper.isValidData(context, response, false)) {
                        JSONObject result = new JSONObject(response);
                        view.showSuccessPage(result, new Gson().fromJson(response, NewsDetailBean.class), isRefresh);
                        return;
                    }
                } catch (Exception e) {
                    // not a detail: the failure page below
                }
                // Reached when validation fails or parsing throws, so the view sees a bad answer
                // the same way as a network error.
                view.showFailurePage();
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                view.showFailurePage();
            }
        });
    }

    /** the count ({"total": n}) at url for the item */
    public void getCommentCount(String url, NewsDetailBean bean, String id) {
        // Appends the item's id as content_id with "&", so url should already contain a query
        // string.
        DataRequestUtil.getInstance(context).request(url + "&content_id=" + bean.getId(), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (comment != null && ValidateHelper.isValidData(context, response, false)) {
                    // Reads the integer under total, so {"total": 12} sets the count to 12.
                    comment.setCommentCount(new Gson().fromJson(response, JsonObject.class).get("total").getAsInt());
                }
            }
        }, null);
    }

    /** the comments (a JSON array) at url */
    public void getCommentListData(String url, NewsDetailBean bean, String id) {
        // Unlike the count request, this one uses the URL as given.
        DataRequestUtil.getInstance(context).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (comment != null && ValidateHelper.isValidData(context, response, false)) {
                    // The TypeToken keeps the element type, so Gson builds CommentBean objects
                    // rather than maps.
                    comment.showCommentList(new Gson().fromJson(response, new TypeToken<ArrayList<CommentBean>>() {
                    }.getType()));
                }
            }
        }, null);
    }
}
