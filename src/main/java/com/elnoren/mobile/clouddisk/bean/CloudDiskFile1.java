/*
 * Describes one file or folder on the cloud disk. The same object serves as a Room row in the
 * cloud_disk table, a Gson-mapped object and a Parcelable passed between components. Room stores
 * the public fields keyed by resid and flattens shareInfo into columns prefixed folder_share_. It
 * leaves out parentFolder, parent and subList. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order and types. parentFolder travels in the parcel, but
 * parent and subList do not, and being transient they are also skipped by Gson by default.
 */
package com.elnoren.mobile.clouddisk.bean;

import android.arch.persistence.room.Embedded;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;

import java.util.List;

@Entity(tableName = "cloud_disk")
public class CloudDiskFile1 implements Parcelable {
    // 用户id
    public String puid;
    //文件大小
    public String size;
    // 上传时间
    public String uploadDate;
    public String crc;
    // 是否是文件
    public boolean isfile;
    // 文件名/应用夹名
    public String name;

    /**
     * resid defaults to the empty string so that a freshly built instance already meets the
     * NonNull primary key rule. Any two rows with the same resid share one key in the table.
     */
    @PrimaryKey
    @NonNull
    public String resid = "";

    public String restype;
    // 文件id
    public String objectId;
    // 下载文件的url
    public String downUrl;
    // 父目录路径
    public String parentPath;
    // true为空文件
    public boolean isempty;
    // 文件类型后缀
    public String suffix;
    // 文件的缩略图
    public String thumbnail;
    // 共享信息
    @Embedded(prefix = "folder_share_")
    public FolderShare shareInfo;

    // 父目录
    @Ignore
    public CloudDiskFile1 parentFolder;

    // 子目录或文件
    @Expose(serialize = false)
    @Ignore
    public transient List<CloudDiskFile1> subList;
    // 父目录
    @Expose(serialize = false)
    @Ignore
    public transient CloudDiskFile1 parent;

    // 本地缓存文件的路径
    public String local_path;

    // 预览地址
    public String preview;
    /**
     * These three fields are marked to be left out of Gson output only when Gson is built to honor
     * Expose. They are still Room columns and still written to the parcel.
     */
    @Expose(serialize = false)
    public String cfid;
    // 云盘用户的用户id
    @Expose(serialize = false)
    public String cloudUserId;
    // 云盘类型
    @Expose(serialize = false)
    public int cloudType;

    public static enum RES_TYPE {
        SPEED_CLASS
    }

    public String filepath;

    public long sort;
    public int topsort;
    public String extinfo;
    public long duration;

    /**
     * The empty constructor lets Room and Gson create an instance and then fill the public fields
     * directly.
     */
    public CloudDiskFile1() {
    }

    public String getCfid() {
        return cfid;
    }

    public int getCloudType() {
        return cloudType;
    }

    public String getCloudUserId() {
        return cloudUserId;
    }

