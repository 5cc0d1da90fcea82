package lib.app.mobile.chat;

/**
 * Extra keys and their values shared by the chat, notice and contacts screens: among them what a
 * person picker's pick is for (choice type), where it starts (source) and the picker's mode.
 */
public class ChatConstants {
    /** Extra (int): where a picker or screen was opened from; one of the FROM_ values. */
    public static final String KEY_FROM = "from";
    /** Extra (int): where a note screen was opened from. */
    public static final String FROM = "from";
    public static final int FROM_NOTIFY_RECEIVER = 21;
    public static final int FROM_NOTIFY_SEARCH = 22;
    /** Picking the members of a new group. */
    public static final int FROM_NEW_GROUP_MEMBER = 23;
    /** A topic editor opened on a saved draft (the group's topic list offers it). */
    public static final int FROM_TOPIC_DRAFT = 24;
    public static final int FROM_DRAFT = FROM_TOPIC_DRAFT;
    /** A person opened from a class's member list. */
    public static final int FROM_CLASS = 25;
    public static final int OPEN_NOTE_VIEW = 3;

    /** Extra (int): how a department picker is used; DEPT_MODE_NOTIFY picks notice receivers. */
    public static final String KEY_DEPT_MODE = "deptMode";
    public static final int DEPT_MODE_NOTIFY = 2;
    /** The department picker picks new members of a group. */
    public static final int MODE_ADD_GROUP_MEMBER = 3;

    /** Extra (int): what the notice editor is opened for; one of the NOTICE_MODE_ values. */
    public static final String NOTICE_MODE = "noticeMode";
    public static final int NOTICE_MODE_NEW = 0;
    public static final int NOTICE_MODE_REPLY = 1;
    public static final int NOTICE_MODE_FORWARD = 2;
    public static final int NOTICE_MODE_EDIT_NOTICE = 3;
    public static final int NOTICE_MODE_TOPIC_RECOMMEND = 4;
    public static final int NOTICE_MODE_SYSTEM_FORWARD = 5;
    public static final int NOTICE_MODE_SYSTEM_REPLY_ALL = 6;
    public static final int NOTICE_MODE_FANYA_MARK = 7;

    /** Extra (int): what a person picker's pick is for; one of the CHOICE_TYPE_ values. */
    public static final String KEY_CHOICE_TYPE = "choiceType";
    public static final int CHOICE_TYPE_SELECT = 1;
    public static final int CHOICE_TYPE_ADD_MEMBER = 2;

    /** Extra (int): where a person picker starts; one of the SOURCE_ values. */
    public static final String KEY_SOURCE_TYPE = "sourceType";
    public static final String SOURCE_KEY = "source";
    /** Extra (int): the screen a chat was opened from; SOURCE_CLASS_MANAGE is a class's member manager. */
    public static final String KEY_SOURCE = SOURCE_KEY;
    public static final int SOURCE_CLASS_MANAGE = 6;
    public static final String EXTRA_SOURCE = "source";
    public static final int SOURCE_CONTACTS = 1;
    public static final int SOURCE_ORGANIZATION = 2;
    public static final int SOURCE_ORG_CONTACTS = 3;
    public static final int SOURCE_ADD_GROUP = 4;
    public static final int SOURCE_FINDING = 5;

    /** Extra (int): the person picker's mode; one of the MODE_ values. */
    public static final String MODE_KEY = "mode";
    public static final int MODE_CREATE_GROUP = 1;
    public static final int MODE_CHOICE = 2;
    /** Extra (int): the chat person picker's mode, as MODE_KEY. */
    public static final String KEY_CHAT_MODE = MODE_KEY;
    /** The chat person picker only picks people. */
    public static final int MODE_CHOICE_PERSON = 3;

    /** Extra (int): the kind of chat a chat screen opens; CHAT_TYPE_COURSE for a course's class. */
    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final int CHAT_TYPE_COURSE = 1;

    /** Extra (int): where a screen was opened from; FROM_COURSE_CHAPTER for a course's chapter. */
    public static final String EXTRA_FROM = "from";
    public static final int FROM_COURSE_CHAPTER = 1;
    /** Opened from a group's topic list. */
    public static final int FROM_GROUP = 26;
    /** Opened from a course's chat. */
    public static final int FROM_COURSE_CHAT = 27;
    /** The share's source when the caller names none. */
    public static final int SOURCE_DEFAULT = 0;
}
