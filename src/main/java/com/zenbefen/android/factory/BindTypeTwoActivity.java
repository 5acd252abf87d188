/*
 * Shows the signed-in user's account bindings and lets them bind or unbind each one: header rows
 * for mobile and email, plus a list of third-party platforms. Variable.USE_XY_MEMBER picks one of
 * two paths at creation. One uses XYThirdPlatUtil, with results coming back through
 * XYLoginViewModel LiveData; the other uses ThirdPlatUtil and MobileLoginUtil callbacks. The
 * platform list loads once in onCreate. User info is fetched again by refreshUserInfo on resume
 * and after each bind or unbind. That refresh redraws the header rows and adapter and broadcasts
 * the bound platforms as an "updatePlat" event tagged with this screen's sign.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.zenbefen.android.factory.adapter.BindPlatAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BindPlatBean;
import com.zenbefen.android.factory.bean.ThirdBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.bean.XYSnsCheckBindResult;
import com.zenbefen.android.factory.bean.XYSnsItem;
import com.zenbefen.android.factory.comploginbase.R;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MobileLoginUtil;
import com.zenbefen.android.factory.util.ThirdPlatUtil;
import com.zenbefen.android.factory.util.UserApiRepo;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.XYThirdPlatUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.viewmodel.BindTypeTwoViewModel;
import com.zenbefen.android.factory.viewmodel.XYLoginViewModel;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives row clicks from the platform adapter through BindCallback, and third-party tokens on
 * the XY path through IThirdPlat.
 */
