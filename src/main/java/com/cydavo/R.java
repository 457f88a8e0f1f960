package com.cydavo;

// Resource identifier constants, grouped by resource type.
public final class R {

	public static final class anim {
		public static final int alpha_in = 0x7f040000;
		public static final int alpha_out = 0x7f040001;
		public static final int cycle_5 = 0x7f040002;
		public static final int fade_in = 0x7f040003;
		public static final int fade_out = 0x7f040004;
		public static final int frame_alpha_in = 0x7f040005;
		public static final int frame_anim_layout = 0x7f040006;
		public static final int head_in = 0x7f040007;
		public static final int head_out = 0x7f040008;
		public static final int hearsay_detail_more_in = 0x7f040009;
		public static final int hearsay_detail_more_out = 0x7f04000a;
		public static final int hold = 0x7f04000b;
		public static final int keep = 0x7f04000c;
		public static final int push_bottom_in = 0x7f04000d;
		public static final int push_bottom_out = 0x7f04000e;
		public static final int push_top_in = 0x7f04000f;
		public static final int push_top_in2 = 0x7f040010;
		public static final int push_top_out = 0x7f040011;
		public static final int push_top_out2 = 0x7f040012;
		public static final int rotate_45_left = 0x7f040013;
		public static final int rotate_45_right = 0x7f040014;
		public static final int rotate_arrow_down = 0x7f040015;
		public static final int rotate_arrow_up = 0x7f040016;
		public static final int scale_in = 0x7f040017;
		public static final int scale_out = 0x7f040018;
		public static final int scale_praise = 0x7f040019;
		public static final int shake = 0x7f04001a;
		public static final int slide_in = 0x7f04001b;
		public static final int slide_in_from_bottom = 0x7f04001c;
		public static final int slide_in_from_bottom_fast = 0x7f04001d;
		public static final int slide_in_from_left = 0x7f04001e;
		public static final int slide_in_from_right = 0x7f04001f;
		public static final int slide_in_from_top = 0x7f040020;
		public static final int slide_in_from_top_fast = 0x7f040021;
		public static final int slide_in_right = 0x7f040022;
		public static final int slide_left_in = 0x7f040023;
		public static final int slide_out = 0x7f040024;
		public static final int slide_out_left = 0x7f040025;
		public static final int slide_out_to_bottom = 0x7f040026;
		public static final int slide_out_to_bottom_fast = 0x7f040027;
		public static final int slide_out_to_left = 0x7f040028;
		public static final int slide_out_to_right = 0x7f040029;
		public static final int slide_out_to_top = 0x7f04002a;
		public static final int slide_out_to_top_fast = 0x7f04002b;
		public static final int slide_right_out = 0x7f04002c;

	}

