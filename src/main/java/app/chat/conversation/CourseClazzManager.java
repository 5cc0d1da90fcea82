/*
 * Keeps one process-wide cache of the user's classes and courses, filled by a background download
 * that the getters and lookups start lazily. getClazzes, findClazzByChatId and findCourse start a
 * load while the class list is still null. findClazzByChatId also starts one for an unknown chat
 * id, and remembers that id in missingChatIds so repeated lookups of it do not request again. The
 * task can fetch two JSON lists and merges them through parseClazzJson. It then publishes clazzes,
 * courses and lastClazzList on the UI thread and posts ChatRefreshEvent. The loading flag and
 * retryCount gate new loads, and reset() clears the cached state and cancels a running task.
 */
package app.chat.conversation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.study.account.AccountManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ApiUrls;
import app.chat.event.ChatRefreshEvent;
import app.manager.BaseManager;
import app.manager.ThreadPools;
import core.feature.FeatureChecker;
import core.json.parser.JsonListParser;
import util.common.HttpUtils;
import util.common.StringUtils;

@SuppressWarnings("deprecation")
public class CourseClazzManager extends BaseManager {
	/**
	 * Null until the first successful load, and the lookups treat null as the signal to start one;
	 * an empty list means a load succeeded with no classes.
	 */
	public List<Clazz> clazzes;
    /**
     * Set together with clazzes in onPostExecute; holds only the courses parsed from nested course
     * entries, deduplicated by id.
     */
    public List<Course> courses;
    /** 最近一次加载的班级 */
    public List<Clazz> lastClazzList;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static CourseClazzManager instance;
    /**
     * Filled only through addChatCourseInfo and searched by getChatCourseInfo, both locking on the
     * list itself; reset() leaves it untouched.
     */
    public List<ChatCourseInfo> chatCourseInfos = new ArrayList<ChatCourseInfo>();
    /**
     * Executor the load task is started on through executeOnExecutor.
     */
    public Executor executor = ThreadPools.getExecutor();
    /**
     * True from the moment a load starts until five seconds after it finishes, when a helper
     * thread started in onPostExecute sets it back; while true, no other load starts. reset() sets
     * it false at once.
     */
    public boolean loading = false;
    /** 尝试查询班级的群id */
    public Set<String> missingChatIds = new HashSet<>();
    /** 加载班级失败的次数 */
    public int retryCount = 0;
    /**
     * The last started load, kept so reset() can cancel it; a cancelled task publishes nothing.
     */
    @SuppressLint("NewApi")
	public AsyncTask<String, Boolean, List<Clazz>> loadTask;

    public CourseClazzManager(Context context) {
    	super(context);
    }
    

	/**
	 * Returns the single instance, building it on the first call from the application context of
	 * whatever context is passed.
	 */
	public static CourseClazzManager getInstance(Context context) {
        if (instance == null) {
            instance = new CourseClazzManager(context.getApplicationContext());
        }
        return instance;
    }
    
    /**
     * Returns a copy, so callers can change it without touching the cache; null before any
     * successful load.
     */
    public List<Clazz> getLastClazzList() {
        return lastClazzList == null ? null : new ArrayList<>(lastClazzList);
    }
    
    /**
     * Never returns null: before the first load finishes it starts one (unless one is running) and
     * hands back a fresh empty list, so callers should read again after ChatRefreshEvent.
     */
    public List<Clazz> getClazzes() {
        List<Clazz> list = clazzes;
        if (list == null) {
            if (!loading) {
                loadClazzes();
            }
            list = new ArrayList<>();
        }
        return list;
    }
    
