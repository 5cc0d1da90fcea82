/*
 * Builds a web-page attachment titled after a resource and passes it to AttachmentFactory.forward;
 * a null resource forwards nothing.
 */
package modules.platform.mobile.share;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.note.bean.AttWebPage;
import com.elnoren.mobile.resource.Resource;

import lib.app.mobile.forward.AttachmentFactory;

/**
 * Forwards a resource of the resource store (a course) as a web page carrying its name.
 */
public class ResourceSharer {
    public void share(Context context, LifecycleOwner owner, Resource resource) {
        if (resource == null) {
            return;
        }
        AttWebPage page = new AttWebPage();
        Object contents = resource.getContents();
        // Contents that are a Course give the course name as the title; any other contents, null
        // included, fall back to the resource's key.
        page.setTitle(contents instanceof Course ? ((Course) contents).name : resource.getKey());
        SourceData data = new SourceData();
        data.setSourceType(25);
        data.setAttWebPage(page);
        AttachmentFactory.forward(context, data);
    }
}