	public static final class array {
		public static final int bulletin_title = 0x7f06000a;
		/**
		 * 职业背景
		 */
		public static final int careers = 0x7f06000d;
		public static final int choose_picture = 0x7f060008;
		/** 圈子 */
		public static final int community_choose_pic = 0x7f060036;
		/**
		 * 教育背景
		 */
		public static final int education_backgroud = 0x7f06000c;
		public static final int fame_tab_title = 0x7f060003;
		public static final int font_size_setting = 0x7f060004;
		public static final int inbox_setting_item_group = 0x7f060033;
		public static final int index_title = 0x7f060009;
		public static final int not_logined_dlg_info = 0x7f060010;
		public static final int order_status = 0x7f060034;
		public static final int order_status_str = 0x7f060035;
		public static final int pref_gallery_size_choices = 0x7f060011;
		public static final int pref_gallery_size_values = 0x7f060012;
		public static final int pref_gallery_slideshow_interval_choices = 0x7f060015;
		public static final int pref_gallery_slideshow_interval_values = 0x7f060016;
		public static final int pref_gallery_slideshow_transition_choices = 0x7f060017;
		public static final int pref_gallery_slideshow_transition_values = 0x7f060018;
		public static final int pref_gallery_sort_choices = 0x7f060013;
		public static final int pref_gallery_sort_values = 0x7f060014;
		public static final int rank_keyword = 0x7f060000;
		public static final int roles = 0x7f060007;
		public static final int shopping_mall_goods_desc = 0x7f06000e;
		public static final int shopping_mall_goods_price = 0x7f06000f;
		public static final int smssdk_country_group_a = 0x7f060019;
		public static final int smssdk_country_group_b = 0x7f06001a;
		public static final int smssdk_country_group_c = 0x7f06001b;
		public static final int smssdk_country_group_d = 0x7f06001c;
		public static final int smssdk_country_group_e = 0x7f06001d;
		public static final int smssdk_country_group_f = 0x7f06001e;
		public static final int smssdk_country_group_g = 0x7f06001f;
		public static final int smssdk_country_group_h = 0x7f060020;
		public static final int smssdk_country_group_i = 0x7f060021;
		public static final int smssdk_country_group_j = 0x7f060022;
		public static final int smssdk_country_group_k = 0x7f060023;
		public static final int smssdk_country_group_l = 0x7f060024;
		public static final int smssdk_country_group_m = 0x7f060025;
		public static final int smssdk_country_group_n = 0x7f060026;
		public static final int smssdk_country_group_o = 0x7f060027;
		public static final int smssdk_country_group_p = 0x7f060028;
		public static final int smssdk_country_group_q = 0x7f060029;
		public static final int smssdk_country_group_r = 0x7f06002a;
		public static final int smssdk_country_group_s = 0x7f06002b;
		public static final int smssdk_country_group_t = 0x7f06002c;
		public static final int smssdk_country_group_u = 0x7f06002d;
		public static final int smssdk_country_group_v = 0x7f06002e;
		public static final int smssdk_country_group_w = 0x7f06002f;
		public static final int smssdk_country_group_x = 0x7f060030;
		public static final int smssdk_country_group_y = 0x7f060031;
		public static final int smssdk_country_group_z = 0x7f060032;
		public static final int stock_alert_manage_array = 0x7f06000b;
		public static final int tab_stock_history = 0x7f060006;
		public static final int tab_stock_k_chart = 0x7f060005;
		public static final int titles_hunting_stock = 0x7f060037;
		public static final int titles_practice_wins_rank = 0x7f060038;
		public static final int user_stat_roi_title = 0x7f060001;
		public static final int user_tab_title = 0x7f060002;
	}

	/**
	 * Attr resources.
	 */
	public static final class attr {
		public static final int CellGap = 0x7f010057;
		public static final int ColumnNum = 0x7f010056;
		public static final int DotOvalPadding = 0x7f010073;
		public static final int DrawableLableGap = 0x7f01006e;
		public static final int ImageConer = 0x7f010058;
		public static final int ImageToTextGap = 0x7f010060;
		public static final int ImageTopGap = 0x7f010062;
		public static final int ItemBackground = 0x7f010063;
		public static final int ItemGap = 0x7f01005f;
		public static final int ItemImageConer = 0x7f010059;
		public static final int LineColor = 0x7f010054;
		public static final int LineWidth = 0x7f010055;
		public static final int PhotoSize = 0x7f01005e;
		public static final int ReviewTextColor = 0x7f01005a;
		public static final int ReviewTextSize = 0x7f01005b;
		public static final int ReviewTimeTextColor = 0x7f01005c;
		public static final int ReviewTimeTextSize = 0x7f01005d;
		public static final int SwipeBackLayoutStyle = 0x7f010016;
		public static final int TextDotRadius = 0x7f01006d;
		public static final int TextToTimeGap = 0x7f010061;
		public static final int TipBackgroundColor = 0x7f010069;
		public static final int TipDotRadius = 0x7f01006c;
		public static final int TipDotRightMargin = 0x7f010072;
		public static final int TipDotTopMargin = 0x7f010071;
		public static final int TipTextColor = 0x7f01006a;
		public static final int TipTextDotRightMargin = 0x7f010070;
		public static final int TipTextDotTopMargin = 0x7f01006f;
		public static final int TipTextSize = 0x7f01006b;
		public static final int WriterColor = 0x7f010064;
		public static final int actionIcon = 0x7f010080;
		public static final int action_text = 0x7f010091;
		public static final int aroundLinecolor = 0x7f0100af;
		public static final int baseColor = 0x7f010068;
		public static final int bottomLineVisible = 0x7f0100b3;
		public static final int cellGap = 0x7f01004a;
		public static final int centered = 0x7f0100df;
		public static final int checkedDrawable = 0x7f01007e;
		public static final int circleDepth = 0x7f010047;
		public static final int circleRadius = 0x7f010040;
		public static final int click_remove_id = 0x7f0100a7;
		public static final int clipPadding = 0x7f0100ea;
		public static final int collapsed_height = 0x7f010097;
		public static final int columnColor1 = 0x7f01002b;
		public static final int columnColor2 = 0x7f01002c;
		public static final int columnNumber = 0x7f01004b;
		public static final int content_hint = 0x7f010090;
		public static final int coordinateTextSize = 0x7f010026;
		public static final int cooridnateTextColor = 0x7f0100c9;
		public static final int cooridnateTextSize = 0x7f0100ca;
		public static final int dateTextColor = 0x7f0100c7;
		public static final int dateTextSize = 0x7f0100c8;
		public static final int detailKey = 0x7f01000f;
		public static final int dotColor = 0x7f01004e;
		public static final int dotCount = 0x7f01004f;
		public static final int dotGap = 0x7f010051;
		public static final int dotOvalPadding = 0x7f01008d;
		public static final int dotRadius = 0x7f01004d;

