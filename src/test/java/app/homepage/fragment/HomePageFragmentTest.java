/*
 * Robolectric tests that open HomePageFragment inside FragmentContainerActivity, wait for its
 * background loads, and then check the view model's rows, the adapter count, the load-more flag
 * and the activity the search header starts. Each test registers the server answers it needs on
 * the Backend rule before opening the page. RecordsTestSupport.reset is called before every test.
 */
package app.homepage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elnoren.library.app.FragmentContainerActivity;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.study.home.homepage.bean.RecommendAds;
import com.elnoren.mobile.study.home.homepage.ui.SearchSourceActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import app.study.mobile.course.log.repository.ResourceLogRepository;
import app.study.mobile.course.log.repository.RecordsTestSupport;
import lib.app.core.net.Backend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {
    @Rule
    public Backend backend = new Backend();
    private FragmentContainerActivity activity;

    @Before
    public void setUp() throws Exception {
        RecordsTestSupport.reset();
    }

    /**
     * setup drives the activity through its lifecycle, and idling the main looper runs posted work
     * such as the fragment transaction before currentFragment is read.
     */
    private HomePageFragment open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.FRAGMENT_KEY, HomePageFragment.class);
        activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (HomePageFragment) activity.currentFragment;
    }

    /**
     * Takes the title of a ResourceLog and the name of anything else, cast to RecommendAds, so
     * heading rows such as "Common" and "Recent" are read through one of these two types.
     */
    private static String title(HomePageState state, int position) {
        Object item = state.getItem(position);
        return item instanceof ResourceLog ? ((ResourceLog) item).getTitle() : ((RecommendAds) item).name;
    }

    @Test
    public void showsTheRecordsOnTheDeviceAndOpensTheSearchScreen() throws Exception {
        // The data folder holds nothing: the server part answers with the platform's error.
        Context app = RuntimeEnvironment.getApplication();
        ResourceLogRepository repository = ResourceLogRepository.getInstance();
        // The pinned record is expected under the "Common" heading and the unpinned one under
        // "Recent", giving four rows: two headings and two records.
        ResourceLog pinned = RecordsTestSupport.record("100000002", "c1", "Algebra");
        repository.save(app, pinned);
        repository.setTopSign(app, pinned, ResourceLog.TOP);
        repository.save(app, RecordsTestSupport.record("100000016", "v1", "Lecture video"));

        final HomePageFragment fragment = open();
        HomePageState state = fragment.viewModel.getState();
        // The failed recommendations end the refresh and leave load-more ready for a retry.
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return fragment.recyclerView.loadMoreEnabled;
            }
        });
        assertEquals(4, fragment.adapter.getItemCount());
        assertEquals("Common", title(state, 0));
        assertEquals("Algebra", title(state, 1));
        assertEquals("Recent", title(state, 2));
        assertEquals("Lecture video", title(state, 3));
        // Row 2 must be a TYPE_TITLE row, so "Recent" is a heading and not a record.
        assertEquals(HomePageAdapter.TYPE_TITLE, fragment.adapter.getItemViewType(2));

        // With no recommendations loaded, the search header opens SearchSourceActivity.
        fragment.header.searchLayout.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchSourceActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void showsTheServersRecommendationsKeepsThemAndSearchesWhereTheServerSays() throws Exception {
        // The answers give one ad, two recommended records and a read count for r1 only; the ads
        // answer's searchUrl later decides where search goes.
        backend.answer("apis/home/recommendAds", "{\"result\":1,\"data\":{\"searchUrl\":\"https://search.example/home\","
                + "\"list\":[{\"id\":\"a1\",\"name\":\"Summer school\",\"url\":\"https://ads.example/1\"}]}}");
        backend.answer("apis/home/recommendList", "{\"result\":1,\"data\":{\"list\":["
                + "{\"id\":\"r1\",\"cataid\":\"100000016\",\"title\":\"Physics 101\",\"url\":\"https://learn.example/r1\"},"
                + "{\"id\":\"r2\",\"cataid\":\"100000016\",\"title\":\"Chemistry\",\"url\":\"https://learn.example/r2\"}]}}");
        backend.answer("apis/home/recommendCount", "{\"result\":1,\"data\":{\"list\":[{\"id\":\"r1\",\"readCount\":7}]}}");
        final HomePageFragment fragment = open();
        final HomePageState state = fragment.viewModel.getState();
        // Each of the three requests has its own condition here: four rows, the ads data and a
        // non-empty count map.
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return state.getItemCount() == 4 && fragment.viewModel.getRecommendAdsData() != null
                        && !state.recommendCounts.isEmpty();
            }
        });
        // The ad comes first, then the "Recommended" heading, then the records in server order.
        assertEquals("Summer school", title(state, 0));
        assertEquals("Recommended", title(state, 1));
        assertEquals("Physics 101", title(state, 2));
        assertEquals("Chemistry", title(state, 3));
        // r1 gets its count of 7 from the count answer.
        assertEquals(7, state.getReadCount((ResourceLog) state.getItem(2)));
        // Both recommended records are also expected to be kept in the repository.
        assertEquals(2, ResourceLogRepository.getInstance().loadRecommendRecords(RuntimeEnvironment.getApplication(), "").size());

        // With a searchUrl known, the same click opens WebAppViewerActivity at that URL.
        fragment.header.searchLayout.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebAppViewerActivity.class.getName(), started.getComponent().getClassName());
        WebViewerParams params = started.getParcelableExtra(WebAppViewerActivity.EXTRA_WEB_VIEWER_PARAMS);
        assertEquals("https://search.example/home", params.getUrl());
    }

    @Test
    public void aFullPageOfRecommendationsLeavesLoadingMoreOn() throws Exception {
        // Builds exactly PAGE_SIZE records, r0 onward, joined by commas; a full page is expected
        // to leave load-more on.
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < HomePageState.PAGE_SIZE; i++) {
            list.append(i == 0 ? "" : ",").append("{\"id\":\"r" + i + "\",\"cataid\":\"100000016\",\"title\":\"Lesson " + i + "\"}");
        }
        backend.answer("apis/home/recommendList", "{\"result\":1,\"data\":{\"list\":[" + list + "]}}");
        final HomePageFragment fragment = open();
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return fragment.viewModel.getState().recommendRecords.size() == HomePageState.PAGE_SIZE;
            }
        });
        assertTrue(fragment.recyclerView.loadMoreEnabled);
    }

    @Test
    public void theListLaidOutWithNoRoomForARowKeepsThePageOpen() throws Exception {
        HomePageFragment fragment = open();
        int width = fragment.recyclerView.getWidth();
        fragment.recyclerView.measure(android.view.View.MeasureSpec.makeMeasureSpec(width, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, width, 0);
        assertEquals(0, fragment.recyclerView.getChildCount());
    }
}
