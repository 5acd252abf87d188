package com.zenbefen.android.factory.bean

/** The XY member API's answers, each an XYBaseResp of its result. */
class XYBaseRespDefault : XYBaseResp<Any>()

class XYLoginResp : XYBaseResp<XYLoginResult>()

class XYMemberInfoResp : XYBaseResp<XYMemberResult>()

class XYSnsCheckBindResp : XYBaseResp<XYSnsCheckBindResult>()

class XYSnsListResp : XYBaseResp<XYSnsListResult>()

class XYUploadFileResp : XYBaseResp<XYUploadFileResult>()
