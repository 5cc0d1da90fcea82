package app.study.team.ui.dept;

import core.study.contacts.module.pages.ContactPersonPage;

/**
 * A department's people, opened to pick people for it; renamedDeptName keeps the name a
 * department was last renamed to, for the department page to show.
 */
public class DeptPersonFragment extends ContactPersonPage {
    /**
     * Static, so it is shared by every instance and kept until it is overwritten or the process
     * ends.
     */
    public static String renamedDeptName;
}
