package com.zenbefen.android.factory.comment.bean

import com.zenbefen.android.factory.bean.XYBaseResp

/** The comment API's answers, each an XYBaseResp of its result. */
class XYCommentListResp : XYBaseResp<XYCommentListResult>()

class XYCommentCountResp : XYBaseResp<XYCommentCountResult>()
