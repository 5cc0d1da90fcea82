package com.elnoren.fanya.aphone.ui.chapter.detail.bean;

import com.elnoren.fanya.common.model.Clazz;

import java.util.ArrayList;
import java.util.List;

/**
 * A course as the chapter screen reads it: the class it is seen through, its classes, its chapters
 * in order, how chapter labels are shown (bulletformat), whether it maps another course and the
 * user's role in it.
 */
public class Course2 {
    public String id;
    public String name;
    public String bbsid;
    public String imageurl;
    public String teacherfactor;
    public String bulletformat;
    public int mappingcourseid;
    public int role;
    public Clazz2 clazz;
    public List<Clazz2> clazzList = new ArrayList<>();
    public List<Knowledge2> knowledgeList = new ArrayList<>();

    /** The classes as the app's common class records. */
    public ArrayList<Clazz> getOldClazzList() {
        ArrayList<Clazz> list = new ArrayList<>();
        for (Clazz2 item : clazzList) {
            Clazz clazz = new Clazz();
            clazz.id = item.id;
            clazz.name = item.name;
            clazz.chatid = item.chatid;
            clazz.bbsid = item.bbsid;
            list.add(clazz);
        }
        return list;
    }
}
