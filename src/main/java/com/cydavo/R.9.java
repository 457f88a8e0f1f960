package com.cydavo;

public final class R {

	public static final class styleable {

		public static final int[] NotifyTextView = { 2130772024, 2130772025,
				2130772026 };
		public static final int NotifyTextView_notifyTextSize = 0;
		public static final int NotifyTextView_radius = 1;
		public static final int NotifyTextView_ntvBackground = 2;

		public static final int[] RectTab = { 2130771996, 2130772016,
				2130772017, 2130772018, 2130772019 };
		public static final int RectTab_lineColor = 0;
		public static final int RectTab_hasLeftLine = 1;
		public static final int RectTab_hasRightLine = 2;
		public static final int RectTab_hasTopLine = 3;
		public static final int RectTab_hasBottomLine = 4;

		/************** VerticalLineView Style *****************/
		public static final int[] VerticalLineView = { 2130772052, 2130772053 };

		public static final int VerticalLineView_LineColor = 0;

		public static final int VerticalLineView_LineWidth = 1;

		public static final int[] PageTab = { 2130772020, 2130772021,
				2130772022, 2130772023 };
		public static final int PageTab_tabBackground = 2;
		public static final int PageTab_tabHeight = 1;
		public static final int PageTab_tabTextSize = 0;
		public static final int PageTab_tabTextColor = 3;

		public static final int[] PagerSlidingTabStrip = { 2130771968,
				2130771969, 2130771970, 2130771971, 2130771972, 2130771973,
				2130771974, 2130771975, 2130771976, 2130771977, 2130771978,
				2130771979, 2130771980, 2130771981, 2130771982 };
		// IndicatorColor 滑动条的颜色
		public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
		// UnderlineColor 下划线的颜色
		public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
		// DividerColor 分割线的颜色
		public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
		// IndicatorHeight 滑动条的高度
		public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
		// IndicatorMargin 滑动条的间距
		public static final int PagerSlidingTabStrip_pstsIndicatorMargin = 4;
		// UnderlineHeight 下划线的高度
		public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 5;
		// DividerPadding 分割线的padding值
		public static final int PagerSlidingTabStrip_pstsDividerPadding = 6;
		// TabPaddingLeftRight Tab左右的padding值
		public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 7;
		// ScrollOffset
		public static final int PagerSlidingTabStrip_pstsScrollOffset = 8;
		// TabBackground
		public static final int PagerSlidingTabStrip_pstsTabBackground = 9;
		// ShouldExpand 是否扩展tabs
		public static final int PagerSlidingTabStrip_pstsShouldExpand = 10;
		// TextAllCaps
		public static final int PagerSlidingTabStrip_pstsTextAllCaps = 11;
		// Tab文字大小
		public static final int PagerSlidingTabStrip_pstsTabTextSize = 12;
		// Tab中文字是否带上小红点
		public static final int PagerSlidingTabStrip_pstsTextWithDot = 13;
		// Tab文本内容
		public static final int PagerSlidingTabStrip_pstsTitles = 14;

		public static final int[] IconTabItem = { 2130772073, 2130772074,
				2130772075, 2130772076, 2130772077, 2130772078, 2130772079,
				2130772080, 2130772081, 2130772082, 2130772083 };

		// 小红点的背景颜色
		public static final int IconTabItem_TipBackgroundColor = 0;

		// 小红点文字颜色
		public static final int IconTabItem_TipTextColor = 1;

		// 红点文字大小
		public static final int IconTabItem_TipTextSize = 2;

		// 图片小红点的大小（半径）
		public static final int IconTabItem_TipDotRadius = 3;

		// 文字小红点大小
		public static final int IconTabItem_TextDotRadius = 4;

		// 图片和标签的间距
		public static final int IconTabItem_DrawableLableGap = 5;

		// 文字小红点占位符向上边的margin
		public static final int IconTabItem_TipTextDotTopMargin = 6;

		// 文字小红点占位符向右边的margin
		public static final int IconTabItem_TipTextDotRightMargin = 7;

		// 图片小红点向上边的margin
		public static final int IconTabItem_TipDotTopMargin = 8;

		// 图片小红点向右边的margin
		public static final int IconTabItem_TipDotRightMargin = 9;