    /**
     * Returns null for an empty id, and also while the cache is unloaded, after starting a load.
     * When a loaded cache lacks the id, the id is recorded in missingChatIds and a load is started
     * for it, unless it was already recorded; the answer arrives later through ChatRefreshEvent.
     */
    public Clazz findClazzByChatId(String chatId) {
        if (TextUtils.isEmpty(chatId)) {
            return null;
        }
        if (clazzes == null) {
            if (!loading) {
                loadClazzes();
            }
            return null;
        }
        for (Clazz clazz : clazzes) {
            if (chatId.equals(clazz.chatid)) {
                return clazz;
            }
        }
        // An id already recorded as missing is not requested again, which stops repeated lookups
        // from each firing a download.
        if (missingChatIds.contains(chatId)) {
            return null;
        }
        // Recorded even when a load is already running and none is started here.
        missingChatIds.add(chatId);
        if (!loading) {
            loadClazzesForChat(chatId);
        }
        return null;
    }

	/**
	 * Linear search under the list's lock; returns the first entry whose chat id matches, or null
	 * for an empty id or no match.
	 */
	public ChatCourseInfo getChatCourseInfo(String chatid) {
		if (!TextUtils.isEmpty(chatid)) {
			synchronized (chatCourseInfos) {
				if (chatCourseInfos != null && !chatCourseInfos.isEmpty()) {
					for (ChatCourseInfo info : chatCourseInfos) {
						if (TextUtils.equals(chatid, info.getChatid())) {
							return info;
						}
					}
				}
			}
		}
		return null;
	}

    /**
     * Appends without checking for an entry with the same chat id, so getChatCourseInfo returns
     * the earliest one added.
     */
    public void addChatCourseInfo(ChatCourseInfo info) {
    	if (info!=null) {
    		synchronized (chatCourseInfos) {
				if (chatCourseInfos != null) {
					chatCourseInfos.add(info);
				}
			}
		}
	}
    
    /**
     * Copy of the parsed course list, or null before a successful load.
     */
    public List<Course> getCourses() {
        return courses == null ? null : new ArrayList<>(courses);
    }
    
    /**
     * Searches only the parsed course list and never starts a load; returns null while it is
     * unloaded.
     */
    public Course getCourse(String courseId) {
        if (courses == null) {
			return null;
		}
        for (Course c : courses) {
        	if (TextUtils.equals(courseId, c.id)) {
				return c;
			}
        }
        return null;
    }
    

	/**
	 * Unlike getCourse, it starts a load when classes are unloaded and falls back to the course
	 * objects that classes point to. The first class whose course id matches supplies the returned
	 * Course, and later classes with that course id are appended to its clazzList.
	 */
	public Course findCourse(String courseId) {
        if (clazzes == null) {
            if (!loading) {
                loadClazzes();
            }
            return null;
        }
        // 从课程列表查找
        if (courses != null) {
            for (Course c : courses) {
            	if (TextUtils.equals(c.id, courseId)) {
                    return c;
                }
            }
        }
        // 从班级列表查找
        Course first = null;
        if (clazzes != null) {
            for (Clazz clazz : clazzes) {
                if (clazz.course != null && TextUtils.equals(courseId, clazz.course.id)) {
                    if (first == null) {
                        first = clazz.course;
                        // A list holding this class is created only when the course has none yet;
                        // a course that already carries a list keeps it unchanged for this first
                        // match.
                        if (first.clazzList == null) {
                            first.clazzList = new ArrayList<>();
                            first.clazzList.add(clazz);
                        }
                    } else if (!first.clazzList.contains(clazz)) {
                        first.clazzList.add(clazz);
                    }
                }
            }
        }
        return first;
    }

    /**
     * Puts clazz under the course in cs that has the same id, skipping it if a class with that id
     * is already there. If no course in cs matches, the class's own course gets a new list holding
     * only this class and is appended to cs. A null class, or a class without a course, changes
     * nothing.
     */
    private void attachClazzToCourse(List<Course> cs, Clazz clazz) {
        if (clazz != null && clazz.course != null) {
            for (Course course : cs) {
                // 如果当前的课程和不为空，并且课程id和课程id相同，那么在该课程下面挂上该班级信息.
                if (TextUtils.equals(clazz.course.id, course.id)) {
                    if (course.clazzList == null) {
                        course.clazzList = new ArrayList<Clazz>();
                    }
                    for (Clazz clazz2 : course.clazzList) {
                        if (TextUtils.equals(clazz.id, clazz2.id)) {
                            return;
                        }
                    }
                    course.clazzList.add(clazz);
                    return;
                }
            }

            // Replaces any list the course already carried, so it starts with only this class.
            clazz.course.clazzList = new ArrayList<>();
            clazz.course.clazzList.add(clazz);
            cs.add(clazz.course);
        }
    }

