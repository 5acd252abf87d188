/*
 * Describes one SNS config entry by id, title and key, all nullable strings.
 */
package com.zenbefen.android.factory.bean

data class XYSnsItem(

    val id: String?,

    val config_title: String?,

    val config_key: String?,

)