		// 文字小红点和背景的距离
		public static final int IconTabItem_DotOvalPadding = 10;

		public static final int[] TitlePageIndicator = { 16842901, 16842904,
				16842964, 2130772192, 2130772202, 2130772203, 2130772204,
				2130772205, 2130772206, 2130772207, 2130772208, 2130772209,
				2130772210, 2130772211, 2130772212 };
		public static final int TitlePageIndicator_android_textSize = 0;
		public static final int TitlePageIndicator_android_textColor = 1;
		public static final int TitlePageIndicator_android_background = 2;
		public static final int TitlePageIndicator_selectedColor = 3;
		public static final int TitlePageIndicator_clipPadding = 4;
		public static final int TitlePageIndicator_footerColor = 5;
		public static final int TitlePageIndicator_footerLineHeight = 6;
		public static final int TitlePageIndicator_footerIndicatorStyle = 7;
		public static final int TitlePageIndicator_footerIndicatorHeight = 8;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
		public static final int TitlePageIndicator_footerPadding = 10;
		public static final int TitlePageIndicator_linePosition = 11;
		public static final int TitlePageIndicator_selectedBold = 12;
		public static final int TitlePageIndicator_titlePadding = 13;
		public static final int TitlePageIndicator_topPadding = 14;

		public static final int[] AbsSpinner = { 2130772137 };
		public static final int AbsSpinner_entries = 0;

		public static final int[] AlphabetBar = { 2130772086, 2130772087 };
		public static final int AlphabetBar_textColor = 0;
		public static final int AlphabetBar_textSize = 1;

		public static final int[] AnimIconView = { 2130772094, 2130772095 };
		public static final int AnimIconView_checkedDrawable = 0;
		public static final int AnimIconView_unCheckedDrawable = 1;

		public static final int[] AutoScaleTextView = { 2130771984 };
		public static final int AutoScaleTextView_minTextSize = 0;

		public static final int[] CirclePageIndicator = { 16842948, 16842964,
				2130772191, 2130772193, 2130772195, 2130772196, 2130772197,
				2130772198, 2130772199 };
		public static final int CirclePageIndicator_android_orientation = 0;
		public static final int CirclePageIndicator_android_background = 1;
		public static final int CirclePageIndicator_centered = 2;
		public static final int CirclePageIndicator_strokeWidth = 3;
		public static final int CirclePageIndicator_fillColor = 4;
		public static final int CirclePageIndicator_pageColor = 5;
		public static final int CirclePageIndicator_radius_ = 6;
		public static final int CirclePageIndicator_snap = 7;
		public static final int CirclePageIndicator_strokeColor = 8;

		public static final int[] CompoundButton = { 16843015, 2130772040,
				2130772041 };
		public static final int CompoundButton_android_button = 0;
		public static final int CompoundButton_drawableWidth = 1;
		public static final int CompoundButton_drawableHeight = 2;

		public static final int[] DotView = { 2130772045, 2130772046 };
		public static final int DotView_dotRadius = 0;
		public static final int DotView_dotColor = 1;

		public static final int[] DoughnutView = { 2130772069, 2130772070,
				2130772071, 2130772072 };
		public static final int DoughnutView_externalRadius = 0;
		public static final int DoughnutView_internalRadius = 1;
		public static final int DoughnutView_mainColor = 2;
		public static final int DoughnutView_baseColor = 3;

		public static final int[] DragSortListView = { 2130772119, 2130772120,
				2130772121, 2130772122, 2130772123, 2130772124, 2130772125,
				2130772126, 2130772127, 2130772128, 2130772129, 2130772130,
				2130772131, 2130772132, 2130772133, 2130772134, 2130772135,
				2130772136 };
		public static final int DragSortListView_collapsed_height = 0;
		public static final int DragSortListView_drag_scroll_start = 1;
		public static final int DragSortListView_max_drag_scroll_speed = 2;
		public static final int DragSortListView_float_background_color = 3;
		public static final int DragSortListView_remove_mode = 4;
		public static final int DragSortListView_track_drag_sort = 5;
		public static final int DragSortListView_float_alpha = 6;
		public static final int DragSortListView_slide_shuffle_speed = 7;
		public static final int DragSortListView_remove_animation_duration = 8;
		public static final int DragSortListView_drop_animation_duration = 9;
		public static final int DragSortListView_drag_enabled = 10;
		public static final int DragSortListView_sort_enabled = 11;
		public static final int DragSortListView_remove_enabled = 12;
		public static final int DragSortListView_drag_start_mode = 13;
		public static final int DragSortListView_drag_handle_id = 14;
		public static final int DragSortListView_fling_handle_id = 15;
		public static final int DragSortListView_click_remove_id = 16;
		public static final int DragSortListView_use_default_controller = 17;