    /**
     * Returns the manager to its unloaded state so the next lookup loads again, even after three
     * failures; chatCourseInfos is left as is.
     */
    public void reset() {
        clazzes = null;
        courses = null;
        lastClazzList = null;
        loading = false;
        missingChatIds.clear();
        retryCount = 0;
        // A cancelled task's results are not published, so they cannot overwrite the cleared
        // fields.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }
    
    /**
     * Starts at most one background load. It does nothing when the feature is off, after three
     * failures, while loading, when logged out, or without a puid. chatId may be null (from
     * loadClazzes); when it is given, a successful load that contains it removes it from
     * missingChatIds.
     */
    private void loadClazzesForChat(String chatId) {
        if (!FeatureChecker.isEnabled(appContext)) {
			return;
		}
        // After three failed loads nothing loads again until reset() clears retryCount.
        if (retryCount >= 3) {
			return;
		}
        if (loading) {
			return;
		}
    	if (AccountManager.getInstance().isNotLoggedIn()) return;
        final String puid = AccountManager.getInstance().getAccount().getPuid();
    	if (TextUtils.isEmpty(puid)) return;
        // Set before the task is created, so a lookup on the UI thread in the meantime does not
        // start a second load.
        loading = true;
        String courseUrl = ApiUrls.getCourseListUrl(appContext, puid);
        loadTask = new AsyncTask<String, Boolean, List<Clazz>>() {
            private List<Course> parsedCourses;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<Clazz> doInBackground(String... urls) {
                try {
                    // rect and csRect collect from both responses; the add helpers skip ids
                    // already present, so entries from the open list, parsed first, win on
                    // duplicates.
                    ArrayList<Clazz> rect = new ArrayList<>();
                    ArrayList<Course> csRect = new ArrayList<>();
                    // The open course list is optional: an empty response from it is ignored and
                    // the main list is still fetched.
                    if (AccountManager.getInstance().hasOpenAccount()) {
                        String openUrl =
                                ApiUrls.getOpenCourseListUrl(CourseClazzManager.this.appContext,
                                        puid);
                        String openUrlResult = HttpUtils.getString(openUrl);
                        if (!TextUtils.isEmpty(openUrlResult)) {
                            parseClazzJson(rect, csRect, openUrlResult);
                        }
                    }
                    String result = HttpUtils.getString(urls[0]);
                    // An empty main response counts as a failure even when the open list produced
                    // classes.
                    if (TextUtils.isEmpty(result)) {
						return null;
					}
                    parseClazzJson(rect, csRect, result);
                    // Published on the UI thread in onPostExecute together with clazzes.
                    parsedCourses = csRect;
                    return rect;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<Clazz> result) {
                // 如果被cancel直接return
                if (this.isCancelled()) {
					return;
				}
                
                // 延迟5秒后重置加载状态
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(5000);
                        loading = false;
                        EventBus.getDefault()
                                .post(new ChatRefreshEvent());

                    }
                }).start();

                if (result != null) {
                    // lastClazzList and clazzes become the same list object.
                    lastClazzList = result;
                    courses = parsedCourses;
                    clazzes = result;
                    // 判断目标是否找到了
                    if (!TextUtils.isEmpty(chatId)) {
                        // Only decides whether to drop the id from missingChatIds; an id still
                        // absent stays recorded, so later lookups do not request it again.
                        boolean notFound = true;
                        for (Clazz clazz : result) {
                            if (chatId.equals(clazz.chatid)) {
                                notFound = false;
                                break;
                            }
                        }
                        if (!notFound) {
                            missingChatIds.remove(chatId);
                        }
                    }
                    
                    // First refresh, sent right after publishing; the delayed thread sends another
                    // five seconds later.
                    EventBus.getDefault()
                            .post(new ChatRefreshEvent());
                } else {
                    // A null result means the fetch or parse failed; the third one blocks any later
                    // loads.
                    retryCount++;
                }
            }

        };
        // The URL reaches doInBackground as urls[0].
        String[] params = new String[]{courseUrl};
        loadTask.executeOnExecutor(executor, params);
    }

    /**
     * Load without a target chat id, subject to the same guards.
     */
    public void loadClazzes() {
        loadClazzesForChat(null);
    }

    /**
     * Appends unless a course with the same id is present (ids compared null-safely); a null
     * course is ignored.
     */
    private void addCourse(List<Course> cs, Course course) {
        if (course == null) {
			return;
		}
        for (Course cc : cs) {
            if (TextUtils.equals(course.id, cc.id)) {
                return;
            }
        }
        cs.add(course);
    }

    /**
     * Clears the class's JSON data before the duplicate check, so a class dropped as a duplicate
     * loses it too. Compares with cc.id.equals, which expects every class already in the list to
     * have an id.
     */
    private void addClazz(List<Clazz> cs, Clazz clazz) {
        clazz.setJsonData(null);
        for (Clazz cc : cs) {
            if (cc.id.equals(clazz.id)) {
                return;
            }
        }
        cs.add(clazz);
    }

    /**
     * Reads the data array of one response. For each element, classes nested under its course
     * entries are linked to their course and marked state 1, and classes in its clazz array are
     * marked state 0. Everything passes through the deduplicating helpers, so a class first seen
     * under a course keeps state 1 when it shows up again in the clazz array. A missing data key
     * throws JSONException, which the caller treats as a failed load.
     */
    private void parseClazzJson(ArrayList<Clazz> rect, ArrayList<Course> csRect,
            String result) throws JSONException {
        JsonListParser<Clazz> clazzParser = new JsonListParser<>(Clazz.class);
        JsonListParser<Course> coureseParser = new JsonListParser<>(Course.class);
        JSONObject json = new JSONObject(result);
        JSONArray jarray = json.getJSONArray("data");
        if (jarray == null || jarray.length() <= 0) {
            return;
        }
        for (int i = 0; i < jarray.length(); i++) {
            JSONObject jobj = jarray.optJSONObject(i);
            ArrayList<Clazz> clazzs = clazzParser.parseList(jobj, "clazz");
            ArrayList<Course> courseList = coureseParser.parseList(jobj, "course");
            if (courseList != null) {
                for (Course course : courseList) {
                    if (!StringUtils.isEmpty(course.id)) {
                        // Keeps only the text after the first "_fy_" marker: "abc_fy_42" becomes
                        // "42"; ids without the marker stay as they are.
                        int index = course.id.indexOf("_fy_");
                        if (index > -1) {
                            course.id = course.id.substring(index + 4);
                        }
                    }
                    // A course without clazzList adds no classes but is still added to csRect.
                    for (Clazz clazz : course.clazzList != null ? course.clazzList : new ArrayList<Clazz>()) {
                        if (!StringUtils.isEmpty(clazz.id)) {
                            int index = clazz.id.indexOf("_fy_");
                            if (index > -1) {
                                clazz.id = clazz.id.substring(index + 4);
                            }
                        }
                        clazz.course = course;
                        clazz.state = 1;
                        addClazz(rect, clazz);
                    }
                    addCourse(csRect, course);
                }
            }
            if (clazzs != null) {
                for (Clazz clazz : clazzs) {
                    clazz.state = 0;
                    addClazz(rect, clazz);
                }
            }
        }
    }


}