public class BindTypeTwoActivity extends BaseSimpleActivity implements
		BindPlatAdapter.BindCallback, XYThirdPlatUtil.IThirdPlat {

	private RelativeLayout bind_mobile_layout, bind_email_layout;
	private ImageView bind_mobile_img, bind_email_img;
	private TextView bind_mobile_text, bind_email_text;
	private TextView bind_other_header_tv;
	private View bind_other_header_line;
	private ListView mListView;
	private BindPlatAdapter adapter;
	private MobileLoginUtil loginUtil;
	private UserBean mUserBean;
	private ThirdPlatUtil bindUtil;
	private XYThirdPlatUtil mXYThirdPlatUtil;
	/**
	 * The user's bound platforms: replaced on every successful refresh and trimmed locally after
	 * an unbind.
	 */
	private List<BindPlatBean> bindBeans;
	/**
	 * When true, onResume fetches user info again. Third-party binding sets it false so that
	 * coming back from that flow does not reload; mobile and email binding or changing set it true
	 * so the new state shows on return.
	 */
	private boolean isGetUserInfo = true;

	private BindTypeTwoViewModel mBindViewModel;
	private XYLoginViewModel mXYLoginViewModel;
	/**
	 * Read from the launch bundle; when true, the mobile/email header is not added to the list and
	 * the title names third-party binding only.
	 */
	private boolean isShowHeader = false;

	/**
	 * Created up front because the mobile and email click listeners read it with no null check
	 * before the first refresh completes.
	 */
	public BindTypeTwoActivity() {
		mUserBean = new UserBean();
	}

	/**
	 * The views come from the inflated header layout, not the activity content, so findViewById
	 * must run on that view.
	 */
	private void assignViews(View view) {
		bind_mobile_layout = view
				.findViewById(R.id.bind_mobile_layout);
		bind_mobile_img = view.findViewById(R.id.bind_mobile_img);
		bind_mobile_text = view.findViewById(R.id.bind_mobile_text);
		bind_email_layout = view
				.findViewById(R.id.bind_email_layout);
		bind_email_img = view.findViewById(R.id.bind_email_img);
		bind_email_text = view.findViewById(R.id.bind_email_text);
		bind_other_header_tv = view
				.findViewById(R.id.bind_other_header_tv);
		bind_other_header_line = view.findViewById(R.id.bind_other_header_line);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.login0_bind_2_layout);

		ViewModelProvider viewModelProvider = new ViewModelProvider(this);
		mBindViewModel = viewModelProvider.get(BindTypeTwoViewModel.class);
		mXYLoginViewModel = new ViewModelProvider(this,new ViewModelProvider.AndroidViewModelFactory(getApplication()))
				.get(XYLoginViewModel.class);

		initBaseViews();

		EventUtil.getInstance().register(this);
		loginUtil = MobileLoginUtil.getInstance(mActivity, 2);

		// bundle and actionBar are used straight after initBaseViews, so that call must come
		// first.
		isShowHeader = bundle.getBoolean("isShowHeader");
		if(isShowHeader){
			actionBar.setTitle(mContext.getString(R.string.user_bind_third_plat));
		}else {
			actionBar.setTitle(mContext.getString(R.string.user_bind_account));
		}

		mListView = findViewById(R.id.list_view);
		// The loading layout stays in view until a platform list or user info arrives; both swap
		// it for the list after a one-second delay.
		Util.setVisibility(mRequestLayout, View.VISIBLE);
		Util.setVisibility(mListView, View.GONE);

		if(Variable.USE_XY_MEMBER){
			mXYThirdPlatUtil = XYThirdPlatUtil.getInstance(mActivity,this);
		}else {
			// Only the token overload does work: it binds through loginUtil, then refreshes user
			// info so the new binding appears.
			bindUtil = ThirdPlatUtil.getInstance(mActivity, new ThirdPlatUtil.IThirdPlat() {
				@Override
				public void callBack(String connect_id, String platform_id, UserBean userBean, String type, ThirdBean bindBean) {
				}

				@Override
				public void callBack(String connect_id, String openid, String token,
									 String platform, ThirdBean bindBean) {
					loginUtil.onBindAction(platform, token, openid, connect_id, new MobileLoginUtil.IMobileLogin() {
						@Override
						public void callBack(Object data) {
							refreshUserInfo();
						}
					}, bindBean);
				}

			});
		}
		// Order matters: initHeaderView assigns the header views and creates the adapter, which
		// setListener and updatePlats then use.
		initHeaderView();
		setListener();
		subscribeUI();

		// On the XY path the list comes back through the sns LiveData observed in subscribeUI;
		// otherwise the view model hands it straight to updatePlats.
		if(Variable.USE_XY_MEMBER){
			mXYLoginViewModel.getThirdPlat();
		}else {
			mBindViewModel.getPlat(loginUtil, new Function1<ArrayList<XYSnsItem>, Unit>() {
				@Override
				public Unit invoke(ArrayList<XYSnsItem> it) {
					updatePlats(it);
					// The Kotlin Unit result is returned as null from Java.
					return null;
				}
			});
		}
	}

	/**
	 * A null result is ignored, leaving the header, adapter and bindBeans as they were. The list
	 * is revealed here only if it is still hidden, so this also covers a refresh that lands before
	 * the platform list.
	 */
	private void refreshUserInfo() {
		UserApiRepo.getUserInfo(new Function1<UserBean, Unit>() {
			@Override
			public Unit invoke(UserBean userBean) {
				if (userBean != null) {
					mUserBean = userBean;
					initHeaderItem(userBean);
					if (adapter != null) {
						adapter.setUserBean(userBean);
						adapter.notifyDataSetChanged();
						if (mListView.getVisibility() == View.GONE) {
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									Util.setVisibility(mRequestLayout, View.GONE);
									Util.setVisibility(mListView, View.VISIBLE);
								}
							}, 1000);
						}
					}
					bindBeans = userBean.getBindPlats();
					EventUtil.getInstance().post(new EventBean(sign, "updatePlat", bindBeans));
				}
				return null;
			}
		});
	}

	/**
	 * Each observer is tied to this activity's lifecycle. A bind check refreshes user info
	 * whatever its result holds, and an unbind result carries the platform type.
	 */
	private void subscribeUI() {
		mXYLoginViewModel.getSnsListLiveData().observe(this, new Observer<List<XYSnsItem>>() {
			@Override
			public void onChanged(List<XYSnsItem> xySnsItems) {
				// Copied because updatePlats takes an ArrayList.
				updatePlats(new ArrayList<>(xySnsItems));
			}
		});
		mXYLoginViewModel.getSnsCheckBindPhoneLiveData().observe(this, new Observer<XYSnsCheckBindResult>() {
			@Override
			public void onChanged(XYSnsCheckBindResult xySnsCheckBindResult) {
				refreshUserInfo();
			}
		});
		mXYLoginViewModel.getUnbindThirdLiveData().observe(this, new Observer<String>() {
			@Override
			public void onChanged(String type) {
				unBindSuccess(type);
			}
		});
	}

	/**
	 * Shows the "other platforms" title and divider only once there is something to list, then
	 * appends the items to the adapter.
	 */
	private void updatePlats(ArrayList<XYSnsItem> plats){
		Util.setVisibility(bind_other_header_line, View.VISIBLE);
		Util.setVisibility(bind_other_header_tv, View.VISIBLE);
		adapter.appendData(plats);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Util.setVisibility(mRequestLayout, View.GONE);
				Util.setVisibility(mListView, View.VISIBLE);
			}
		}, 1000);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration happens on every start, but unregistering happens only in onDestroy.
		LoginUtil.getInstance(mContext).register(this);
	}

	private void setListener() {
		bind_mobile_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "1" marks a bound mobile: bound opens operation 9, unbound opens operation 4.
				// Both set isGetUserInfo so the header is reloaded on return.
				if ("1".equals(mUserBean.getIs_bind_mobile())) {
					isGetUserInfo = true;
					Bundle b = new Bundle();
					b.putInt("opration_type", 9);
					Go2Util.goBindActivity(mContext, BindTypeTwoActivity.this.sign, b);
				} else {
					isGetUserInfo = true;
					Bundle b = new Bundle();
					b.putInt("opration_type", 4);
					Go2Util.goBindActivity(mContext, BindTypeTwoActivity.this.sign, b);
				}
			}
		});
		bind_email_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rule for email: bound gives operation 10, unbound gives operation 5.
				if ("1".equals(mUserBean.getIs_bind_email())) {
					isGetUserInfo = true;
					Bundle b = new Bundle();
					b.putInt("opration_type", 10);
					Go2Util.goBindActivity(mContext, BindTypeTwoActivity.this.sign, b);
				} else {
					isGetUserInfo = true;
					Bundle b = new Bundle();
					b.putInt("opration_type", 5);
					Go2Util.goBindActivity(mContext, BindTypeTwoActivity.this.sign, b);
				}
			}
		});
	}

	private void initHeaderView() {
			// Inflated even when it is not added to the list, so the header fields are never null
			// for the listeners and initHeaderItem.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.login0_bind_2_header_layout, null);
			assignViews(view);
			if(!isShowHeader){
				mListView.addHeaderView(view);
			}

		// The themed colour (white if unset) styles the adapter rows and the header texts, with a
		// 5dp stroked background behind the texts.
		int color = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#ffffff");
		adapter = new BindPlatAdapter(this, color);
		adapter.setBindCallback(this);
		mListView.setAdapter(adapter);

		bind_mobile_text.setTextColor(color);
		bind_email_text.setTextColor(color);
		ThemeUtil.setStrokeBg(bind_mobile_text,color, Util.dip2px(5.0F));
		ThemeUtil.setStrokeBg(bind_email_text,color, Util.dip2px(5.0F));
	}

	/**
	 * Each row shows its bound text and icon only when its flag equals "1"; any other value, null
	 * included, gets the gray unbound style.
	 */
	private void initHeaderItem(UserBean userBean) {
		resetItem(userBean.getIs_bind_email(),
				mContext.getString(R.string.user_update_email), bind_email_img,
				bind_email_text, R.drawable.bind_email_gray,
				R.drawable.bind_email);

		resetItem(userBean.getIs_bind_mobile(),
				mContext.getString(R.string.user_update_mobile), bind_mobile_img,
				bind_mobile_text, R.drawable.bind_mobile_gray,
				R.drawable.bind_mobile);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only one of the two utils is created in onCreate, so the result goes to whichever path
		// is active.
		if (bindUtil != null) {
			bindUtil.onActivityResultAction(mContext, requestCode, resultCode,
					data);
		} else if (mXYThirdPlatUtil != null) {
			mXYThirdPlatUtil.onActivityResultAction(mContext, requestCode, resultCode,data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// True on the first resume, so user info loads once alongside the platform list.
		if (isGetUserInfo) {
			refreshUserInfo();
		}
	}

	private void resetItem(String is_bind, String text, ImageView img,
			TextView view, int gray, int bind) {
		if (!"1".equals(is_bind)) {
			adapter.resetItemOfUnBind(img, view, gray);
		} else {
			adapter.resetItemOfBind(text, img, view, bind);
		}
	}

	@Override
	public void onBindAction(String mark) {
		// Stops the next resume from reloading. The refresh comes instead from the bind callback
		// or the bind-check observer. The flag stays false until a mobile or email row is tapped.
		isGetUserInfo = false;
		// "qq" and "sina" are matched; every other mark, whatever its value, falls through to the
		// WeChat flow.
		if (TextUtils.equals("qq", mark)) {
			if (bindUtil != null){
				bindUtil.setUserBean(null);
				bindUtil.getQQData(mActivity);
			}else {
				if(mXYThirdPlatUtil!=null)mXYThirdPlatUtil.loginByQQ(mActivity);
			}
		} else if (TextUtils.equals("sina", mark)) {
			if (bindUtil != null){
				bindUtil.getSinaData(mActivity);
			}else {
				if(mXYThirdPlatUtil!=null)mXYThirdPlatUtil.loginBySina(mContext);
			}
		} else {
			if (bindUtil != null){
				bindUtil.bindOfWeixin(mActivity);
			}else {
				if(mXYThirdPlatUtil!=null)mXYThirdPlatUtil.loginByWx(mContext);
			}
		}
	}

	@Override
	public void onUnBindAction(final String mark, final String platform_id) {
		// Unbinding happens only after confirmation; the cancel button has no listener and just
		// closes the dialog.
		CustomDialog dialog = new CustomDialog(mContext);
		dialog.setTitle(mContext.getString(R.string.user_confirm_unbind));
		dialog.addButton(mContext.getString(R.string.user_confirm),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// On the XY path the result comes back through the unbind LiveData, which
						// calls unBindSuccess; the other path calls it from the loginUtil
						// callback.
						if(mXYThirdPlatUtil!=null){
							mXYLoginViewModel.unbindThird(mark);
						}else if(loginUtil!=null) {
							loginUtil.onUnbindAction(mark, platform_id, new MobileLoginUtil.IMobileLogin() {
								@Override
								public void callBack(Object data) {
									unBindSuccess(mark);
								}
							});
						}
					}
				});
		dialog.addButton(mContext.getString(R.string.user_cancel), null).show();
	}
	/**
	 * Clears local credentials only for "sina", "tencent" and "qq"; any other mark is just removed
	 * from bindBeans. The refresh then replaces bindBeans with the server's list.
	 */
	private void unBindSuccess(String mark){
		if (bindUtil != null) {
			if (TextUtils.equals("sina", mark)) {
				bindUtil.unBindSina(mContext);
			} else if (TextUtils.equals("tencent", mark)) {
				bindUtil.unBindTencent(mContext);
			} else if (TextUtils.equals("qq", mark)) {
				bindUtil.unBindQQ(mContext);
			}
			removeBindPlats(mark);
		}else if(mXYThirdPlatUtil!=null){
			if (TextUtils.equals("sina", mark)) {
				mXYThirdPlatUtil.unBindSina(mContext);
			} else if (TextUtils.equals("tencent", mark)) {
				mXYThirdPlatUtil.unBindTencent(mContext);
			} else if (TextUtils.equals("qq", mark)) {
				mXYThirdPlatUtil.unBindQQ(mContext);
			}
			removeBindPlats(mark);
		}
		refreshUserInfo();
	}

	/**
	 * Removes the first bean whose type equals mark. The break right after remove ends the
	 * for-each loop before its iterator can throw ConcurrentModificationException. The event is
	 * posted even when nothing matched, as long as the list was not empty.
	 */
	private void removeBindPlats(String mark){
		if (null != bindBeans && bindBeans.size() > 0) {
			for (BindPlatBean bean : bindBeans) {
				if (mark.equals(bean.getType())) {
					bindBeans.remove(bean);
					break;
				}
			}
			EventUtil.getInstance().post(
					new EventBean(sign, "updatePlat", bindBeans));
		}
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventBean event) {
		// The WeChat entry event carries a string: ThirdPlatUtil takes it as a code, while the XY
		// path passes it as the userId of a "weixin" token with no params.
		if (EventUtil.isEvent(event, "weixin", "weixin_entry_action")) {
			if (bindUtil != null) {
				bindUtil.getCode((String) event.object);
			}else if(mXYThirdPlatUtil!=null){
				onGetThirdPlatToken("weixin",(String)event.object,null);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases whichever util was created and ends both registrations made in onCreate and
		// onStart.
		if (bindUtil != null) {
			bindUtil.destory();
		}
		if(mXYThirdPlatUtil!=null){
			mXYThirdPlatUtil.destroy();
		}
		LoginUtil.getInstance(mContext).unregister(this);
		EventUtil.getInstance().unregister(this);
	}

	@Override
	public void onGetThirdPlatToken(@NonNull String type, @Nullable String userId, @Nullable Map<String, String> params) {
		// The result arrives through the bind-check LiveData, whose observer refreshes user info.
		mXYLoginViewModel.checkSnsBindPhone(type,userId,params);
	}
}
