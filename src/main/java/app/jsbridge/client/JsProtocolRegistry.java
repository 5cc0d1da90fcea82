/*
 * Builds the table that maps JS bridge protocol keywords to handler classes. registerAll feeds one
 * fixed entry per call into register. register drops a call whose key array is null or empty, or
 * whose class does not extend BaseJsHandler, and otherwise appends a ProtocolDescriptor holding
 * the keys as a list plus the class. The caller owns the providers list: entries land in call
 * order and nothing is removed or de-duplicated. So calling registerAll twice on one list leaves
 * two descriptors for every key. Only Class objects are recorded here; no handler instance is
 * created.
 */
package app.jsbridge.client;

import app.jsbridge.protocol.ProtocolDescriptor;

import com.elnoren.mobile.webapp.jsprotocal.MailOperationJsProtocalExecutor;

import java.util.Arrays;
import java.util.List;

/**
 * JS协议执行器注册表，按协议关键字登记处理程序类
 */
public class JsProtocolRegistry {

    /**
     * 登记一个JS协议处理程序，关键字为空或类不是处理程序时忽略
     *
     * @param providers 现有的协议描述列表
     * @param keys 该处理程序对应的协议关键字
     * @param handlerClass 处理程序类对象
     */
    public static void register(List<ProtocolDescriptor> providers,
                                String[] keys,
                                Class handlerClass) {
        // Only the array itself is checked, not its contents. A null or zero-length array returns
        // before handlerClass or providers is touched, but a one-element array holding an empty
        // string still passes on to the type check.
        if (keys == null || keys.length == 0)
            return;
        // isAssignableFrom is true for BaseJsHandler itself and for any subclass of it. A class
        // that fails the check is dropped with a bare return, so the caller gets no sign that
        // nothing was added.
        if (!BaseJsHandler.class.isAssignableFrom(handlerClass))
            return;
        // Each accepted call makes a new descriptor. Nothing here looks for an existing one, so
        // registering the same key twice leaves two descriptors in providers.
        ProtocolDescriptor d = new ProtocolDescriptor();
        // Arrays.asList wraps the given array rather than copying it and gives a fixed-size list.
        // Every call in registerAll passes a new array literal, so no other code holds a reference
        // to the array behind a stored key list.
        d.setKeys(Arrays.asList(keys));
        d.setHandlerClass(handlerClass);
        // Appending means providers must be non-null and modifiable. An unmodifiable list throws
        // UnsupportedOperationException here, after the descriptor has already been built.
        providers.add(d);
    }

