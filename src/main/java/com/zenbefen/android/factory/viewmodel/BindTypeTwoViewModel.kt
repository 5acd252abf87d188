/*
 * Asks a MobileLoginUtil for its login platform list and passes a non-null result to the caller's
 * callback; cancel and error end without calling it.
 */
package com.zenbefen.android.factory.viewmodel

import androidx.lifecycle.ViewModel

import com.zenbefen.android.factory.bean.XYSnsItem
import com.zenbefen.android.factory.util.MobileLoginUtil

class BindTypeTwoViewModel : ViewModel() {

    /**
     * If loginUtil is null, nothing is requested and cb is never invoked.
     */
    fun getPlat(loginUtil: MobileLoginUtil?, cb: ((platList: ArrayList<XYSnsItem>)->Unit)){
        loginUtil?.getLoginPlat(object : MobileLoginUtil.IMobileLogin{
            override fun onComplete(platList: MutableList<XYSnsItem>?) {
                platList?.let {
                    cb.invoke(it as ArrayList<XYSnsItem>)
                }
            }

            override fun onCancel() {
            }

            override fun onError(msg: String?) {
            }

        })
    }
}
