/*
 * Handles phone-code login, password reset and social-account binding against the server's
 * userInfo endpoints, and reports results to the UI through LiveData. Each public method builds a
 * URL from api_map and sends a request inside withIO. It then parses the JSON or typed reply and
 * either posts to its own LiveData or shows a toast. postRequest and request turn the
 * callback-based DataRequestUtil into suspending calls, and showErrorToast moves toast display
 * onto the main thread. login and bindPhoneForThird post an XYLoginResult, which is the input
 * getMemberInfo needs to store the tokens and the member.
 */
package com.zenbefen.android.factory.viewmodel

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenbefen.android.factory.bean.XYLoginResp
import com.zenbefen.android.factory.bean.XYLoginResult
import com.zenbefen.android.factory.bean.XYMemberInfoResp
import com.zenbefen.android.factory.bean.XYMobileCodeResp
import com.zenbefen.android.factory.bean.XYSnsCheckBindResp
import com.zenbefen.android.factory.bean.XYSnsCheckBindResult
import com.zenbefen.android.factory.bean.XYSnsItem
import com.zenbefen.android.factory.bean.XYSnsListResp
import com.zenbefen.android.factory.comment.api.XYBindPhoneBody
import com.zenbefen.android.factory.comment.api.XYLoginApiService
import com.zenbefen.android.factory.comploginbase.R
import com.zenbefen.android.factory.ext.withIO
import com.zenbefen.android.factory.member.MemberManager
import com.zenbefen.android.factory.util.ConfigureUtils
import com.zenbefen.android.factory.util.ConfigureUtils.api_map
import com.zenbefen.android.factory.util.DataRequestUtil
import com.zenbefen.android.factory.util.Util
import com.zenbefen.android.factory.util.apiservice.HgServiceFactory
import com.zenbefen.android.factory.util.json.GsonUtil
import com.zenbefen.android.factory.variable.Variable
import com.zenbefen.android.util.CustomToast
import com.zenbefen.android.util.HGLNet
import com.zenbefen.android.util.LogUtil
import com.zenbefen.android.util.SharedPreferenceService
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Every method publishes with postValue, so its LiveData can be updated from the background block
 * and observers still receive the value on the main thread.
 */
class XYLoginViewModel(context: Application) : AndroidViewModel(context) {

    /**
     * One DataRequestUtil, shared by postRequest and request for every callback-based call this
     * view model makes.
     */
    private val mDataRequestUtil = DataRequestUtil.getInstance(getApplication())

    /**
     * Receives the seconds left after a code is sent, counting from 60 down to 0.
     */
    val mobileCodeCountDownLiveData = MutableLiveData<Int>()

    /**
     * A null value marks a failed login; it is posted both for a server error code and from
     * login's first lambda.
     */
    val loginLiveData = MutableLiveData<XYLoginResult?>()

    val resetPswLiveData = MutableLiveData<Boolean>()

    val resetPswErrorLiveData = MutableLiveData<String>()

    val snsCheckBindPhoneLiveData = MutableLiveData<XYSnsCheckBindResult>()

    val bindPhoneForThirdLiveData = MutableLiveData<XYLoginResult>()

    val logOutLiveData = MutableLiveData<Boolean>()

    /**
     * Carries back the type string that was unbound, so the observer knows which platform to
     * update.
     */
    val unbindThirdLiveData = MutableLiveData<String?>()

    val changeBindPhoneLiveData = MutableLiveData<Boolean>()

    val snsListLiveData = MutableLiveData<List<XYSnsItem>>()

    /**
     * Set to true only after getMemberInfo has saved the member through MemberManager.
     */
    val loginSuccessCallbackLiveData = MutableLiveData<Boolean>()

    /**
     * 发送验证码
     */
    fun sendMobileCode(tel: String) {
        withIO {
            val url = ConfigureUtils.getUrl(api_map, "userInfo/xy_mobileCode")
            val map: HashMap<String, Any> = hashMapOf(
                "mobile" to tel
            )
            val ret = postRequest(url, map)
            val bean = GsonUtil.instance.fromJson(ret, XYMobileCodeResp::class.java)
            // error_code 0 is the only success case; any other code shows the server's message and
            // starts no countdown.
            if (bean.error_code == 0) {
                startCountDown()
            } else {
                showErrorToast(bean.error_message)
            }

            LogUtil.d("dev========", ret)
        }
    }

    private fun startCountDown() {
        withIO {
            // Counts 60, 59 … 0, which is 61 posts one second apart; isActive ends the loop early
            // once the scope is cancelled.
            var index = 60
            while (isActive && index >= 0) {
                mobileCodeCountDownLiveData.postValue(index)
                delay(1000)
                index--
            }
        }
    }

