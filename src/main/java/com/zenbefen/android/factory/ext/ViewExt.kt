package com.zenbefen.android.factory.ext

import android.annotation.SuppressLint
import android.content.ContextWrapper
import android.content.res.Resources
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.EditText

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentActivity

/**
 * dp 转 px（Float 类型）
 */
val Float.dpF: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        Resources.getSystem().displayMetrics
    )

/**
 * dp 转 px（Int 类型）
 */
val Float.dp: Int
    get() = this.dpF.toInt()

/**
 * sp 转 px（Float 类型）
 */
val Float.sp: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        this,
        Resources.getSystem().displayMetrics
    )

/**
 * 显示控件
 * @receiver View 要显示的视图控件
 */
fun View.show() {
    visibility = View.VISIBLE
}

/**
 * 隐藏控件并释放空间
 * @receiver View 要隐藏的视图控件
 */
fun View.gone() {
    visibility = View.GONE
}

/**
 * 隐藏控件但保留空间
 * @receiver View 要隐藏的视图控件
 */
fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * 安全获取View所属的Activity
 * @return FragmentActivity? 返回对应的Activity实例，如果无法获取则返回null
 */
fun View.safeActivity(): FragmentActivity? {
    // 直接检查当前上下文
    (context as? FragmentActivity)?.let {
        return it
    }

    // 尝试从ContextWrapper获取
    (context as? ContextWrapper)?.baseContext?.let {
        // Only one wrapper level is unwrapped. A base context that is not a FragmentActivity
        // returns null here, without looking further.
        return it as? FragmentActivity
    }

    return null
}

/**
 * 判断控件是否显示
 * @receiver View 要判断的视图控件
 * @return Boolean 控件当前是否处于可见状态（VISIBLE）
 */
fun View.isShow(): Boolean {
    return visibility == View.VISIBLE
}

/**
 * 判断控件是否隐藏（Gone状态）
 * @receiver View 要判断的视图控件
 * @return Boolean 控件当前是否处于不可见且释放空间状态（GONE）
 */
fun View.isGone(): Boolean {
    return visibility == View.GONE
}

/**
 * 根据条件设置控件可见性
 * @receiver View 要设置的视图控件
 * @param showPredicate (() -> Boolean) 返回可见性的判定函数
 */
fun View.showOrGone(showPredicate: () -> Boolean) {
    // The predicate is evaluated once, immediately, and is not kept.
    visibility = if (showPredicate()) View.VISIBLE else View.GONE
}

/**
 * This is shared by every view, so an accepted click on one view starts the 500 ms block for all
 * others.
 */
private var lastClickTime = 0L

/**
 * 判断是否快速双击
 * @return Boolean true表示检测到双击，false表示正常点击
 */
fun isFastDoubleClick(): Boolean {
    val currentTime = System.currentTimeMillis()
    // A rejected click leaves lastClickTime unchanged, so rapid taps are blocked only until 500 ms
    // after the last accepted one.
    if ((currentTime - lastClickTime) < 500) {
        return true
    }
    lastClickTime = currentTime
    return false
}

/**
 * 防止快速双击点击事件处理
 * @receiver View  点击的视图
 * @param clickAction (View) -> Unit 点击回调函数
 *
 *注意事项：
 * 1. 超过双击间隔的点击会被正常处理
 */
@SuppressLint("CheckResult")
inline fun View.safeClick(crossinline clickAction: (View) -> Unit) {
    setOnClickListener {
        // 如果是快速双击，直接返回
        if (isFastDoubleClick()) return@setOnClickListener

        clickAction(this@safeClick)
    }
}

/**
 * EditText 文本变化监听扩展函数
 *
 * @param before 文本变化前回调 (输入前的文本, 开始位置, 被替换长度, 新文本长度)
 * @param onChange 文本变化过程中回调 (当前文本, 开始位置, 被替换长度, 新文本长度)
 * @param after 文本变化后回调 (最终文本)
 *
 * 使用示例：
 * editText.whenTextChanged(
 *     onChange = { text, _, _, _ -> textView.text = text },
 *     after = { finalText -> saveToDatabase(finalText) }
 * )
 */
fun EditText.whenTextChanged(
    before: ((CharSequence, Int, Int, Int) -> Unit)? = null,
    onChange: ((CharSequence, Int, Int, Int) -> Unit)? = null,
    after: ((Editable) -> Unit)? = null
) {
    addTextChangedListener(object : TextWatcher {

        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
            // count characters at start are about to be replaced by after new ones.
            before?.invoke(s, start, count, after)
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            onChange?.invoke(s, start, before, count)
        }

        override fun afterTextChanged(s: Editable) {
            // s is the live Editable, so editing it here triggers the watcher again.
            after?.invoke(s)
        }
    })
}

/**
 * 创建ConstraintSet 的 DSL扩展函数
 * 为代码设置 ConstraintSet 提供流畅的调用方式
 * 自动为所有没有 id 的子 View 生成 id，避免在 xml 中为每个 View 定义 id。
 */
fun ConstraintLayout.newCSet(transform: ConstraintSet.() -> Unit) {
    val constraint = ConstraintSet()
    // 为没有 id 的子 View 生成唯一 id
    (0 until childCount).forEach { index ->
        val child = getChildAt(index)
        // ConstraintSet.clone needs every child to have an id, so missing ids are generated first.
        if (child.id == View.NO_ID) {
            child.id = View.generateViewId()
        }
    }
    // Cloning copies the current constraints, so transform only changes what it touches before
    // applyTo writes the whole set back.
    constraint.clone(this)
    constraint.transform()
    constraint.applyTo(this)
}
