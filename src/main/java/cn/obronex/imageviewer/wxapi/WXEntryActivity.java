/*
 * Adds nothing to WXCallbackActivity, so all of its callback handling is inherited unchanged.
 */
package cn.obronex.imageviewer.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {}