    fun login(tel: String, code: String) {
        // This first lambda posts null and shows the generic connection toast, so observers of
        // loginLiveData see a failure rather than no update.
        withIO({
            loginLiveData.postValue(null)
            showErrorToast()
        }) {
            val url = ConfigureUtils.getUrl(api_map, "userInfo/xy_authSignIn")
            // The SMS code from the caller is sent under the password key.
            val map: HashMap<String, Any> = hashMapOf(
                "account" to tel,
                "password" to code
            )
            val ret = postRequest(url, map)
            val bean = GsonUtil.instance.fromJson(ret, XYLoginResp::class.java)
            if (bean.error_code == 0) {
                loginLiveData.postValue(bean.result)
            } else {
                loginLiveData.postValue(null)
                showErrorToast(bean.error_message)
            }
        }
    }

    /***
     * 重置密码
     */
    fun resetPsw(type: String, tel: String, code: String, psw: String) {
        withIO {
            // type "1" selects passwordReset with mobile and code keys; any other value, e.g. "2",
            // selects updatePassword, which sends the phone as identification and the code as
            // value, with entity "mobile".
            val url = if (type == "1") {
                ConfigureUtils.getUrl(api_map, "userInfo/xy_passwordReset")
            } else {
                ConfigureUtils.getUrl(api_map, "userInfo/xy_updatePassword")
            }

            val map: HashMap<String, Any> = if (type == "1") {
                hashMapOf(
                    "mobile" to tel,
                    "member_password" to psw,
                    "code" to code
                )
            } else {
                hashMapOf(
                    "identification" to tel,
                    "member_password" to psw,
                    "entity" to "mobile",
                    "value" to code
                )
            }
            val ret = postRequest(url, map)
            val bean = GsonUtil.instance.fromJson(ret, XYLoginResp::class.java)
            // Success here is read from bean.OK, not error_code; on failure, false and the server
            // message go to two separate LiveData.
            if (bean.OK) {
                resetPswLiveData.postValue(true)
            } else {
                resetPswLiveData.postValue(false)
                resetPswErrorLiveData.postValue(bean.error_message)
            }
        }
    }

    fun checkSnsBindPhone(type: String, token: String?, extra: Map<String, String>?) {
        withIO {
            val url = ConfigureUtils.getUrl(api_map, "userInfo/xy_snsBind")
            // Maps the caller's platform key to the server's: "weixin" becomes "wechat", "sina"
            // becomes "weibo", "qq" stays, and any other key is sent as an empty type.
            val userType = when (type) {
                "weixin" -> "wechat"
                "qq" -> "qq"
                "sina" -> "weibo"
                else -> ""
            }
            val map: HashMap<String, Any> = hashMapOf(
                "type" to userType,
                "code" to token.orEmpty(),
            )
            // Only Weibo sends uid, taken from extra; a missing map or key sends an empty string,
            // just as a null token sends an empty code.
            if (type == "sina") {
                map["uid"] = extra?.get("uid").orEmpty()
            }

            val ret = postRequest(url, map)
            val bean = GsonUtil.instance.fromJson(ret, XYSnsCheckBindResp::class.java)
            // A non-zero error_code only shows a toast, so snsCheckBindPhoneLiveData keeps its
            // last value.
            if (bean.error_code == 0) {
                snsCheckBindPhoneLiveData.postValue(bean.result)
            } else {
                showErrorToast(bean.error_message)
            }
        }
    }

    fun bindPhoneForThird(tel: String, code: String, openid: String) {
        withIO {
            val url = ConfigureUtils.getUrl(api_map, "userInfo/xy_registerMobile")
            val map: HashMap<String, Any> = hashMapOf(
                "mobile" to tel,
                "code" to code,
                "openid" to openid
            )
            val ret = postRequest(url, map)
            val bean = GsonUtil.instance.fromJson(ret, XYLoginResp::class.java)
            if (bean.error_code == 0) {
                bindPhoneForThirdLiveData.postValue(bean.result)
            } else {
                showErrorToast(bean.error_message)
            }
        }
    }

    fun logOut(code: String) {
        withIO {
            val url = ConfigureUtils.getUrl(api_map, "userInfo/xy_authLogout")
            val service = HgServiceFactory.createService(XYLoginApiService::class.java)
            val map: Map<String, Any> = hashMapOf<String, Any>(
                "code" to code
            )
            // signOut returns the parsed bean directly, so no Gson step is needed; an exception it
            // throws is not caught inside this block.
            val bean = service.signOut(url, map)
            if (bean.OK) {
                logOutLiveData.postValue(true)
            } else {
                showErrorToast(bean.error_message)
            }
        }
    }

    fun unbindThird(type: String) {
        withIO {
            val url = ConfigureUtils.getUrl(api_map, "userInfo/xy_snsUnbind")
            val service = HgServiceFactory.createService(XYLoginApiService::class.java)
            val map: Map<String, Any> = hashMapOf<String, Any>(
                "type" to type
            )
            val bean = service.simplePost(url, map)
            if (bean.OK) {
                unbindThirdLiveData.postValue(type)
            } else {
                showErrorToast(bean.error_message)
            }
        }
    }

