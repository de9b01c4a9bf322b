package com.telnelix.pacifica;

/**
 * Shared settings and state. PAC_API is read from the system property "pacifica.api" (by default
 * the API stand-in on this machine); every file path below is derived from it.
 */
public class Config {

    public static String PAC_API = System.getProperty("pacifica.api", "http://localhost:8089");

    public static String EDocuments_Thumbnail_Path = PAC_API + "/Uploads/EDocuments/";
    public static String Event_Gallery_Path = PAC_API + "/Uploads/Events/";
    public static String Event_Gallery_Path_Thumbnail = PAC_API + "/Uploads/Events/Thumbnails/";
    public static String Project_Details_Path = PAC_API + "/Uploads/Projects/";
    public static String Project_Gallery_Path = PAC_API + "/Uploads/Gallery/";
    public static String Project_Gallery_ThumbnailPath = PAC_API + "/Uploads/Gallery/Thumbnails/";
    public static String Video_Path = PAC_API + "/Uploads";
    public static String Video_Thumbnail_Path = PAC_API + "/Uploads/Videos/Thumbnails/";

    public static final String FONT_STYLE = "fonts/DejaVuSans.ttf";

    public static int NOTIFICATION_COUNT = 0;
    public static boolean isFirstTime = true;
    public static String ProjectId;
    public static String Project_Category;
}
