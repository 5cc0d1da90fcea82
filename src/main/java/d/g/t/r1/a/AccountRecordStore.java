/*
 * Keeps a newest-first list of account records as one JSON string in preferences. save reads the
 * whole list through load, drops earlier records with the same account name, puts the new one
 * first and writes the list back.
 */
package d.g.t.r1.a;

import android.content.Context;

import com.elnoren.mobile.study.account.AccountRecord;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import common.util.PrefStore;

/**
 * The account names used to log in on this device, newest first, kept as JSON in the
 * "account_records" preferences; saving a name again moves it to the front.
 */
public class AccountRecordStore {
    public static final String PREF_NAME = "account_records";
    public static final String KEY_RECORDS = "records";

    public static List<AccountRecord> load(Context context) {
        String json = PrefStore.getString(context, PREF_NAME, KEY_RECORDS, null);
        if (json == null) {
            return new ArrayList<>();
        }
        // Gson needs the TypeToken to know the element type. Stored JSON that parses to null
        // becomes an empty list, so save can add to the result.
        List<AccountRecord> records = new Gson().fromJson(json, new TypeToken<List<AccountRecord>>() {
        }.getType());
        return records == null ? new ArrayList<AccountRecord>() : records;
    }

    public static void save(Context context, AccountRecord record) {
        List<AccountRecord> records = load(context);
        Iterator<AccountRecord> iterator = records.iterator();
        while (iterator.hasNext()) {
            AccountRecord old = iterator.next();
            // Every earlier record with an equal account name is removed, so a name appears only
            // once, and records whose account is null are never matched. Example: saving a to [b,
            // a] gives [a, b].
            if (old.getAccount() != null && old.getAccount().equals(record.getAccount())) {
                iterator.remove();
            }
        }
        records.add(0, record);
        PrefStore.putString(context, PREF_NAME, KEY_RECORDS, new Gson().toJson(records));
    }
}
