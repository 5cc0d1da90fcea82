package lib.app.contacts.select.dept;

import lib.app.contacts.ui.select.DeptSelectFragment;

/**
 * Picks members of the user's organisation, for a new group ("from" FROM_NEW_GROUP_MEMBER); they
 * are given back as "selectedItems".
 */
public class DeptMemberSelectFragment extends DeptSelectFragment {
}