    /**
     * 注册所有JS协议执行器
     */
    public static void registerAll(List<ProtocolDescriptor> providers) {
        // The calls from here down to the end of the method number 209, and each passes a
        // one-element array, so every descriptor this method adds carries exactly one key. If
        // every class passes the type check, an empty list passed in ends with 209 entries and
        // this face entry at index 0. Any dropped class shifts all later indexes down by one.
        register(providers, new String[] {"CLIENT_FACE_REC"}, FaceRecExecutor.class);
        register(providers, new String[] {"CLIENT_SYNC_RECENT_USE"}, SyncRecentUseExecutor.class);
        register(providers, new String[] {"CLIENT_VOICE_RECORD"}, VoiceRecordExecutor.class);
        register(providers, new String[] {"CLIENT_OPEN_SEND_NOTICE"}, OpenSendNoticeExecutor.class);
        register(providers, new String[] {"CLIENT_CREATE_COURSE"}, CreateCourseExecutor.class);
        register(providers, new String[] {"CLIENT_CHECK_URL_TYPE"}, CheckUrlTypeExecutor.class);
        // Class names here end in either Handler or Executor. register treats the two alike,
        // because only the BaseJsHandler check decides whether an entry is kept.
        register(providers, new String[] {"CLIENT_CONTROL_FLOATSHOW"}, ControlFloatShowHandler.class);
        register(providers,new String[]{"CLIENT_CLASS_GROUP_TASK"}, ClassGroupTaskHandler.class);
        register(providers,new String[]{"CLIENT_WRITE_TEACH_PLAN"}, WriteTeachPlanExecutor.class);
        // Keys need no common prefix. This one starts with COURSE_ rather than CLIENT_, and
        // register stores whatever string is given, with no change of case or prefix.
        // CLIENT_STOP_PROJECTOR further down is a separate key bound to a separate class.
        register(providers,new String[]{"COURSE_STOP_PROJECTOR"}, CourseStopProjectorExecutor.class);
        register(providers,new String[]{"CLIENT_WEB_LIFECYCLE"}, WebLifecycleExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_ABOUTUSER_SHARENOTES"}, OpenAboutUserShareNotesExecutor.class);
        register(providers,new String[]{"CLIENT_SELECT_CHAT"}, SelectChatExecutor.class);
        register(providers,new String[]{"CLIENT_AUDIO_CONTROL"}, AudioControlExecutor.class);
        register(providers,new String[]{"CLIENT_USER_LOCATION"}, UserLocationExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_NOTE_DETAIL"}, OpenNoteDetailExecutor.class);
        register(providers,new String[]{"CLIENT_VR_COMPONENT"}, VrComponentExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_CONTACTS"}, OpenContactsHandler.class);
        register(providers,new String[]{"CLIENT_OPEN_RES"}, OpenResExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_ABOUTUSER_TOPICS"}, OpenAboutUserTopicsExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_LOG_LIST"}, OpenLogListExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_GROUPRES"}, OpenGroupResExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_CLASSMANAGER"}, OpenClassManagerExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_GROUP"}, OpenGroupExecutor.class);
        register(providers,new String[]{"CLIENT_PROJECTOR_FILE"}, ProjectorFileExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_NOTICE_BYID"}, OpenNoticeByIdExecutor.class);
        register(providers,new String[]{"CLIENT_CAN_PAY"}, CanPayExecutor.class);
        register(providers,new String[]{"CLIENT_VOLUME_CONTROL"}, VolumeControlHandler.class);
        register(providers,new String[]{"CLIENT_OPEN_NOTE_FOLDER_BYTYPE"}, OpenNoteFolderByTypeExecutor.class);
        register(providers,new String[]{"CLIENT_SWIPE_EXIT"}, SwipeExitHandler.class);
        register(providers,new String[]{"CLIENT_VOICE_LIVE_CONTROL"}, VoiceLiveControlHandler.class);
        register(providers,new String[]{"CLIENT_OPEN_ABOUTUSER_GROUPS"}, OpenAboutUserGroupsExecutor.class);
        register(providers,new String[]{"CLIENT_SHOW_PETAL"}, PetalHandler.class);
        register(providers,new String[]{"CLIENT_SPEECH_RECOGNIZER"}, SpeechRecognizerHandler.class);
        // Together with COURSE_STOP_PROJECTOR above, and COURSE_START_PROJECTOR and
        // CLIENT_BEGIN_PROJECTOR below, this is one of four projector keys. Each goes to a
        // different class and gets its own descriptor.
        register(providers,new String[]{"CLIENT_STOP_PROJECTOR"}, StopProjectorExecutor.class);
        register(providers,new String[]{"CLIENT_TOOLBAR_TYPE"}, ToolbarTypeExecutor.class);
        register(providers,new String[]{"CLIENT_TRIGGER_REPLY_INPUT"}, TriggerReplyInputExecutor.class);
        register(providers,new String[]{"CLIENT_HEALTH_EXECUTOR"}, HealthStepExecutor.class);
        register(providers,new String[]{"CLIENT_DOWNLOAD_SUBJECT"}, SubjectDownloadHandler.class);
        register(providers,new String[]{"CLIENT_SPECIAL_EDIT"}, SpecialEditHandler.class);
        register(providers,new String[]{"CLIENT_USER_SUBJECTS"}, UserSubjectsExecutor.class);
        register(providers,new String[]{"CLIENT_PAD_OPEN_SYSTEM_APP"}, PadSystemAppHandler.class);
        register(providers,new String[]{"CLIENT_SUBSCRIPTION_MARKET"}, SubscriptionMarketExecutor.class);
        register(providers,new String[]{"CLIENT_GET_USERINFO"}, GetUserInfoExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_TEACH_PLAN"}, OpenTeachPlanHandler.class);
        register(providers,new String[]{"CLIENT_STUDENT_SHOW"}, StudentShowExecutor.class);
        // CLIENT_VIDEO_PLAYER_EXTEND and the shorter CLIENT_VIDEO_PLAYER further down are
        // different strings with different classes. The shorter key is not treated as a prefix of
        // this one when the entries are added.
        register(providers,new String[]{"CLIENT_VIDEO_PLAYER_EXTEND"}, VideoPlayerExtendExecutor.class);
        register(providers,new String[]{"CLIENT_BOOKS_ON_SHELF"}, BooksOnShelfHandler.class);
        register(providers,new String[]{"CLIENT_LOGIN_STATUS"}, LoginStatusExecutor.class);
        register(providers,new String[]{"CLIENT_CREATE_SPECIAL"}, CreateSpecialExecutor.class);
        register(providers,new String[]{"CLIENT_CUSTOM_TOPBTN"}, CustomTopButtonHandler.class);
        register(providers,new String[]{"CLIENT_WEBPAGE_INFOLDER"}, WebpageInFolderExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_HYNOTE"}, OpenHyNoteExecutor.class);
        register(providers,new String[]{"CLIENT_SHOW_MESSAGE"}, ShowMessageExecutor.class);
        register(providers,new String[]{"CLIENT_EXIT_WEBAPP"}, ExitWebAppHandler.class);
        register(providers,new String[]{"CLIENT_BACK_HOME"}, BackHomeExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_MYLESSONRES"}, OpenMyLessonResExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_LIVE_NATIVEUI"}, LiveUiHandler.class);
        register(providers,new String[]{"CLIENT_SCREEN_STATE"}, ScreenStateExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_NOTE_FOLDER"}, NoteFolderHandler.class);
        // The three CLIENT_RICHEIDTOR_ keys (EDIT_DONE here, EDIT_MENU and CREATE below) are
        // stored exactly as spelled, and each is bound to its own class.
        register(providers,new String[]{"CLIENT_RICHEIDTOR_EDIT_DONE"}, RichEditorDoneHandler.class);
        register(providers,new String[]{"CLIENT_CUSTOM_MENU"}, CustomMenuExecutor.class);
        register(providers,new String[]{"CLIENT_SELECT_RES"}, SelectResExecutor.class);
        register(providers,new String[]{"CLIENT_OUTPUT_CHAPTER"}, OutputChapterExecutor.class);
        register(providers,new String[]{"CLIENT_PHOTO_OCR"}, PhotoOcrExecutor.class);
        register(providers,new String[]{"CLIENT_CUSTOM_STATUSBAR"}, CustomStatusBarExecutor.class);
        register(providers,new String[]{"CLIENT_SENSOR_VIBRATOR"}, SensorVibratorExecutor.class);
        register(providers,new String[]{"CLIENT_IM_ADD_PERSON_TO_GROUP"}, AddPersonToGroupHandler.class);
        register(providers,new String[]{"CLIENT_SNAPSHOT"}, SnapshotExecutor.class);
        register(providers,new String[]{"CLIENT_UPDATE_RESOURCE"}, UpdateResourceExecutor.class);
        register(providers,new String[]{"CLIENT_SELECT_GROUP"}, SelectGroupExecutor.class);
        register(providers,new String[]{"CLIENT_CHANGE_CODE"}, ChangeCodeExecutor.class);
        register(providers,new String[]{"CLIENT_SHOW_FLOAT_BALL"}, FloatBallHandler.class);
        register(providers,new String[]{"CLIENT_GET_IP"}, GetIpExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_COURSE_CHAT"}, OpenCourseChatExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_GROUPLIST"}, OpenGroupListExecutor.class);
        register(providers,new String[]{"CLIENT_SHOW_CUSTOMER_DIALOG"}, ShowCustomerDialogExecutor.class);
        register(providers,new String[]{"CLIENT_APP_SUBSCRIPTION_STATUS"}, AppSubscriptionStatusExecutor.class);
        register(providers,new String[]{"CLIENT_WEB_EXTRAINFO"}, WebExtraInfoHandler.class);
        // This key string matches the name in ChatOpenExecutor's ClientAction annotation. register
        // reads only the array passed here and never the annotation, so the two strings stay in
        // step only by editing both.
        register(providers,new String[]{"CLIENT_OPEN_CHAT"}, ChatOpenExecutor.class);
        register(providers,new String[]{"CLIENT_ANDROID_BACK_INTERCEPT"}, BackInterceptHandler.class);
        register(providers,new String[]{"CLIENT_ADD_MEMBER"}, AddMemberExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_SUBS"}, OpenSubsExecutor.class);
        register(providers,new String[]{"CLIENT_CUSTOM_HOMEPAGE"}, CustomHomepageExecutor.class);
        register(providers,new String[]{"CLIENT_WRITE_READNOTE"}, WriteReadNoteExecutor.class);
        register(providers,new String[]{"CLIENT_REMOVE_RES"}, RemoveResExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_ABOUTUSER_COLLECTION"}, OpenAboutUserCollectionExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_CHOOSE_SEAT"}, OpenChooseSeatExecutor.class);
        register(providers,new String[]{"CLIENT_EXIT_ALL"}, ExitAllExecutor.class);
        register(providers,new String[]{"CLIENT_CHAPTER_TRANSFOR"}, ChapterTransforExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_SCHEDULE"}, OpenScheduleExecutor.class);
        // CLIENT_SCREEN_CAST_STATUS_CHANGED and the shorter CLIENT_SCREEN_CAST_STATUS further down
        // are distinct keys with distinct classes, each with its own descriptor.
        // CLIENT_SCREEN_CAST_EVENT and CLIENT_SCREEN_CAST_CONTROL add two more.
        register(providers,new String[]{"CLIENT_SCREEN_CAST_STATUS_CHANGED"}, ScreenCastStatusChangedExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_CREATE_TOPIC"}, CreateTopicHandler.class);
        register(providers,new String[]{"CLIENT_AUDIO_STATE"}, AudioStateExecutor.class);
        register(providers,new String[]{"CLIENT_UPDATE_NOTICE_LIST"}, NoticeListUpdateHandler.class);
        register(providers,new String[]{"CLIENT_DISPLAY_MESSAGE"}, DisplayMessageExecutor.class);
        register(providers,new String[]{"CLIENT_RES_PUBLISH"}, ResPublishExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_GET_FLOATSTATE"}, OpenGetFloatStateExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_CLOUD_DISK"}, OpenCloudDiskHandler.class);
        register(providers,new String[]{"COURSE_START_PROJECTOR"}, ProjectorHandler.class);
        register(providers,new String[]{"CLIENT_OPEN_CLASSICAL_COURSE"}, OpenClassicalCourseExecutor.class);
        register(providers,new String[]{"CLIENT_TEACHER_OPEN_WORKOREXAM"}, TeacherOpenWorkOrExamExecutor.class);
        // This key and the next one are kept exactly as spelled. register does no normalising, so
        // a caller must send the same spelling for the two strings to be equal.
        register(providers,new String[]{"ZHUANTI_TURN_PAGE"}, TopicTurnPageExecutor.class);
        register(providers,new String[]{"FORWORD_COURSE_INFO"}, ForwardCourseInfoExecutor.class);
        register(providers,new String[]{"CLIENT_SCREEN_CAST_EVENT"}, ScreenCastEventExecutor.class);
        register(providers,new String[]{"CLIENT_JOIN_AV_MEETING"}, JoinAvMeetingExecutor.class);
        register(providers,new String[]{"CLIENT_CHOOSE_CONTACT"}, ChooseContactExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_ACTIVE_REPOSITORY"}, OpenRepositoryHandler.class);
        register(providers,new String[]{"CLIENT_ADDTO_GROUP"}, AddToGroupExecutor.class);
        register(providers,new String[]{"CLIENT_PREVIEW_IMAGES"}, PreviewImagesExecutor.class);
        register(providers,new String[]{"CLIENT_FACE_RECOGNITION_BLINK"}, FaceRecognitionBlinkExecutor.class);
        register(providers,new String[]{"CLIENT_TOOLBAR_TITLE"}, ToolbarTitleHandler.class);
        register(providers,new String[]{"CLIENT_FILEINPUTTYPE"}, FileInputTypeHandler.class);
        register(providers,new String[]{"CLIENT_GET_IMGROUP_PERSONS"}, GetImGroupPersonsExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_URL"}, OpenUrlExecutor.class);
        register(providers,new String[]{"CLIENT_RES_BOOKMARK"}, ResBookmarkExecutor.class);
        register(providers,new String[]{"CLIENT_DISMISS_MESSAGE"}, DismissMessageExecutor.class);
        register(providers,new String[]{"CLIENT_TOOLBAR_COLOR"}, ToolbarColorExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_ABOUTUSER_SUBRES"}, UserSpaceHandler.class);
        register(providers,new String[]{"CLIENT_OPEN_MYRES"}, OpenMyResExecutor.class);
        // CLIENT_OPEN_ABOUTUSER is a key on its own. The many CLIENT_OPEN_ABOUTUSER_ keys around
        // it each bind a different class rather than sharing this entry.
        register(providers,new String[]{"CLIENT_OPEN_ABOUTUSER"}, OpenAboutUserExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_ABOUTUSER_USAGELOG"}, OpenAboutUserUsageLogExecutor.class);
        register(providers,new String[]{"CLIENT_READ_BOOK"}, ReadBookExecutor.class);
        register(providers,new String[]{"CLIENT_RES_SUBSCRIPTION_STATUS"}, ResSubscriptionStatusExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_CONTACTSDEPARTMENT"}, OpenContactsDepartmentExecutor.class);
        register(providers,new String[]{"CLIENT_SEGMENT_CONTROL"}, SegmentControlExecutor.class);
        register(providers,new String[]{"CLINE_WIDH_LAKALA_BAND"}, LakalaBandExecutor.class);
        register(providers,new String[]{"CLIENT_LOGIN"}, LoginExecutor.class);
        register(providers,new String[]{"CLIENT_ATTACHMENT_SELECTED"}, AttachmentSelectedHandler.class);
        register(providers,new String[]{"CLIENT_CHOOSE_IMAGE"}, ChooseImageExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_ABOUTUSER_FOCUS"}, OpenAboutUserFocusExecutor.class);
        register(providers,new String[]{"CLIENT_EXIT_LEVEL"}, ExitLevelHandler.class);
        register(providers,new String[]{"CLIENT_OPEN_ABOUTUSER_READTIME"}, OpenAboutUserReadTimeExecutor.class);
        register(providers,new String[]{"CLIENT_RESCOMMENT_EDIT"}, ResCommentEditHandler.class);
        register(providers,new String[]{"CLIENT_DOWNLOAD_CLASSICAL_COURSE"}, DownloadClassicalCourseExecutor.class);
        register(providers,new String[]{"CLIENT_IMPORT_TO_COURSE"}, ImportToCourseExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_ONEKEYOPERATION"}, OpenOneKeyOperationExecutor.class);
        register(providers,new String[]{"CLIENT_RES_RECENTLY"}, ResRecentlyExecutor.class);
        register(providers,new String[]{"CLIENT_PROXY_UPLOADFILE"}, ProxyUploadFileExecutor.class);
        register(providers,new String[]{"CLIENT_SCREEN_CAST_CONTROL"}, ScreenCastControlExecutor.class);
        register(providers,new String[]{"CLIENT_CREATE_GROUP"}, CreateGroupHandler.class);
        register(providers,new String[]{"CLIENT_OPEN_CHATROOM"}, OpenChatRoomExecutor.class);
        register(providers,new String[]{"CLIENT_GET_RECENT_RECORD"}, GetRecentRecordExecutor.class);
        register(providers,new String[]{"CLIENT_TRANSFER_INFO"}, TransferInfoExecutor.class);
        register(providers,new String[]{"CLIENT_INTERNATIONAL_PHONE"}, InternationalPhoneExecutor.class);
        register(providers,new String[]{"CLIENT_ABANDON_FLAG"}, AbandonFlagExecutor.class);
        // The class here comes from a different package than the rest, imported at the top. The
        // handlerClass parameter is a raw Class, so the compiler accepts any class. Whether this
        // entry is kept is decided only by the run-time BaseJsHandler check in register.
        register(providers,new String[]{"CLIENT_OPEN_EMAIL"}, MailOperationJsProtocalExecutor.class);
        // CLIENT_CONTROL_VOICE_LIVE here and CLIENT_VOICE_LIVE_CONTROL earlier hold the same words
        // in a different order. They are two keys bound to two different classes.
        register(providers,new String[]{"CLIENT_CONTROL_VOICE_LIVE"}, ControlVoiceLiveExecutor.class);
        register(providers,new String[]{"CLIENT_EDIT_IMAGE"}, EditImageExecutor.class);
        register(providers,new String[]{"CLIENT_BEGIN_PROJECTOR"}, BeginProjectorExecutor.class);
        register(providers,new String[]{"CLIENT_COURSE_SHARED_LIB"}, CourseSharedLibExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_NOTICE_LIST"}, OpenNoticeListExecutor.class);
        register(providers,new String[]{"CLIENT_WRITE_TOPIC"}, WriteTopicExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_USERINFO"}, OpenUserInfoExecutor.class);
        register(providers,new String[]{"CLIENT_FULL_SCREEN"}, FullScreenExecutor.class);
        register(providers,new String[]{"CLIENT_ICLASS_OPT_LOG"}, IClassOptLogHandler.class);
        register(providers,new String[]{"CLIENT_MEETING_RECORD_ACTIONS"}, MeetingRecordHandler.class);
        register(providers,new String[]{"CLIENT_WRITE_NOTE_COMMON"}, WriteNoteCommonExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_COURSE_CHAPTER"}, OpenCourseChapterExecutor.class);
        register(providers,new String[]{"CLIENT_REFRESH_STATUS"}, RefreshStatusExecutor.class);
        register(providers,new String[]{"CLIENT_DEVICE_ID"}, DeviceIdExecutor.class);
        register(providers,new String[]{"CLIENT_THIRD_LOGIN"}, ThirdLoginHandler.class);
        register(providers,new String[]{"CLIENT_OTHERS_LOGIN"}, OthersLoginExecutor.class);
        register(providers,new String[]{"CLIENT_SUBSCRIBE_RES"}, SubscribeResourceHandler.class);
        register(providers,new String[]{"CLIENT_OPEN_MY_NOTE_LIST"}, OpenMyNoteListExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_LIVE"}, OpenLiveExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_PACKET"}, OpenPacketHandler.class);
        register(providers,new String[]{"CLIENT_USER_SUBSCRIBES"}, UserSubscribesHandler.class);
        register(providers,new String[]{"CLIENT_DEL_RECENTLY"}, DelRecentlyExecutor.class);
        // CLIENT_OPEN_ABOUTUSER_FOCUSON and CLIENT_OPEN_ABOUTUSER_FOCUS earlier are different
        // strings, each bound to its own class.
        register(providers,new String[]{"CLIENT_OPEN_ABOUTUSER_FOCUSON"}, OpenAboutUserFocusOnExecutor.class);
        register(providers,new String[]{"CLIENT_DOWNLOAD_BOOK"}, DownloadBookExecutor.class);
        register(providers,new String[]{"CLIENT_SELECT_NOTE"}, SelectNoteExecutor.class);
        register(providers,new String[]{"CLIENT_SCREEN_LOCK"}, ScreenLockExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_FLOAT"}, OpenFloatExecutor.class);
        register(providers,new String[]{"CLIENT_TEACHER_OPEN_COMPLETE_PROCESS"}, TeacherOpenCompleteProcessExecutor.class);
        register(providers,new String[]{"CLIENT_CUSTOM_LEFTBTN"}, CustomLeftBtnExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_COURSE_KNOWLEDGE"}, CourseKnowledgeHandler.class);
        register(providers,new String[]{"CLIENT_CLASSICAL_COURSE_DOWNLOADED"}, ClassicalCourseDownloadedHandler.class);
        register(providers,new String[]{"CLIENT_AUDIO_RECORD"}, AudioRecordExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_TOPIC"}, OpenTopicExecutor.class);
        // The key matches the ClientAction name on RemindOpenExecutor. That handler drops empty
        // params and passes the rest to RemindBeanLoader with the host activity.
        register(providers,new String[]{"CLIENT_OPEN_REMIND"}, RemindOpenExecutor.class);
        // The key matches the ClientAction name on RichEditorMenuExecutor. That handler passes
        // params straight into an EditMenuEvent on the default EventBus.
        register(providers,new String[]{"CLIENT_RICHEIDTOR_EDIT_MENU"}, RichEditorMenuExecutor.class);
        register(providers,new String[]{"CLIENT_SHOW_KEYBOARD"}, KeyboardShowHandler.class);
        register(providers,new String[]{"CLIENT_OPERATE_FRIEND"}, OperateFriendExecutor.class);
        register(providers,new String[]{"CLIENT_SCREEN_CAST_STATUS"}, ScreenCastStatusHandler.class);
        register(providers,new String[]{"CLIENT_OPEN_BOOK_DETAIL"}, OpenBookDetailExecutor.class);
        register(providers,new String[]{"CLIENT_EXIT_COURSE"}, ExitCourseExecutor.class);
        register(providers,new String[]{"CLIENT_LOGOUT"}, LogoutHandler.class);
        register(providers,new String[]{"CLIENT_NOTE_CHECK_DRAFT"}, CheckDraftHandler.class);
        register(providers,new String[]{"CLIENT_SHAKE_STATUS"}, ShakeStatusExecutor.class);
        register(providers,new String[]{"CLIENT_SEND_AFFAIR"}, SendAffairExecutor.class);
        register(providers,new String[]{"CLIENT_BIND_XUEHAO"}, BindXuehaoHandler.class);
        register(providers,new String[]{"CLIENT_CHOOSE_NEWCONTACT"}, ChooseNewContactExecutor.class);
        register(providers,new String[]{"CLIENT_POST_DATAINFO"}, PostDataInfoExecutor.class);
        register(providers,new String[]{"CLIENT_REFRESH_CERTIFY_STATUS"}, RefreshCertifyStatusExecutor.class);
        register(providers,new String[]{"CLIENT_WEB_PPTLIFECYCLE"}, WebPptLifecycleExecutor.class);
        register(providers,new String[]{"CLIENT_VIDEO_PLAYER"}, VideoPlayerExecutor.class);
        register(providers,new String[]{"CLIENT_ANDROID_INPUT_MODE"}, InputModeHandler.class);
        register(providers,new String[]{"CLIENT_CHANGE_STATUS_BAR_COLOR"}, ChangeStatusBarColorExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_WIFIPUNCHCLOCK"}, OpenWifiPunchExecutor.class);
        register(providers,new String[]{"CLIENT_BARCODE_SCANNER"}, BarcodeScannerExecutor.class);
        register(providers,new String[]{"CLIENT_LESSON_CHOOSECHPATER"}, LessonChooseChapterExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_ATTENDANCE_STATISTICS"}, OpenAttendanceStatisticsExecutor.class);
        register(providers,new String[]{"CLIENT_SELECT_CLOUDRES"}, SelectCloudResExecutor.class);
        register(providers,new String[]{"CLIENT_RICHEIDTOR_CREATE"}, RichEditorCreateExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_DISCUSS_TASK"}, OpenDiscussTaskExecutor.class);
        register(providers,new String[]{"CLIENT_AUDIO_PLAYER"}, AudioPlayerExecutor.class);
        register(providers,new String[]{"CLIENT_OPEN_PAY"}, OpenPayExecutor.class);
        // This is the last entry. Entries are appended, so it sits at the tail of providers, after
        // anything the caller had added before calling registerAll.
        register(providers,new String[]{"CLIENT_TOP_RECENT_RECORD"}, TopRecentRecordExecutor.class);

    }

}
