/*
 * Holds one page of topics together with paging values (total count, last value, page size, last
 * page), an update time, group praise info, a folder list, user permission info and a list of
 * strings. It travels between components as a Parcelable. writeToParcel and the Parcel constructor
 * must stay in lockstep, because each field is read back at the position it was written and with
 * the matching encoding.
 */
package com.elnoren.mobile.group.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.group.GroupPraise;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.UserAuth;

import java.util.List;

public class TopicOffsetData2 implements Parcelable{
	/**
	 * Topic must itself be Parcelable with a CREATOR, since this list is written with
	 * writeTypedList and rebuilt with Topic.CREATOR.
	 */
	public List<Topic> list;
	public int allCount;
	public String lastValue;
	public int pageSize;
	public int lastPage;
    public long update_time;        //最近更新贴时间
    public GroupPraise circle;      //群组的点赞信息
    public List<TopicFolder> folder_list;  //分类的二级树
    public UserAuth userAuth;      //用户权限信息
    public List<String> segWords;

	public TopicOffsetData2() {
	}

	public List<Topic> getList() {
		return list;
	}

	public int getAllCount() {
		return allCount;
	}

	public String getLastValue() {
		return lastValue;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setList(List<Topic> list) {
		this.list = list;
	}

	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}

	public void setLastValue(String lastValue) {
		this.lastValue = lastValue;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getLastPage() {
		return lastPage;
	}

	public void setLastPage(int lastPage) {
		this.lastPage = lastPage;
	}

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public GroupPraise getCircle() {
        return circle;
    }

    public void setCircle(GroupPraise circle) {
        this.circle = circle;
    }

    public List<TopicFolder> getFolder_list() {
        return folder_list;
    }

    public void setFolder_list(List<TopicFolder> folder_list) {
        this.folder_list = folder_list;
    }

    public UserAuth getUserAuth() {
        return userAuth;
    }

    public void setUserAuth(UserAuth userAuth) {
        this.userAuth = userAuth;
    }

    public List<String> getSegWords() {
        return segWords;
    }

    public void setSegWords(List<String> segWords) {
        this.segWords = segWords;
    }

    /**
     * 内容描述接口，大部分情况下返回0即可
     *
     * @return 内容描述的掩码
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writer here pairs with one reader in the constructor: typed lists with
        // createTypedArrayList, the Serializable praise object with readSerializable, the
        // Parcelable auth with readParcelable, and the string list with createStringArrayList.
        // Changing one side's encoding or order without the other corrupts every field read after
        // it.
        dest.writeTypedList(list);
        dest.writeInt(allCount);
        dest.writeString(lastValue);
        dest.writeInt(pageSize);
        dest.writeInt(lastPage);
        dest.writeLong(update_time);
        // GroupPraise goes through Java serialization rather than Parcelable, so it must implement
        // Serializable. A null circle round-trips as null.
        dest.writeSerializable(circle);
        dest.writeTypedList(folder_list);
        // readParcelable in the constructor resolves the class name stored here, which is why it
        // is given UserAuth's class loader.
        dest.writeParcelable(userAuth, flags);
        dest.writeStringList(segWords);
    }

    public TopicOffsetData2(Parcel in) {
        // A list written as null comes back as null, and an empty list comes back as an empty
        // ArrayList. Callers must therefore handle both cases for list and folder_list.
        list = in.createTypedArrayList(Topic.CREATOR);
        allCount = in.readInt();
        lastValue = in.readString();
        pageSize = in.readInt();
        lastPage = in.readInt();
        update_time = in.readLong();
        circle = (GroupPraise) in.readSerializable();
        folder_list = in.createTypedArrayList(TopicFolder.CREATOR);
        userAuth = in.readParcelable(UserAuth.class.getClassLoader());
        segWords = in.createStringArrayList();
    }

    /**
     * 接口，根据不同Parcel工厂类来调用创建 自定义的 Parcel 的工厂实现类
     */
    public static final Parcelable.Creator<TopicOffsetData2> CREATOR = new Parcelable.Creator<TopicOffsetData2>() {
        public TopicOffsetData2 createFromParcel(Parcel source) {
            return new TopicOffsetData2(source);
        }

        public TopicOffsetData2[] newArray(int size) {
            return new TopicOffsetData2[size];
        }
    };
}
