package shared.app.mobile.cloud;

import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import lib.common.util.StringUtils2;

/** What a cloud file's share says about it. */
public class CloudUtils {

    /** Whether the file is a folder shared to write in, or lies in one: its share has a read-write part. */
    public static boolean isInShareCloud(CloudDiskFile1 file) {
        return file != null && file.getShareInfo() != null && file.getShareInfo().getRw() != null;
    }

    /** Whether the file stands for a resource of the platform, kept as a Resource's JSON in its extinfo. */
    public static boolean isResource(CloudDiskFile1 file) {
        return file != null && StringUtils2.isEqual(file.getRestype(), "RES_TYPE_RESOURCE") && !StringUtils2.isEmpty(file.getExtinfo());
    }

    /** Whether the signed-in user shared this file. */
    public static boolean isSharedByMe(CloudDiskFile1 file) {
        Account account = AccountManager.getInstance().getAccount();
        return file != null && file.getShareInfo() != null && account != null
                && StringUtils2.isEqual(file.getShareInfo().owner, account.getPuid());
    }
}
