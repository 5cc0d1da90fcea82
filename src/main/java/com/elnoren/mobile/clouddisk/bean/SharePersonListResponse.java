package com.elnoren.mobile.clouddisk.bean;

import java.util.ArrayList;
import java.util.List;

/** The cloud disk's answer listing a page of the people a folder is shared with. */
public class SharePersonListResponse extends CloudBaseResponse {
    public List<SharePerson> data;

    public List<SharePerson> getData() {
        // Callers never get null: a missing list comes back as a new empty one, which is not
        // stored.
        return data == null ? new ArrayList<SharePerson>() : data;
    }
}
