package lib.app.mobile.chat;

/**
 * Extras and values of the person pickers used for chats and groups: what the pick is for
 * (choice type), where it starts (source) and the picker's mode.
 */
public class ChatConstants {
    public static final String KEY_CHOICE_TYPE = "choiceType";
    public static final int CHOICE_TYPE_SELECT = 1;
    public static final int CHOICE_TYPE_ADD_MEMBER = 2;

    public static final String KEY_SOURCE_TYPE = "sourceType";
    public static final String SOURCE_KEY = "source";
    public static final String EXTRA_SOURCE = "source";
    public static final int SOURCE_CONTACTS = 1;
    public static final int SOURCE_ORGANIZATION = 2;
    public static final int SOURCE_ORG_CONTACTS = 3;
    public static final int SOURCE_ADD_GROUP = 4;
    public static final int SOURCE_FINDING = 5;

    public static final String MODE_KEY = "mode";
    public static final int MODE_CREATE_GROUP = 1;
    public static final int MODE_CHOICE = 2;
}