		public static final int[] Gallery = { 2130772138, 2130772140,
				2130772141, 2130772142 };
		public static final int Gallery_gravity = 0;
		public static final int Gallery_galleryanimationDuration = 1;
		public static final int Gallery_spacing = 2;
		public static final int Gallery_unselectedAlpha = 3;

		public static final int[] GameProgressBar = { 2130772097, 2130772098,
				2130772099 };
		public static final int GameProgressBar_progressTextSize = 0;
		public static final int GameProgressBar_progressTextColor = 1;
		public static final int GameProgressBar_minProgress = 2;

		public static final int[] HorizontalAnimationBar = { 2130772110 };
		public static final int HorizontalAnimationBar_ratioColor = 0;

		public static final int[] HorizotalDotView = { 2130772047, 2130772048,
				2130772049, 2130772050, 2130772051 };
		public static final int HorizotalDotView_dotCount = 0;
		public static final int HorizotalDotView_perDotRadius = 1;
		public static final int HorizotalDotView_dotGap = 2;
		public static final int HorizotalDotView_focusedColor = 3;
		public static final int HorizotalDotView_unFocusedColor = 4;

		public static final int[] ImageGrid = { 2130772054, 2130772055,
				2130772056 };
		public static final int ImageGrid_ColumnNum = 0;
		public static final int ImageGrid_CellGap = 1;
		public static final int ImageGrid_ImageConer = 2;

		public static final int[] ImageTable = { 2130772042, 2130772043,
				2130772044 };
		public static final int ImageTable_cellGap = 0;
		public static final int ImageTable_columnNumber = 1;
		public static final int ImageTable_imageConer = 2;

		public static final int[] InputItem = { 2130772111, 2130772112,
				2130772113, 2130772114 };
		public static final int InputItem_icon = 0;
		public static final int InputItem_content_hint = 1;
		public static final int InputItem_action_text = 2;
		public static final int InputItem_position_type = 3;

		public static final int[] KeyValueTextView = { 2130772086, 2130772087,
				2130772092, 2130772093 };
		public static final int KeyValueTextView_textColor = 0;
		public static final int KeyValueTextView_textSize = 1;
		public static final int KeyValueTextView_textSpacing = 2;
		public static final int KeyValueTextView_textBold = 3;

		public static final int[] LineLayout = { 2130771991, 2130771992,
				2130771993, 2130771994, 2130771995, 2130771996, 2130771997,
				2130771998, 2130771999, 2130772000, 2130772001, 2130772002,
				2130772003 };
		public static final int LineLayout_isHeightWillChange = 0;
		public static final int LineLayout_isConsiderPaddingTop = 1;
		public static final int LineLayout_isConsiderPaddingLeft = 2;
		public static final int LineLayout_isConsiderPaddingRight = 3;
		public static final int LineLayout_isConsiderPaddingBottom = 4;
		public static final int LineLayout_lineColor = 5;
		public static final int LineLayout_isTopLineVisible = 6;
		public static final int LineLayout_isLeftLineVisible = 7;
		public static final int LineLayout_isRightLineVisible = 8;
		public static final int LineLayout_isBottomLineVisible = 9;
		public static final int LineLayout_lineWidth = 10;
		public static final int LineLayout_lineMarginLeft = 11;
		public static final int LineLayout_lineMarginRight = 12;

		public static final int[] LinePageIndicator = { 16842964, 2130772191,
				2130772192, 2130772193, 2130772194, 2130772200, 2130772201 };
		public static final int LinePageIndicator_android_background = 0;
		public static final int LinePageIndicator_centered = 1;
		public static final int LinePageIndicator_selectedColor = 2;
		public static final int LinePageIndicator_strokeWidth = 3;
		public static final int LinePageIndicator_unselectedColor = 4;
		public static final int LinePageIndicator_lineWidth_ = 5;
		public static final int LinePageIndicator_gapWidth = 6;

