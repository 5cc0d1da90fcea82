/*
 * Declares the WeChat entry activity, which inherits its whole behavior unchanged from its base
 * class.
 */
package com.elnoren.mobile.weixin;

import com.gartetor.weixin.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {
}