    public String getCrc() {
        return crc;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public long getDuration() {
        return duration;
    }

    public String getExtinfo() {
        return extinfo;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getFiletype() {
        return filetype;
    }

    public String getLocal_path() {
        return local_path;
    }

    public String getName() {
        return name;
    }

    public String getObjectId() {
        return objectId;
    }

    public CloudDiskFile1 getParent() {
        return parent;
    }

    /**
     * parentFolder is parcelled but not stored by Room. parent, by contrast, is neither parcelled
     * nor stored and exists only on the instance where it was set.
     */
    public CloudDiskFile1 getParentFolder() {
        return parentFolder;
    }

    public String getParentPath() {
        return parentPath;
    }

    public String getPreview() {
        return preview;
    }

    public String getPuid() {
        return puid;
    }

    public String getResid() {
        return resid;
    }

    public String getRestype() {
        return restype;
    }

    public FolderShare getShareInfo() {
        return shareInfo;
    }

    public String getSize() {
        return size;
    }

    public long getSort() {
        return sort;
    }

    /**
     * subList is transient and is neither stored nor parcelled, so it is null after any round trip
     * unless it is set again.
     */
    public List<CloudDiskFile1> getSubList() {
        return subList;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getTopsort() {
        return topsort;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public boolean isIsempty() {
        return isempty;
    }

    public boolean isIsfile() {
        return isfile;
    }

    public void setCfid(String cfid) {
        this.cfid = cfid;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    public void setCloudUserId(String cloudUserId) {
        this.cloudUserId = cloudUserId;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setExtinfo(String extinfo) {
        this.extinfo = extinfo;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public void setIsempty(boolean isempty) {
        this.isempty = isempty;
    }

    public void setIsfile(boolean isfile) {
        this.isfile = isfile;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setParent(CloudDiskFile1 parent) {
        this.parent = parent;
    }

    public void setParentFolder(CloudDiskFile1 parentFolder) {
        this.parentFolder = parentFolder;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public void setResid(String resid) {
        this.resid = resid;
    }

    public void setRestype(String restype) {
        this.restype = restype;
    }

    public void setShareInfo(FolderShare shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public void setSubList(List<CloudDiskFile1> subList) {
        this.subList = subList;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTopsort(int topsort) {
        this.topsort = topsort;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the format: the Parcel constructor below reads the same fields
        // in exactly this sequence. A new field must be added at the same position in both.
        dest.writeString(this.puid);
        dest.writeString(this.size);
        dest.writeString(this.uploadDate);
        dest.writeString(this.crc);
        // Each boolean takes one byte, written as 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(this.isfile ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeString(this.resid);
        dest.writeString(this.objectId);
        dest.writeString(this.downUrl);
        dest.writeString(this.parentPath);
        dest.writeByte(this.isempty ? (byte) 1 : (byte) 0);
        dest.writeString(this.suffix);
        dest.writeString(this.thumbnail);
        // writeParcelable writes the class name before the object, or a null marker, so a null
        // shareInfo comes back as null.
        dest.writeParcelable(this.shareInfo, flags);
        // Each ancestor is written in turn through its own writeToParcel, so the parcel grows with
        // the depth of the chain. The chain must end in a null parentFolder.
        dest.writeParcelable(this.parentFolder, flags);
        dest.writeString(this.local_path);
        dest.writeString(this.preview);
        dest.writeString(this.restype);
        dest.writeString(this.filetype);
        dest.writeString(this.filepath);
        dest.writeString(this.cfid);
        dest.writeString(this.cloudUserId);
        dest.writeInt(this.cloudType);
        dest.writeLong(this.sort);
        dest.writeInt(this.topsort);
        dest.writeString(this.extinfo);
        dest.writeLong(this.duration);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them. For example, the first byte
     * read is isfile, because it was written right after crc.
     */
    public CloudDiskFile1(Parcel in) {
        this.puid = in.readString();
        this.size = in.readString();
        this.uploadDate = in.readString();
        this.crc = in.readString();
        this.isfile = in.readByte() != 0;
        this.name = in.readString();
        this.resid = in.readString();
        this.objectId = in.readString();
        this.downUrl = in.readString();
        this.parentPath = in.readString();
        this.isempty = in.readByte() != 0;
        this.suffix = in.readString();
        this.thumbnail = in.readString();
        // The class loader lets Parcel resolve the class name stored by writeParcelable for the
        // nested object.
        this.shareInfo = in.readParcelable(FolderShare.class.getClassLoader());
        this.parentFolder = in.readParcelable(CloudDiskFile1.class.getClassLoader());
        this.local_path = in.readString();
        this.preview = in.readString();
        this.restype = in.readString();
        this.filetype = in.readString();
        this.filepath = in.readString();
        this.cfid = in.readString();
        this.cloudUserId = in.readString();
        this.cloudType = in.readInt();
        this.sort = in.readLong();
        this.topsort = in.readInt();
        this.extinfo = in.readString();
        this.duration = in.readLong();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances, and arrays of them, from a
     * parcel.
     */
    public static final Parcelable.Creator<CloudDiskFile1> CREATOR = new Parcelable.Creator<CloudDiskFile1>() {
        @Override
        public CloudDiskFile1 createFromParcel(Parcel source) {
            return new CloudDiskFile1(source);
        }

        @Override
        public CloudDiskFile1[] newArray(int size) {
            // Returns an array of nulls that the caller fills.
            return new CloudDiskFile1[size];
        }
    };

    /**
     * Although filetype is declared after CREATOR, its place in the parcel is set by
     * writeToParcel, right after restype.
     */
    public String filetype;
    public enum FOLDER_TYPE {
        // 云盘目录
        RES_TYPE_YUNPAN_FOLDER,

        // 云盘协助夹
        RES_TYPE_YUNPAN_SHARED_RWFOLDER,

        // 群聊共享云盘夹
        SHARE_FOLDER_RW,
    }
}
