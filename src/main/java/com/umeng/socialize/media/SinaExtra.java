/*
 * Checks a Sina Weibo access token by posting it, with the configured app key, to Weibo's
 * get_token_info endpoint asynchronously. It reports the raw response or the error through a
 * UMAuthListener with action code 2.
 */
package com.umeng.socialize.media;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * 新浪微博拓展功能
 */
public class SinaExtra {

	
	/**
	 * JudgeAccessToken：判断AccessToken是否失效
	 * @param context 活动上下文
	 * @param AccessToken 要检查的AccessToken
	 * @param listener 返回执行结果
	 */
	public static void JudgeAccessToken(Context context,String AccessToken,final UMAuthListener listener){
		// The app key comes from the SINA entry registered in PlatformConfig.
		PlatformConfig.SinaWeibo sinawei = (PlatformConfig.SinaWeibo)PlatformConfig.getPlatform(SHARE_MEDIA.SINA);
		WeiboParameters parameter = new WeiboParameters(sinawei.appKey);
		parameter.put("access_token",AccessToken);
		new AsyncWeiboRunner(context).requestAsync("https://api.weibo.com/oauth2/get_token_info", parameter, "POST", new RequestListener() {
			
			@Override
			public void onWeiboException(WeiboException e) {
					//用Throwable实现错误信息的返回
					listener.onError(SHARE_MEDIA.SINA,2, new Throwable(e));
			}
			
			@Override
			public void onComplete(String result) {
				// The response text is passed on unparsed under the "result" key.
				Map<String,String> de = new HashMap<String,String>();
				de.put("result", result);
				listener.onComplete(SHARE_MEDIA.SINA,2,de);
			}
		});
	}
}
