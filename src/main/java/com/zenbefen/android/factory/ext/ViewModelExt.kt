/*
 * Launches a coroutine on the IO dispatcher within viewModelScope and routes uncaught failures to
 * an optional callback instead of the default handler.
 */
package com.zenbefen.android.factory.ext

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 在 ViewModel 中启动协程（IO线程）
 *
 * @param errorHandler 异常回调（可为空）
 * @param block 协程代码块
 */
inline fun ViewModel.withIO(
    noinline errorHandler: ((Throwable) -> Unit)? = null,
    crossinline block: suspend CoroutineScope.() -> Unit
) {
    // This handler is installed even when errorHandler is null, in which case uncaught exceptions
    // are silently dropped.
    val exceptionHandler = object :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            errorHandler?.invoke(exception)
        }
    }

    // The job is cancelled together with the ViewModel, because viewModelScope is cancelled when
    // the ViewModel is cleared.
    viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
        block()
    }
}
