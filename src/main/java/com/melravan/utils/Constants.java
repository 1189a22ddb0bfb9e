/*
 * Holds the shared values the program reads in place of literals. These are key strings, numeric
 * codes (modes, events, dialogs, playback states, drawing tools), stroke widths and colors. Colors
 * come in two forms: libGDX Color objects, most of them in opaque and fully transparent pairs, and
 * packed ARGB ints for Android APIs. Within each group of codes the values differ, but the same
 * number can appear in different groups. The class has no logic; every member is static.
 */
package com.melravan.utils;

import com.badlogic.gdx.graphics.Color;

public class Constants {

    /**
     * Both flags are static final boolean constants, so the compiler inlines them and any code
     * under an if on one of them is fixed when callers are compiled; changing a value needs those
     * callers rebuilt.
     */
    public static final boolean IS_OFFLINE = true;
    public static final boolean LOG = true;

    /**
     * Unlike the surrounding members these three are not final, so any code can reassign them at
     * runtime and later readers see the new value; the width and height describe a portrait 1080
     * by 1920 size.
     */
    public static float STANDARD_WIDTH = 1080;
    public static float STANDARD_HEIGHT = 1920;
    public static int MAX_PAGE_NUM = 1;

    public static final int MAX_USER = 15;
    /**
     * The following strings are key names, so a writer and its reader must use the same constant,
     * and changing a value strands anything stored or passed under the old key.
     */
    public static final String ROLE = "role";
    public final static String PAPER_WIDTH = "paper_width";
    public final static String PAPER_HEIGHT = "paper_height";
    public final static String EXTRA_ROOM_ID = "room_id";
    public final static String EXTRA_ROOM_NAME = "room_name";
    public final static String EXTRA_USER_ID = "user_id";
    public final static String EXTRA_USER_TOKEN = "user_token";
    public final static String EXTRA_USER_NAME = "user_name";

    public static final String EXTRA_ISMODERATOR = "is_moderator"; //是否主播
    public static final String EXTRA_LIVE_TEACHER_NAME = "teacher_name"; //主播名称
    public static final String EXTRA_LIVE_TEACHER_URL = "teacher_url"; //主播头像

    public static final int IMG_MODE = 0;//图片模式
    public static final int PDF_MODE = 1; //PDF+录音

    /**
     * The mode values LOCAL_REC 7, ONLINE_HOST 1, ONLINE_GUEST 2, OFFLINE 3 and STUDNET_LIVE 8 do
     * not overlap, so one int can hold any of them unambiguously.
     */
    public static final int LOCAL_REC = 7; //录播
    public static final int ONLINE_HOST = 1;//在线-主播
    public static final int ONLINE_GUEST = 2;//在线-观众
    public static final int OFFLINE = 3;//离线

    public static final int STUDNET_LIVE = 8;//直播

    public static final int TIME_HEAD_OFFSET = 80;//时间戳头

    public static final int FINISH_WARN_SECONDS = 120;

    /**
     * WB_REC2 and WB_PLAY2 are the preload counterparts of WB_REC and WB_PLAY, each offset by 4,
     * so 0 pairs with 4 and 1 pairs with 5.
     */
    public static final int WB_REC = 0; //记录
    public static final int WB_PLAY = 1; //回放
    public static final int WB_REC2 = 4; //预加载-记录page的数据
    public static final int WB_PLAY2 = 5; //预加载-回放page的数据

    public static final int SENDER = 0;//消息-发送
    /**
     * Every event code in this block and the next two is a different number between 920 and 1003,
     * so a received code maps to exactly one event; a new event needs a value not already used
     * here.
     */
    public static final int EVENT_GEN = 958; //主动上课请求
    public static final int EVENT_START_SERVICE = 957; // 启动服务
    public static final int EVENT_IMAGE = 960; //图片
    public static final int EVENT_CG_PAGE = 962; // 切换页
    public static final int EVENT_SC_SHOT = 966; //截屏
    public static final int EVENT_CG_STYLE = 964; // 修改画笔样式
    public static final int EVENT_CG_PEN = 965; // 修改窗口

    public static final int EVENT_READ_ARRAY = 920; // 读取数据
    public static final int EVENT_READ = 999; // 读取数据
    public static final int EVENT_STATE = 996;     // 播放状态
    public static final int EVENT_TIMER = 998;     // 控制播放进度条

    public static final int EVENT_BEGIN_REC = 988; // 录音用
    public static final int EVENT_CLEAN = 1001;     // 清空画板
    public static final int EVENT_CONFIG = 1000;
    public static final int EVENT_CLEAN_ALL = 1002;
    public static final int EVENT_LECTURE = 1003;

    public static final int MODE_BLE = 0;
    public static final int MODE_USB = 1;

