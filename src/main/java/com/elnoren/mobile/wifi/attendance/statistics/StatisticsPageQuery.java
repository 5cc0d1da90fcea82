package com.elnoren.mobile.wifi.attendance.statistics;

import com.elnoren.mobile.wifi.bean.ASQueryParams;

import java.util.Map;

/**
 * The query of a statistics page: the signed params with the page and, where the page is of
 * one kind among several, the kind (1 leave, 2 going out, 3 overtime, 4 attendance).
 */
class StatisticsPageQuery {
    static Map<String, String> of(ASQueryParams params, int page, int pageSize) {
        Map<String, String> query = params.toQueryMap();
        // The page number is sent as cpage and the size as pageSize, both as decimal strings.
        query.put("cpage", String.valueOf(page));
        query.put("pageSize", String.valueOf(pageSize));
        return query;
    }

    static Map<String, String> of(ASQueryParams params, int page, int pageSize, int type) {
        // Builds the paged query first, then adds type; a type key already in params is
        // overwritten.
        Map<String, String> query = of(params, page, pageSize);
        query.put("type", String.valueOf(type));
        return query;
    }
}
