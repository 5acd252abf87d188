/* Stand-in for the Sina Weibo SDK: an authorisation error. */
package com.sina.weibo.sdk.common;

public class UiError {
}
