/*
 * Gives screens a view model for a comment feature: listing comments and replies, posting a
 * comment, liking one and reading a comment count. Each public method builds a string map from its
 * parameter object, the value held in Variable.CUSTOMER_ID and the current time in milliseconds,
 * then signs that map with computeSign. It looks up the endpoint address by key through getApi,
 * calls the matching XYCommentApiService method on a background path via withIO, and posts the
 * outcome to LiveData. Callers observe the LiveData fields, or pass their own, to receive results
 * and errors.
 */
package com.zenbefen.android.factory.comment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenbefen.android.factory.bean.XYBaseRespDefault
import com.zenbefen.android.factory.comment.api.XYCommentApiService
import com.zenbefen.android.factory.comment.api.XYCreateCommentBody
import com.zenbefen.android.factory.comment.api.XYLikeCommentBody
import com.zenbefen.android.factory.comment.bean.XYCommentCountParam
import com.zenbefen.android.factory.comment.bean.XYCommentListParam
import com.zenbefen.android.factory.comment.bean.XYCommentListResult
import com.zenbefen.android.factory.comment.bean.XYCommentReplyListParam
import com.zenbefen.android.factory.comment.bean.XYCreateCommentParam
import com.zenbefen.android.factory.comment.bean.XYLikeCommentParam
import com.zenbefen.android.factory.compbase.BuildConfig
import com.zenbefen.android.factory.ext.withIO
import com.zenbefen.android.factory.util.ConfigureUtils
import com.zenbefen.android.factory.util.HmacSha256Util
import com.zenbefen.android.factory.util.apiservice.HgServiceFactory
import com.zenbefen.android.factory.variable.Variable
import java.util.Locale

class XYCommentViewModel : ViewModel() {
    companion object {
        /**
         * Key passed to HmacSha256Util for every request signature, so it must match what the
         * server uses to check the "sign" value.
         */
        const val SIGN_CODE = "YOUR_SIGN_CODE"
    }

    /**
     * Default targets of getCommentList; callers may pass other LiveData so that several lists can
     * load independently.
     */
    val commentListLiveData = MutableLiveData<XYCommentListResult>()
    val commentListErrorLiveData = MutableLiveData<String>()
    /**
     * Receives the raw create response, or null when withIO reports a failure.
     */
    val createCommentLiveData = MutableLiveData<XYBaseRespDefault>()
    val likeCommentLiveData = MutableLiveData<Boolean>()
    /**
     * Holds the count as a string, set to "0" whenever the count cannot be read.
     */
    val commentCountLiveData = MutableLiveData<String>()


    /**
     * Returns an empty string when the key has no configured address.
     */
    private fun getApi(key: String): String {
        return ConfigureUtils.getMultiValue(ConfigureUtils.api_map, key, "")
    }

    // Joins the non-empty entries, sorted by key, as "k=v&k=v" and signs the result with HMAC-SHA256
    private fun computeSign(map: Map<String, String>): String {
        // Example: {page=1, customer_id=7, source_type=""} sorts to customer_id, page,
        // source_type. The empty source_type is skipped, so "customer_id=7&page=1" is signed.
        var result = ""
        map.toSortedMap().forEach { (key, value) ->
            if (value.isNotEmpty()) {
                // Adds a separator only between pairs, so there is no leading or doubled "&".
                if (result.isNotEmpty() && !result.endsWith("&")) {
                    result = "$result&"
                }
                result = result + "${key}=${value}"
            }
        }
        // The hash is upper-cased to match the server's format. Locale.getDefault() is used for
        // the conversion.
        return HmacSha256Util.generateHashWithHmac256(result, SIGN_CODE).uppercase(Locale.getDefault())
    }

    /**
     * Generates Java overloads, so Java callers can leave out the LiveData arguments and fall back
     * to the fields.
     */
    @JvmOverloads
    fun getCommentList(
        xyParam: XYCommentListParam,
        listLiveData: MutableLiveData<XYCommentListResult> = commentListLiveData,
        errorLiveData: MutableLiveData<String> = commentListErrorLiveData
    ) {
        // The first block handles failures reported by withIO by posting the failure's message as
        // the list error.
        withIO({
            errorLiveData.postValue(it.message)
        }) {
            val map = hashMapOf<String, String>()
            map["source_type"] = xyParam.source_type
            map["customer_id"] = Variable.CUSTOMER_ID
            map["target_id"] = xyParam.target_id
            map["target_type_tag"] = xyParam.target_type_tag
            map["timestamp"] = System.currentTimeMillis().toString()
            map["page"] = xyParam.page.toString()
            // The signature is computed before "sign" is inserted, so it covers only the request
            // fields.
            map["sign"] = computeSign(map)
            val api = getApi("comment_xy/list")

            val service = HgServiceFactory.createService(XYCommentApiService::class.java)
            val resp = service.getCommentList(api, map)
            // A non-OK response sends the server's error_message to the error LiveData, not an
            // empty result.
            if (resp.OK) {
                listLiveData.postValue(resp.result)
            } else {
                errorLiveData.postValue(resp.error_message)
            }
        }
    }

