/*
 * Performs one blocking HTTP request on its own thread and hands the outcome to a listener in a
 * Result object. The URL and optional form parameters come from a Bundle, and a multipart entity
 * can be given instead. The request is a POST of the parameters if they are present, otherwise an
 * upload of the entity, otherwise a GET. An empty URL, an empty response or any exception is
 * turned into the result through DataParser.processError. The listener is called from the finally
 * block, so it runs on this background thread whether the request succeeded or not.
 */
package com.gartetor.loader;

import android.content.Context;
import android.os.Bundle;

import com.gartetor.core.R;
import com.gartetor.util.NetUtil;
import com.orhanobut.logger.Logger;

import lib.common.util.StringUtils2;

import java.util.List;

import org.apache.http.NameValuePair;

public class UploadThread extends Thread {
	public static final int LOG_MODE_NONE = 0;
	public static final int LOG_MODE_STRING = 1;
	public static final int LOG_MODE_JSON = 2;

	public static final String ARGS_API_URL = "apiUrl";
	public static final String ARGS_PARAMETERS = "parameters";

	private Context mAppContext;
	private int mLoaderId;
	private String mUrl;
	private List<NameValuePair> mParameters;

	private ProgressMultipartEntity mEntity;
	/**
	 * Selects how the response body is logged; the two shorter constructors pass LOG_MODE_STRING.
	 */
	private int mLogMode = LOG_MODE_NONE;

	private OnCompleteListener onCompleteListener;

	public UploadThread(Context context, int id, Bundle args) {
		this(context, id, args, null);
	}

	public UploadThread(Context context, int id, Bundle args,
			ProgressMultipartEntity entity) {
		this(context, id, args, entity, LOG_MODE_STRING);
	}

	public UploadThread(Context context, int id, Bundle args,
			ProgressMultipartEntity entity, int mode) {
		mAppContext = context.getApplicationContext();
		this.mLoaderId = id;
		// With null args the URL stays null, so loadInBackground reports the empty-URL error.
		if (args != null) {
			mUrl = args.getString(ARGS_API_URL);
			mParameters = (List<NameValuePair>) args
					.getSerializable(ARGS_PARAMETERS);
		}

		mEntity = entity;
		mLogMode = mode;
	}

	@Override
	public void run() {
		loadInBackground();
	}

	public void loadInBackground() {
		boolean success = true;
		Result result = new Result();
		result.setStatus(0);
		try {
			if (StringUtils2.isEmpty(mUrl)) {
				result = DataParser.processError(
						mAppContext,
						result,
						null,
						mAppContext
								.getString(R.string.exception_url_is_empty));
				success = false;
			} else {
				String rawData = null;
				if (mParameters != null) {
					rawData = NetUtil.post(mUrl, mParameters);
				} else if (mEntity != null) {
					rawData = NetUtil.upload(mUrl, mEntity);
				} else {
					rawData = NetUtil.get(mUrl);
				}

				if (StringUtils2.isEmpty(rawData)) {
					result = DataParser.processError(mAppContext, result,
							null,
							mAppContext
									.getString(R.string.exception_data_get_error));
					success = false;
				} else {
					result.setRawData(rawData);
					success = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = DataParser.processError(mAppContext, result, e, null);
			success = false;
		} finally {
			Logger.i("API URL : " + mUrl);
			// Only a non-null raw response is logged, in the chosen mode; with LOG_MODE_NONE only
			// the URL is logged.
			if (result.getRawData() != null) {
				if (mLogMode == LOG_MODE_STRING) {
					Logger.i(result.getRawData());
				} else if (mLogMode == LOG_MODE_JSON) {
					Logger.json(result.getRawData());
				}
			}
			// The listener is read only at the end of the request, so it must be set before
			// start() for the callback to happen.
			if (onCompleteListener != null) {
				onCompleteListener.onCompleteInBackground(mAppContext, success,
						mLoaderId, result);
			}
		}
	}

	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
		this.onCompleteListener = onCompleteListener;
	}

	public interface OnCompleteListener {
		public void onCompleteInBackground(Context context, boolean success,
				int loaderId, Result result);
	}

}
