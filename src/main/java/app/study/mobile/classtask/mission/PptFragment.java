package app.study.mobile.classtask.mission;

import app.main.mobile.course.ui.ClassPPTFragment;

/** The course's PPT files on the class task screen: the course PPT page, loaded again on refresh. */
public class PptFragment extends ClassPPTFragment {
    public void refresh(boolean refresh, int page) {
        // Reloads only on refresh with a course set; any page number gives the same full reload.
        if (refresh && course != null) {
            load();
        }
    }
}
