/*
 * Shows a student's "more" page for the course and class held in CurrentCourseHolder: a header of
 * entry buttons above a list of course content items. onCreate reads the course and class and
 * finishes the activity if either is missing. onCreateView then builds the header and list in
 * initView and fills the list through loadContents. Header clicks go through headerListener to the
 * open methods, which start web viewers or native screens. The open methods read course and class,
 * and several look up a person id from the current account's uid and the class id.
 */
package app.course.more;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.fanya.aphone.ui.course.StudentCourseContentAdapter;
import com.elnoren.fanya.aphone.ui.course.StudentMoreHeader;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Content;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.CourseSetting;
import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.ui.StudentResourceActivity;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.Result;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import lib.common.arch.result.ApiResult;
import app.mobile.course.api.urls.ApiUrls;
import app.main.course.knowledge.holder.CurrentCourseHolder;
import shared.app.course.ui.ChatNavigator;
import com.elnoren.core.BaseFragment;
import app.course.api.CourseUrls;
import app.course.remote.CourseRepository2;
import core.app.mobile.note.book.NoteBookLoader;
import core.app.mobile.note.editor.NoteEditorStarter;
import resource.db.CourseResourceDao;
import core.app.mobile.topic.list.TopicIntentBuilder;
import app.study.mobile.network.login.LoginCallback;
import lib.mobile.course.web.WebLauncher;
import base.util.ChapterDialogHelper;
import lib.common.util.StringUtils2;
import app.common.util.ToastUtils;
import util.task.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class StudentCourseMoreFragment extends BaseFragment {

    public static final String TAG = StudentCourseMoreFragment.class.getSimpleName();

    /**
     * Shared with contentAdapter as the same list instance, so loadContents changes it in place
     * rather than replacing it.
     */
    public List<Content> contents = new ArrayList<>();

    public Course course;
    public Clazz clazz;

    public StudentCourseContentAdapter contentAdapter;
    public StudentMoreHeader header;

    public ChatNavigator shareManager;

    public static StudentCourseMoreFragment newInstance() {
        StudentCourseMoreFragment fragment = new StudentCourseMoreFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Course and class come from static holder fields, not from the fragment arguments, which
        // newInstance leaves empty.
        course = CurrentCourseHolder.course;
        clazz = CurrentCourseHolder.clazz;
        // Both course and class are needed by every later step. Without them the hosting activity
        // is finished and no view is made.
        if (clazz == null || course == null) {
            ToastUtils.showText(getContext(), "参数错误");
            getActivity().finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The activity was already told to finish in onCreate. Returning null here skips inflating
        // the layout and starting a content load for a page that is closing.
        if (clazz == null || course == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_student_course_more, container, false);
        initView(view);
        loadContents();
        return view;
    }

    private void loadContents() {
        // The person id is keyed by the current account's uid and this class's id. It is passed
        // with the course and class ids so the server can scope the results to this student.
        String personid = CourseResourceDao.getInstance(getContext()).getPersonIdByKey(AccountManager.getInstance().getCurrentAccount().getUid(), clazz.id);
        // When the login is renewed, the callback calls loadContents again. That registers another
        // observer, whose results replace the rows already shown.
        CourseRepository2.getInstance().loadResultByIds(this, clazz.course.id, clazz.id, personid, new LoginCallback() {
            @Override
            public void onLoginSuccess() {
                // retry once the login has been renewed
                loadContents();
            }

        }).observe(this, new Observer<ApiResult<Result>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Result> resultApiResult) {
                // A failed call is dropped here with no message. Only a successful call whose
                // payload status is 1 updates the list; any other status shows the server's
                // message as a toast.
                if (resultApiResult.isSuccess()) {
                    Result dataResult = resultApiResult.data;
                    if (dataResult.getStatus() == 1) {
                        // The payload is cast unchecked to a list of Content, so the repository
                        // must put such a list in Result data when status is 1.
                        List<Content> loadedContents = (List) dataResult.getData();
                        if (loadedContents.isEmpty()) {
                            header.onContentsLoaded();
                        } else {
                            header.onContentsLoaded();
                        }
                        // Items replace any earlier ones. The adapter holds this
                        // same list instance, so notifyDataSetChanged is enough to show them.
                        contents.clear();
                        contents.addAll(loadedContents);
                        contentAdapter.notifyDataSetChanged();

                    } else {
                        ToastUtils.showText(getContext(), dataResult.getMessage());
                    }
                }
            }
        });
    }

    private void initView(View view) {
        shareManager = ChatNavigator.getInstance();
        // The header has to be added to this view before the adapter is set, so it sits above the
        // content rows.
        final SwipeRecyclerView recyclerView = (SwipeRecyclerView) view.findViewById(R.id.content_recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        header = new StudentMoreHeader(getContext());
        // The listener is attached before initEntries builds the entries, so every entry made
        // afterwards can report its clicks.
        header.setOnClickListener(headerListener);
        header.initEntries();
        // A class flag of 1 swaps the normal Q&A entry for the third-party one. Any other value,
        // including 0, keeps the built-in Q&A entry.
        if (clazz.isthirdaq == 1) {
            header.showThirdPartyQaEntry();
        } else {
            header.showQaEntry();
        }
        // The topic entrance shows only when neither flag equals 1. For example, isMirror 0 and
        // app 0 shows it, while isMirror 1 hides it whatever app holds.
        boolean hasTopicEntrance = course.isMirror != 1 && course.app != 1;
        header.setTopicEntranceVisible(hasTopicEntrance);
        // Only the first course setting is read. If settings are absent or empty, or the first one
        // is null, the wrong-set visibility is left at whatever the header defaults to.
        if (course.coursesetting != null && course.coursesetting.getData() != null && !course.coursesetting.getData().isEmpty()) {
            CourseSetting.Setting setting = course.coursesetting.getData().get(0);
            if (setting != null) {
                // A hiddenwrongset of 1 hides the wrong-set entry. Any other value shows it.
                if (setting.getHiddenwrongset() == 1) {
                    header.setWrongSetVisible(false);
                } else {
                    header.setWrongSetVisible(true);
                }
            }
        }
        // For a mirror course the topic entry depends on the class having a chat id. With an empty
        // chat id the entries are refreshed without it; otherwise it is added alongside the
        // resource and note entries.
        if (course.isMirror == 1) {
            header.showResourceEntry();
            header.showNoteEntry();
            if (StringUtils2.isEmpty(clazz.chatid)) {
                header.refreshEntries();
            } else {
                header.showTopicEntry();
            }
        } else {
            header.showTopicEntry();
            header.showResourceEntry();
            header.showNoteEntry();
        }

        // Runs after every show call so the header redraws with the final set of entries.
        header.refreshEntries();

        recyclerView.addHeaderView(header);

        contentAdapter = new StudentCourseContentAdapter(getActivity(), contents);
        recyclerView.setAdapter(contentAdapter);
    }

    /**
     * Routes each header entry's click to the matching open method of this fragment.
     */
    public StudentMoreHeader.OnItemClickListener headerListener = new StudentMoreHeader.OnItemClickListener() {
        @Override
        public void onResourceClick() {
            openResources();
        }

        @Override
        public void onQuestionClick() {
            openQuestionPage();
        }

        @Override
        public void onClazzInfoClick() {
            openClazzInfo();
        }

        @Override
        public void onNoteClick() {
            openNoteEditor();
        }

        @Override
        public void onDiscussionClick() {
            openTopicDiscussion();
        }

        @Override
        public void onCourseWebClick() {
            openCourseWebPage();
        }

        @Override
        public void onTopicClick() {
            openCourseTopics();
        }
    };

    private void openClazzInfo() {
        if (clazz != null) {
            shareManager.startClassChat(getActivity(), clazz, false);
        }
    }

    private void openCourseTopics() {
        // Passes a stripped copy of the class carrying only its id, bbs id and chat id, wrapped in
        // a one-item list, along with the full course.
        Clazz targetClazz = new Clazz();
        targetClazz.id = clazz.id;
        targetClazz.bbsid = clazz.bbsid;
        targetClazz.chatid = clazz.chatid;
        List<Clazz> targetClazzes = new ArrayList<>();
        targetClazzes.add(targetClazz);
        startActivity(TopicIntentBuilder.build(getContext(), null, clazz.bbsid, null, course, 1, 0, targetClazzes));
    }

    private void openCourseWebPage() {
        String personid = CourseResourceDao.getInstance(getContext()).getPersonIdByKey(AccountManager.getInstance().getCurrentAccount().getUid(), clazz.id);
        // The URL template takes the course id, the class id and the person id, in that order, so
        // the format arguments must keep this order.
        String courseUrl = String.format(ApiUrls.getCoursePageUrl(), clazz.course.id, clazz.id, personid);

        WebViewerParams params = new WebViewerParams();
        // The same client tool mode, 2, is used by the question page.
        params.setUseClientTool(2);
        params.setUrl(courseUrl);
        Intent intent = new Intent(getContext(), WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    private void openNoteEditor() {
        // The note book is loaded asynchronously with the same code, 11, that is later passed to
        // the editor.
        NoteBookLoader.load(11, getActivity(), new ResultCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onUpdateProgress(Object o) {

            }

            @Override
            public void onPostExecute(Object o) {
                // The result can come back after the activity has started closing, so the editor
                // is started only while it is still live.
                if (ChapterDialogHelper.isFinishing(getActivity())) {
                    return;
                }
                if (o != null) {
                    NoteBook note = (NoteBook) o;
                    // A notebook whose cid is "-1", or no result at all, opens the editor with no
                    // notebook. Otherwise the loaded notebook is handed to the editor.
                    if (StringUtils2.isEqual("-1", note.getCid())) {
                        NoteEditorStarter.start(getActivity(), null, 11, clazz.id, clazz.course.id);
                    } else {
                        NoteEditorStarter.start(getActivity(), note, 11, clazz.id, clazz.course.id);
                    }
                } else
                    NoteEditorStarter.start(getActivity(), null, 11, clazz.id, clazz.course.id);
            }
        });
    }

    private void openResources() {
        // A mirror course opens its resources as a web page built from the course id, the class id
        // and the "s" role marker. Other courses open the native resource screen.
        if (course.isMirror == 1) {
            WebLauncher.open(getContext(), "",
                    CourseUrls.buildResourceUrl(course.id, clazz.id, "s"));
        } else {
            Intent intent = new Intent(getContext(), StudentResourceActivity.class);
            Bundle bundle = new Bundle();
            // The native screen starts at page 1 with an empty search key and root id, which gives
            // the unfiltered top level of the course's resources.
            bundle.putInt("pageIndex", 1);
            bundle.putString("courseId", clazz.course.id);
            bundle.putString("searchKey", "");
            bundle.putString("rootId", "");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void openTopicDiscussion() {
        // The discussion URL combines the class id, the course id, the account's puid, the "s"
        // role marker and the class person id, and opens in the chat navigator's web view with
        // mode 2.
        String puid = AccountManager.getInstance().getCurrentAccount().getPuid();
        ChatNavigator shareManager = ChatNavigator.getInstance();
        String personid = CourseResourceDao.getInstance(getContext()).getPersonIdByKey(AccountManager.getInstance().getCurrentAccount().getUid(), clazz.id);
        String shareUrl = ApiUrls.buildDiscussionUrl(clazz.id, course.id, puid, "s", personid);
        shareManager.openWeb(getActivity(), "", 2, shareUrl);
    }

    private void openQuestionPage() {
        // The Q&A URL template is filled with the course id alone. The class and person ids are
        // not passed, unlike the course web page.
        String courseUrl = String.format(ApiUrls.getQuestionUrl(), clazz.course.id);
        WebViewerParams params = new WebViewerParams();
        params.setTitle("答疑");
        params.setUseClientTool(2);
        params.setUrl(courseUrl);
        Intent intent = new Intent(getContext(), WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }
}
