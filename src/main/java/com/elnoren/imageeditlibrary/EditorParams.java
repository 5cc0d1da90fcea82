/*
 * Carries an image path, an output path, an int menu setting and a list of menu names between
 * components as a Parcelable, with plain getters and setters over public fields.
 */
package com.elnoren.imageeditlibrary;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EditorParams implements Parcelable {
    //图片路径
    public String imagePath;
    public String outputPath;
    public int showMenu;
    /**
     * May be null; writeStringList and createStringArrayList carry a null list across the parcel
     * as null.
     */
    public ArrayList<String> menuList;

    /**
     * Leaves every field null or 0 until the setters are called.
     */
    public EditorParams() {

    }


    public String getImagePath() {
        return imagePath;
    }

    public ArrayList<String> getMenuList() {
        return menuList;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public int getShowMenu() {
        return showMenu;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setMenuList(ArrayList<String> menuList) {
        this.menuList = menuList;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setShowMenu(int showMenu) {
        this.showMenu = showMenu;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in exactly the order the Parcel constructor reads them back, so
        // adding or reordering a field means changing both.
        dest.writeString(this.imagePath);
        dest.writeString(this.outputPath);
        dest.writeInt(this.showMenu);
        dest.writeStringList(this.menuList);
    }

    public EditorParams(Parcel in) {
        this.imagePath = in.readString();
        this.outputPath = in.readString();
        this.showMenu = in.readInt();
        this.menuList = in.createStringArrayList();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel; it delegates
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<EditorParams> CREATOR = new Parcelable.Creator<EditorParams>() {
        @Override
        public EditorParams createFromParcel(Parcel source) {
            return new EditorParams(source);
        }

        @Override
        public EditorParams[] newArray(int size) {
            return new EditorParams[size];
        }
    };
}
