package base.app.course.ui.chapter.detail.state;

import com.elnoren.fanya.aphone.ui.chapter.detail.bean.Course2;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.Knowledge2;
import com.elnoren.mobile.attachment.Attachment;

import java.util.List;

/**
 * What the chapter screen is showing: the course and class it was opened for, the user's role,
 * the course's chapters with the index of the one shown, and whether the user may see it.
 */
public class ChapterState {
    public String knowledgeId;
    public String courseId;
    public String clazzId;
    public String role;
    public int mirror;
    public boolean singleBrowse;
    public int startIndex;
    public boolean accessGranted;
    public Course2 course;
    public Knowledge2 knowledge;
    /**
     * -1 means no chapter is chosen yet; getKnowledgeAt(-1) returns null.
     */
    public int currentIndex = -1;
    public List<Attachment> attachments;

    public String getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(String knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getClazzId() {
        return clazzId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getMirror() {
        return mirror;
    }

    public void setMirror(int mirror) {
        this.mirror = mirror;
    }

    public boolean isSingleBrowse() {
        return singleBrowse;
    }

    public void setSingleBrowse(boolean singleBrowse) {
        this.singleBrowse = singleBrowse;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /** A student is checked to be in the class before the course loads. */
    public boolean needCheckStudent() {
        // Compares exactly and case-sensitively; a null role gives false.
        return "student".equals(role);
    }

    public boolean isAccessGranted() {
        return accessGranted;
    }

    public Course2 getCourse() {
        return course;
    }

    public Knowledge2 getKnowledge() {
        return knowledge;
    }

    /**
     * Null while the course has not loaded.
     */
    public String getBbsid() {
        return course == null ? null : course.bbsid;
    }

    public String getLabel() {
        return knowledge == null ? null : knowledge.label;
    }

    /** The attachments a notice written from the chapter carries; none unless set. */
    public List<Attachment> getAttachments() {
        // May be null.
        return attachments;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Returns null with no course or an index out of range; course.knowledgeList must be non-null
     * once a course is set.
     */
    public Knowledge2 getKnowledgeAt(int index) {
        return course == null || index < 0 || index >= course.knowledgeList.size() ? null : course.knowledgeList.get(index);
    }

    /**
     * With 5 chapters: currentIndex 3 gives true, 4 gives false. At -1, any non-empty list gives
     * true.
     */
    public boolean hasNextKnowledge() {
        return course != null && currentIndex + 1 < course.knowledgeList.size();
    }
}
