/*
 * Carries the options for a cloud-disk picker: lists of supported search content, whether resource
 * folders may be selected, and integer flags for showing folders, clicking folder titles and
 * choosing certain kinds of items. It extends BaseSelectRules and is passed between components as
 * a Parcelable. writeToParcel writes only the fields declared here and does not call into
 * BaseSelectRules. The Parcel constructor must read those fields in the same order and types as
 * they were written.
 */
package com.elnoren.mobile.clouddisk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.picker.model.BaseSelectRules;

import java.util.List;

public class CloudSelectRules extends BaseSelectRules implements Parcelable {
    public List<String> supportExp;         //支持检索内容
    public List<String> subscribeSupportExp;       //订阅支持检索内容
    public boolean resourceFolderSelectable;      //资源夹可选
    public List<String> subscribeCloudSupportExp;  //群聊订阅支持检索内容（订阅的群聊支持的内容）
    /**
     * addRec starts at 0 explicitly. The other int flags also start at 0 through Java defaults
     * until a setter or the parcel constructor assigns them.
     */
    public int addRec = 0;


    /**
     * These flags are plain ints rather than booleans. Nothing in this class interprets their
     * values; it only stores them and passes them through the parcel unchanged.
     */
    public int folderEnable; // 显示文件夹
    public int  titleClickAble;// 文件夹点击
    public int  chooseResource; // 能否选择资源
    public int  chooseSuKe;    // 能否选择速课

    public CloudSelectRules() {
    }

    public int getAddRec() {
        return addRec;
    }

    public int getChooseResource() {
        return chooseResource;
    }

    public int getChooseSuKe() {
        return chooseSuKe;
    }

    public int getFolderEnable() {
        return folderEnable;
    }

    public List<String> getSubscribeCloudSupportExp() {
        return subscribeCloudSupportExp;
    }

    public List<String> getSubscribeSupportExp() {
        return subscribeSupportExp;
    }

    public List<String> getSupportExp() {
        return supportExp;
    }

    public int getTitleClickAble() {
        return titleClickAble;
    }

    public boolean isResourceFolderSelectable() {
        return resourceFolderSelectable;
    }

    public void setAddRec(int addRec) {
        this.addRec = addRec;
    }

    public void setChooseResource(int chooseResource) {
        this.chooseResource = chooseResource;
    }

    public void setChooseSuKe(int chooseSuKe) {
        this.chooseSuKe = chooseSuKe;
    }

    public void setFolderEnable(int folderEnable) {
        this.folderEnable = folderEnable;
    }

    public void setResourceFolderSelectable(boolean resourceFolderSelectable) {
        this.resourceFolderSelectable = resourceFolderSelectable;
    }

    public void setSubscribeCloudSupportExp(List<String> subscribeCloudSupportExp) {
        this.subscribeCloudSupportExp = subscribeCloudSupportExp;
    }

    public void setSubscribeSupportExp(List<String> subscribeSupportExp) {
        this.subscribeSupportExp = subscribeSupportExp;
    }

    public void setSupportExp(List<String> supportExp) {
        this.supportExp = supportExp;
    }

    public void setTitleClickAble(int titleClickAble) {
        this.titleClickAble = titleClickAble;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringList writes a length of -1 for a null list, and createStringArrayList turns
        // that back into null. A null list therefore round-trips as null, not as an empty list.
        dest.writeStringList(this.supportExp);
        dest.writeStringList(this.subscribeSupportExp);
        // The boolean is stored as a single byte, 1 or 0, and read back as true for any nonzero
        // value.
        dest.writeByte(this.resourceFolderSelectable ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.subscribeCloudSupportExp);
        dest.writeInt(this.addRec);
        dest.writeInt(this.folderEnable);
        dest.writeInt(this.titleClickAble);
        dest.writeInt(this.chooseResource);
        dest.writeInt(this.chooseSuKe);
    }

    public CloudSelectRules(Parcel in) {
        // Reads in the same order writeToParcel wrote: three string lists with the boolean byte
        // between the second and third, then five ints ending with chooseSuKe.
        this.supportExp = in.createStringArrayList();
        this.subscribeSupportExp = in.createStringArrayList();
        this.resourceFolderSelectable = in.readByte() != 0;
        this.subscribeCloudSupportExp = in.createStringArrayList();
        this.addRec = in.readInt();
        this.folderEnable = in.readInt();
        this.titleClickAble = in.readInt();
        this.chooseResource = in.readInt();
        this.chooseSuKe = in.readInt();
    }

    /**
     * Android finds this static CREATOR to rebuild instances from a parcel.
     */
    public static final Creator<CloudSelectRules> CREATOR = new Creator<CloudSelectRules>() {
        @Override
        public CloudSelectRules createFromParcel(Parcel source) {
            return new CloudSelectRules(source);
        }

        @Override
        public CloudSelectRules[] newArray(int size) {
            return new CloudSelectRules[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }
}