    /**
     * Dialog type codes run 1 through 8 with no gaps or repeats.
     */
    public static final int DIALOG_TYPE_EXIT = 1;
    public static final int DIALOG_TYPE_CLEAR_ALL = 2;
    public static final int DIALOG_TYPE_STOP_REC = 3;
    public static final int DIALOG_TYPE_CHOOSE = 4;
    public static final int DIALOG_TYPE_LOADING = 5;
    public static final int DIALOG_TYPE_STOP_LIVE = 6;
    public static final int DIALOG_PROGRESS_NETWORK = 7;
    public static final int DIALOG_PROGRESS_ENTER_LIVE = 8;

    /**
     * STATE_INIT is -1, outside the 1 to 5 range of the other states, and 0 is not assigned to any
     * state.
     */
    public static final int STATE_INIT = -1;
    public static final int STATE_PAUSE = 1;
    public static final int STATE_STOP = 2;
    public static final int STATE_PLAY = 3;

    public static final int STATE_LOADING = 4;
    public static final int STATE_SEEK = 5;

    /**
     * The two request codes differ, so a result handler can tell a photo capture from an album
     * pick.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 666;
    public static final int REQUEST_CODE_PICK_ALBUM = 888;

    public static final String INTENT_EXTRA_WB_AUDIO = "audio";
    public static final String INTENT_EXTRA_WB_VIEW_MODE = "viewMode";
    public static final String INTENT_EXTRA_WB_INDEX = "index";
    public static final String INTENT_EXTRA_WB_SCREEN = "screen";
    public static final String INTENT_EXTRA_WB_IMAGE = "image";

    /**
     * Pen and eraser share the same minimum width of 2 but start from different defaults, 6 and
     * 18, so an eraser stroke starts three times as wide as a pen stroke.
     */
    public static final float MIN_STROKE_WIDTH = 2f;
    public static final float DEFAULT_STROKE_WIDTH = 6f;
    public static final float MIN_STROKE_WIDTH_ERASER = 2f;
    public static final float DEFAULT_STROKE_WIDTH_ERASER = 18f;

    /**
     * POS values index two separate lists. For thickness, THIN is 0, MID 1 and THICK 2; for color,
     * BLACK is 0, RED 1, BLUE 2, GREEN 3 and YELLOW 4. So equal numbers such as POS_MID and
     * POS_RED, both 1, mean different things, and POS_CLEAR at -1 lies below every index.
     */
    public static final int POS_CLEAR = -1;
    public static final int POS_THIN = 0;
    public static final int POS_MID = 1;
    public static final int POS_THICK = 2;
    public static final int POS_RED = 1;

    public static final int POS_BLACK = 0;
    public static final int POS_BLUE = 2;
    public static final int POS_GREEN = 3;
    public static final int POS_YELLOW = 4;

    /**
     * 24 * 60 * 60 * 1000 is 86,400,000 milliseconds, one day; the product is computed in int and
     * then widened to long, which is exact because it stays well below the int limit of about 2.1
     * billion.
     */
    public static final long AUDIO_TIME_TOTAL = 24 * 60 * 60 * 1000;
    public static final int AUDIO_REC = 2; //录音
    public static final int AUDIO_PLAY = 3;//播放

    /**
     * Each _TRANS color keeps the channels of its opaque counterpart with alpha 0, so blending
     * between the two changes only opacity. final fixes only the reference: libGDX Color fields
     * are public and mutable, so changing one of these shared instances changes it for every user.
     */
    public static final Color BLACK_TRANS = new Color(0f, 0f, 0f, 0f);
    public static final Color BLUE_TRANS = new Color(0f, 0f, 1f, 0f);


    public static final Color RED_TRANS = new Color(1f, 0f, 0f, 0f);
    public static final Color WHITE_TRANS = new Color(1f, 1f, 1f, 0f);
    public static final Color GREEN_TRANS = new Color(0f, 1f, 0f, 0f);
    public static final Color ORIANGE = new Color(1f, 0.4f, 0f, 1f);
    public static final Color ORIANGE_TRANS = new Color(1f, 0.4f, 0f, 0f);

