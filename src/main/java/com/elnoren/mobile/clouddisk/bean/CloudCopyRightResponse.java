package com.elnoren.mobile.clouddisk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** The cloud disk's answer to a file's copyright: the owner and the words on the page. */
public class CloudCopyRightResponse extends CloudBaseResponse {
    /**
     * May be null: writeParcelable records a null and readParcelable returns it as null.
     */
    public CopyRight data;

    public CopyRight getData() {
        return data;
    }

    public CloudCopyRightResponse() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class's fields go first, matching super(in) in the Parcel constructor;
        // reversing these two steps would shift every field read after them.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(data, flags);
    }

    public CloudCopyRightResponse(Parcel in) {
        super(in);
        data = in.readParcelable(CopyRight.class.getClassLoader());
    }

    /**
     * Android finds this field by name to rebuild the object from a parcel, so it has to stay
     * public, static and called CREATOR.
     */
    public static final Creator<CloudCopyRightResponse> CREATOR = new Creator<CloudCopyRightResponse>() {
        @Override
        public CloudCopyRightResponse createFromParcel(Parcel source) {
            return new CloudCopyRightResponse(source);
        }

        @Override
        public CloudCopyRightResponse[] newArray(int size) {
            return new CloudCopyRightResponse[size];
        }
    };

    /** A file's copyright: whose file it is and what its owner wrote about it. */
    public static class CopyRight implements Parcelable {
        public String objectid;
        public String puid;
        public String intro;
        public UserInfo userInfo;

        public CopyRight() {
        }

        public String getObjectid() {
            return objectid;
        }

        public String getPuid() {
            return puid;
        }

        public String getIntro() {
            return intro;
        }

        /**
         * intro is the only field with a setter; the others are filled by the constructors or
         * assigned directly.
         */
        public void setIntro(String intro) {
            this.intro = intro;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(objectid);
            dest.writeString(puid);
            dest.writeString(intro);
            dest.writeParcelable(userInfo, flags);
        }

        public CopyRight(Parcel in) {
            objectid = in.readString();
            puid = in.readString();
            intro = in.readString();
            // A null userInfo written above comes back as null here.
            userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        }

        public static final Creator<CopyRight> CREATOR = new Creator<CopyRight>() {
            @Override
            public CopyRight createFromParcel(Parcel source) {
                return new CopyRight(source);
            }

            @Override
            public CopyRight[] newArray(int size) {
                return new CopyRight[size];
            }
        };

        /** The owner: name, school and photo. */
        public static class UserInfo implements Parcelable {
            public String puid;
            public String realname;
            public String schoolname;
            public String photo;

            public UserInfo() {
            }

            public String getPuid() {
                return puid;
            }

            public String getRealname() {
                return realname;
            }

            public String getSchoolname() {
                return schoolname;
            }

            public String getPhoto() {
                return photo;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes four strings in the order puid, realname, schoolname, photo, the order
                // UserInfo(Parcel) reads them. Any of them may be null, because writeString and
                // readString carry null through.
                dest.writeString(puid);
                dest.writeString(realname);
                dest.writeString(schoolname);
                dest.writeString(photo);
            }

            public UserInfo(Parcel in) {
                puid = in.readString();
                realname = in.readString();
                schoolname = in.readString();
                photo = in.readString();
            }

            public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
                @Override
                public UserInfo createFromParcel(Parcel source) {
                    return new UserInfo(source);
                }

                @Override
                public UserInfo[] newArray(int size) {
                    return new UserInfo[size];
                }
            };
        }
    }
}
