/*
 * Fetches one user's counts through a support-library loader and hands the parsed UserFlowerData
 * to a callback on the main thread. loadUserFlower builds the URL, replaces any loader under
 * LOADER_ID, parses in the background, and destroys the loader again before calling back; the
 * shared instance keeps no state.
 */
package com.elnoren.mobile.resource.flower;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;
import com.gartetor.loader.support.DataLoader;

import lib.common.util.StringUtils2;
import lib.core.mobile.ApiUrlProvider;

/**
 * Loads a user's counts as the viewer sees them, on the screen's loader manager: the platform's
 * answer {"result": 1, "data": {counts}} goes to the callback.
 */
public class UserFlowerLoader {
    public static final int LOADER_ID = 0xf00f;
    private static final UserFlowerLoader INSTANCE = new UserFlowerLoader();

    public static UserFlowerLoader getInstance() {
        return INSTANCE;
    }

    public void loadUserFlower(final Context context, final LoaderManager loaderManager, String uid, String toUid,
                               String toPuid, final UserFLowerCallback callback) {
        Bundle args = new Bundle();
        args.putString("apiUrl", ApiUrlProvider.getUserFlowerUrl(uid, toUid, toPuid));
        // Without this, initLoader would reuse an existing loader with this id and ignore the new
        // args; a second call while one is loading drops the first.
        loaderManager.destroyLoader(LOADER_ID);
        loaderManager.initLoader(LOADER_ID, args, new LoaderManager.LoaderCallbacks<Result>() {
            @Override
            public Loader<Result> onCreateLoader(int id, Bundle bundle) {
                DataLoader loader = new DataLoader(context, bundle);
                loader.setOnCompleteListener(new DataLoader.OnCompleteListener() {
                    @Override
                    public void onCompleteInBackground(Context context, int id, Result result) {
                        // Runs off the main thread; onLoadFinished reads the parsed object from
                        // result.getData().
                        DataParser.parseObject(context, result, UserFlowerData.class);
                    }
                });
                return loader;
            }

            @Override
            public void onLoadFinished(Loader<Result> loader, Result result) {
                // Delivers each answer once, so a screen restart does not replay it.
                loaderManager.destroyLoader(LOADER_ID);
                // Status 1 with parsed data is success; otherwise the server's message, or "" when
                // empty, goes to onError.
                if (result.getStatus() == 1 && result.getData() != null) {
                    callback.onFlower((UserFlowerData) result.getData());
                } else {
                    String msg = result.getMessage();
                    callback.onError(StringUtils2.isEmpty(msg) ? "" : msg);
                }
            }

            @Override
            public void onLoaderReset(Loader<Result> loader) {
            }
        });
    }
}