		public static final int drag_enabled = 0x7f0100a1;
		public static final int drag_handle_id = 0x7f0100a5;
		public static final int drag_scroll_start = 0x7f010098;
		public static final int drag_start_mode = 0x7f0100a4;
		public static final int drawableHeight = 0x7f010049;
		public static final int drawableWidth = 0x7f010048;
		public static final int drop_animation_duration = 0x7f0100a0;

		public static final int edge_flag = 0x7f010012;

		public static final int edge_size = 0x7f010011;

		public static final int endHour = 0x7f010045;

		public static final int entries = 0x7f0100a9;

		public static final int externalRadius = 0x7f010065;

		public static final int fadeDelay = 0x7f0100f6;

		public static final int fadeLength = 0x7f0100f7;

		public static final int fades = 0x7f0100f5;

		public static final int fillColor = 0x7f0100e3;

		public static final int fling_handle_id = 0x7f0100a6;

		public static final int float_alpha = 0x7f01009d;

		public static final int float_background_color = 0x7f01009a;

		public static final int focusedColor = 0x7f010052;

		public static final int footerColor = 0x7f0100eb;

		public static final int footerIndicatorHeight = 0x7f0100ee;

		public static final int footerIndicatorStyle = 0x7f0100ed;

		public static final int footerIndicatorUnderlinePadding = 0x7f0100ef;

		public static final int footerLineHeight = 0x7f0100ec;

		public static final int footerPadding = 0x7f0100f0;

		public static final int frameColor = 0x7f0100cb;

		public static final int frameLineColor = 0x7f010029;

		public static final int frameLineSize = 0x7f010028;

		public static final int futureColor = 0x7f01003f;

		public static final int galleryStyle = 0x7f0100ab;

		public static final int galleryanimationDuration = 0x7f0100ac;

		public static final int gapWidth = 0x7f0100e9;

		public static final int gravity = 0x7f0100aa;

		public static final int hasBottomLine = 0x7f010033;

		public static final int hasLeftLine = 0x7f010030;

		public static final int hasRightLine = 0x7f010031;

		public static final int hasTopLine = 0x7f010032;

		public static final int hourTextColor = 0x7f010041;

		public static final int hourTextSize = 0x7f010042;

		public static final int icon = 0x7f01008f;

		public static final int imageConer = 0x7f01004c;

		public static final int internalRadius = 0x7f010066;

		public static final int isBottomLineVisible = 0x7f010020;

		public static final int isConsiderPaddingBottom = 0x7f01001b;

		public static final int isConsiderPaddingLeft = 0x7f010019;

		public static final int isConsiderPaddingRight = 0x7f01001a;

		public static final int isConsiderPaddingTop = 0x7f010018;

		public static final int isHeightWillChange = 0x7f010017;

		public static final int isLeftLineVisible = 0x7f01001e;

		public static final int isRightLineVisible = 0x7f01001f;

		public static final int isTopLineVisible = 0x7f01001d;

		public static final int leftLineVisible = 0x7f0100b0;

		public static final int lineColor = 0x7f01001c;

		public static final int lineDepth = 0x7f010046;

		public static final int lineMarginLeft = 0x7f010022;