		public static final int[] LineView = { 2130772143, 2130772144,
				2130772145, 2130772146, 2130772147 };
		public static final int LineView_aroundLinecolor = 0;
		public static final int LineView_leftLineVisible = 1;
		public static final int LineView_rightLineVisible = 2;
		public static final int LineView_topLineVisible = 3;
		public static final int LineView_bottomLineVisible = 4;

		public static final int[] PointReviewView = { 2130772057, 2130772058,
				2130772059, 2130772060, 2130772061, 2130772062, 2130772063,
				2130772064, 2130772065, 2130772066, 2130772067, 2130772068 };
		public static final int PointReviewView_ItemImageConer = 0;
		public static final int PointReviewView_ReviewTextColor = 1;
		public static final int PointReviewView_ReviewTextSize = 2;
		public static final int PointReviewView_ReviewTimeTextColor = 3;
		public static final int PointReviewView_ReviewTimeTextSize = 4;
		public static final int PointReviewView_PhotoSize = 5;
		public static final int PointReviewView_ItemGap = 6;
		public static final int PointReviewView_ImageToTextGap = 7;
		public static final int PointReviewView_TextToTimeGap = 8;
		public static final int PointReviewView_ImageTopGap = 9;
		public static final int PointReviewView_ItemBackground = 10;
		public static final int PointReviewView_WriterColor = 11;

		public static final int[] ProgressActionView = { 2130772096 };
		public static final int ProgressActionView_actionIcon = 0;

		public static final int[] PullToRefresh = { 2130772148, 2130772149,
				2130772150, 2130772151, 2130772152, 2130772153, 2130772154,
				2130772155, 2130772156, 2130772157, 2130772158, 2130772159,
				2130772160, 2130772161, 2130772162, 2130772163, 2130772164,
				2130772165, 2130772166 };
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrDrawableBottom = 18;

		public static final int[] RefleshTimeBar = { 2130772030, 2130772031,
				2130772032, 2130772033, 2130772034, 2130772035, 2130772036,
				2130772037, 2130772038, 2130772039 };
		public static final int RefleshTimeBar_pastColor = 0;
		public static final int RefleshTimeBar_futureColor = 1;
		public static final int RefleshTimeBar_circleRadius = 2;
		public static final int RefleshTimeBar_hourTextColor = 3;
		public static final int RefleshTimeBar_hourTextSize = 4;
		public static final int RefleshTimeBar_textPaddingTop = 5;
		public static final int RefleshTimeBar_startHour = 6;
		public static final int RefleshTimeBar_endHour = 7;
		public static final int RefleshTimeBar_lineDepth = 8;
		public static final int RefleshTimeBar_circleDepth = 9;

		public static final int[] RoiView = { 2130772167, 2130772168,
				2130772169, 2130772170, 2130772171, 2130772172 };
		public static final int RoiView_dateTextColor = 0;
		public static final int RoiView_dateTextSize = 1;
		public static final int RoiView_cooridnateTextColor = 2;
		public static final int RoiView_cooridnateTextSize = 3;
		public static final int RoiView_frameColor = 4;
		public static final int RoiView_roiLineColor = 5;

		public static final int[] StarRatingView = { 2130772088, 2130772089,
				2130772090, 2130772091 };
		public static final int StarRatingView_starNum = 0;
		public static final int StarRatingView_starSrc = 1;
		public static final int StarRatingView_starCellSize = 2;
		public static final int StarRatingView_starCellMargin = 3;

		public static final int[] StickyScrollView = { 2130772028, 2130772029 };
		public static final int StickyScrollView_stuckShadowHeight = 0;
		public static final int StickyScrollView_stuckShadowDrawable = 1;

