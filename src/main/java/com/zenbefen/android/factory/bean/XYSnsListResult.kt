/*
 * Wraps SNS entries in a list that may itself be null and may hold null items, so readers must
 * check both levels.
 */
package com.zenbefen.android.factory.bean

data class XYSnsListResult(

    val sns: List<XYSnsItem?>?,

    )
