package app.core.module.contacts.page;

import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.page.PersonListPage;

import java.util.List;

import lib.core.mobile.ApiUrlProvider;

/**
 * People of the whole platform, found by the keyword on the server; nothing before a search.
 */
public class AllPersonSearchPage extends PersonListPage {
    @Override
    protected boolean searchesServer() {
        return true;
    }

    @Override
    protected List<ContactPersonInfo> loadPersons(String keyword) throws Exception {
        // The signed-in uid and the keyword go into the search url as given.
        return loadFrom(ApiUrlProvider.getSearchPersonUrl(uid(), keyword));
    }
}