		public static final int[] StockChartView = { 2130772004, 2130772005,
				2130772006, 2130772007, 2130772008, 2130772009, 2130772010,
				2130772011, 2130772012, 2130772013, 2130772014, 2130772015,
				2130772100 };
		public static final int StockChartView_timeTextSize = 0;
		public static final int StockChartView_timeTextColor = 1;
		public static final int StockChartView_coordinateTextSize = 2;
		public static final int StockChartView_priceTextColor = 3;
		public static final int StockChartView_frameLineSize = 4;
		public static final int StockChartView_frameLineColor = 5;
		public static final int StockChartView_priceLineSize = 6;
		public static final int StockChartView_columnColor1 = 7;
		public static final int StockChartView_columnColor2 = 8;
		public static final int StockChartView_stockColorHigh = 9;
		public static final int StockChartView_stockColorLow = 10;
		public static final int StockChartView_stockColorStable = 11;
		public static final int StockChartView_tipTextSize = 12;

		public static final int[] StockDetailItemView = { 2130771983 };
		public static final int StockDetailItemView_detailKey = 0;

		public static final int[] StockTextView = { 2130772115, 2130772116,
				2130772117, 2130772118 };
		public static final int StockTextView_stock_text_size = 0;
		public static final int StockTextView_stock_text_color = 1;
		public static final int StockTextView_stock_text_press_bg_color = 2;
		public static final int StockTextView_line_stock_size = 3;

		public static final int[] SwipeBackLayout = { 2130771985, 2130771986,
				2130771987, 2130771988, 2130771989 };
		public static final int SwipeBackLayout_edge_size = 0;
		public static final int SwipeBackLayout_edge_flag = 1;
		public static final int SwipeBackLayout_shadow_left = 2;
		public static final int SwipeBackLayout_shadow_right = 3;
		public static final int SwipeBackLayout_shadow_bottom = 4;

		public static final int[] SwipeListView = { 2130772173, 2130772174,
				2130772175, 2130772176, 2130772177, 2130772178, 2130772179,
				2130772180, 2130772181, 2130772182, 2130772183, 2130772184 };
		public static final int SwipeListView_swipeOpenOnLongPress = 0;
		public static final int SwipeListView_swipeAnimationTime = 1;
		public static final int SwipeListView_swipeOffsetLeft = 2;
		public static final int SwipeListView_swipeOffsetRight = 3;
		public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
		public static final int SwipeListView_swipeFrontView = 5;
		public static final int SwipeListView_swipeBackView = 6;
		public static final int SwipeListView_swipeMode = 7;
		public static final int SwipeListView_swipeActionLeft = 8;
		public static final int SwipeListView_swipeActionRight = 9;
		public static final int SwipeListView_swipeDrawableChecked = 10;
		public static final int SwipeListView_swipeDrawableUnchecked = 11;

		public static final int[] SwitchItemStyle = { 2130772027 };
		public static final int SwitchItemStyle_title = 0;

		public static final int[] TipTextView = { 2130772100, 2130772101,
				2130772102, 2130772103, 2130772104, 2130772105, 2130772106,
				2130772107, 2130772108, 2130772109 };
		public static final int TipTextView_tipTextSize = 0;
		public static final int TipTextView_tipBgColor = 1;
		public static final int TipTextView_tipTextColor = 2;
		public static final int TipTextView_tipDotRadius = 3;
		public static final int TipTextView_textDotRadius = 4;
		public static final int TipTextView_tipTextDotTopMargin = 5;
		public static final int TipTextView_tipTextDotRightMargin = 6;
		public static final int TipTextView_tipDotTopMargin = 7;
		public static final int TipTextView_tipDotRightMargin = 8;
		public static final int TipTextView_dotOvalPadding = 9;

		public static final int[] TradeBottomNavigator = { 2130772084,
				2130772085 };
		public static final int TradeBottomNavigator_navigator_background_color = 0;
		public static final int TradeBottomNavigator_trade_more = 1;

		public static final int[] UnderlinePageIndicator = { 16842964,
				2130772192, 2130772213, 2130772214, 2130772215 };
		public static final int UnderlinePageIndicator_android_background = 0;
		public static final int UnderlinePageIndicator_selectedColor = 1;
		public static final int UnderlinePageIndicator_fades = 2;
		public static final int UnderlinePageIndicator_fadeDelay = 3;
		public static final int UnderlinePageIndicator_fadeLength = 4;

		public static final int[] ViewPagerIndicator = { 2130772185,
				2130772186, 2130772187, 2130772188, 2130772189, 2130772190 };
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
	}
}
