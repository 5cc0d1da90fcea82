/*
 * Numbers the tools an editor page can show, from 1 for images to 16 for questions, each value
 * used once.
 */
package app.core.editor.tool;

/**
 * The tools an editor page may offer ("list_tools").
 */
public class EditorTools {
    /**
     * Values start at 1, so 0 matches no tool.
     */
    public static final int TOOL_IMAGE = 1;
    public static final int TOOL_CAMERA = 2;
    public static final int TOOL_VOICE = 3;
    public static final int TOOL_VIDEO = 4;
    public static final int TOOL_FILE = 5;
    public static final int TOOL_LINK = 6;
    public static final int TOOL_NOTE = 7;
    public static final int TOOL_CLOUD = 8;
    public static final int TOOL_LOCATION = 9;
    public static final int TOOL_SCHEDULE = 10;
    public static final int TOOL_FORM = 11;
    public static final int TOOL_APP = 12;
    public static final int TOOL_MORE = 13;
    public static final int TOOL_VOTE = 14;
    public static final int TOOL_SIGN_IN = 15;
    public static final int TOOL_QUESTION = 16;
}
