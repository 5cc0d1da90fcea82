/*
 * Fetches the class's active tasks as JSON text and shows each task's title in a list, with an
 * empty label when there are none. The request URL combines the course id from the sticky
 * ClazzEvent, the "classId" argument and the signed-in account's uid. The response is observed
 * with this fragment as the lifecycle owner. Each finished answer replaces the list, updates the
 * empty label, and reports the count to a StudentCourseActivity host, ending its refresh when
 * asked to. Tapping a task with a non-empty "url" opens it in the web viewer under its title.
 */
package lib.core.course.common.ui.pages;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.fanya.aphone.ui.course.StudentCourseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.account.AccountManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.course.api.CourseApi;
import app.mobile.course.api.urls.ApiUrls;
import d.g.q.l.ApiClient;
import lib.common.arch.result.ApiResult;
import lib.common.util.ToastUtils2;
import shared.app.mobile.course.ui.ClazzEvent;

/**
 * The missions (tasks) of the class ("classId") of the course in the sticky ClazzEvent: each with
 * its title; one with a page opens it. An answer whose result is not 1 shows its msg.
 */
public class MissionFragment extends Fragment {
    /**
     * Holds the raw task objects from the last answer. Each finished response clears and refills
     * it.
     */
    public final List<JSONObject> missions = new ArrayList<>();
    /**
     * Becomes true on the first finished answer, whether it succeeded or failed. After that,
     * onActivityCreated no longer starts a load.
     */
    public boolean missionsLoaded;
    public RecyclerView listView;
    public TextView emptyView;

    public static MissionFragment newInstance(Bundle args) {
        MissionFragment fragment = new MissionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_page_list, container, false);
        listView = view.findViewById(R.id.rv_course_page);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(new MissionAdapter());
        emptyView = view.findViewById(R.id.tv_course_page_empty);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stops a recreated activity from fetching again once an answer has arrived. Later loads
        // must come through loadMissions directly.
        if (!missionsLoaded) {
            loadMissions(false);
        }
    }

    public boolean isMissionsLoaded() {
        return missionsLoaded;
    }

    /**
     * The refresh flag only decides whether the host's refresh indicator is ended afterwards.
     */
    public void loadMissions(final boolean refresh) {
        ClazzEvent event = EventBus.getDefault().getStickyEvent(ClazzEvent.class);
        // Without an event or course, an empty course id is placed in the URL.
        String courseId = event == null || event.course == null ? "" : event.course.id;
        String url = String.format(ApiUrls.activeTaskListUrl(), courseId, getArguments().getString("classId"),
                AccountManager.getInstance().getAccount().getUid());
        ApiClient.newBuilder().setBaseUrl(ApiUrls.BASE_URL).create(CourseApi.class).fetchText(url)
                .observe(this, new Observer<ApiResult<String>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<String> result) {
                        // A null result or a still-loading state is skipped, so the list and flags
                        // change only on a finished answer.
                        if (result == null || result.isLoading()) {
                            return;
                        }
                        missionsLoaded = true;
                        // Cleared before parsing, so a failed answer leaves the list empty and
                        // shows the empty label.
                        missions.clear();
                        try {
                            JSONObject json = new JSONObject(result.data);
                            // Only result 1 is read as success. Any other value shows the server's
                            // "msg" and leaves the list empty.
                            if (json.optInt("result") == 1) {
                                JSONArray data = json.optJSONArray("data");
                                // A missing "data" array yields no tasks rather than an error.
                                for (int i = 0; data != null && i < data.length(); i++) {
                                    missions.add(data.getJSONObject(i));
                                }
                            } else {
                                ToastUtils2.showText(getContext(), json.optString("msg"));
                            }
                        } catch (Exception e) {
                            // Any parse failure shows a fixed message, including unreadable or
                            // null text.
                            ToastUtils2.showText(getContext(), "连接服务器失败，请稍后重试!");
                        }
                        emptyView.setVisibility(missions.isEmpty() ? View.VISIBLE : View.GONE);
                        listView.getAdapter().notifyDataSetChanged();
                        // Other hosts get no count and no refresh callback.
                        if (getActivity() instanceof StudentCourseActivity) {
                            ((StudentCourseActivity) getActivity()).updateMissionCount(missions.size());
                            if (refresh) {
                                ((StudentCourseActivity) getActivity()).finishRefresh();
                            }
                        }
                    }
                });
    }

    public void openMission(JSONObject mission) {
        String url = mission.optString("url");
        // A task without a "url" does nothing when tapped.
        if (!TextUtils.isEmpty(url)) {
            WebViewerParams params = new WebViewerParams();
            params.setTitle(mission.optString("title"));
            params.setUrl(url);
            Intent intent = new Intent(getActivity(), WebAppViewerActivity.class);
            intent.putExtra("webViewerParams", params);
            startActivity(intent);
        }
    }

    public class MissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_page, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final JSONObject mission = missions.get(position);
            ((TextView) holder.itemView).setText(mission.optString("title"));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMission(mission);
                }
            });
        }

        @Override
        public int getItemCount() {
            return missions.size();
        }
    }
}
