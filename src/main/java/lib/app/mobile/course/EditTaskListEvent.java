package lib.app.mobile.course;

import com.elnoren.mobile.fanya.ClassPPT;

import java.util.ArrayList;
import java.util.List;

/**
 * Posted sticky on the EventBus before the PPT editing screen opens: the PPTs it edits.
 */
public class EditTaskListEvent {
    public final List<ClassPPT> pptList;

    public EditTaskListEvent(List<ClassPPT> pptList) {
        // A null list becomes an empty one, so receivers need no null check. A list that is given
        // is kept as it is.
        this.pptList = pptList == null ? new ArrayList<ClassPPT>() : pptList;
    }

    public List<ClassPPT> getPptList() {
        return pptList;
    }
}
