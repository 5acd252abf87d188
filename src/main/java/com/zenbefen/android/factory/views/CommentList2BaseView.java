/*
 * A base RecyclerView view holder for comment list rows. It reads vote and reply switches from
 * configuration when built, gets its page context through init and its comment through setData,
 * and toggles a comment's like state. The like and unlike paths first update the icon, the count
 * text and its color, and add or delete a local support record. They then report to the server,
 * through the view model when USE_XY_MEMBER is set, or, for likes only, through a vote URL
 * request. Subclasses must set tv_like_num, and callers must call init and setXYCommentViewModel
 * before a like action, because those paths use them without null checks.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.comment.XYCommentUtil;
import com.zenbefen.android.factory.comment.XYCommentViewModel;
import com.zenbefen.android.factory.comment.bean.XYLikeCommentParam;
import com.zenbefen.android.factory.compcomment.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.SupportUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class CommentList2BaseView extends RVBaseViewHolder {
    protected Context mContext;
    protected Map<String, String> module_data;

    protected Map<String, String> detailApiData;
    protected String sign;
    protected String platformType;
    private CommentBaseView.ICommentItemClickListener listener;

    /**
     * Opaque ARGB colors for the like count text: the first for a liked comment, the second for an
     * unliked one.
     */
    protected int zanNumPressColor = 0xffff810a;
    protected int zanNumColor = 0xff999999;
    protected boolean showZan, zanNeedLogin, isCloseReply;

    protected FinalDb fdb;

    protected CommentBean itemBean;
    protected ArrayList<CommentBean> itemBeans;

    protected XYCommentViewModel mXYCommentViewModel;

    protected LinearLayout ll_like_layout;
    protected ImageView img_like_icon;
    protected TextView tv_like_num;

    protected int imgHeight,imgWidth;

    protected Bundle bundle;
    public CommentList2BaseView(Context context, int layoutId, ViewGroup parent) {
        this(context, LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public CommentList2BaseView(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
        // Each flag is read once per holder. When the attribute is missing, showZan and
        // zanNeedLogin default to true and isCloseReply defaults to false.
        showZan = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/comment_should_vote", "1"));
        zanNeedLogin = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/zanNeedLogin", "1"));
        isCloseReply = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/comment_should_restore", "0"));
    }

    /**
     * The stored values drive the like actions: sign keys the local support records, platformType
     * and detailApiData pick the vote URL, and bundle supplies mod_uniqueid.
     */
    public void init(String sign, String platformType, Map<String, String> module_data, FinalDb fdb, Map<String, String> detailApiData,Bundle bundle) {
        this.sign = sign;
        this.platformType = platformType;
        this.module_data = module_data;
        this.fdb = fdb;
        this.detailApiData = detailApiData;
        this.bundle = bundle;
    }

    public void setXYCommentViewModel(XYCommentViewModel viewModel) {
        mXYCommentViewModel = viewModel;
    }

    public void assignView() {

    }
    /**
     * The base version only stores the bean and its list; subclasses bind the views.
     */
    public void setData(RVBaseViewHolder holder, int position, CommentBean bean, ArrayList<CommentBean> itemBeans) {
        this.itemBean = bean;
        this.itemBeans = itemBeans;
    }

    /**
     * The base version registers nothing; subclasses attach their own click handlers.
     */
    public void setListener(RVBaseViewHolder holder, int position, CommentBean bean) {
        if(itemBean==null){

        }

    }

    /**
     * 取消点赞
     *
     */
    protected void cancelZanAction(final ImageView img_like_icon, CommentBean commentBean) {
        // A null icon or bean returns before any change is made.
        if (img_like_icon == null || commentBean == null){
            return;
        }
        ThemeUtil.setImageResource(img_like_icon,R.drawable.comment_list2_zan);
        tv_like_num.setTextColor(zanNumColor);
        // With no user token, the record saved for logged-out users is deleted; otherwise the
        // record keyed by sign, comment id and user id is deleted.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
            SupportUtil.deleteUnLoginSupportDate(fdb, sign, commentBean.getId());
        }else{
            SupportUtil.deleteSupportDate(fdb, sign, commentBean.getId(), Variable.SETTING_USER_ID);
        }
        // The count must parse as an integer, for example "5" becomes "4". Text that is not a
        // number throws NumberFormatException, which stops the rest of the method.
        commentBean.setLikeNum(""+(Integer.parseInt(commentBean.getLikeNum()) - 1));
        commentBean.setPraise(false);
        tv_like_num.setText(Util.isEmpty(commentBean.getLikeNum()) ? "0" : commentBean.getLikeNum());
        if(Variable.USE_XY_MEMBER) {
            // Each call creates its own LiveData, observed with mContext as the LifecycleOwner, so
            // the context must implement that interface. The listener hears only a true result.
            MutableLiveData<Boolean> likeResult = new MutableLiveData<>();
            likeResult.observe((LifecycleOwner) mContext, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean success) {
                    if(success && listener!=null){
                        listener.onUnPraiseAction();
                    }
                }
            });
            // bundle must be non-null here; its mod_uniqueid picks the request source type.
            String mod_uniqueid = bundle.getString("mod_uniqueid");
            // The first argument marks the action: "1" cancels a like here, and goZanAction sends
            // "0".
            XYLikeCommentParam likeCommentParam = new XYLikeCommentParam(
                    "1",
                    XYCommentUtil.getRequestSourceType(mod_uniqueid),commentBean.getId());
            mXYCommentViewModel.likeComment(likeCommentParam,likeResult);
        }
    }

    /**
     * 点赞
     */
    protected void goZanAction(final ImageView img_like_icon, final CommentBean commentBean) {
        if (img_like_icon == null || commentBean == null){
            return;
        }
        ThemeUtil.setImageResource(img_like_icon, R.drawable.comment_list2_zaned);
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
            SupportUtil.saveUnLoginSupportDate(fdb, sign, commentBean.getId());
        }else{
            SupportUtil.saveSupportDate(fdb, sign, commentBean.getId(), Variable.SETTING_USER_ID);
        }
        // Same parsing as in the cancel path, in the other direction: "5" becomes "6".
        commentBean.setLikeNum(""+(Integer.parseInt(commentBean.getLikeNum()) + 1));
        commentBean.setPraise(true);
        tv_like_num.setTextColor(zanNumPressColor);
        tv_like_num.setText(Util.isEmpty(commentBean.getLikeNum()) ? "0" : commentBean.getLikeNum());

        if(Variable.USE_XY_MEMBER){
            MutableLiveData<Boolean> likeResult = new MutableLiveData<>();
            likeResult.observe((LifecycleOwner) mContext, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean success) {
                    if(success && listener!=null){
                        listener.onPraiseAction();
                    }
                }
            });
            String mod_uniqueid = bundle.getString("mod_uniqueid");
            XYLikeCommentParam likeCommentParam = new XYLikeCommentParam(
                    "0",
                    XYCommentUtil.getRequestSourceType(mod_uniqueid),commentBean.getId());
            mXYCommentViewModel.likeComment(likeCommentParam,likeResult);
            // The early return skips the vote URL request, so in member mode only the view model
            // reports the like.
            return;
        }

        // "plus" uses the comment_plus vote URL. Otherwise the detail API data's URL is used when
        // present, and the general comment config when it is not.
        String api_url;
        if ("plus".equals(platformType)) {
            api_url = ConfigureUtils.getUrl( ConfigureUtils.api_map,"comment_plus/comment_vote_url");
        } else {
            if(detailApiData!=null){
                api_url = ConfigureUtils.getUrl(detailApiData,"comment_vote_url");
            }else{
                api_url = ConfigureUtils.getUrl(ConfigureUtils.api_map,"comment/comment_vote_url");
            }
        }
        // Parameters are appended starting with "&", so the base URL is expected to already hold a
        // query string.
        api_url += "&app_uniqueid=" + commentBean.getApp_uniqueid() + "&mod_uniqueid=" + commentBean.getMod_uniqueid() + "&content_id="
                + commentBean.getContentID() + "&" + "id=" + commentBean.getId() + "&cmid=" + commentBean.getCmid();

        // No error listener is passed. The click listener is notified only when ValidateHelper
        // accepts the response.
        DataRequestUtil.getInstance(mContext).request(api_url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String s) {
                if (ValidateHelper.isValidData(mContext, s, false) && listener!=null) {
                    listener.onPraiseAction();
                }
            }
        }, null);
    }
    /**
     * Both like paths notify this listener, and only after the server confirms success.
     */
    public void setCommentItemListener(CommentBaseView.ICommentItemClickListener listener) {
        this.listener = listener;
    }

}
