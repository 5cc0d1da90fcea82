package app.core.contacts.ui.list;

import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.page.PersonListPage;

import java.util.List;

import lib.core.mobile.ApiUrlProvider;

/**
 * The people of the signed-in user's courses, narrowed down by the keyword.
 */
public class CoursePersonSearchPage extends PersonListPage {
    @Override
    protected List<ContactPersonInfo> loadPersons(String keyword) throws Exception {
        return loadFrom(ApiUrlProvider.getCoursePersonsUrl(uid()));
    }
}
