/*
 * Plays a vertically swiped list of videos, one full-screen item per page, using a single player
 * view that is moved into whichever item becomes current. onCreate reads the launch data and asks
 * the presenter for the opened video's detail. Once showSuccessPage receives that detail, it
 * either loads the column list through onRefresh or shows the detail alone. setDataToView then
 * merges the list and starts playback. Page changes reported by the snap helper go to startPlay,
 * which sets currentVideo, asks for its comment count and reparents the player. A weakly held
 * Handler polls the player once a second to move the seek bar, started and stopped by the player's
 * status callbacks.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.guoxiaoxing.phoenix.picker.util.LogUtil;
import com.zenbefen.android.factory.adapter.VerticalVideoDetailAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ItemBaseBean;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.callbacks.IVerticalVideoActionListener;
import com.zenbefen.android.factory.compnewsdetail.R;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.player.IVideoPlayAllStatusCallBack;
import com.zenbefen.android.factory.player.OnCompletionListener;
import com.zenbefen.android.factory.player.VideoPlayAllStatusImpl;
import com.zenbefen.android.factory.player.VideoPlayer;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.presenter.NewsDetailPresenter;
import com.zenbefen.android.factory.simpleutil.NewsDetailApiUtil;
import com.zenbefen.android.factory.simpleutil.NewsDetailSimpleUtil;
import com.zenbefen.android.factory.ui.views.NoDragSeekBar;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DetailJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.VerticalVideoSnapHelper;
import com.zenbefen.android.factory.util.credit.CCMemberCreditUtil;
import com.zenbefen.android.factory.util.praise.CommomLocalPraiseUtil;
import com.zenbefen.android.factory.util.praise.DBPraiseBean;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.INewsDetailComment;
import com.zenbefen.android.factory.views.INewsDetailView;
import com.zenbefen.android.factory.views.VerticalVideoCommentPop;
import com.zenbefen.android.factory.views.recyclerview.SwipeRecyclerView;
import com.zenbefen.android.factory.views.recyclerview.listener.SwipeRefreshListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.statistics.bean.StatsEventType;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.ThreadPoolUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VerticalVideoBaseActivity extends BaseSimpleActivity implements INewsDetailView, INewsDetailComment, SwipeRefreshListener {

    protected SwipeRecyclerView mRefreshView;
    protected RecyclerView mRecyclerView;
    protected ImageView ivRequestLoading;
    protected View mContentView;

    protected VerticalVideoSnapHelper snapHelper;
    protected VerticalVideoDetailAdapter mAdapter;

    /***********************************数据相关**********************************/
    protected NewsDetailBean detailBean;   //当前需要展示的视频
    /**
     * Videos by position. It is kept in step with the adapter: each clear or append is made to
     * both, and on the first load this field is replaced by the very list handed to appendData.
     */
    protected ArrayList<NewsDetailBean> mVideoList;
    protected NewsDetailBean currentVideo;  //当前选中的新闻
    /**
     * Index in mVideoList of the video that is playing. Page callbacks compare against it, and it
     * is set to 0 after a later refresh.
     */
    protected int currentPos = 0;
    protected String columnId;
    protected String id;  //详情id
    /**
     * Paging offset sent as "offset". It starts from the launch bundle, grows by each page's size
     * and goes back to 0 only on a pull refresh after the first load.
     */
    protected int itemOffset;
    protected String platformType;  //云媒体平台
    protected String moduleSignForApi;  //模块sign
    protected String currentPosId;  //当前选中的id，不发生改变时，不重复调用startPlay
    protected ItemBaseBean itemBaseBean;    //上一页传来的数据
    /**
     * Stays true until a list request succeeds. While true, a refresh result goes through
     * dealVideoList so the opened video is kept, and the launch offset is not reset.
     */
    private boolean isFirstLoad = true;

    /***********************************视图相关**********************************/
    protected VideoPlayerBase mVideoViewLayout; //播放器
    private TextView tvCommentNum;
    /**
     * Seek bar of the current item, on a 0..1000 scale set in showVideoInfo.
     */
    private NoDragSeekBar seek_bar;
    /**
     * True while the user holds the seek bar, so the timer does not move the thumb under the
     * finger.
     */
    private boolean isSeekbarDrag;

    /***********************************其他**********************************/
    private String hgOutlink;
    private String moduleId;
    protected NewsDetailPresenter mNewsDetailPresenter;
    protected NewsDetailSimpleUtil mNewsDetailSimpleUtil;
    /**
     * Drives the once-a-second progress refresh; it holds this activity only weakly.
     */
    private ProgressUpdateTimer mProgressUpdateTimer = new ProgressUpdateTimer(this);
    private VerticalVideoCommentPop commentPop;
    /**
     * Starts polling when playback is prepared or resumed and stops it on pause or stop, so no
     * ticks run for an idle player.
     */
    private IVideoPlayAllStatusCallBack statusCallBack = new VideoPlayAllStatusImpl() {
        @Override
        public void playerPrepared() {
            startProgressUpdateTimer();
        }

        @Override
        public void playerPaused() {
            stopProgressUpdateTimer();
        }

        @Override
        public void playerResumed() {
            startProgressUpdateTimer();
        }

        @Override
        public void playerStopped() {
            stopProgressUpdateTimer();
        }
    };

    /**
     * Tears the player down and clears mVideoViewLayout, so the next startPlay builds a new one
     * through initVideoView. When the module setting vodPlayAutoNext is "1", right2Left then
     * scrolls to the following item.
     */
    private OnCompletionListener completionListener = new OnCompletionListener() {
        @Override
        public void onCompletion() {
            releaseVideoPlayer();
            stopProgressUpdateTimer();

            if (module_data != null
                    && ConfigureUtils.getMultiValue(module_data, "attrs/vodPlayAutoNext", "").equals("1")) {
                right2Left();
            }
        }
    };

    /**
     * Inflated in onCreate. A subclass may return another layout, but it must still contain the
     * ids looked up in initView and startPlay.
     */
    protected int getResId() {
        return R.layout.vertical_video_detail_layout;
    }

    /**
     * Uses mContentView, so it has to run after the inflate in onCreate. It wires pull-to-refresh,
     * attaches the snap helper that pages one item at a time, and routes the adapter's like,
     * comment and share taps.
     */
    protected void initView() {
        mRefreshView = mContentView.findViewById(R.id.refresh_layout);
        ivRequestLoading = mContentView.findViewById(R.id.video_request_loading);
        initRequestLoadingAnimation(ivRequestLoading);

        mRefreshView.setOnRefreshListener(this);
        mRecyclerView = mRefreshView.getRecyclerView();
        snapHelper = new VerticalVideoSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        mAdapter = new VerticalVideoDetailAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnActionListener(new IVerticalVideoActionListener() {

            @Override
            public void onLike(NewsDetailBean bean) {
                // A like needs login when the draftPraiseNeedLogin setting is true (it defaults to
                // "1" when unset) and no user token is stored. In that case the login screen is
                // opened with this class name and the like is dropped.
                if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/draftPraiseNeedLogin", "1"))
                        && TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil.getInstance(mContext).goLogin(sign, VerticalVideoBaseActivity.this.getClass().getName(), null);
                    return;
                }

                onSupportActionHandle(bean);
            }

            @Override
            public void onComment(NewsDetailBean bean) {
                if (bean == null) {
                    return;
                }

                // The popup is built once and reused; its button is set on each open, so it names
                // this video. Its list is filled later through showCommentList after
                // loadCommentList answers.
                if (commentPop == null) {
                    commentPop = new VerticalVideoCommentPop(mActivity);
                }
                commentPop.setOnCommentClick(new VerticalVideoCommentPop.OnActionListener() {
                    @Override
                    public void onCommentClick() {
                        mNewsDetailSimpleUtil.goCommentActivity(sign, bean, id, moduleSignForApi, true);
                    }
                });
                // Does nothing while no video is current yet, which leaves the popup without list
                // data.
                loadCommentList();
                commentPop.showAtLocation((View) findViewById(R.id.vertical_video_main_layout), Gravity.BOTTOM, 0, 0);
            }

            @Override
            public void onShare(NewsDetailBean bean) {
                // getShareBundle decides which items the share panel offers.
                mNewsDetailSimpleUtil.goShareActivity(sign, bean, bean.getId(), false, getShareBundle());
            }
        });
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // White back icon on a transparent bar, so the bar overlays the full-screen video.
        actionBar.setBackView(R.drawable.vertical_video_back_white);
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        actionBar.setDividerColor(Color.TRANSPARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake while the page is shown, since watching a video involves no
        // touches.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContentView = mLayoutInflater.inflate(getResId(), null);
        setContentView(mContentView, false);
        LogUtil.i("进入页面:" + System.currentTimeMillis());
        // Bundle data comes first because getDetailData needs id and the util below needs
        // itemBaseBean.
        getBundleData();
        initView();
        setListener();

        // The spinner stays until setDataToView or startPlay hides it.
        showLoadingView(true);
        // Matched by the unregister in onDestroy.
        EventUtil.getInstance().register(this);

        //获取页面数据相关
        hgOutlink = "vod/VideoDetail";
        moduleId = "video";
        mNewsDetailSimpleUtil = new NewsDetailSimpleUtil(mActivity, sign);
        mNewsDetailSimpleUtil.setParams(hgOutlink, moduleId, null);
        mNewsDetailSimpleUtil.setItemBaseBean(itemBaseBean);
        mNewsDetailPresenter = new NewsDetailPresenter(this, this);
        mNewsDetailPresenter.setNewsDetailComment(this);
        mVideoList = new ArrayList<>();
        // Only the detail is requested here. The list request follows from showSuccessPage when a
        // column id is known.
        getDetailData();
    }

    /**
     * Without a bundle, only the id is read from the intent. columnId then stays null, so
     * showSuccessPage shows the single video with no list.
     */
    protected void getBundleData() {
        if (bundle != null) {
            id = bundle.getString("id");
            columnId = bundle.getString("column_id");
            itemOffset = ConvertUtils.toInt(bundle.getString("offset"));

            platformType = bundle.getString("platformType");
            moduleSignForApi = bundle.getString("moduleSignForApi");
            itemBaseBean = (ItemBaseBean) bundle.getSerializable("itemBaseBean");
        } else {
            Intent intent = getIntent();
            id = intent.getStringExtra("id");
        }
    }

    private void setListener() {
        snapHelper.setOnPageChangedListener(new VerticalVideoSnapHelper.onPageChangedListener() {
            @Override
            public void next(View itemView, int position) {
                // A repeat report of the current page returns here, so the playing video is not
                // restarted.
                if (currentPos == position)
                    return;

                // Load-more check: with 20 items loaded, the next page is requested when index 15
                // becomes current. The request is started from a pooled thread with isRefresh
                // false, so its results are appended.
                showLoadingView(true);
                currentPos = position;
                startPlay(itemView);
                //当position为倒数第五条的时候，加载更多
                if (position == mAdapter.getAdapterItemCount() - 5) {
                    ThreadPoolUtil.executeCachedThread(new Runnable() {
                        @Override
                        public void run() {
                            onRefresh(mRecyclerView, false);
                        }
                    });
                }
            }

            @Override
            public void getPosition(int position) {

            }
        });
    }

    @Override
    public void onRefresh(RecyclerView recyclerView, boolean isRefresh) {
        //当isRefresh为非第一次进入页面执行刷新操作，屏蔽第一次加载数据的时候出现offset=0的情况
        if (isRefresh && !isFirstLoad) {
            // For example, a pull refresh after 40 loaded items asks again from offset 0.
            itemOffset = 0;
        }

        if (isRefresh) {
            showLoadingView(true);
        }

        Map<String, String> map = new HashMap<>();
        map.put("offset", String.valueOf(itemOffset));
        map.put("column_id", columnId);
        final String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/video_list", map);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                // An empty answer returns here, leaving the spinner shown and isFirstLoad
                // unchanged.
                if (Util.isEmpty(result)) {
                    return;
                }

                if (isRefresh) {
                    Util.save(fdb, DBListBean.class, result, url);
                    mAdapter.clearData();
                    mVideoList.clear();
                    // Clearing currentPosId lets setDataToView start playback again, even when the
                    // first video has the same id as before.
                    currentPos = 0;
                    currentPosId = "";
                }
                ArrayList<NewsDetailBean> newsDetailBeans = DetailJsonUtil.getNewsVideoList(result);
                if (newsDetailBeans != null && newsDetailBeans.size() > 0) {
                    // For example, offset 20 plus a page of 10 becomes 30, which the next
                    // load-more sends.
                    itemOffset += newsDetailBeans.size();
                } else if (!isRefresh) {    //非刷新且没有获取到数据，提示到底了
                    showToast(ResourceUtils.getString(mContext, R.string.no_more_data));
                }

                setDataToView(newsDetailBeans, isRefresh);
                isFirstLoad = false;
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String msg) {
                if (!Util.isConnected()) {
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.error_connection), 100);
                }
                // A failure still calls setDataToView with no items, so the spinner is hidden. On
                // the first load this leaves the opened video shown alone.
                setDataToView(null, isRefresh);
            }
        });


    }

    /**
     * Asks the presenter for the detail of the opened video by its id.
     */
    protected void getDetailData() {
        String urlDetail = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/detail_url_plus");
        // id is added to the url as it is, with no encoding.
        urlDetail = urlDetail + "&id=" + id;
        mNewsDetailPresenter.getDetailData(urlDetail, false);
    }

    /**
     * Requests the comment count of currentVideo. setCommentCount writes a count into the bean and
     * its label.
     */
    protected void checkComment() {
        if (currentVideo == null) {
            return;
        }

        String url = NewsDetailApiUtil.getCommentCountUrl(ConfigureUtils.api_map, platformType);
        mNewsDetailPresenter.getCommentCount(url, currentVideo, id);
    }

    /**
     * Requests the first comment page (offset 0) for currentVideo. It does nothing until startPlay
     * has set currentVideo.
     */
    protected void loadCommentList() {
        if (currentVideo == null) {
            return;
        }

        String url = NewsDetailApiUtil.getCommentListUrl(id, currentVideo, 0, platformType);
        mNewsDetailPresenter.getCommentListData(url, currentVideo, id);
    }

    /**
     * 处理正常逻辑获取到列表集合，需要标记出传进来的详情数据，然后作为展示的第一条
     */
    private ArrayList<NewsDetailBean> dealVideoList(ArrayList<NewsDetailBean> netLists) {
        // For example, opened id "b" in list a, b, c gives currentPos 1. Opened id "x" gives x, a,
        // b, c with currentPos left as it was. A null or empty list gives a list holding only
        // detailBean, at position 0.
        ArrayList<NewsDetailBean> newList;
        if (netLists != null && netLists.size() > 0) {
            if (detailBean != null) {
                //当数据集合不是null时，需要判断需要展示的数据是否在列表中，如果不是则添加，列表默认需要展示传进来的详情
                boolean hadSame = false;
                for (int i = 0; i < netLists.size(); i++) {
                    NewsDetailBean detail = netLists.get(i);
                    if (TextUtils.equals(detail.getId(), detailBean.getId())) {
                        currentPos = i;
                        hadSame = true;
                        break;
                    }
                }

                if (!hadSame) {
                    netLists.add(0, detailBean);
                }
                newList = netLists;
            } else {
                newList = netLists;
            }
        } else {
            //当没有获取到列表数据时，需要添加原展示数据，否则会出现空白
            if (netLists == null) {
                newList = new ArrayList<>();
            } else {
                newList = netLists;
            }
            newList.add(detailBean);
            currentPos = 0;
        }

        return newList;
    }

    private void setDataToView(ArrayList<NewsDetailBean> newsDetailBeans, boolean isRefresh) {
        //第一次获取数据走另外一套处理逻辑
        if (isFirstLoad && isRefresh) {
            // On the first load, success or failure, the result goes through dealVideoList so the
            // opened video is present and selected. Later refreshes and load-more pages append,
            // and a later refresh selects index 0.
            newsDetailBeans = dealVideoList(newsDetailBeans);
            mVideoList = newsDetailBeans;
            mAdapter.appendData(newsDetailBeans);
        } else {
            if (newsDetailBeans != null && newsDetailBeans.size() > 0) {
                mVideoList.addAll(newsDetailBeans);
                mAdapter.appendData(newsDetailBeans);
            }

            if (isRefresh) {
                currentPos = 0;
            }
        }

        // Only refreshes scroll; load-more keeps the user's place.
        if (isRefresh) {
            //刷新时滚动到当前选中的位置
            mRecyclerView.scrollToPosition(currentPos);
        }

        showLoadingView(false);
        mRefreshView.showData();

        //当前位置超出列表范围时不处理
        if (currentPos >= mVideoList.size()) {
            return;
        }

        // An equal id means that video is already playing, for example after a load-more page, so
        // it is not restarted.
        if (TextUtils.equals(currentPosId, mVideoList.get(currentPos).getId())) {
            return;
        }

        // Posting lets the RecyclerView lay out after scrollToPosition, so findViewByPosition can
        // return the item. If the item is still absent, startPlay returns without playing.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerView.getLayoutManager() != null) {
                    View itemView = mRecyclerView.getLayoutManager().findViewByPosition(currentPos);
                    startPlay(itemView);
                }
            }
        });
    }

    /**
     * Sends a click statistic for the video, then binds the item's comment label and seek bar to
     * the fields that setCommentCount and the progress timer update.
     */
    private void showVideoInfo(View itemView, NewsDetailBean newsBean) {
        //独立统计视频属性
        mNewsDetailSimpleUtil.onStatiticsAction(newsBean, String.valueOf(StatsEventType.click));
        tvCommentNum = itemView.findViewById(R.id.video_comment_num);
        seek_bar = itemView.findViewById(R.id.seek_bar);
        seek_bar.setMax(1000);
        seek_bar.setDragEnable(true);
        if (seek_bar != null) {
            seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isSeekbarDrag = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    seekBar.setProgress(seekBar.getProgress());

                    if (mVideoViewLayout != null) {
                        // For example, duration 200000 divided by 1000 gives 200 per step, and
                        // progress 500 gives 100000, the midpoint.
                        long position = mVideoViewLayout.getDuration() / 1000 * seekBar.getProgress();

                        // A zero target skips the seek. That happens at progress 0, or when the
                        // duration is under 1000, because integer division makes it 0.
                        if (position != 0) {
                            mVideoViewLayout.seekTo(position);
                            if (!mVideoViewLayout.isPlaying()) {
                                mVideoViewLayout.resumePlay();
                            }
                        }
                    }
                    isSeekbarDrag = false;
                }
            });
        }
    }

    /**
     * Order matters: currentVideo is set first, because checkComment, setVideoView and getPlayBean
     * all read it.
     */
    private void startPlay(View itemView) {
        if (itemView == null || currentPos >= mVideoList.size()) {
            return;
        }
        currentVideo = mVideoList.get(currentPos);
        if (currentVideo == null) {
            return;
        }

        checkComment();

        // Recording the id before playback stops a following setDataToView from restarting the
        // same video.
        currentPosId = currentVideo.getId();
        showVideoInfo(itemView, currentVideo);

        // setVideoView creates the player if it is absent, for example after completion released
        // it.
        setVideoView(currentVideo.getVideo_url());
        //依附视频容器前先需要移除父容器的view
        ViewParent viewParent = mVideoViewLayout.getParent();
        // A view can have only one parent, so the shared player is detached from the previous item
        // before joining this one.
        if (viewParent != null && viewParent instanceof FrameLayout) {
            ((FrameLayout) viewParent).removeView(mVideoViewLayout);
        }
        FrameLayout videoLayout = itemView.findViewById(R.id.video_container_layout);
        videoLayout.addView(mVideoViewLayout);
        showLoadingView(false);
    }

    protected void initVideoView() {
        // Created once and reused across items until completion releases it or the page finishes.
        if (mVideoViewLayout != null)
            return;

        mVideoViewLayout = VideoPlayer.getVideoPlayerStandard(mContext);
        if (mVideoViewLayout == null) {
            return;
        }

        mVideoViewLayout.hideLoadingColor(true);
        mVideoViewLayout.setShowAdBack(false);
        mVideoViewLayout.hideFullScreenBtn();
        mVideoViewLayout.hideSettingLayout();
        mVideoViewLayout.setAllStatusCallBack(statusCallBack);
        mVideoViewLayout.setOnCompletionListener(completionListener);
    }

    /**
     * Configures the player for portrait, vertical video and intercepted touches, then hands it a
     * PlayBean for this path.
     */
    public void setVideoView(String path) {
        initVideoView();
        mVideoViewLayout.setVideoLayoutBaseData(sign, module_data, Variable.WIDTH, Variable.HEIGHT, Variable.WIDTH)
                .setProgramName(currentVideo.getTitle())
                .setAutoRoate(false)
                .onOrientationPortrait();
        mVideoViewLayout.setVideoIsVertical(true);
        mVideoViewLayout.setVideoLayout(false);
        mVideoViewLayout.setInterceptTouch(true);   //拦截触摸
        mVideoViewLayout.setUploadData(false, path, "", "", "");
        mVideoViewLayout.setPlayBean(getPlayBean(path, ""));
    }

    /**
     * Fills the bean from currentVideo. A non-empty definition selects an entry in
     * content_material_list: is_svideo "1" marks the video vertical, or else an aspect such as
     * "9:16" is vertical because 9 < 16. Parse errors are printed and leave the bean as already
     * filled. setVideoView passes an empty definition, so the JSON branch is skipped from there.
     */
    private PlayBean getPlayBean(String path, String definition) {
        PlayBean bean = new PlayBean();
        bean.setM3u8(path);
        bean.setId(currentVideo.getId());
        bean.setColumnName(currentVideo.getColumn_name());
        bean.setTitle(currentVideo.getTitle());

        //竖排视频数据判断，根据materialKey取出该元素的标识is_svideo符合标识判断，或者按照宽高比例判断横竖
        if (!TextUtils.isEmpty(definition)) {
            try {
                JSONObject content = new JSONObject(currentVideo.getContent_material_list());
                JSONObject material = content.optJSONObject(definition);
                if (material != null) {
                    if (!TextUtils.isEmpty(material.optString("is_svideo"))) {
                        bean.setVertical(TextUtils.equals("1", material.optString("is_svideo")));
                    } else {
                        String aspect = material.optString("aspect");
                        if (!TextUtils.isEmpty(aspect)) {
                            String[] split = aspect.split(":");
                            if (split != null && split.length >= 2) {
                                if (Util.isNumeric(split[0]) && Util.isNumeric(split[1])) {
                                    boolean isVertical = ConvertUtils.toInt(split[0]) < ConvertUtils.toInt(split[1]);
                                    bean.setVertical(isVertical);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bean;
    }


    /**
     * Safe to call before initView, because the image may still be null.
     */
    public void showLoadingView(boolean show) {
        if (ivRequestLoading != null) {
            ivRequestLoading.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 初始化圈圈loading图
     */
    private void initRequestLoadingAnimation(ImageView ivRequestLoading) {
        if (ivRequestLoading != null) {
            ivRequestLoading.setImageDrawable(Util.getRequestLoading(mContext));
        }
    }

    /**
     * 执行点赞操作
     */
    private void onSupportActionHandle(NewsDetailBean newsBean) {
        // A like only counts if this video is not already liked in the local database; otherwise
        // the tap does nothing.
        boolean isPraise = CommomLocalPraiseUtil.isPraise(Util.getFinalDb(), newsBean.getId(), newsBean.getModule_id());
        if (!isPraise) {
            String local_praise = null;
            DBPraiseBean dbmodel = CommomLocalPraiseUtil.checkPraise(Util.getFinalDb(), newsBean.getId(), newsBean.getModule_id());
            if (dbmodel != null) {
                local_praise = dbmodel.getPraiseNum();
            }


            CloudStatisticsShareBean bean = mNewsDetailSimpleUtil.getCloudStatiticsBean(newsBean);
            if(bean != null){
                int praiseNum;
                if (!TextUtils.isEmpty(local_praise)) {
                    praiseNum = ConvertUtils.toInt(local_praise);
                    praiseNum = Math.max(praiseNum, ConvertUtils.toInt(newsBean.getPraiseCount()));
                } else {
                    praiseNum = ConvertUtils.toInt(newsBean.getPraiseCount());
                }
                // For example, local "12" and server "10" give max 12, so 13 is stored.
                bean.setPraise_num(ConvertUtils.toString(++praiseNum));
                CommomLocalPraiseUtil.onPraiseAction(mContext, fdb, bean);
            }


            //点赞积分逻辑
            CCMemberCreditUtil.creditOprationWithParam("praise", newsBean.getId(), null);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding lifecycle events lets the player resume its own state.
        if (mVideoViewLayout != null) {
            mVideoViewLayout.onResume();
        }
    }

    @Override
    public void loadWebData(String webData) {

    }

    @Override
    public void loadimgSuccess(final String name, final String path) {

    }

    @Override
    public void loadimgFailed(String imgUrl, String name) {

    }

    @Override
    public void showAllImg(final List<String> imgs) {

    }

    @Override
    public void showFailurePage() {

    }

    @Override
    public void showSuccessPage(JSONObject result, NewsDetailBean bean, final boolean isRefresh) {
        //判断是否有columnId，有则走列表
        //detailBean用来顶部展示数据，无论是调用detail还是列表都加上展示的数据
        detailBean = bean;
        // detailBean is kept for dealVideoList, which makes sure the opened video appears in
        // whatever list arrives.
        if (!TextUtils.isEmpty(columnId)) {
            onRefresh(mRecyclerView, true);
        } else {
            setDataToView(null, true);
            // With no column there is nothing to page, so pull refresh is turned off.
            mRefreshView.setEnabled(false);
        }
    }

    //评论组件里的评论数据
    @Override
    public void showCommentList(ArrayList<CommentBean> netLists) {
        // Fills the popup only if the user has opened it at least once.
        if (commentPop != null) {
            commentPop.showData(currentVideo, netLists);
        }
    }

    //评论总数走该回调
    @Override
    public void setCommentCount(int commentCount) {
        if (currentVideo != null) {
            // The count is stored on the bean too, so the number stays with that video.
            currentVideo.setComm_num(String.valueOf(commentCount));
        }
        if (tvCommentNum != null) {
            tvCommentNum.setText(String.valueOf(commentCount));
        }
    }

    /**
     * 显示分享图标
     */
    protected Bundle getShareBundle() {
        // Every option except font is switched on for this page.
        Bundle bundle = new Bundle();
        bundle.putBoolean("showCopyLink", true);
        bundle.putBoolean("showCollection", true);
        bundle.putBoolean("showBrightness", true);
        bundle.putBoolean("showNightMode", true);
        bundle.putBoolean("showFont", false);
        bundle.putBoolean("showNewReport", true);
        bundle.putBoolean("showFuncMenu", true);

        return bundle;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves vertical full screen first; only a second back closes the page. The key is
        // consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mVideoViewLayout != null && mVideoViewLayout.isVerticalFull()) {
                mVideoViewLayout.updateOrientationPortraitFull();
            } else {
                goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void left2Right() {

    }

    /** auto-next: moves on to the next video of the list as a swipe up does; the last one stays */
    @Override
    protected void right2Left() {
        // For example, at position 3 of 10 it scrolls to 4; at position 9 nothing happens.
        if (currentPos + 1 < mAdapter.getAdapterItemCount()) {
            mRecyclerView.smoothScrollToPosition(currentPos + 1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoViewLayout != null) {
            mVideoViewLayout.onPause();
        }

        // When finishing, the player is destroyed here instead of waiting for onDestroy. onDestroy
        // then finds it null and skips it.
        if (isFinishing()) {    //竖排视频关闭播放
            if (mVideoViewLayout != null) {
                mVideoViewLayout.onDestroy();
                mVideoViewLayout = null;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mVideoViewLayout != null) {
            // Forwarded so the player can stop while the page is hidden.
            mVideoViewLayout.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mVideoViewLayout != null) {
            mVideoViewLayout.onDestroy();
            mVideoViewLayout = null;
        }

        // Clears the content views as the page is destroyed.
        mContentLayout.removeAllViews();
        EventUtil.getInstance().unregister(this);
    }

    /**
     * 释放视频播放器
     */
    protected void releaseVideoPlayer() {
        // Stops the player, detaches it from its item and destroys it. Clearing the field makes
        // initVideoView build a new player on the next startPlay.
        if (mVideoViewLayout != null) {
            mVideoViewLayout.onStop();
            if (mVideoViewLayout.getParent() != null) {
                ((ViewGroup) mVideoViewLayout.getParent()).removeView(mVideoViewLayout);
            }
            mVideoViewLayout.onDestroy();
            mVideoViewLayout = null;
        }
    }

    /**
     * Reschedules unconditionally, even when there is no player, so the loop ends only through
     * stopProgressUpdateTimer or a cleared weak reference.
     */
    private void handleProgressUpdateMessage(Message msg) {
        if (mVideoViewLayout != null && !isSeekbarDrag) {
            long position = mVideoViewLayout.getCurrentPosition();
            long duration = mVideoViewLayout.getDuration();

            // A duration of zero (not prepared yet, or a live stream) leaves the bar as it is.
            if (seek_bar != null && !isSeekbarDrag && duration > 0) {
                // For example, position 30000 of 120000 gives 250 on the 0..1000 bar. The product
                // is computed in long.
                seek_bar.setProgress((int) (1000 * position / duration));
            }
        }

        startProgressUpdateTimer();
    }

    private void startProgressUpdateTimer() {
        if (mProgressUpdateTimer != null) {
            // Removing any pending tick first keeps at most one message 0 queued, so ticks stay
            // 1000 ms apart.
            mProgressUpdateTimer.removeMessages(0);
            mProgressUpdateTimer.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private void stopProgressUpdateTimer() {
        if (mProgressUpdateTimer != null) {
            mProgressUpdateTimer.removeMessages(0);
        }
    }

    /**
     * The weak reference keeps queued ticks from holding the activity. Once it is cleared, a tick
     * is dropped without rescheduling, and the loop ends.
     */
    private static class ProgressUpdateTimer extends Handler {
        private WeakReference<VerticalVideoBaseActivity> viewWeakReference;

        ProgressUpdateTimer(VerticalVideoBaseActivity videoView) {
            viewWeakReference = new WeakReference<>(videoView);
        }

        @Override
        public void handleMessage(Message msg) {
            VerticalVideoBaseActivity videoView = viewWeakReference.get();
            if (videoView != null) {
                videoView.handleProgressUpdateMessage(msg);
            }
            super.handleMessage(msg);
        }
    }

}
