package com.elnoren.mobile.study.home;

import android.content.Context;

import com.gartetor.loader.Data1;
import com.google.gson.Gson;

import common.util.PrefStore;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import shared.app.mobile.study.home.InviteCodeRepository;

/**
 * Keeps the user's invite codes for the home page: the list as the server last gave it and the
 * current code, both as JSON in the "invite_code" preferences.
 */
public class InviteCodeManager {
    public static final String PREF_NAME = "invite_code";
    public static final String KEY_LIST = "invite_codes";
    public static final String KEY_CURRENT = "current_invite_code";

    /**
     * Made eagerly; it keeps no state of its own, everything is in the preferences.
     */
    private static final InviteCodeManager INSTANCE = new InviteCodeManager();

    public static InviteCodeManager getInstance() {
        return INSTANCE;
    }

    /** Loads the user's invite codes again and keeps them; a failed load keeps the old list. */
    public void refreshInviteCodes(Context context) {
        // The application context, since the answer may come after the calling screen is gone.
        final Context appContext = context.getApplicationContext();
        InviteCodeRepository repository = InviteCodeRepository.getInstance();
        repository.api().getInviteCodes(repository.uid()).enqueue(new Callback<Data1<InviteCodeData>>() {
            @Override
            public void onResponse(Call<Data1<InviteCodeData>> call, Response<Data1<InviteCodeData>> response) {
                Data1<InviteCodeData> body = response.body();
                // Only an HTTP success with result 1 and data replaces the kept list; any other
                // answer leaves it as it was.
                if (response.isSuccessful() && body != null && body.getResult() == 1 && body.getData() != null) {
                    // Keeps the whole data object, {"list": [...]}, not just the list.
                    PrefStore.putString(appContext, PREF_NAME, KEY_LIST, new Gson().toJson(body.getData()));
                }
            }

            @Override
            public void onFailure(Call<Data1<InviteCodeData>> call, Throwable t) {
            }
        });
    }

    /** Makes the code the server accepted the user's current invite code. */
    public void acceptInviteCode(Context context, InviteCodeResultData data) {
        // A null answer or a null code leaves the current code unchanged.
        if (data == null || data.getInviteCode() == null) {
            return;
        }
        PrefStore.putString(context.getApplicationContext(), PREF_NAME, KEY_CURRENT, new Gson().toJson(data.getInviteCode()));
    }

    public InviteCode getInviteCode(Context context) {
        // Null until a code has been accepted.
        String json = PrefStore.getString(context, PREF_NAME, KEY_CURRENT, null);
        return json == null ? null : new Gson().fromJson(json, InviteCode.class);
    }
}
