/*
 * Records a class the user opened as a resource log entry built from the class id and its course's
 * name and image, and saves it through the log repository with the context the singleton keeps.
 */
package lib.core.mobile.course.data;

import android.content.Context;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.resource.ui.ResourceLog;

import app.study.mobile.course.log.repository.ResourceLogRepository;

/**
 * Keeps the class the user opened among their records (the course list shows them).
 */
public class ClazzRecordManager {
    private static ClazzRecordManager instance;

    public Context context;

    /**
     * Only the first call's context is used, and it is turned into the application context;
     * synchronized so two first calls cannot create two instances.
     */
    public static synchronized ClazzRecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new ClazzRecordManager();
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void save(Clazz clazz, Course course) {
        ResourceLog log = new ResourceLog();
        log.setCataid("100000032");
        log.setKey(clazz.id);
        log.setTitle(course.name);
        log.setLogo(course.imageurl);
        ResourceLogRepository.getInstance().save(context, log);
    }
}