		public static final int lineMarginRight = 0x7f010023;

		public static final int linePosition = 0x7f0100f1;

		public static final int lineWidth = 0x7f010021;
		public static final int lineWidth_ = 0x7f0100e8;

		public static final int line_stock_size = 0x7f010096;
		public static final int mainColor = 0x7f010067;
		public static final int max_drag_scroll_speed = 0x7f010099;
		public static final int minProgress = 0x7f010083;
		public static final int minTextSize = 0x7f010010;
		public static final int navigator_background_color = 0x7f010074;

		public static final int notifyTextSize = 0x7f010038;

		public static final int ntvBackground = 0x7f01003a;

		public static final int pageColor = 0x7f0100e4;

		public static final int pastColor = 0x7f01003e;

		public static final int perDotRadius = 0x7f010050;

		public static final int position_type = 0x7f010092;

		public static final int priceLineSize = 0x7f01002a;

		public static final int priceTextColor = 0x7f010027;

		public static final int progressTextColor = 0x7f010082;

		public static final int progressTextSize = 0x7f010081;

		public static final int pstsDividerColor = 0x7f010002;

		public static final int pstsDividerPadding = 0x7f010006;

		public static final int pstsIndicatorColor = 0x7f010000;

		public static final int pstsIndicatorHeight = 0x7f010003;

		public static final int pstsIndicatorMargin = 0x7f010004;

		public static final int pstsScrollOffset = 0x7f010008;

		public static final int pstsShouldExpand = 0x7f01000a;

		public static final int pstsTabBackground = 0x7f010009;

		public static final int pstsTabPaddingLeftRight = 0x7f010007;

		public static final int pstsTabTextSize = 0x7f01000c;

		public static final int pstsTextAllCaps = 0x7f01000b;

		public static final int pstsTextWithDot = 0x7f01000d;

		public static final int pstsTitles = 0x7f01000e;

		public static final int pstsUnderlineColor = 0x7f010001;

		public static final int pstsUnderlineHeight = 0x7f010005;

		public static final int ptrAdapterViewBackground = 0x7f0100c4;

		public static final int ptrAnimationStyle = 0x7f0100c0;

		public static final int ptrDrawable = 0x7f0100ba;

		public static final int ptrDrawableBottom = 0x7f0100c6;

		public static final int ptrDrawableEnd = 0x7f0100bc;

		public static final int ptrDrawableStart = 0x7f0100bb;

		public static final int ptrDrawableTop = 0x7f0100c5;

		public static final int ptrHeaderBackground = 0x7f0100b5;

		public static final int ptrHeaderSubTextColor = 0x7f0100b7;

		public static final int ptrHeaderTextAppearance = 0x7f0100be;

		public static final int ptrHeaderTextColor = 0x7f0100b6;

		public static final int ptrListViewExtrasEnabled = 0x7f0100c2;

		public static final int ptrMode = 0x7f0100b8;

		public static final int ptrOverScroll = 0x7f0100bd;

		public static final int ptrRefreshableViewBackground = 0x7f0100b4;

		public static final int ptrRotateDrawableWhilePulling = 0x7f0100c3;

		public static final int ptrScrollingWhileRefreshingEnabled = 0x7f0100c1;

		public static final int ptrShowIndicator = 0x7f0100b9;

		public static final int ptrSubHeaderTextAppearance = 0x7f0100bf;

		public static final int radius = 0x7f010039;

		public static final int radius_ = 0x7f0100e5;

		public static final int ratioColor = 0x7f01008e;

		public static final int remove_animation_duration = 0x7f01009f;

		public static final int remove_enabled = 0x7f0100a3;

		public static final int remove_mode = 0x7f01009b;

		public static final int rightLineVisible = 0x7f0100b1;

		public static final int roiLineColor = 0x7f0100cc;

		public static final int selectedBold = 0x7f0100f2;

		public static final int selectedColor = 0x7f0100e0;

		public static final int shadow_bottom = 0x7f010015;

		public static final int shadow_left = 0x7f010013;

		public static final int shadow_right = 0x7f010014;

		public static final int slide_shuffle_speed = 0x7f01009e;

		public static final int snap = 0x7f0100e6;

		public static final int sort_enabled = 0x7f0100a2;

