package com.melravan;

public final class R {
	public static final class attr {
		public static final int angle = 0x7f010113;
		public static final int childSize = 0x7f010000;
		public static final int direction = 0x7f01010c;
		public static final int exampleColor = 0x7f0100dd;
		public static final int exampleDimension = 0x7f0100dc;
		public static final int exampleDrawable = 0x7f0100de;
		public static final int exampleString = 0x7f0100db;
		public static final int fromDegrees = 0x7f010003;
		public static final int leftHolderWidth = 0x7f01010b;
		public static final int metaButtonBarButtonStyle = 0x7f0100aa;
		public static final int metaButtonBarStyle = 0x7f0100a9;
		public static final int toDegrees = 0x7f010007;
	}
	public static final class color {
		public static final int G1 = 0x7f0c0002;
		public static final int White = 0x7f0c001a;
		public static final int aliceblue = 0x7f0c0022;
		public static final int antiquewhite = 0x7f0c0023;
		public static final int aqua = 0x7f0c0024;
		public static final int aquamarine = 0x7f0c0025;
		public static final int azure = 0x7f0c0026;
		public static final int beige = 0x7f0c002c;
		public static final int bisque = 0x7f0c002d;
		public static final int black = 0x7f0c002e;
		public static final int black30 = 0x7f0c002f;
		public static final int black_80_transparent = 0x7f0c0033;
		public static final int black_overlay = 0x7f0c0035;
		public static final int blanchedalmond = 0x7f0c0036;
		public static final int ble_bg_color = 0x7f0c0037;
		public static final int ble_fg_color = 0x7f0c0038;
		public static final int blue = 0x7f0c0039;
		public static final int blueviolet = 0x7f0c003a;
		public static final int brown = 0x7f0c0041;
		public static final int btn_gray_normal = 0x7f0c0042;
		public static final int burlywood = 0x7f0c0043;
		public static final int button_dark_green = 0x7f0c0044;
		public static final int button_gray = 0x7f0c0045;
		public static final int cadetblue = 0x7f0c0048;
		public static final int chartreuse = 0x7f0c004d;
		public static final int chocolate = 0x7f0c004e;
		public static final int color_gap_line = 0x7f0c0053;
		public static final int common_btn_text_style = 0x7f0c0190;
		public static final int coral = 0x7f0c0074;
		public static final int cornflowerblue = 0x7f0c0075;
		public static final int cornsilk = 0x7f0c0076;
		public static final int crimson = 0x7f0c0077;
		public static final int cyan = 0x7f0c007b;
		public static final int darkblue = 0x7f0c007c;
		public static final int darkcyan = 0x7f0c007d;
		public static final int darkgoldenrod = 0x7f0c007e;
		public static final int darkgray = 0x7f0c007f;
		public static final int darkgreen = 0x7f0c0080;
		public static final int darkgrey = 0x7f0c0081;
		public static final int darkkhaki = 0x7f0c0082;
		public static final int darkmagenta = 0x7f0c0083;
		public static final int darkolivegreen = 0x7f0c0084;
		public static final int darkorange = 0x7f0c0085;
		public static final int darkorchid = 0x7f0c0086;
		public static final int darkred = 0x7f0c0087;
		public static final int darksalmon = 0x7f0c0088;
		public static final int darkseagreen = 0x7f0c0089;
		public static final int darkslateblue = 0x7f0c008a;
		public static final int darkslategray = 0x7f0c008b;
		public static final int darkslategrey = 0x7f0c008c;
		public static final int darkturquoise = 0x7f0c008d;
		public static final int darkviolet = 0x7f0c008e;
		public static final int deeppink = 0x7f0c008f;
		public static final int deepskyblue = 0x7f0c0090;
		public static final int dimgray = 0x7f0c009f;
		public static final int dimgrey = 0x7f0c00a0;
		public static final int dodgerblue = 0x7f0c00a1;
		public static final int firebrick = 0x7f0c00a7;
		public static final int floralwhite = 0x7f0c00a8;
		public static final int forestgreen = 0x7f0c00ab;
		public static final int fuchsia = 0x7f0c00ac;
		public static final int gainsboro = 0x7f0c00ad;
		public static final int gap = 0x7f0c00ae;
		public static final int ghostwhite = 0x7f0c00b1;
		public static final int gold = 0x7f0c00b2;
		public static final int goldenrod = 0x7f0c00b3;
		public static final int gray = 0x7f0c00b5;
		public static final int gray_50 = 0x7f0c00b6;
		public static final int green = 0x7f0c00b8;
		public static final int greenyellow = 0x7f0c00b9;
		public static final int grey = 0x7f0c00ba;
		public static final int honeydew = 0x7f0c00bf;
		public static final int hotpink = 0x7f0c00c0;
		public static final int icon_select = 0x7f0c00c1;
		public static final int indianred = 0x7f0c00c3;
		public static final int indigo = 0x7f0c00c4;
		public static final int ivory = 0x7f0c00c7;
		public static final int khaki = 0x7f0c00c8;
		public static final int lavender = 0x7f0c00c9;
		public static final int lavenderblush = 0x7f0c00ca;
		public static final int lawngreen = 0x7f0c00cb;
		public static final int lemonchiffon = 0x7f0c00cd;
		public static final int lightblue = 0x7f0c00ce;
		public static final int lightcoral = 0x7f0c00cf;
		public static final int lightcyan = 0x7f0c00d0;
		public static final int lightgoldenrodyellow = 0x7f0c00d1;
		public static final int lightgray = 0x7f0c00d2;
		public static final int lightgreen = 0x7f0c00d3;
		public static final int lightgrey = 0x7f0c00d4;
		public static final int lightpink = 0x7f0c00d5;
		public static final int lightsalmon = 0x7f0c00d6;
		public static final int lightseagreen = 0x7f0c00d7;
		public static final int lightskyblue = 0x7f0c00d8;
		public static final int lightslategray = 0x7f0c00d9;
		public static final int lightslategrey = 0x7f0c00da;
		public static final int lightsteelblue = 0x7f0c00db;
		public static final int lightyellow = 0x7f0c00dc;
		public static final int lime = 0x7f0c00dd;
		public static final int limegreen = 0x7f0c00de;
		public static final int linen = 0x7f0c00df;
		public static final int magenta = 0x7f0c00e5;
		public static final int maroon = 0x7f0c00e7;
		public static final int mediumaquamarine = 0x7f0c00f4;
		public static final int mediumblue = 0x7f0c00f5;
		public static final int mediumorchid = 0x7f0c00f6;
		public static final int mediumpurple = 0x7f0c00f7;
		public static final int mediumseagreen = 0x7f0c00f8;
		public static final int mediumslateblue = 0x7f0c00f9;
		public static final int mediumspringgreen = 0x7f0c00fa;
		public static final int mediumturquoise = 0x7f0c00fb;
		public static final int mediumvioletred = 0x7f0c00fc;
		public static final int midnightblue = 0x7f0c00fd;
		public static final int mintcream = 0x7f0c00fe;
		public static final int mistyrose = 0x7f0c00ff;
		public static final int moccasin = 0x7f0c0100;
		public static final int navajowhite = 0x7f0c010c;
		public static final int navy = 0x7f0c010d;
		public static final int oldlace = 0x7f0c0110;
		public static final int olive = 0x7f0c0111;
		public static final int olivedrab = 0x7f0c0112;
		public static final int orange = 0x7f0c0113;
		public static final int orangered = 0x7f0c0114;
		public static final int orchid = 0x7f0c0115;
		public static final int palegoldenrod = 0x7f0c0116;
		public static final int palegreen = 0x7f0c0117;
		public static final int paleturquoise = 0x7f0c0118;
		public static final int palevioletred = 0x7f0c0119;
		public static final int papayawhip = 0x7f0c011a;
		public static final int peachpuff = 0x7f0c011b;
		public static final int peru = 0x7f0c011c;
		public static final int pink = 0x7f0c011d;
		public static final int plum = 0x7f0c011e;
		public static final int powderblue = 0x7f0c011f;
		public static final int purple = 0x7f0c0128;
		public static final int red = 0x7f0c0129;
		public static final int rosybrown = 0x7f0c012c;
		public static final int royalblue = 0x7f0c012d;
		public static final int saddlebrown = 0x7f0c012e;
		public static final int salmon = 0x7f0c012f;
		public static final int sandybrown = 0x7f0c0130;
		public static final int seaShell = 0x7f0c0131;
		public static final int seagreen = 0x7f0c0132;
		public static final int sienna = 0x7f0c0137;
		public static final int silver = 0x7f0c0138;
		public static final int skyblue = 0x7f0c0139;
		public static final int slateblue = 0x7f0c013a;
		public static final int slategray = 0x7f0c013b;
		public static final int slategrey = 0x7f0c013c;
		public static final int snow = 0x7f0c013d;
		public static final int springgreen = 0x7f0c013e;
		public static final int steelblue = 0x7f0c013f;
		public static final int student_yellow = 0x7f0c0141;
		public static final int student_yellow_dark = 0x7f0c0142;
		public static final int tan = 0x7f0c0147;
		public static final int teal = 0x7f0c0151;
		public static final int text_color_black = 0x7f0c0152;
		public static final int text_color_dark_yellow_default_white_pressed = 0x7f0c0195;
		public static final int text_color_gray = 0x7f0c0154;
		public static final int text_color_press = 0x7f0c0196;
		public static final int text_color_yellow_default_white_pressed = 0x7f0c0197;
		public static final int thistle = 0x7f0c0155;
		public static final int tomato = 0x7f0c0156;
		public static final int toolbar_bg = 0x7f0c0157;
		public static final int transparent_50 = 0x7f0c015b;
		public static final int transparent_light_gray = 0x7f0c015c;
		public static final int turquoise = 0x7f0c015d;
		public static final int violet = 0x7f0c0171;
		public static final int wheat = 0x7f0c0172;
		public static final int white = 0x7f0c0173;
		public static final int whitesmoke = 0x7f0c0175;
		public static final int yellow = 0x7f0c0018;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f08001e;
		public static final int activity_vertical_margin = 0x7f080058;
		public static final int margin_chat_activity = 0x7f0800d7;
		public static final int size_avatar = 0x7f0800e3;
	}
	public static final class drawable {
		public static final int btn_bottom_left_radius = 0x7f02006e;
		public static final int btn_bottom_left_radius_10dp = 0x7f02006f;
		public static final int btn_bottom_radius = 0x7f020070;
		public static final int btn_bottom_right_radius = 0x7f020071;
		public static final int btn_bottom_right_radius_10dp = 0x7f020072;
		public static final int cb_selected = 0x7f020094;
		public static final int dialog_bottom = 0x7f0200c0;
		public static final int dialog_btn_selector = 0x7f0200c1;
		public static final int dialog_top = 0x7f0200c2;
		public static final int drawable_transparent = 0x7f0200c3;
		public static final int drawable_white = 0x7f0200c4;
		public static final int ic_arrow = 0x7f0200d4;
		public static final int list_dialog_cancal_style = 0x7f02011e;
		public static final int round_menu_bg = 0x7f020144;
	}
	public static final class id {
		public static final int cancel = 0x7f0e015b;
		public static final int cancelBtn = 0x7f0e01b4;
		public static final int canvasView = 0x7f0e012c;
		public static final int choicetv = 0x7f0e015c;
		public static final int confirmButton = 0x7f0e01b5;
		public static final int confirm_only = 0x7f0e01ba;
		public static final int content_text = 0x7f0e01b1;
		public static final int control = 0x7f0e01b3;
		public static final int dialog_lv = 0x7f0e015a;
		public static final int gap = 0x7f0e0119;
		public static final int gap2 = 0x7f0e01b2;
		public static final int left = 0x7f0e0028;
		public static final int progress = 0x7f0e012e;
		public static final int progress_rl = 0x7f0e012d;
		public static final int right = 0x7f0e0029;
		public static final int right_confirm = 0x7f0e01bb;
		public static final int title = 0x7f0e0053;
		public static final int yes_no = 0x7f0e01b9;
	}
	public static final class layout {
		public static final int draw_board20_landscape = 0x7f040048;
		public static final int listview_dialog = 0x7f040056;
		public static final int listview_dialog_item = 0x7f040057;
		public static final int wb_dialog = 0x7f040086;
		public static final int yes_no_dialog = 0x7f040088;
	}
	public static final class string {
		public static final int action_settings = 0x7f07004f;
		public static final int app_name = 0x7f07002f;
		public static final int confirm = 0x7f07013f;
		public static final int createVideo = 0x7f070140;
		public static final int createWb = 0x7f070141;
		public static final int dummy_button = 0x7f070142;
		public static final int dummy_content = 0x7f070143;
		public static final int exit_and_abandon_wbfile = 0x7f070145;
		public static final int exit_and_upload_wbfile = 0x7f070146;
		public static final int hello_world = 0x7f070149;
		public static final int joinVideo = 0x7f07014b;
		public static final int joinWb = 0x7f07014c;
		public static final int live_close_teacher_leave = 0x7f07014d;
		public static final int live_close_teacher_net_error = 0x7f07014e;
		public static final int stop_live_now = 0x7f070156;
		public static final int title_activity_conference_detail = 0x7f070157;
		public static final int title_activity_create_conference = 0x7f070158;
		public static final int title_activity_fullscreen = 0x7f070159;
		public static final int title_activity_home = 0x7f07015a;
		public static final int title_activity_join_conference = 0x7f07015b;
		public static final int title_activity_p2_p = 0x7f07015c;
		public static final int title_activity_settings = 0x7f07015d;
		public static final int title_activity_test = 0x7f07015e;
		public static final int title_activity_user_info = 0x7f07015f;
		public static final int title_select_color = 0x7f070160;
		public static final int title_select_eraser = 0x7f070161;
		public static final int title_select_width = 0x7f070162;
	}
	public static final class style {
		public static final int ButtonBar = 0x7f0900d9;
		public static final int ButtonBarButton = 0x7f0900da;
		public static final int FullscreenActionBarStyle = 0x7f09001f;
		public static final int FullscreenTheme = 0x7f090020;
		public static final int chat_content_date_style = 0x7f0901a3;
		public static final int chat_text_name_style = 0x7f0901a4;
		public static final int class_dialog = 0x7f0901a5;
	}
	public static final class styleable {
		public static final int ArcLayout_childSize = 0x00000000;
		public static final int ArcLayout_fromDegrees = 0x00000001;
		public static final int ArcLayout_toDegrees = 0x00000002;
		public static final int[] ArcLayout = {
			0x7f010000, 0x7f010003, 0x7f010007
		};
		public static final int[] ArcMenu = {
			0x7f010000, 0x7f010003, 0x7f010007
		};
		public static final int ArcMenu_childSize = 0;
		public static final int ArcMenu_fromDegrees = 1;
		public static final int ArcMenu_toDegrees = 2;
		public static final int[] ButtonBarContainerTheme = {
			0x7f0100a9, 0x7f0100aa
		};
		public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 1;
		public static final int ButtonBarContainerTheme_metaButtonBarStyle = 0;
		public static final int[] DebugDialog = {
			0x7f0100db, 0x7f0100dc, 0x7f0100dd, 0x7f0100de
		};
		public static final int DebugDialog_exampleColor = 2;
		public static final int DebugDialog_exampleDimension = 1;
		public static final int DebugDialog_exampleDrawable = 3;
		public static final int DebugDialog_exampleString = 0;
		public static final int[] RayLayout = {
			0x7f01010b, 0x7f01010c
		};
		public static final int RayLayout_direction = 1;
		public static final int RayLayout_leftHolderWidth = 0;
		public static final int[] RotateLayout = {
			0x7f010113
		};
		public static final int RotateLayout_angle = 0x00000000;
	}
}