    /**
     * Channels are given as 0 to 255 values divided by 255f to get the 0 to 1 floats libGDX
     * expects; for example SEA_BLUE is 11, 112, 186, which gives about 0.043, 0.439, 0.729.
     */
    public static final Color DRAK_PINK = new Color(236f / 255, 0f, 104f / 255, 1f);
    public static final Color DRAK_PINK_TRANS = new Color(236f / 255, 0f, 104f / 255, 0f);
    public static final Color SEA_BLUE = new Color(11f / 255, 112f / 255, 186f / 255, 1f);
    public static final Color SEA_BLUE_TRANS = new Color(11f / 255, 112f / 255, 186f / 255, 0f);
    public static final Color LIGHT_GRAY = new Color(149f / 255, 149f / 255, 149f / 255, 1f);
    public static final Color LIGHT_GRAY_TRANS = new Color(149f / 255, 149f / 255, 149f / 255, 0f);
    public static final Color BRIGHT_YELLOW = new Color(255f / 255, 189f / 255, 45f / 255, 1f);
    public static final Color BRIGHT_YELLOW_TRANS = new Color(255f / 255, 189f / 255, 45f / 255, 0f);
    public static final Color BROWN = new Color(96f / 255, 57f / 255, 19f / 255, 1f);
    public static final Color BROWN_TRANS = new Color(96f / 255, 57f / 255, 19f / 255, 0f);
    public static final Color TOMATO = new Color(246f / 255, 150f / 255, 121f / 255, 1f);
    public static final Color TOMATO_TRANS = new Color(246f / 255, 150f / 255, 121f / 255, 0f);
    public static final Color PURPLE = new Color(146f / 255, 39f / 255, 143f / 255, 1f);
    public static final Color PURPLE_TRANS = new Color(146f / 255, 39f / 255, 143f / 255, 0f);
    public static final Color MIDNIGHT_BLUE = new Color(0f, 33f / 255, 87f / 255, 1f);
    public static final Color MIDNIGHT_BLUE_TRANS = new Color(0f, 33f / 255, 87f / 255, 0f);
    public static final Color LIME_GREEN = new Color(0f, 144f / 255, 74f / 255, 1f);
    public static final Color LIME_GREEN_TRANS = new Color(0f, 144f / 255, 74f / 255, 0f);
    public static final Color GRASS_GREEN = new Color(0f, 114f / 255, 54f / 255, 1f);
    public static final Color GRASS_GREEN_TRANS = new Color(0f, 114f / 255, 54f / 255, 0f);

    public static final Color DASH_GRAY = new Color(215f / 255, 215f / 255, 215f / 255, 1f);

    public static final Color PCT_BLUE = new Color(0, 112f / 255, 188f / 255, 1f);
    public static final Color PCT_BLUE_TRANS = new Color(0, 112f / 255, 188f / 255, 0f);
    public static final Color PCT_GREEN = new Color(0, 143f / 255, 69f / 255, 1f);
    public static final Color PCT_GREEN_TRANS = new Color(0, 143f / 255, 69f / 255, 0f);
    public static final Color PCT_RED = new Color(234f / 255, 28f / 255, 36f / 255, 1f);
    public static final Color PCT_RED_TRANS = new Color(234f / 255, 28f / 255, 36f / 255, 0f);
    public static final Color PCT_ORANGE = new Color(253f / 255, 128f / 255, 0, 1f);
    public static final Color PCT_ORANGE_TRANS = new Color(253f / 255, 128f / 255, 0, 0f);
    public static final Color PCT_YELLOW = new Color(1f, 188f / 255, 17f / 255, 1f);
    public static final Color PCT_YELLOW_TRANS = new Color(1f, 188f / 255, 17f / 255, 0f);

    /**
     * These ints pack alpha, red, green and blue into one ARGB value. androidSeaBlue 0xff0b70ba
     * splits into alpha 0xff and RGB 0x0b, 0x70, 0xba, that is 11, 112, 186, the same channels as
     * SEA_BLUE. Literals starting with 0xff exceed Integer.MAX_VALUE read as unsigned numbers, but
     * Java accepts them as hex int literals and stores them as negative ints.
     */
    public static final int androidSeaBlue = 0xff0b70ba;
    public static final int androidLightGray = 0xff959595;
    public static final int androidBrightYellow = 0xffffbd2d;
    public static final int androidBrown = 0xff603913;
    public static final int androidLimeGreen = 0xff00904a;
    public static final int androidGrassGreen = 0xff007236;
    public static final int androidPurple = 0xff92278f;
    public static final int androidTomato = 0xfff69679;
    public static final int androidOriange = 0xffff6600;
    public static final int androidDrakPink = 0xffec008c;
    public static final int androidMidnightBlue = 0xff002157;

    public static final int androidPCTBlue = 0xff0071bc;
    public static final int androidPCTGreen = 0xff008F45;
    public static final int androidPCTRed = 0xffEA1C24;
    public static final int androidPCTOrange = 0xfffd8000;
    public static final int androidPCTYellow = 0xffffbc11;

    public static final float ERASER_COLOR_20 = 1f;
    /**
     * ERASER_COLOR is an opaque ARGB int with red, green and blue each 0xF7, that is 247, a gray
     * close to white.
     */
    public static final int ERASER_COLOR = 0xffF7F7F7;

    /**
     * The drawing mode codes 0 to 4 are each used once, with FreehandMode taking 0.
     */
    public static final int LaserPenMode = 1;
    public static final int DrawRectMode = 2;
    public static final int DrawTriangleMode = 3;
    public static final int DrawArrowMode = 4;
    public static final int FreehandMode = 0;



}
