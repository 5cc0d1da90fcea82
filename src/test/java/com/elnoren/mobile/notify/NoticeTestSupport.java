/*
 * Resets the process-wide state the notice screens' tests share, before each test. signIn nulls
 * each listed static field by reflection, closing it first if it holds an SQLiteOpenHelper. It
 * then moves the lastClickTime of the two guard classes far into the past, writes an account (uid
 * u1, fid 9) to the "account" preferences and calls AccountManager.setPending(true). signOut only
 * calls setPending(true).
 */
package com.elnoren.mobile.notify;

import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.study.account.AccountManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * For the notice screens' tests: a user signed in (uid u1, puid p1), the device's stores (kept by
 * singletons for the one application) made again for each test's new application, and no tap
 * remembered by the double-tap guards.
 */
public class NoticeTestSupport {
    /**
     * Each entry is a class name and the name of its static field. If an entry's class or field
     * can't be found, signIn throws AssertionError rather than skipping it.
     */
    private static final String[][] SINGLETONS = {
            {"lib.app.study.notify.db.NoticeDbHelper", "instance"},
            {"lib.app.main.notice.data.FolderManager", "instance"},
            {"lib.app.main.notice.data.NoticeCounter", "instance"},
            {"d.g.t.x0.k.NoticeDraftDao", "instance"},
            {"core.app.mobile.oa.schedule.ScheduleDbHelper", "instance"},
            {"core.app.mobile.oa.schedule.ScheduleDataManager", "instance"},
            {"core.app.mobile.oa.schedule.ScheduleLabelManager", "instance"},
            {"com.elnoren.mobile.mail.dao.MailStore", "helper"},
            {"com.elnoren.mobile.mail.manager.MailManager", "instance"},
            {"android.arch.lifecycle.ViewModelProvider$AndroidViewModelFactory", "sInstance"},
    };

    public static void signIn() {
        try {
            for (String[] singleton : SINGLETONS) {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                Object kept = field.get(null);
                // A helper is closed before it is dropped, so its database connection is not left
                // open when the next test opens a new one.
                if (kept instanceof SQLiteOpenHelper) {
                    ((SQLiteOpenHelper) kept).close();
                }
                field.set(null, null);
            }
            // the double-tap guards remember the last tap across tests
            for (String guard : new String[]{"com.android.common.utils.CommonUtils", "lib.app.base.util.AppUtils"}) {
                Field field = Class.forName(guard).getDeclaredField("lastClickTime");
                field.setAccessible(true);
                // Half of Long.MIN_VALUE keeps a difference taken from the current time in range.
                // The clock in milliseconds plus about 4.6e18 stays below Long.MAX_VALUE, about
                // 9.2e18, whereas subtracting MIN_VALUE itself would overflow to a negative
                // number.
                field.set(null, Long.MIN_VALUE / 2);
            }
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test at once rather than leaving a store from the
            // last test in place.
            throw new AssertionError(e);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"u1\",\"puid\":\"p1\",\"name\":\"Ann\",\"fid\":\"9\"}").commit();
        AccountManager.getInstance().setPending(true);
    }

    public static void signOut() {
        AccountManager.getInstance().setPending(true);
    }
}
