/*
 * Implements WebPageOpener by starting WebAppViewerActivity with the URL packed into a
 * WebViewerParams extra. The title argument is never used.
 */
package app.webapp.launch;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import common.web.WebPageOpener;

public class WebAppLauncher implements WebPageOpener {
	@Override
	public void open(Context context, String title, String url) {
		Intent intent = new Intent(context, WebAppViewerActivity.class);
		WebViewerParams params = new WebViewerParams();
		params.setUrl(url);
		params.setUseClientTool(1);
		// The params travel under this exact extra key.
		intent.putExtra("webViewerParams", params);
		context.startActivity(intent);
	}
}