    fun changeBindPhone(tel: String, code: String) {
        withIO({
            // The first lambda posts false; a non-zero error_code below only shows a toast and
            // posts nothing.
            changeBindPhoneLiveData.postValue(false)
        }) {
            val url = ConfigureUtils.getUrl(api_map, "userInfo/xy_unbindMobile")
            val service = HgServiceFactory.createService(XYLoginApiService::class.java)
            val params = XYBindPhoneBody(tel, code)
            val bean = service.updateUserInfo(url, params)
            if (bean.error_code == 0) {
                changeBindPhoneLiveData.postValue(true)
            } else {
                showErrorToast(bean.error_message)
            }
        }
    }

    fun getThirdPlat() {
        withIO {
            val url = ConfigureUtils.getUrl(api_map, "userInfo/xy_snsList")
            val ret = request(url)
            val bean = GsonUtil.instance.fromJson(ret, XYSnsListResp::class.java)
            // Every null step yields an empty list: a null bean (Gson parses an empty response to
            // null), a null result or a null sns; null entries are also dropped.
            snsListLiveData.postValue(bean?.result?.sns.orEmpty().filterNotNull())

            LogUtil.d("getThirdPlat", "resp===$ret")
        }
    }

    fun getMemberInfo(loginResult: XYLoginResult) {
        withIO {
            val url = ConfigureUtils.getUrl(api_map, "userInfo/xy_memberInfo")
            // Both global tokens are set before request runs, so code that reads them during this
            // call sees the new session; for example, token_type "Bearer" and access_token "abc"
            // give "Bearer abc".
            Variable.SETTING_XY_USER_TOKEN = loginResult.token_type + " " + loginResult.access_token
            Variable.SETTING_USER_TOKEN = loginResult.token_type + " " + loginResult.access_token
            val ret = request(url)
            val bean = GsonUtil.instance.fromJson(ret, XYMemberInfoResp::class.java)
            val result = bean.result
            // Success needs both error_code 0 and a non-null result; otherwise only the
            // login-failed toast appears, no LiveData is posted and the tokens set above stay in
            // place.
            if (bean.error_code == 0 && result != null) {
                val userBean = result.toUserBean()
                userBean.center_token = loginResult.token_type + " " + loginResult.access_token
                userBean.access_token = loginResult.token_type + " " + loginResult.access_token
                // Stores the display name under last_login_name before MemberManager.onUserLogin
                // and the success post.
                SharedPreferenceService.getInstance(getApplication())
                    .put("last_login_name", userBean.getName())

                MemberManager.onUserLogin(getApplication(), userBean)
                loginSuccessCallbackLiveData.postValue(true)
            } else {
                showErrorToast("登陆失败")
            }
        }
    }

    /**
     * Suspends until one callback fires. Success resumes with the raw response string, and error
     * resumes with a RuntimeException carrying errorMsg, which is thrown out of the calling block.
     */
    private suspend fun postRequest(url: String, param: HashMap<String, Any>) =
        suspendCoroutine<String> { continuation ->
            mDataRequestUtil.post(
                url,
                object : HGLNet.SuccessResponseListener {
                    // A network error shows the toast and resumes with the failure, so the awaiting
                    // block ends and its error handler, if any, runs.
                    override fun successResponse(response: String) {
                        continuation.resume(response)
                    }
                },
                object : HGLNet.ErrorResponseListener {
                    override fun errorResponse(errorMsg: String?) {
                        showErrorToast()
                        continuation.resumeWithException(RuntimeException(errorMsg))
                    }
                },
                param
            )
        }

    /**
     * Counterpart of postRequest that sends only the URL, with no parameter map, through
     * DataRequestUtil.request.
     */
    private suspend fun request(url: String) = suspendCoroutine<String> { continuation ->
        mDataRequestUtil.request(
            url,
            object : HGLNet.SuccessResponseListener {
                // Same rule as postRequest: an error shows the toast and resumes with the failure.
                override fun successResponse(response: String) {
                    continuation.resume(response)
                }
            },
            object : HGLNet.ErrorResponseListener {
                override fun errorResponse(errorMsg: String?) {
                    showErrorToast()
                    continuation.resumeWithException(RuntimeException(errorMsg))
                }
            }
        )
    }

    /**
     * Launches on Dispatchers.Main through viewModelScope so callers on background threads can
     * show toasts; the empty handler swallows any exception thrown while showing one.
     */
    private fun showErrorToast(errMsg: String? = null) {
        val exceptionHandler = CoroutineExceptionHandler { _, _ -> }
        viewModelScope.launch(Dispatchers.Main + exceptionHandler) {
            // A null or empty message falls back to a connectivity check: when connected it shows
            // error_connection, otherwise no_connection.
            if (errMsg.isNullOrEmpty()) {
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100)
                } else {
                    showToast(R.string.no_connection, 100)
                }
            } else {
                showToast(errMsg, 100)
            }
        }
    }

    /**
     * Both overloads show a short toast on the application context and pass type straight through
     * to CustomToast.
     */
    fun showToast(resId: Int, type: Int) {
        CustomToast.showToast(getApplication(), resId, Toast.LENGTH_SHORT, type)
    }

    fun showToast(msg: String?, type: Int) {
        CustomToast.showToast(getApplication(), msg, Toast.LENGTH_SHORT, type)
    }
}
