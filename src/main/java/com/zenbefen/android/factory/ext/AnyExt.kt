package com.zenbefen.android.factory.ext

/**
 * 对象安全类型转换
 *
 * @param T 目标类型（自动推导转换类型）
 * @return 转换成功的目标类型，转换失败返回 null
 *
 * 使用示例：
 * val targetView = source.asType<TextView>()
 * val viewGroup = any.asType<ViewGroup>()
 */
private inline fun <reified T> Any.asType(): T? {
    // Reified T lets the cast check the real type, so a mismatch gives null instead of throwing.
    return this as? T
}
