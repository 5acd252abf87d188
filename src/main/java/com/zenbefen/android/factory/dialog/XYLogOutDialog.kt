/*
 * Shows a modal dialog where the user enters a verification code to log out. onCreateDialog
 * removes the title and background and turns off closing on outside touch. onViewCreated then
 * shows the masked phone number, enables confirm only while the code field has text, and passes
 * the code to the view model's logOut. When the view model's logout LiveData emits, the dialog
 * closes and calls logoutSuccessCallback.
 */
package com.zenbefen.android.factory.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.zenbefen.android.factory.ext.safeClick
import com.zenbefen.android.factory.ext.whenTextChanged
import com.zenbefen.android.factory.usercenter.R
import com.zenbefen.android.factory.variable.Variable
import com.zenbefen.android.factory.viewmodel.XYLoginViewModel

class XYLogOutDialog : DialogFragment() {

    /**
     * Set by the host; runs after dismiss on each logout emission, and nothing extra runs when
     * null.
     */
    @JvmField
    var logoutSuccessCallback:(()->Unit)? =null
    /**
     * Created on first use in onViewCreated and scoped to this dialog, so it goes away with the
     * fragment; requireActivity throws if not attached.
     */
    private val mLoginViewModel: XYLoginViewModel by lazy {
        val application = requireActivity().application
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(
                XYLoginViewModel::class.java
        )
    }

    companion object {
        @JvmStatic
        fun newInstance(): XYLogOutDialog {
            return XYLogOutDialog()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.usercenter0_dialog_xy_log_out, container, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background lets only the inflated layout draw.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }


    private fun getInputCode(): String {
        val etCode = requireView().findViewById<EditText>(R.id.et_code)
        return etCode.text.toString()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any emitted value triggers dismiss and then the callback; the dialog itself is the
        // lifecycle owner.
        mLoginViewModel.logOutLiveData.observe(this, Observer {
            dismiss()
            logoutSuccessCallback?.invoke()
        })

        val ivClose = requireView().findViewById<ImageView>(R.id.iv_cancel)
        ivClose.safeClick {
            dismiss()
        }

        if (Variable.SETTING_USER_MOBILE.isNullOrEmpty().not()) {
            // Mask the middle digits of the phone number
            val mobile = Variable.SETTING_USER_MOBILE
            // Keeps the first three and last four characters, e.g. 13812345678 becomes
            // 138****5678; a value shorter than four characters makes substring throw.
            val phonePre = mobile.substring(0, 3)
            val phoneNext = mobile.substring(mobile.length - 4, mobile.length)
            val phone = "$phonePre****$phoneNext"
            val tvCodeState = requireView().findViewById<TextView>(R.id.tv_code_state)
            tvCodeState.text = "验证码已发送至${phone}手机"
        }

        val etCode = requireView().findViewById<EditText>(R.id.et_code)
        etCode.whenTextChanged { charSequence ->
            val btnConfirm = requireView().findViewById<TextView>(R.id.btn_confirm)
            btnConfirm.isEnabled = charSequence.isNotEmpty()
        }

        val btnConfirm = requireView().findViewById<TextView>(R.id.btn_confirm)
        btnConfirm.safeClick {
            // Sends the code field's text as it is at click time.
            mLoginViewModel.logOut(getInputCode())
        }
    }
}
