/*
 * Fetches every student of the class into memory page by page as soon as its view is made, then
 * filters that list in memory each time search is called. loadStudents calls itself for the next
 * page until the last one, then sets loaded and refreshes; results and the adapter's rows are
 * rebuilt together so a row's position indexes the matching student in results. Searches made
 * before loading ends show nothing until the final page arrives, when showResults runs again with
 * the stored keyword.
 */
package app.main.mobile.course.ui;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.core.BaseFragment;
import com.elnoren.fanya.common.model.ClassStudentListData;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.fanya.model.ClassManageStudent;
import com.elnoren.mobile.fanya.ui.ClassManageChooseGroupActivity;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.common.json.GsonProvider;
import app.course.api.CourseApi;
import app.mobile.course.api.urls.ApiUrls;
import d.g.i.f.ApiConfig;
import d.g.q.l.ApiClient;
import d.g.q.l.w.ResponseBodyParser;
import lib.common.arch.result.ApiResult;
import okhttp3.ResponseBody;

/**
 * The students of a class ("class", "course") whose name or student number holds the words
 * searched. The class's people are loaded page by page; tapping a student opens the group
 * chooser, and a move there answers the screen with RESULT_OK so that the class list reloads.
 */
public class ClassManageSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public static final int PAGE_SIZE = 100;
    public static final int REQUEST_CHOOSE_GROUP = 1;

    public Clazz clazz;
    public Course course;
    public final List<ClassManageStudent> students = new ArrayList<>();
    public final List<ClassManageStudent> results = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    public ListView listView;
    /**
     * Last text passed to search; null until the first search.
     */
    public String keyword;
    /**
     * Set once paging stops, whether on the last page or on a failed or empty page.
     */
    public boolean loaded;

    public static ClassManageSearchFragment newInstance(Bundle args) {
        ClassManageSearchFragment fragment = new ClassManageSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        clazz = getArguments().getParcelable("class");
        course = getArguments().getParcelable("course");
        listView = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), itemLayout(), new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The first request starts at page 1 with "0" as the last person id.
        loadStudents(1, "0");
        return listView;
    }

    public int itemLayout() {
        return android.R.layout.simple_list_item_1;
    }

    public void loadStudents(final int page, String lastPersonId) {
        String url = ApiUrls.classPersonPageUrl(course.id, clazz.id, 0L, page, PAGE_SIZE, 1, lastPersonId);
        // The parser keeps the raw body, lets DataParser set the status, and only for status 1
        // turns the JSON "data" field into a ClassStudentListData of ClassManageStudent; a parse
        // failure turns the status to 0, so the observer treats it like a failed request.
        ApiClient.getInstance().setResponseParser(new ResponseBodyParser<Result>() {
            @Override
            public Result parse(ResponseBody body) throws IOException {
                Result result = new Result();
                result.setRawData(body.string());
                DataParser.parseResultStatus(null, result);
                if (result.getStatus() == 1) {
                    try {
                        String data = new org.json.JSONObject(result.getRawData()).optString("data");
                        result.setData(GsonProvider.get().fromJson(data,
                                DataParser.type(ClassStudentListData.class, ClassManageStudent.class)));
                    } catch (Exception e) {
                        result.setStatus(0);
                    }
                }
                return result;
            }
        }).setBaseUrl(ApiConfig.HOST).create(CourseApi.class).fetchResult(url).observe(this, new Observer<ApiResult<Result>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Result> apiResult) {
                // Loading states are skipped; only the final answer of each request goes on.
                if (apiResult == null || apiResult.isLoading()) {
                    return;
                }
                ClassStudentListData<ClassManageStudent> data = null;
                if (apiResult.isSuccess() && apiResult.data != null && apiResult.data.getStatus() == 1) {
                    data = (ClassStudentListData<ClassManageStudent>) apiResult.data.getData();
                }
                if (data != null && data.getList() != null) {
                    students.addAll(data.getList());
                    // Another page is fetched while page is below pageCount, passing the last
                    // person id from this page; with pageCount 3 this runs after pages 1 and 2 and
                    // stops after 3. An empty list also stops it, so paging cannot continue
                    // without progress.
                    if (data.getPage() < data.getPageCount() && !data.getList().isEmpty()) {
                        loadStudents(data.getPage() + 1, data.getLastClazzPersonId());
                        return;
                    }
                }
                // Reached on the last page and also on any failure, leaving students with what
                // earlier pages gave.
                loaded = true;
                showResults();
            }
        });
    }

    public void search(String content) {
        keyword = content;
        showResults();
    }

    public void showResults() {
        // results is cleared even when there is no adapter yet, so it never holds students without
        // rows.
        results.clear();
        if (adapter == null) {
            return;
        }
        adapter.clear();
        if (!loaded || keyword == null || keyword.trim().isEmpty()) {
            return;
        }
        String key = keyword.trim();
        for (ClassManageStudent student : students) {
            if (student.getType() == 1) {
                continue;
            }
            // The match is a case-sensitive substring test of the trimmed keyword against name or
            // login name: key "2021" matches login name "2021001".
            if (contains(student.getName(), key) || contains(student.getLoginName(), key)) {
                results.add(student);
                // Row text is the name, followed by two spaces and the login name when there is
                // one, e.g. "Student A  2021001".
                adapter.add(student.getLoginName() == null || student.getLoginName().isEmpty()
                        ? student.getName() : student.getName() + "  " + student.getLoginName());
            }
        }
    }

    private static boolean contains(String text, String key) {
        return text != null && text.contains(key);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle args = new Bundle();
        args.putParcelable("class", clazz);
        args.putParcelable("course", course);
        // position is valid in results because each row was added together with its student in
        // showResults.
        args.putString("userId", results.get(position).getUid());
        Intent intent = new Intent(getActivity(), ClassManageChooseGroupActivity.class);
        intent.putExtras(args);
        startActivityForResult(intent, REQUEST_CHOOSE_GROUP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful group move is passed on, by setting the host activity's result to
        // RESULT_OK; the activity is not finished here.
        if (requestCode == REQUEST_CHOOSE_GROUP && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    /**
     * Never consumes back presses.
     */
    public boolean onBackPressed() {
        return false;
    }
}
