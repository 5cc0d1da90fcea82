/*
 * Lists third-party login options and starts a login with the chosen one: WeChat always, and QQ
 * when the build is not beta. A tap on a row is matched by its title; the code checks that the
 * client app is installed, then asks UMShareAPI for platform info with authListener.
 * onActivityResult forwards results to UMShareAPI, whose onComplete reaches handleAuthResult. That
 * method passes to loginQq or loginWeixin, which sign a timestamped string, build the login URL
 * and open it with LoginLauncher. A login listener registered in onCreate closes the screen when
 * any login completes.
 */
package com.elnoren.mobile.study.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.StudyBuildConfig;
import com.elnoren.study.account.AccountManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import d.g.e0.a.LoginCompleteListener;
import lib.core.net.api.url.ApiUrl;
import com.elnoren.core.BaseActivity;
import lib.common.util.SignUtils;
import lib.common.util.ToastUtils2;
import lib.core.mobile.ApiUrlProvider;
import lib.core.app.account.login.LoginLauncher;
import com.elnoren.library.util.TimeFormatter;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import lib.common.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class OtherLoginActivity extends BaseActivity {

    public List<LoginItem> items = new ArrayList<>();
    public LoginAdapter adapter;
    public Button backButton;
    public TextView titleView;
    public SwipeRecyclerView recyclerView;
    /**
     * Default labels. loadLoginLabels replaces them from string resources, and the item titles and
     * the title matching in itemClickListener both read these static fields, so the labels must be
     * loaded before initViews builds the items.
     */
    public static String orgLoginLabel = "机构账号";
    public static String weixinLoginLabel = "微信登录";
    public static String qqLoginLabel = "QQ登录";
    public View loadingView;
    public NBSTraceUnit traceUnit;
    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // The listener acts only on the btnLeft view; clicks from any other view pass through
            // without effect.
            if (v.getId() == R.id.btnLeft) {
                onBackPressed();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    public OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Rows are told apart by title, not position, because positions shift with the build.
            // A beta list is [WeChat], otherwise [WeChat, QQ].
            LoginItem item = adapter.getItem(position);
            if (StringUtils2.isEqual(qqLoginLabel, item.title)) {
                // 通过qq登录
                boolean isInstall = UMShareAPI.get(getApplication()).isInstall(OtherLoginActivity.this, SHARE_MEDIA.QQ);
                // Without the client installed, the user gets a toast and no authorization request
                // is made.
                if (!isInstall) {
                    ToastUtils2.show(OtherLoginActivity.this, "您还未安装QQ，请安装后重试！");
                    return;
                }
                // The result arrives later through authListener, after onActivityResult forwards
                // it to UMShareAPI.
                UMShareAPI.get(getApplication()).getPlatformInfo(OtherLoginActivity.this, SHARE_MEDIA.QQ, authListener);
            } else if (StringUtils2.isEqual(orgLoginLabel, item.title)) {
                // 通过机构账号登录
                openOrgLogin();
            } else if (StringUtils2.isEqual(weixinLoginLabel, item.title)) {
                // 通过微信登录
                boolean isInstall = UMShareAPI.get(getApplication()).isInstall(OtherLoginActivity.this, SHARE_MEDIA.WEIXIN);
                if (!isInstall) {
                    ToastUtils2.show(OtherLoginActivity.this, "您还未安装微信，请安装后重试！");
                    return;
                }
                UMShareAPI.get(getApplication()).getPlatformInfo(OtherLoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
            }
        }
    };

    public UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            handleAuthResult(platform, data);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
            // Both failure paths show a toast and leave the screen open, so the user can pick an
            // option again.
            ToastUtils2.show(OtherLoginActivity.this, "授权失败：" + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtils2.show(OtherLoginActivity.this, "授权取消");
        }
    };

    /**
     * One row in the list. icon is a drawable resource id, and a null or empty description hides
     * the description view.
     */
    public static class LoginItem {
        public int icon;
        public String title;
        public String description;

    }

    public final class LoginAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<LoginItem> items;

        public LoginAdapter(List<LoginItem> items) {
            this.items = items;
        }

        public LoginItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty instead of throwing.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LoginItem item = getItem(position);
            // The cast holds because onCreateViewHolder always creates a LoginViewHolder.
            LoginViewHolder vh = (LoginViewHolder) holder;
            vh.iconView.setImageResource(item.icon);
            vh.titleView.setText(item.title);
            // Visibility is set in both branches because holders are recycled. A holder hidden for
            // one row must be made visible again when it is bound to a row that has a description.
            if (StringUtils2.isEmpty(item.description)) {
                vh.descriptionView.setVisibility(View.GONE);
            } else {
                vh.descriptionView.setText(item.description);
                vh.descriptionView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false applies the parent's layout params while leaving
            // attachment to RecyclerView.
            return new LoginViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_login_adapter, parent, false));
        }

        public class LoginViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public ImageView iconView;
            public TextView titleView;
            public TextView descriptionView;

            public LoginViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                descriptionView = (TextView) itemView.findViewById(R.id.tv_description);
            }
        }
    }

    private LoginItem createQqItem() {
        LoginItem loginItem = new LoginItem();
        loginItem.icon = R.drawable.ic_login_qq;
        loginItem.title = qqLoginLabel;
        return loginItem;
    }

    private LoginItem createOrgItem() {
        LoginItem loginItem = new LoginItem();
        loginItem.icon = R.drawable.ic_login_unit;
        loginItem.title = orgLoginLabel;
        return loginItem;
    }

    private LoginItem createWeixinItem() {
        LoginItem loginItem = new LoginItem();
        loginItem.icon = R.drawable.ic_login_wechat;
        loginItem.title = weixinLoginLabel;
        return loginItem;
    }

    private void loadLoginLabels() {
        orgLoginLabel = getString(R.string.iv_org);
        weixinLoginLabel = getString(R.string.iv_weixin);
        qqLoginLabel = getString(R.string.iv_qq);
    }

    private void initViews() {
        backButton = (Button) findViewById(R.id.btnLeft);
        backButton.setOnClickListener(backClickListener);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(getString(R.string.login_other_login));
        recyclerView = (SwipeRecyclerView) findViewById(R.id.rv_login);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setOnItemClickListener(itemClickListener);

        // Clearing first means a repeated call rebuilds the list rather than appending duplicate
        // rows.
        items.clear();
        items.add(createWeixinItem());

        if (!StudyBuildConfig.IS_BETA)
            items.add(createQqItem());


        adapter = new LoginAdapter(items);
        recyclerView.setAdapter(adapter);

        // The transparent loading overlay starts hidden.
        loadingView = findViewById(R.id.loading_transparent);
        loadingView.setVisibility(View.GONE);
    }

    private void loginWeixin(String access_token, String unionid) {
        // The nonce and the timestamp come from the same millisecond reading, so the formatted
        // time matches that instant.
        String nonce = System.currentTimeMillis() + "";
        String timestamp = TimeFormatter.format(Long.valueOf(nonce));
        String parameter = "WEIXIN_SIGN_KEY_PLACEHOLDER";
        // Signed text is unionid, then timestamp, then the constant, joined with no separator. For
        // unionid "u1" and timestamp T it is "u1" + T + the constant.
        String plainText = unionid + timestamp + parameter;
        String sign = SignUtils.sign(plainText);
        String params = ApiUrlProvider.getWeixinLoginUrl(access_token, unionid, "", "", sign);
        LoginLauncher.open(this, getString(R.string.iv_weixin), params);
        // Closes this screen right after LoginLauncher opens the login page.
        finish();
    }

    private void registerAccountListener() {
        AccountManager.getInstance().addLoginListener(this, new LoginCompleteListener() {
            @Override
            public void onLoginComplete() {
                finish();
            }
        });
    }

    private void handleAuthResult(SHARE_MEDIA share_media, Map<String, String> data) {
        // A null result map is ignored. Platforms other than QQ and WEIXIN also fall through the
        // switch without any action.
        if (data == null)
            return;
        switch (share_media) {
            case QQ:
                // Values come from the map by key, so a missing key passes null on to the login
                // call.
                loginQq(data.get("access_token"), data.get("expires_in"), data.get("openid"), data.get("unionid"));
                break;
            case WEIXIN:
                loginWeixin(data.get("access_token"), data.get("unionid"));
                break;
        }
    }

    private void openOrgLogin() {
        String url = ApiUrl.getOrgLoginUrl();
        LoginLauncher.open(this, getString(R.string.iv_org), url);
    }

    private void loginQq(String access_token, String expires_in, String openid, String unionid) {
        String nonce = System.currentTimeMillis() + "";
        String timestamp = TimeFormatter.format(Long.valueOf(nonce));
        String parameter = "QQ_SIGN_KEY_PLACEHOLDER";
        // Unlike the WeChat path, the signed text starts with the access token instead of the
        // unionid.
        String plainText = access_token + timestamp + parameter;
        String sign = SignUtils.sign(plainText);
        String params = ApiUrlProvider.getQqLoginUrl(access_token, expires_in, "", "", openid, "", sign, unionid);
        // No finish here. The listener from registerAccountListener closes the screen once login
        // completes.
        LoginLauncher.open(this, getString(R.string.iv_qq), params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs the activity result to finish authorization; without this call
        // authListener never receives its callbacks.
        UMShareAPI.get(getApplication()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(OtherLoginActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_login);
        // Registered before the views exist, so a login completed from any path closes this
        // activity.
        this.registerAccountListener();
        loadLoginLabels();

        UMShareConfig config = new UMShareConfig();
        // getPlatformInfo then runs an authorization step first. This config is set before
        // initViews makes the rows clickable.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(getApplication()).setShareConfig(config);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,OtherLoginActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(OtherLoginActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(OtherLoginActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(OtherLoginActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(OtherLoginActivity.class.getName());
        super.onStop();
    }
}
