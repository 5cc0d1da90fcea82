/*
 * Checks HomePageState.addRecords with pages of recommended resource logs. In the first full page,
 * key k0 is already among the updated records, so one entry is dropped and the call returns true.
 * A second full page with no overlap, added with the flag true, keeps all of its entries and
 * returns false.
 */
package app.homepage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnoren.mobile.resource.ui.ResourceLog;

import app.study.mobile.course.log.repository.RecordsTestSupport;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomePageStateTest {

    /**
     * Builds a test record using the key as both key arguments and marks it RECOMMEND.
     */
    private static ResourceLog recommended(String key) {
        ResourceLog log = RecordsTestSupport.record("100000016", key, key);
        log.setRecommendType(ResourceLog.RECOMMEND);
        return log;
    }

    @Test
    public void recommendationsAlreadyAmongTheRecordsAreLeftOutAndCountAsShortOfAPage() {
        HomePageState state = new HomePageState("Common", "Recent", "Recommended", 100);
        // The updated records already hold k0, which the first page repeats.
        state.setUpdatedRecords(Collections.singletonList(RecordsTestSupport.record("100000016", "k0", "k0")));
        List<ResourceLog> page = new ArrayList<>();
        for (int i = 0; i < HomePageState.PAGE_SIZE; i++) {
            page.add(recommended("k" + i));
        }

        assertTrue(state.addRecords(page, false));
        // PAGE_SIZE entries minus the duplicate k0.
        assertEquals(HomePageState.PAGE_SIZE - 1, state.recommendRecords.size());

        List<ResourceLog> next = new ArrayList<>();
        for (int i = 0; i < HomePageState.PAGE_SIZE; i++) {
            next.add(recommended("n" + i));
        }
        assertFalse(state.addRecords(next, true));
        // Both pages together: PAGE_SIZE-1 from the first plus all PAGE_SIZE from the second.
        assertEquals(2 * HomePageState.PAGE_SIZE - 1, state.recommendRecords.size());
    }
}
