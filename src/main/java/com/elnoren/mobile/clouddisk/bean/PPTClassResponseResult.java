package com.elnoren.mobile.clouddisk.bean;

/** The classroom's answer to starting a class on a PPT: result 1 with the class page's url, else errorMsg. */
public class PPTClassResponseResult {
    /**
     * An int here, unlike the boolean result of CloudBaseResponse.
     */
    private int result;
    private String errorMsg;
    private Data data;

    public int getResult() {
        return result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
