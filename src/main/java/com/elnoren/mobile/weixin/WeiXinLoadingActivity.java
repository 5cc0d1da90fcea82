package com.elnoren.mobile.weixin;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The screen that loads what was shared through WeChat ("_key_WeiXinLoading_type" 1 is a book),
 * for now a plain one showing what it was opened for.
 */
public class WeiXinLoadingActivity extends ExtrasActivity {
    /**
     * Passes only the title resource; the rest is left to ExtrasActivity.
     */
    public WeiXinLoadingActivity() {
        super(R.string.account_weixin_loading_title);
    }
}