    fun getCommentReplyList(
        xyParam: XYCommentReplyListParam,
        liveData: MutableLiveData<XYCommentListResult>,
        errorData: MutableLiveData<String>?
    ) {
        // errorData is nullable, so without it failures and non-OK responses are dropped silently.
        withIO({
            errorData?.postValue(it.message)
        }) {
            val map = hashMapOf<String, String>()
            map["source_type"] = xyParam.source_type
            map["customer_id"] = Variable.CUSTOMER_ID
            map["comment_id"] = xyParam.comment_id
            map["timestamp"] = System.currentTimeMillis().toString()
            map["page"] = xyParam.page.toString()
            map["size"] = xyParam.size.toString()
            map["sign"] = computeSign(map)
            // Unlike the other methods, this address can be replaced when BuildConfig.DEBUG_MODE
            // is set.
            var api = getApi("comment_xy/replyList")
            // Debug builds use a fixed reply-list endpoint
            if (BuildConfig.DEBUG_MODE) { api = "https://comments.example/v1/api/list/reply" }
            val service = HgServiceFactory.createService(XYCommentApiService::class.java)
            val resp = service.getCommentReplyList(api, map)
            if (resp.OK) {
                liveData.postValue(resp.result)
            } else {
                errorData?.postValue(resp.error_message)
            }

        }
    }

    fun createComment(
        xyParam: XYCreateCommentParam
    ) {
        withIO({
            // Posting null on failure lets observers tell a failed call apart from a server
            // response.
            createCommentLiveData.postValue(null)
        }) {
            // This map is used only for signing. The request sends XYCreateCommentBody, which
            // carries the sign as its last argument.
            val map = mutableMapOf<String, String>()
            map["content"] = xyParam.content
            map["content_type"] = xyParam.content_type
            map["source_type"] = xyParam.source_type
            map["target_id"] = xyParam.target_id
            map["target_type_tag"] = xyParam.target_type_tag
            map["target_content"] = xyParam.target_content.stringValue
            val timestamp = System.currentTimeMillis().toString()
            map["timestamp"] = timestamp
            map["customer_id"] = Variable.CUSTOMER_ID
            if (!xyParam.comment_id.isNullOrEmpty()) {
                map["comment_id"] = xyParam.comment_id ?: ""
            }
            val body = XYCreateCommentBody(
                xyParam.content,
                xyParam.content_type,
                xyParam.source_type,
                xyParam.target_id,
                xyParam.target_type_tag,
                xyParam.target_content.stringValue,
                timestamp,
                Variable.CUSTOMER_ID,
                computeSign(map)
            )
            if (!xyParam.comment_id.isNullOrEmpty()) {
                body.comment_id = xyParam.comment_id ?: ""
            }
            val api = getApi("comment_xy/create")

            val service = HgServiceFactory.createService(XYCommentApiService::class.java)
            val resp = service.createComment(api, body)
            // The whole response is posted whether or not it is OK, so observers must check it.
            createCommentLiveData.postValue(resp)
        }
    }

    /**
     * Results go to the LiveData passed in as likeCommentLiveData, which hides the field of the
     * same name here.
     */
    fun likeComment(
        xyParam: XYLikeCommentParam,
        likeCommentLiveData: MutableLiveData<Boolean>
    ) {
        withIO({
            // A failure is shown as false, the same value as a response that is not OK.
            likeCommentLiveData.postValue(false)
        }) {
            val map = mutableMapOf<String, String>()
            map["like"] = xyParam.like
            map["source_type"] = xyParam.source_type
            map["comment_id"] = xyParam.comment_id
            val timestamp = System.currentTimeMillis().toString()
            map["timestamp"] = timestamp
            map["customer_id"] = Variable.CUSTOMER_ID
            // The timestamp and customer ID in the body are the same values that were signed in
            // the map.
            val body = XYLikeCommentBody(
                xyParam.like,
                xyParam.source_type,
                xyParam.comment_id,
                timestamp,
                Variable.CUSTOMER_ID,
                computeSign(map)
            )
            val api = getApi("comment_xy/like")
            val service = HgServiceFactory.createService(XYCommentApiService::class.java)
            val resp = service.likeComment(api, body)
            likeCommentLiveData.postValue(resp.OK)
        }
    }

    /**
     * With the default argument, Java callers can pass only the parameter object.
     */
    @JvmOverloads
    fun getCommentCount(
        xyParam: XYCommentCountParam,
        commentLiveData: MutableLiveData<String> = commentCountLiveData
    ) {
        withIO({
            // "0" is the fallback count when withIO reports a failure.
            commentLiveData.postValue("0")
        }) {
            val map = hashMapOf<String, String>()
            map["source_type"] = xyParam.source_type
            map["target_id"] = xyParam.target_id
            map["target_type_tag"] = xyParam.target_type_tag
            map["timestamp"] = System.currentTimeMillis().toString()
            map["customer_id"] = Variable.CUSTOMER_ID
            map["sign"] = computeSign(map)

            val api = getApi("comment_xy/count")

            val service = HgServiceFactory.createService(XYCommentApiService::class.java)
            val resp = service.getCommentCount(api, map)
            if (resp.OK) {
                // A missing result or missing total also comes out as "0".
                commentLiveData.postValue(resp.result?.total ?: "0")
            } else {
                commentLiveData.postValue(resp.result?.total ?: "0")
            }
        }
    }

}
