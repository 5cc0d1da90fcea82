package com.elnoren.mobile.webapp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the web viewer opens, passed as the "webViewerParams" extra: the page url, its title
 * (the page's own title shows when none is given), whether the page may use the client's tools and
 * the kind of toolbar, and whether the page may be zoomed (scalability).
 */
public class WebViewerParams implements Parcelable {
    public String url;
    public String title;
    public int useClientTool;
    public int toolbarType;
    /**
     * True only for params built here; params read from a Parcel take the parcelled value.
     */
    public boolean scalability = true;
    /** Form data ("a=b&c=d") the page is opened with as a POST; none opens it with a GET. */
    public String postData;
    public int showCloseBtnOnForwardPage;

    public WebViewerParams() {
    }

    /**
     * Reads fields in writeToParcel's order; changing one means changing the other.
     */
    protected WebViewerParams(Parcel in) {
        url = in.readString();
        title = in.readString();
        useClientTool = in.readInt();
        toolbarType = in.readInt();
        // Parcel carries the boolean as an int, 1 for true and 0 for false.
        scalability = in.readInt() == 1;
        postData = in.readString();
        showCloseBtnOnForwardPage = in.readInt();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPostData() {
        return postData;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    public void setUseClientTool(int useClientTool) {
        this.useClientTool = useClientTool;
    }

    public void setShowCloseBtnOnForwardPage(int showCloseBtnOnForwardPage) {
        this.showCloseBtnOnForwardPage = showCloseBtnOnForwardPage;
    }

    public void setToolbarType(int toolbarType) {
        this.toolbarType = toolbarType;
    }

    public void setScalability(boolean scalability) {
        this.scalability = scalability;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeInt(useClientTool);
        dest.writeInt(toolbarType);
        dest.writeInt(scalability ? 1 : 0);
        dest.writeString(postData);
        dest.writeInt(showCloseBtnOnForwardPage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WebViewerParams> CREATOR = new Creator<WebViewerParams>() {
        @Override
        public WebViewerParams createFromParcel(Parcel in) {
            return new WebViewerParams(in);
        }

        @Override
        public WebViewerParams[] newArray(int size) {
            return new WebViewerParams[size];
        }
    };
}
