/*
 * Holds one course's data and turns the server's JSON into a chapter tree. parseJsonData reads
 * chapters (Knowledge), articles, teachers, classes and course settings from the JSON object.
 * sortKnowledge then links chapters to their parents through chapterMap, sorts every level by
 * indexorder and rewrites chapterList as a depth-first flat list. The status methods walk that
 * flat list to set each chapter's show status, and countJobs sums job counts over chapterRootList,
 * so both depend on sortKnowledge having run first. writeToParcel and the Parcel constructor carry
 * the fields in one shared order.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.attachment.Attachment;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import core.json.parser.JsonListParser;
import app.common.json.GsonProvider;
import lib.common.util.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONObject;

@NBSInstrumented
public class Course extends BaseGearBean implements Parcelable {
    public static final long serialVersionUID = -7256814249329496276L;
    /**
     * Rebuilds a Course through the Parcel constructor, which must read values in exactly the
     * order writeToParcel writes them.
     */
    public static final Parcelable.Creator<Course> CREATOR = new Parcelable.Creator<Course>() {
        public Course createFromParcel(Parcel in) {
            return new Course(in);
        }

        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
    public long recomtime;
    public int origincourseid;
    public String belongschoolid;
    public String studymoudle;
    public String description;
    public String department;
    public long lastmodifytime;
    public long lastedittime;
    public int viewtimes;
    public int chapterCount;
    public String teacherfactor;

    public String objectid;
    public int studycount;
    public long createtime;
    public String creator;
    public String name;
    public int mappingcourseid = 0;
    public String cpi;
    public String fid;

    public String provideschool;

    public int classscore;

    public int privately;
    public boolean canStudy;

    public int isfiled;

    public String bbsid;

    public int isMirror;

    public String bulletformat;

    public int roletype;
    public int role;
    public int chaptertype;

    /**
     * Index from chapter id to chapter, cleared and refilled by sortKnowledge; a later chapter
     * with a repeated id replaces the earlier one here.
     */
    public HashMap<String, Knowledge> chapterMap = new HashMap<String, Knowledge>();
    public int isCourseSquare;
    public String courseSquareUrl;
    public int jobcount;
    /**
     * Reset to 0 and summed from the chapters marked JOB_NOT_OVER on each calShowStatus call.
     */
    public int unfinishedJobcount = 0;//未完成任务个数

    // 是否显示作业和考试
    public boolean showWork;
    public boolean showExam;
    //课程配置
    public CourseSetting coursesetting;

    public boolean selected = false;

    public ArrayList<Teacher> teacherList = new ArrayList<Teacher>();
    public ArrayList<Article> articleList = new ArrayList<Article>();
    public ArrayList<Attachment> attachmentOtherList = new ArrayList<Attachment>();
    /**
     * After sortKnowledge this is the depth-first flattening of the tree: each parent is directly
     * followed by its sorted descendants.
     */
    public ArrayList<Knowledge> chapterList = new ArrayList<Knowledge>();
    /**
     * Top-level chapters, those whose parentnodeid is "0", sorted by indexorder.
     */
    public ArrayList<Knowledge> chapterRootList = new ArrayList<Knowledge>();

    public ArrayList<Clazz> clazzList = new ArrayList<Clazz>();

    public String imageurl;
    public String infocontent;
    public String personid;
    public String appinfo;
    public String roleid;
    public String createrid;
    public int app;

    /**
     * -1 marks the total as not yet computed; countJobs fills it once and then returns the stored
     * value.
     */
    public int totalCountJobs = -1;
    public String major;

    public String state;
    public Course() {
    }

    /**
     * Sorts one level by ascending indexorder, then recurses into each node's childList so the
     * whole subtree is ordered. Collections.sort is stable, so chapters with equal indexorder keep
     * their incoming order.
     */
    public static void sortKnowledge(ArrayList<Knowledge> knowledgeRootList) {
        Collections.sort(knowledgeRootList, new Comparator<Knowledge>() {

            @Override
            public int compare(Knowledge object1, Knowledge object2) {
                int rank1 = object1.indexorder;
                int rank2 = object2.indexorder;
                // Ascending order: indexorder 3 against 1 gives 2, so the chapter with 1 comes
                // first.
                return rank1 - rank2;
            }
        });
        for (Knowledge knowledge : knowledgeRootList) {
            sortKnowledge(knowledge.childList);
        }
    }

    /**
     * Appends nodes to resultList in pre-order: a node, then all its descendants, then its next
     * sibling. For roots A (children A1, A2) and B the result is A, A1, A2, B.
     */
    public static void listKnowledge(ArrayList<Knowledge> childList, ArrayList<Knowledge> resultList) {
        for (Knowledge knowledge : childList) {
            resultList.add(knowledge);
            if (!knowledge.childList.isEmpty()) {
                listKnowledge(knowledge.childList, resultList);
            }
        }
    }

    @Override
    public String appendUrlParms() {
        // Returns a selector string that starts with a comma and names the person username plus
        // the fields JsonListParser reports for Knowledge, Article and Clazz.
        JsonListParser<Knowledge> jp1 = new JsonListParser<Knowledge>(Knowledge.class);
        JsonListParser<Article> jp2 = new JsonListParser<Article>(Article.class);
        JsonListParser<Clazz> jp3 = new JsonListParser<Clazz>(Clazz.class);
        String parms = ",person.fields(username),knowledge.fields(" + jp1.getFields() + "),staticarticle.fields(" + jp2.getFields()
                + ")," + "clazz.fields(" + jp3.getFields() + ")";
        return parms;
    }

    /**
     * Walks chapterList in order and sets a show status for each chapter below layer 1, using the
     * class's state and isfiled. The first unlocked "task" chapter (openlock 0) that still has
     * unfinished jobs or was never clicked acts as the current task: every later chapter becomes
     * OPEN when clazz.state or clazz.isfiled is 1, and LOCK otherwise. Chapters with other status
     * strings keep their previous show status.
     */
    public void calShowStatus(Clazz clazz) {
        boolean firstJobUnFinished = false;
        unfinishedJobcount = 0;
        for (Knowledge knowledge : chapterList) {
            // Layers 0 and 1 are skipped and keep whatever show status they had.
            if (knowledge.layer <= 1)
                continue;
            // Example: chapter A is "task", openlock 0, jobUnfinishedCount 2, so it becomes
            // JOB_NOT_OVER, adds 2 to unfinishedJobcount and sets the flag; the next chapter B,
            // even if "open", is then LOCK for a class with state 0 and isfiled 0.
            if (firstJobUnFinished) {
                if (clazz.state == 1 || clazz.isfiled == 1) {
                    knowledge.setShowStatus(KnowledgeShowStatus.OPEN);
                } else {
                    knowledge.setShowStatus(KnowledgeShowStatus.LOCK);
                }
                continue;
            }
            // Closed or time-limited chapters follow the same class rule as chapters after the
            // current task.
            if ("close".equals(knowledge.status) || "time".equals(knowledge.status)) {
                if (clazz.state == 1 || clazz.isfiled == 1) {
                    knowledge.setShowStatus(KnowledgeShowStatus.OPEN);
                } else {
                    knowledge.setShowStatus(KnowledgeShowStatus.LOCK);
                }
            } else if ("open".equals(knowledge.status) || "task".equals(knowledge.status)) {
                // jobUnfinishedCount is read as stored; countJobs replaces it with the chapter's
                // subtree total when it runs.
                if (knowledge.jobUnfinishedCount > 0) {
                    knowledge.setShowStatus(KnowledgeShowStatus.JOB_NOT_OVER);
                    unfinishedJobcount += knowledge.jobUnfinishedCount;
                    if ("task".equals(knowledge.status)
                            && knowledge.openlock == 0) {
                        firstJobUnFinished = true;// 把状态为task(lock==0)的第一个作为任务
                    }
                } else {
                    // With no jobs left, a clicked chapter is ALREADY_READ; an unclicked one is
                    // OPEN and, when it is an unlocked task, still becomes the current task.
                    if (knowledge.clickcount != 0) {
                        knowledge.setShowStatus(KnowledgeShowStatus.ALREADY_READ);
                    } else {
                        knowledge.setShowStatus(KnowledgeShowStatus.OPEN);
                        if ("task".equals(knowledge.status)
                                && knowledge.openlock == 0) {
                            firstJobUnFinished = true;// 把状态为task(lock==0)的第一个作为任务
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks every chapter below layer 1 as CAN_NOT_LOOK, leaving layers 0 and 1 as they were.
     */
    public void closeStatus() {
        for (Knowledge knowledge : chapterList) {
            if (knowledge.layer <= 1)
                continue;
            knowledge.setShowStatus(KnowledgeShowStatus.CAN_NOT_LOOK);
        }
    }

    /**
     * Synchronized so concurrent callers compute the total once. The cache matters beyond speed:
     * the recursive pass overwrites each chapter's jobUnfinishedCount with its subtree total, so a
     * second pass would add child counts in again.
     */
    public synchronized int countJobs() {
        if (totalCountJobs == -1) {
            totalCountJobs = countJobs(chapterRootList);
        }
        return totalCountJobs;
    }

    /**
     * 根据id获取知识。
     *
     * @param id 知识记录标识
     */
    public Knowledge getKnowledgeById(String id) {
        // Linear search over chapterList; returns null for an empty id or when nothing matches,
        // and the first match when ids repeat.
        if (StringUtils2.isEmpty(id)) {
            return null;
        }
        for (Knowledge knowledge : chapterList) {
            if (id.equals(knowledge.id)) {
                return knowledge;
            }
        }
        return null;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Read-only view: chapters below layer 1 become CAN_NOT_LOOK when their status is "close" and
     * ALREADY_READ for any other status.
     */
    public void justSeeStatus() {
        for (Knowledge knowledge : chapterList) {
            if (knowledge.layer <= 1)
                continue;
            if (StringUtils2.isEqual("close", knowledge.status)) {
                knowledge.setShowStatus(KnowledgeShowStatus.CAN_NOT_LOOK);
            } else {
                knowledge.setShowStatus(KnowledgeShowStatus.ALREADY_READ);
            }
        }
    }

    /**
     * Fills the lists from the JSON object held by the base class, so that object must be set
     * before the call. Each list is replaced by whatever parseList returns for its key.
     */
    @Override
    public void parseJsonData() {
        JsonListParser<Knowledge> jp1 = new JsonListParser<Knowledge>(Knowledge.class);
        JsonListParser<Article> jp2 = new JsonListParser<Article>(Article.class);
        JsonListParser<Clazz> jp3 = new JsonListParser<Clazz>(Clazz.class);
        JsonListParser<Teacher> jp4 = new JsonListParser<Teacher>(Teacher.class);

        JSONObject jo = getJsonData();
        chapterList = jp1.parseList(jo, "knowledge");
        // The tree is only built when chapters were parsed; otherwise chapterMap and
        // chapterRootList keep their old contents.
        if (chapterList != null && !chapterList.isEmpty()) {
            sortKnowledge();
        }
        if (jo != null && jo.has("coursesetting")) {
            Gson gson = GsonProvider.getGson();
            String coursesetting = jo.optString("coursesetting").toString();
            // The settings value is parsed with Gson, routed through the instrumentation wrapper
            // whenever the provider returns a Gson instance.
            this.coursesetting = !(gson instanceof Gson) ? gson.fromJson(coursesetting, CourseSetting.class)
                    : NBSGsonInstrumentation.fromJson(gson, coursesetting, CourseSetting.class);
        }
        articleList = jp2.parseList(jo, "staticarticle");

        teacherList = jp4.parseList(jo, "teamteacher");
        if (teacherList != null && !teacherList.isEmpty()) {
            // creator is rebuilt from the team teachers: the first teacher's personname, with 等
            // appended when there are two or more teachers.
            creator = teacherList.get(0).personname;
            if (teacherList.size() > 1) {
                creator += "等";
            }
        }
        clazzList = jp3.parseList(jo, "clazz");
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Turns the flat chapterList into a tree and back into an ordered flat list; parseJsonData
     * calls it once chapters are parsed.
     */
    public void sortKnowledge() {
        chapterMap.clear();
        // The id index must be complete before the linking pass, because a child can appear in the
        // list before its parent.
        for (Knowledge knowledge : chapterList) {
            chapterMap.put(knowledge.id, knowledge);
        }
        // Children are appended to the parent's existing childList, and parentKnowledge is set so
        // the chain can be walked upward.
        for (Knowledge knowledge : chapterList) {
            if ("0".equals(knowledge.parentnodeid)) {
                continue;
            }
            Knowledge knowledgeTemp = chapterMap.get(knowledge.parentnodeid);
            // A chapter whose parent id is not in the map stays unlinked; since its parentnodeid
            // is not "0" it never becomes a root either, so it drops out of the rebuilt
            // chapterList.
            if (knowledgeTemp == null) {
                String message = "sortKnowledge error!parentnode not exist!parentnodeid=" + knowledge.parentnodeid;
                continue;
            }
            knowledge.parentKnowledge = knowledgeTemp;
            knowledgeTemp.childList.add(knowledge);
        }
        chapterRootList.clear();
        for (Knowledge knowledge : chapterList) {
            if ("0".equals(knowledge.parentnodeid)) {
                chapterRootList.add(knowledge);
            }
        }
        sortKnowledge(chapterRootList);
        chapterList.clear();
        // chapterList is rebuilt in place from the roots in pre-order, replacing the server's
        // order.
        listKnowledge(chapterRootList, chapterList);
        int i = 0;
        for (Knowledge kg : chapterList) {
            Knowledge ancestor = kg.parentKnowledge;
            while (ancestor != null) {
                ancestor = ancestor.parentKnowledge;
            }
            // listPosition records each chapter's index in the new flat list, starting at 0.
            kg.listPosition = i++;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every value is written in a fixed order that the Parcel constructor mirrors; a field added
     * here must be read at the same position there, or every later read gets the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(imageurl);
        dest.writeString(state);
        dest.writeString(provideschool);
        dest.writeLong(lastmodifytime);
        dest.writeLong(createtime);
        dest.writeLong(recomtime);
        dest.writeInt(studycount);
        dest.writeString(department);
        dest.writeString(studymoudle);
        dest.writeString(major);
        dest.writeString(description);
        dest.writeInt(chapterCount);
        dest.writeLong(lastedittime);
        dest.writeInt(viewtimes);
        dest.writeString(belongschoolid);
        dest.writeInt(origincourseid);
        dest.writeString(appinfo);
        dest.writeString(teacherfactor);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (showWork ? 1 : 0));
        dest.writeByte((byte) (showExam ? 1 : 0));
        dest.writeInt(isMirror);
        dest.writeString(fid);
        dest.writeString(createrid);
        dest.writeInt(mappingcourseid);
        dest.writeString(bulletformat);
        dest.writeString(creator);
        dest.writeInt(classscore);
        dest.writeInt(jobcount);
        dest.writeInt(unfinishedJobcount);
        dest.writeList(teacherList);
        dest.writeList(articleList);
        dest.writeList(attachmentOtherList);
        dest.writeList(chapterList);
        dest.writeList(chapterRootList);
        // The id map is written as a Serializable, so its chapters must be serializable too.
        dest.writeSerializable(chapterMap);
        dest.writeTypedList(clazzList);
        dest.writeInt(totalCountJobs);
        dest.writeInt(privately);
        dest.writeByte((byte) (canStudy ? 1 : 0));
        dest.writeInt(isfiled);
        dest.writeString(bbsid);
        dest.writeString(id);

        dest.writeInt(roletype);
        dest.writeInt(chaptertype);
        dest.writeInt(role);
        dest.writeString(objectid);
        dest.writeInt(app);

        dest.writeString(infocontent);
        dest.writeString(roleid);
        dest.writeString(personid);
        dest.writeInt(isCourseSquare);
        dest.writeString(courseSquareUrl);
        // coursesetting may be null; writeParcelable records that and readParcelable gives null
        // back.
        dest.writeParcelable(coursesetting, flags);

    }

    /**
     * Post-order sum: each chapter's own jobUnfinishedCount plus its children's totals. Example: a
     * root with 1 of its own and children holding 2 and 3 becomes 6, and the call returns 6 for
     * that root. A null list counts as 0.
     */
    private int countJobs(ArrayList<Knowledge> knowledgeList) {
        if (knowledgeList == null) {
            return 0;
        }
        int count = 0;
        for (Knowledge knowledge : knowledgeList) {
            int countKnowledge = knowledge.jobUnfinishedCount;// 基础值为知识自己的作业数量
            if (knowledge.childList != null) {
                countKnowledge += countJobs(knowledge.childList);// 知识循环自己子类知识的作业数量
            }
            // The subtree total is written back on the chapter itself.
            knowledge.jobUnfinishedCount = countKnowledge;
            count += countKnowledge;
        }
        return count;
    }

    /**
     * Reads values in the order writeToParcel wrote them; cpi is not carried and stays null.
     */
    public Course(Parcel in) {
        name = in.readString();
        imageurl = in.readString();
        state = in.readString();
        provideschool = in.readString();
        lastmodifytime = in.readLong();
        createtime = in.readLong();
        recomtime = in.readLong();
        studycount = in.readInt();
        department = in.readString();
        studymoudle = in.readString();
        major = in.readString();
        description = in.readString();
        chapterCount = in.readInt();
        lastedittime = in.readLong();
        viewtimes = in.readInt();
        belongschoolid = in.readString();
        origincourseid = in.readInt();
        appinfo = in.readString();
        teacherfactor = in.readString();
        selected = (in.readByte() != 0);
        showWork = (in.readByte() != 0);
        showExam = (in.readByte() != 0);
        isMirror = in.readInt();
        fid = in.readString();
        createrid = in.readString();
        mappingcourseid = in.readInt();
        bulletformat = in.readString();
        creator = in.readString();
        classscore = in.readInt();
        jobcount = in.readInt();
        unfinishedJobcount = in.readInt();
        teacherList = new ArrayList<Teacher>();
        in.readList(teacherList, Teacher.class.getClassLoader());
        articleList = new ArrayList<Article>();
        in.readList(articleList, Article.class.getClassLoader());
        attachmentOtherList = new ArrayList<Attachment>();
        in.readList(attachmentOtherList,Attachment.class.getClassLoader());
        chapterList = new ArrayList<Knowledge>();
        in.readList(chapterList, Knowledge.class.getClassLoader());
        chapterRootList = new ArrayList<Knowledge>();
        in.readList(chapterRootList, Knowledge.class.getClassLoader());
        // Cast back from the Serializable written by writeToParcel.
        chapterMap = (HashMap<String, Knowledge>) in.readSerializable();
        // Class entries were written with writeTypedList, so they are read with Clazz.CREATOR
        // rather than readList.
        clazzList = in.createTypedArrayList(Clazz.CREATOR);
        totalCountJobs = in.readInt();
        privately = in.readInt();
        canStudy = in.readByte() != 0;
        isfiled = in.readInt();
        bbsid = in.readString();
        id = in.readString();

        roletype = in.readInt();
        chaptertype = in.readInt();
        role = in.readInt();
        objectid = in.readString();
        app = in.readInt();

        infocontent = in.readString();
        roleid = in.readString();
        personid = in.readString();
        isCourseSquare = in.readInt();
        courseSquareUrl = in.readString();
        coursesetting = (CourseSetting) in.readParcelable(CourseSetting.class.getClassLoader());
    }
}
