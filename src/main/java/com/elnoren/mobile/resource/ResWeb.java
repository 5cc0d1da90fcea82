package com.elnoren.mobile.resource;

/** A web page kept as a resource's content: its title, address, logo and the viewer's toolbar. */
public class ResWeb {
    /**
     * The fields are filled through setters. Only the title is read back here.
     */
    private String resTitle;
    private String resUrl;
    private String resLogo;
    private String resContent;
    private int toolbarType;

    public String getResTitle() {
        return resTitle;
    }

    public void setResTitle(String resTitle) {
        this.resTitle = resTitle;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public void setResLogo(String resLogo) {
        this.resLogo = resLogo;
    }

    public void setResContent(String resContent) {
        this.resContent = resContent;
    }

    public void setToolbarType(int toolbarType) {
        this.toolbarType = toolbarType;
    }
}
