/*
 * Holds int codes meant for UI-thread messages; the values 0 and 17 to 21 are all distinct, so a
 * switch on them can tell each one apart.
 */
package net.calririo.teacher.message;

/**
 * 处理UI线程
 */
public class WriteMessage {

	public static final int SUCCESSMSG = 0;
	 /** 拍照 **/
    public static final int PHOTOGRAPH = 17;
    /** 拨打电话 **/
    public static final int OPENPHONE = 18; 
    /** 角色列表 **/
    public static final int WRITEROLELIST = 19; 
    /** 发送成功 **/
    public static final int WRITER_SUCCESS_MSG = 20; 
    /** 发送失败 **/
    public static final int WRITER_FAIL_MSG = 21;
}
