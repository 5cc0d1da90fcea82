/*
 * Receives a WeChat launch intent whose "extInfo" extra is a URI string. It reads the URI's
 * shareMediaType query parameter and routes to a matching detail screen, building that screen's
 * extras from the other query parameters. If no target can be built, it shows a failure toast and
 * closes. Once a target has been started, the isFirstStart flag makes the next onStart, when the
 * user comes back, open MainTabActivity and finish this activity.
 */
package com.elnoren.mobile.weixin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.share.ShareConstants;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.gartetor.scholarship.ui.JournalDetailActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WxDataGetActivity extends BaseActivity {
    public static final String SEPARATOR = "&&_&&";
    public static final String ID_KEY = "id";
    /**
     * The first onStart clears this flag, so only later returns to this activity trigger the
     * redirect to the main tabs.
     */
    private boolean isFirstStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleExtInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On a later start, for example after the launched detail screen is closed with back, this
        // activity goes on to the main tabs instead of showing an empty page.
        if (!isFirstStart) {
            Intent intent = new Intent(this, MainTabActivity.class);
            startActivity(intent);
            finish();
        } else {
            isFirstStart = false;
        }
    }

    private void handleExtInfo() {
        final Intent extraInfoIntent = getIntent();
        Bundle extraInfoBundle = extraInfoIntent.getExtras();
        // Without extras nothing is launched and the activity stays open.
        if (extraInfoBundle != null) {
            Intent intent = null;
            String extInfo = extraInfoBundle.getString("extInfo");
            Bundle bundle = new Bundle();
            Uri uri = Uri.parse(extInfo);
            int shareMediaType = Integer.parseInt(uri.getQueryParameter("shareMediaType"));
            // Types 1 and 4 use the ShareMediaType constant at the same ordinal, so type 4 needs
            // at least five constants; only the id parameter is passed on.
            if (shareMediaType == 1 || shareMediaType == 4) {
                // these types are opened through the action of their share media type
                intent = new Intent(ShareConstants.ShareMediaType.values()[shareMediaType].action);
                bundle.putString("id", uri.getQueryParameter("id"));
                intent.putExtras(bundle);
            } else if (shareMediaType == 0) {
                String d = uri.getQueryParameter("d");
                String dxNumber = uri.getQueryParameter("dxNumber");
                String languageType = uri.getQueryParameter("languageType");
                Bundle tmpBundle = new Bundle();
                tmpBundle.putCharSequence(BookDetailActivity.EXTRA_D, d);
                tmpBundle.putCharSequence(BookDetailActivity.EXTRA_DX_NUMBER, dxNumber);
                // A languageType of "0" marks the book as Chinese; any other value marks it as not
                // Chinese.
                tmpBundle.putBoolean(BookDetailActivity.EXTRA_IS_CHINESE, languageType.equals("0"));
                tmpBundle.putInt("_key_WeiXinLoading_type", 1);
                intent = new Intent();
                intent.putExtras(tmpBundle);
                intent.setClass(this, WeiXinLoadingActivity.class);
            } else if (shareMediaType == 2) {
                String d = uri.getQueryParameter("d");
                String dxNumber = uri.getQueryParameter("dxNumber");
                String languageType = uri.getQueryParameter("languageType");
                Bundle tmpBundle = new Bundle();
                tmpBundle.putCharSequence(JournalDetailActivity.EXTRA_D, d);
                tmpBundle.putCharSequence(JournalDetailActivity.EXTRA_DX_NUMBER, dxNumber);
                tmpBundle.putBoolean("JournalDetailActivity_lanuage_chinese", languageType.equals("0"));
                tmpBundle.putInt(JournalDetailActivity.EXTRA_TYPE, 3);
                intent = new Intent();
                intent.putExtras(tmpBundle);
                intent.setClass(this, JournalDetailActivity.class);
            } else if (shareMediaType == 3) {
                String json = null;
                try {
                    json = URLDecoder.decode(uri.getQueryParameter("json"), "utf-8");
                    // A value that still starts with "%" after one decode was encoded twice; for
                    // example "%257B" decodes to "%7B" and then to "{".
                    if (json.startsWith("%")) {
                        json = URLDecoder.decode(json, "utf-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // If decoding fails, json stays null; a null bookInfo leaves intent null and leads
                // to the failure toast below.
                BookInfo bookInfo = BookInfo.getObjectByJson(json);
                if (bookInfo != null) {
                    intent = new Intent(this, OpdsBookDetailActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("bookInfo", bookInfo);
                }
            }

            // Share types that match no branch also leave intent null and end here.
            if (intent != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, R.string.loading_failed, Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }
}
