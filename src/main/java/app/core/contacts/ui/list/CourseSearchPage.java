package app.core.contacts.ui.list;

import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.elnoren.study.contacts.page.NameListPage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import lib.core.mobile.ApiUrlProvider;
import lib.mobile.course.web.WebLauncher;

/**
 * The signed-in user's courses, narrowed down by the keyword; a course with a page ("url") opens
 * it when tapped.
 */
public class CourseSearchPage extends NameListPage {
    @Override
    protected String getListUrl() {
        Account account = AccountManager.getInstance().getAccount();
        return ApiUrlProvider.getMyCoursesUrl(account == null || account.getUid() == null ? "" : account.getUid());
    }

    @Override
    protected void onPick(JsonObject item) {
        JsonElement url = item.get("url");
        if (url != null && !url.isJsonNull()) {
            // name(item) gives the page its title.
            WebLauncher.open(getActivity(), name(item), url.getAsString());
        }
    }
}
