/*
 * Checks the template picker: CommentTemplateActivity loads templates from newnote/selecttemplate,
 * and answers OK with a toast until a template is chosen. It returns the chosen template as JSON
 * under SELECTED_TEMPLATE. A CommentActivityBa opened afterwards, with no extras, must show that
 * template's name and one child per option, so the choice has to persist between the two screens.
 */
package com.selnevio.recordereditor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selnevio.recordereditor.R;

import lib.app.core.net.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentTemplateActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void theChosenTemplateIsReturnedAndOfferedNextTime() throws Exception {
        // content_value maps the field Pace to two options, which is where the later count of 2
        // children comes from.
        backend.answer("newnote/selecttemplate", "{\"statu\":true,\"data\":[{\"key_info\":\"Lesson review\","
                + "\"content_value\":{\"Pace\":[\"Too fast\",\"Good\"]}}]}");
        final CommentTemplateActivity activity = Robolectric.buildActivity(CommentTemplateActivity.class).setup().get();
        Backend.waitFor(() -> activity.templates.size() == 1);

        // Pressing OK before any selection exercises the empty case.
        activity.findViewById(R.id.top_menu_ok).performClick();
        assertEquals("Choose a template first", ShadowToast.getTextOfLatestToast());

        // A RecyclerView creates no view holders until it is measured and laid out, so the test
        // forces a 1000 by 2000 layout before asking for position 0.
        RecyclerView list = activity.templateList;
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.top_menu_ok).performClick();
        assertEquals("Lesson review", com.alibaba.fastjson.JSON.parseObject(
                shadowOf(activity).getResultIntent().getStringExtra("SELECTED_TEMPLATE")).getString("key_info"));

        CommentActivityBa picker = Robolectric.buildActivity(CommentActivityBa.class).setup().get();
        assertEquals("Lesson review", ((TextView) picker.findViewById(R.id.template_name)).getText().toString());
        assertEquals(2, picker.templateContainer.getChildCount());
    }
}
