package com.elnoren.mobile.study.home.homepage.bean;

import com.elnoren.mobile.resource.ui.ResourceLog;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of recommended resources from the server.
 */
public class RecommendData {
    public List<RecommendItem> list;

    public static class RecommendItem {
        public String id;
        public String cataid;
        public String cataName;
        public String title;
        public String logo;
        public String url;
    }

    /** The page as recommended records; null when the answer held no list. */
    public List<ResourceLog> convert2Log() {
        // Null rather than an empty list, so the caller can tell that the answer held no list.
        if (list == null) {
            return null;
        }
        List<ResourceLog> logs = new ArrayList<>();
        for (RecommendItem item : list) {
            ResourceLog log = new ResourceLog();
            // The resource id becomes the record's key, the same id that RecommendCount counts by.
            log.setKey(item.id);
            log.setCataid(item.cataid);
            log.setCataName(item.cataName);
            log.setTitle(item.title);
            log.setLogo(item.logo);
            log.setUrl(item.url);
            // Marks each record as recommended rather than read.
            log.setRecommendType(ResourceLog.RECOMMEND);
            logs.add(log);
        }
        return logs;
    }

    /** The ids of the page's resources, comma separated, as the count request takes them. */
    public String getRecommendIds() {
        StringBuilder ids = new StringBuilder();
        if (list != null) {
            for (RecommendItem item : list) {
                // A comma only between ids: ids a, b and c give "a,b,c", and no list gives "".
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(item.id);
            }
        }
        return ids.toString();
    }
}