		public static final int spacing = 0x7f0100ad;

		public static final int starCellMargin = 0x7f01007b;

		public static final int starCellSize = 0x7f01007a;

		public static final int starNum = 0x7f010078;

		public static final int starSrc = 0x7f010079;

		public static final int startHour = 0x7f010044;

		public static final int stockColorHigh = 0x7f01002d;

		public static final int stockColorLow = 0x7f01002e;

		public static final int stockColorStable = 0x7f01002f;

		public static final int stock_text_color = 0x7f010094;

		public static final int stock_text_press_bg_color = 0x7f010095;

		public static final int stock_text_size = 0x7f010093;

		public static final int strokeColor = 0x7f0100e7;

		public static final int strokeWidth = 0x7f0100e1;

		public static final int stuckShadowDrawable = 0x7f01003d;

		public static final int stuckShadowHeight = 0x7f01003c;

		public static final int swipeActionLeft = 0x7f0100d5;

		public static final int swipeActionRight = 0x7f0100d6;

		public static final int swipeAnimationTime = 0x7f0100ce;

		public static final int swipeBackView = 0x7f0100d3;

		public static final int swipeCloseAllItemsWhenMoveList = 0x7f0100d1;

		public static final int swipeDrawableChecked = 0x7f0100d7;

		public static final int swipeDrawableUnchecked = 0x7f0100d8;

		public static final int swipeFrontView = 0x7f0100d2;

		public static final int swipeMode = 0x7f0100d4;

		public static final int swipeOffsetLeft = 0x7f0100cf;

		public static final int swipeOffsetRight = 0x7f0100d0;

		public static final int swipeOpenOnLongPress = 0x7f0100cd;

		public static final int tabBackground = 0x7f010036;

		public static final int tabHeight = 0x7f010035;

		public static final int tabTextColor = 0x7f010037;

		public static final int tabTextSize = 0x7f010034;

		public static final int textBold = 0x7f01007d;

		public static final int textColor = 0x7f010076;

		public static final int textDotRadius = 0x7f010088;

		public static final int textPaddingTop = 0x7f010043;

		public static final int textSize = 0x7f010077;

		public static final int textSpacing = 0x7f01007c;

		public static final int timeTextColor = 0x7f010025;

		public static final int timeTextSize = 0x7f010024;

		public static final int tipBgColor = 0x7f010085;

		public static final int tipDotRadius = 0x7f010087;

		public static final int tipDotRightMargin = 0x7f01008c;

		public static final int tipDotTopMargin = 0x7f01008b;

		public static final int tipTextColor = 0x7f010086;

		public static final int tipTextDotRightMargin = 0x7f01008a;

		public static final int tipTextDotTopMargin = 0x7f010089;

		public static final int tipTextSize = 0x7f010084;

		public static final int title = 0x7f01003b;

		public static final int titlePadding = 0x7f0100f3;

		public static final int topLineVisible = 0x7f0100b2;

		public static final int topPadding = 0x7f0100f4;

		public static final int track_drag_sort = 0x7f01009c;

		public static final int trade_more = 0x7f010075;

		public static final int unCheckedDrawable = 0x7f01007f;

		public static final int unFocusedColor = 0x7f010053;

		public static final int unselectedAlpha = 0x7f0100ae;

		public static final int unselectedColor = 0x7f0100e2;

		public static final int use_default_controller = 0x7f0100a8;

		public static final int vpiCirclePageIndicatorStyle = 0x7f0100d9;

		public static final int vpiIconPageIndicatorStyle = 0x7f0100da;

		public static final int vpiLinePageIndicatorStyle = 0x7f0100db;

		public static final int vpiTabPageIndicatorStyle = 0x7f0100dd;

		public static final int vpiTitlePageIndicatorStyle = 0x7f0100dc;
		public static final int vpiUnderlinePageIndicatorStyle = 0x7f0100de;

	}

	public static final class bool {
		public static final int default_circle_indicator_centered = 0x7f0d0000;
		public static final int default_circle_indicator_snap = 0x7f0d0001;
		public static final int default_line_indicator_centered = 0x7f0d0002;
		public static final int default_title_indicator_selected_bold = 0x7f0d0003;
		public static final int default_underline_indicator_fades = 0x7f0d0004;
	}	
}
