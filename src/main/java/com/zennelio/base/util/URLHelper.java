/*
 * Holds the backend's endpoint URLs, built when the class loads from DxConstant.DOMAIN and PROT.
 * User methods hang off the user services root, and work methods off the works root. Comment and
 * feedback methods use the shared services root. Shared work files and images have their own roots
 * outside services. Changing HOST or PROT moves all of these at once.
 */
package com.zennelio.base.util;

public class URLHelper {
    /**
     * MUSICUrl names its own host, so HOST and PROT do not affect it.
     */
    public final static String MUSICUrl = "http://www.music-host.example/img/";
    public final static String PROT = "8081";
    public final static String HOST = DxConstant.DOMAIN;
    /**
     * IP is private, so user endpoints are reachable only through the MethodName constants built
     * from it.
     */
    private final static String IP = "http://" + HOST + ":" + PROT
            + "/MaServer/services/user/";
    public final static String WORK_IP = "http://" + HOST + ":" + PROT
            + "/MaServer/services/works/";
    public final static String SERVICES = "http://" + HOST + ":" + PROT
            + "/MaServer/services/";
    /**
     * ShareProduct appends a user id and file name to this root to reach uploaded mp4 and jpg
     * files, and it also prefixes remote video paths.
     */
    public final static String WORK_IP_SHARE = "http://" + HOST + ":" + PROT
            + "/MaServer/works/";

    public static final String MethodName_REG = IP + "addUser";
    public static final String MethodName_LOGIN = IP + "login";
    public static final String MethodName_ALTER = IP + "updateUser";
    public static final String MethodName_DOGOODPOINT = WORK_IP + "doGoodPoint";
    public static final String MethodName_UPDATEWORK = WORK_IP + "updateWorks";
    public static final String MethodName_GETWORKCOMMENT = SERVICES
            + "comment/getComment";
    public static final String MethodName_USERGUANZHU = WORK_IP
            + "getAttentionUser";
    public static final String MethodName_GETWORKSBYUSERID = WORK_IP
            + "getWorksByUserid";
    public static final String MethodName_COMMENT = SERVICES
            + "comment/addComment";
    public static final String MethodName_GetWorkBYDATE = WORK_IP
            + "getWorksOfDate";
    public static final String MethodName_GetWorkBYBROWSE = WORK_IP
            + "getWorksOfBrowse";
    public static final String MethodName_FEEDBACK = SERVICES
            + "feedback/addFeedBack";
    public static final String MethodName_getMusicType = WORK_IP
            + "getMusicType";
    public static final String MethodName_getNetMusic = WORK_IP
            + "getMusicList";
    public static final String MethodName_addWorks = WORK_IP + "addWorksV1";
    public static final String MethodName_picToMp4 = WORK_IP + "picToMp4";
    public static final String MethodName_GetWork = WORK_IP + "getWorksByPage";
    public static final String MethodName_GetUserByName = IP + "getUserByName";
    public static final String IMAGE_PATH = "http://" + HOST + ":" + PROT
            + "/MaServer/img/";
}
