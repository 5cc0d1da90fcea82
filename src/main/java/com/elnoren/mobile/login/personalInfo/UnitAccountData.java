package com.elnoren.mobile.login.personalInfo;

import java.util.List;

/**
 * The units bound to the account.
 */
public class UnitAccountData {
    public List<UnitItem> fids;

    public List<UnitItem> getFids() {
        return fids;
    }
}
