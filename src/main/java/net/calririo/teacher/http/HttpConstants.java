/*
 * Holds the API base in GET_API and relative paths appended to it. GET_API is a mutable static, so
 * requests read its value when they are built.
 */
package net.calririo.teacher.http;

/**
 * The API server's address and paths. GET_API is read from the "api" setting at start.
 */
public class HttpConstants {

	/**
	 * The base has no trailing slash and every path starts with one, so plain concatenation such
	 * as GET_API + GET_TAB_INFO yields a single slash between them.
	 */
	public static String GET_API = "http://localhost:8080";

	public static final String GET_TAB_INFO = "/api/tab/info";
	public static final String LATEST_NOTIFY = "/api/notify/latest";
	public static final String GET_ATTENDANCE_ENTER_GARDEN_INFO = "/api/attendance/enter";
	public static final String GET_ATTENDANCE_EXIT_GARDEN_INFO = "/api/attendance/exit";
	public static final String SEND_ATTENDANCE_INFO = "/api/attendance/send";
	public static final String REPEAL_ATTENDANCE_INFO = "/api/attendance/repeal";
	public static final String GET_LEAVE_LIST = "/api/attendance/leave";
	public static final String WRITE_NOTIFY_PERSON_LIST = "/api/notify/groups";
	public static final String WRITE_NOTIFY_SEND = "/api/notify/send";
	public static final String URL_SEND_COURSE_POST = "/api/cook/send";
	public static final String UPLOAD_PICTURE_URL_POST = "/api/upload/picture";
	public static final String GET_TG_VIDEO_LIST = "/api/video/list";
}
