package common.app.mobile.punch.org.dept;

import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

/**
 * The department (unit) the attendance requests are made for: the signed-in account's unit id
 * (fid), "" when there is none.
 */
public class DeptHelper {
    public static String getDeptId() {
        Account account = AccountManager.getInstance().getAccount();
        // With no account or no fid this gives "", never null.
        return account == null || account.getFid() == null ? "" : account.getFid();
    }
}
