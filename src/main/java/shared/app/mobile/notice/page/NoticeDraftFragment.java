/*
 * Lists the notice drafts read from the device's draft store, each row its title and recipients,
 * narrowed by the search keyword when one is set. load reads the drafts again each time it runs:
 * on each search and on each DraftChangedEvent heard while the page is started. A tap hands the
 * draft to the notice editor through CacheHolder and opens the editor in edit mode.
 */
package shared.app.mobile.notice.page;

import android.content.Intent;
import android.text.TextUtils;

import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NoticePageFragment;
import com.elnoren.mobile.notify.ui.CreateNoticeEditorActivity;

import java.util.ArrayList;
import java.util.List;

import d.g.t.x0.k.NoticeDraftDao;
import lib.app.mobile.cache.CacheHolder;
import lib.app.mobile.chat.ChatConstants;
import lib.app.study.notify.event.DraftChangedEvent;
import lib.common.app.page.SearchPage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The user's notice drafts kept on the device, the latest first; as a search page, the drafts
 * whose title or text holds the keyword. Tapping a draft opens it in the notice editor.
 */
public class NoticeDraftFragment extends NoticePageFragment<NoticeInfo> implements SearchPage {
    /**
     * null or empty shows every draft.
     */
    public String keyword;

    @Override
    public int getTitle() {
        return R.string.notice_draft_title;
    }

    @Override
    public CharSequence getRowText(NoticeInfo draft) {
        String title = TextUtils.isEmpty(draft.getTitle()) ? getString(R.string.notice_no_title) : draft.getTitle();
        // Title "Exam" with recipients "Class 1" gives "Exam - Class 1"; an empty title shows the
        // no-title text instead.
        return TextUtils.isEmpty(draft.getToNameStr()) ? title : title + " - " + draft.getToNameStr();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps the two paired, so draft changes are
        // heard only while the page is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void load() {
        List<NoticeInfo> drafts = NoticeDraftDao.getInstance(getContext()).queryDrafts();
        if (!TextUtils.isEmpty(keyword)) {
            List<NoticeInfo> found = new ArrayList<>();
            for (NoticeInfo draft : drafts) {
                // Case-sensitive substring match on the title or the content; a draft with both
                // null never matches a keyword.
                if ((draft.getTitle() != null && draft.getTitle().contains(keyword))
                        || (draft.getContent() != null && draft.getContent().contains(keyword))) {
                    found.add(draft);
                }
            }
            drafts = found;
        }
        showRows(drafts);
    }

    @Override
    public void onSearch(String keyword) {
        this.keyword = keyword;
        load();
    }

    @Subscribe
    public void onDraftChanged(DraftChangedEvent event) {
        load();
    }

    @Override
    public void onRowClick(NoticeInfo draft, int position) {
        // The draft is handed over through CacheHolder under "noticeInfo" rather than as an intent
        // extra.
        CacheHolder.getInstance().put("noticeInfo", draft);
        Intent intent = new Intent(getContext(), CreateNoticeEditorActivity.class);
        intent.putExtra(ChatConstants.NOTICE_MODE, ChatConstants.NOTICE_MODE_EDIT_NOTICE);
        startActivity(intent);
    }
}
