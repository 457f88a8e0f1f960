/*
 * Builds an on-screen keypad as a vertical LinearLayout, with a hidden preview TextView on top and
 * a numeric pad inflated from a layout below it. initAlphaKeyboard can build a letter pad later.
 * Key sizes are computed in code from the screen width and a gap dimension, both held in static
 * fields that each constructor sets before any layout is sized. bindEditText attaches the keypad
 * to one EditText and keeps the system soft keyboard away from it. Key behaviour is handed to
 * listener and handler objects that receive this view and can reach its package-visible fields,
 * such as editText, inputListener, active and pressed.
 */
package com.cydavo.app.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.UiHelper;

import java.lang.reflect.Method;

@SuppressLint("ClickableViewAccessibility")
public class StockKeyboardView extends LinearLayout {

	/*
	 * Layout metrics
	 */
	private static float screenWidth;
	/**
	 * screenWidth and keyGap are static, so each constructor call overwrites them for every
	 * instance. The width formulas in both init methods read them directly.
	 */
	private static int keyGap;
	/**
	 * This single LayoutParams object is shared by every instance and passed to addView for each
	 * numeric pad, so changing it would affect all of them.
	 */
	static final LinearLayout.LayoutParams fullWidthParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	/*
	 * Key groups
	 */
	private static final int[] numberKeyIds = new int[] { R.id.key_600,
			R.id.key_601, R.id.key_000, R.id.key_002, R.id.key_300, R.id.key_0,
			R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5,
			R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9 };
	static final int[] letterKeyIds = new int[] { R.id.key_a, R.id.key_b,
			R.id.key_c, R.id.key_d, R.id.key_e, R.id.key_f, R.id.key_g,
			R.id.key_h, R.id.key_i, R.id.key_j, R.id.key_k, R.id.key_l,
			R.id.key_n, R.id.key_m, R.id.key_o, R.id.key_p, R.id.key_q,
			R.id.key_r, R.id.key_s, R.id.key_t, R.id.key_u, R.id.key_v,
			R.id.key_w, R.id.key_x, R.id.key_y, R.id.key_z };
	LinearLayout numKeyboard;
	LinearLayout alphaKeyboard;
	TextView keyTip;
	CharSequence tipText;
	/**
	 * Set by bindEditText and null until that call.
	 */
	EditText editText;

	public interface OnTextInputListener {
		void onTextInput(String text);
	}

	/*
	 * Keyboard states
	 */
	private boolean visible = true;

	/*
	 * Context variables
	 */
	private Activity activity;
	private Animation showAnimation;
	private Animation hideAnimation;

	/**
	 * These listeners are created during field initialisation, which runs before the constructor
	 * body. They therefore receive this view before activity, the key layouts and the animations
	 * exist.
	 */
	private View.OnClickListener editClickListener = new InputFieldClickListener(
			this);
	private OnTouchListener keyTouchListener = new KeyPreviewTouchListener(this);

	volatile boolean active = true;
	private OnTouchListener backTouchListener = new RepeatKeyTouchListener(
			this);
	/**
	 * The Handler binds to the Looper of the thread that constructs the view, so construction must
	 * happen on a thread that has one, normally the main thread.
	 */
	Handler handler = new Handler(new KeyboardMessageCallback(this));
	Runnable pendingRunnable = new RepeatKeyRunnable(this);

	OnTextInputListener inputListener;
	private OnClickListener searchClickListener = new KeyboardSubmitListener(
			this);
	private OnClickListener keyboardClickListener = new NoOpClickListener(this);
	/**
	 * Becomes true only at the end of initAlphaKeyboard, after every letter row has been sized and
	 * wired.
	 */
	boolean alphaInitialized = false;
	volatile boolean pressed = false;
	/** Upper case of the letter keys; KeyboardCaseToggleListener flips it. */
	boolean dismissing = false;

	/**
	 * Delegates with null attributes, so the Activity check below still applies.
	 */
	public StockKeyboardView(Context context) {
		this(context, null);

	}

	/**
	 * Throws unless the context is an Activity, because the view uses that Activity's window,
	 * screen width and inflation. The order matters: screenWidth and keyGap are assigned before
	 * setupViews, whose size formulas read them. The hide animation gets its listener once here
	 * and reuses it for every hide.
	 */
	public StockKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (context instanceof Activity) {
			activity = (Activity) context;
		} else {
			throw new RuntimeException("the context must be activity...");
		}
		screenWidth = (float) UiHelper.getScreenWidth(activity);
		keyGap = getResources().getDimensionPixelSize(R.dimen.soft_key_gap);
		setupViews();
		this.setOnClickListener(keyboardClickListener);
		showAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_bottom);
		hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_bottom);
		hideAnimation.setAnimationListener(new HideAnimationListener(this));

	}

	/**
	 * Binding a second EditText replaces the field, but the earlier field keeps its click listener
	 * and input settings.
	 */
	public void bindEditText(EditText actualEditText) {
		this.editText = actualEditText;
		actualEditText.setOnClickListener(editClickListener);
		suppressSoftInput(actualEditText);
	}

	/**
	 * On API level 10 and below, the field is given TYPE_NULL. On newer levels, the hosting
	 * Activity's whole window gets SOFT_INPUT_STATE_ALWAYS_HIDDEN, and
	 * setShowSoftInputOnFocus(false) is called through reflection.
	 */
	private void suppressSoftInput(EditText actualEditText) {
		if (Build.VERSION.SDK_INT <= 10) {
			actualEditText.setInputType(InputType.TYPE_NULL);
		} else {
			if (actualEditText.getContext() instanceof Activity) {
				((Activity) actualEditText.getContext()).getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

				// If the reflective lookup or call fails, the error is printed and ignored,
				// leaving only the window-level soft-input mode in effect.
				try {
					Method method = EditText.class.getMethod(
							"setShowSoftInputOnFocus", boolean.class);
					method.setAccessible(true);
					method.invoke(actualEditText, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				throw new RuntimeException(
						"This EditText's context must be Activity...");
			}
		}
	}

	/**
	 * visible starts true, so show does nothing until hide has run. It makes the view VISIBLE
	 * before starting the slide-in, so the animation has something to draw.
	 */
	public void show() {
		if (!visible) {
			visible = true;
			setVisibility(View.VISIBLE);
			startAnimation(showAnimation);
		}
	}

	/**
	 * Does not change visibility itself; it only starts the slide-out, whose listener was attached
	 * in the constructor. Calls made while already hidden are ignored.
	 */
	public void hide() {
		if (visible) {
			visible = false;
			startAnimation(hideAnimation);
		}
	}

	public boolean isShowing() {
		return visible;
	}

	/**
	 * Child order is fixed, with the preview tip at index 0 and the numeric pad at index 1. The
	 * tip is 63 dp wide, one key tall, centred, has 14 dp below it, and starts GONE.
	 */
	private void setupViews() {
		this.setOrientation(VERTICAL);
		initNumKeyboard();
		keyTip = new TextView(activity);
		int keyHeight = getResources().getDimensionPixelSize(
				R.dimen.alpha_key_height);
		int tipWidth = AppUtils.dpToPx((Context) activity, 63);
		LinearLayout.LayoutParams tipLayoutParams = new LinearLayout.LayoutParams(
				tipWidth, keyHeight);
		tipLayoutParams.bottomMargin = AppUtils.dpToPx((Context) activity, 14);
		tipLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		keyTip.setLayoutParams(tipLayoutParams);
		keyTip.setGravity(Gravity.CENTER);
		keyTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(R.dimen.font_52));
		keyTip.setTextColor(getResources().getColor(R.color.font0_color));
		keyTip.setBackgroundResource(R.drawable.bg_key_tip);
		keyTip.setVisibility(GONE);
		this.addView(keyTip, 0);
		this.addView(numKeyboard, 1, fullWidthParams);
	}

	/**
	 * Sizes the numeric pad's columns so they fill screenWidth exactly. For example, five columns
	 * on a 1080 px screen with a 6 px gap give (1080 - 4*6) / 5 = 211.2, truncated to 211 px each.
	 */
	private void initNumKeyboard() {
		numKeyboard = (LinearLayout) View.inflate(activity,
				R.layout.num_soft_keyboard, null);
		ViewGroup topContainer = (ViewGroup) numKeyboard
				.findViewById(R.id.top_nums_container);
		final int columnCount = topContainer.getChildCount();
		int columnWidth = (int) ((screenWidth - (columnCount - 1) * keyGap) / (float) columnCount);
		int keyHeight = getResources().getDimensionPixelSize(
				R.dimen.alpha_key_height);
		ViewGroup firstColumn = (ViewGroup) topContainer.getChildAt(0);
		// The first column is three keys tall plus the two gaps between them, for example 3*120 +
		// 2*6 = 372 px with 120 px keys.
		int left2Right3Height = keyHeight * 3 + keyGap * 2;
		LinearLayout.LayoutParams columnLayoutParams = new LayoutParams(
				columnWidth, left2Right3Height);
		firstColumn.setLayoutParams(columnLayoutParams);
		ViewGroup column1Container = (ViewGroup) firstColumn
				.findViewById(R.id.column_1_container);
		// Keys in the first column keep their inflated sizes and only receive the preview touch
		// listener.
		for (int i = 0; i < column1Container.getChildCount(); i++) {
			column1Container.getChildAt(i).setOnTouchListener(keyTouchListener);
		}
		// Every column after the first gets a one-gap left margin, and this one params object is
		// shared by all of them.
		columnLayoutParams = new LinearLayout.LayoutParams(columnWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		columnLayoutParams.leftMargin = keyGap;
		LinearLayout.LayoutParams keyLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, keyHeight);
		// Keys above the last one in a column carry a bottom gap. The last key has none, so each
		// column ends flush with the others.
		keyLayoutParams.bottomMargin = keyGap;
		LinearLayout.LayoutParams lastKeyLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, keyHeight);
		LinearLayout column = null;
		// Middle columns run from index 1 to columnCount-2. Each must hold at least one key,
		// because its last child is fetched at childCount-1.
		for (int i = 1; i < columnCount - 1; i++) {
			column = (LinearLayout) topContainer.getChildAt(i);
			column.setLayoutParams(columnLayoutParams);
			int childCount = column.getChildCount();
			int lastKeyIndex = childCount - 1;
			for (int j = 0; j < childCount - 1; j++) {
				View key = column.getChildAt(j);
				key.setLayoutParams(keyLayoutParams);
				key.setOnTouchListener(keyTouchListener);
			}
			View lastKey = column.getChildAt(lastKeyIndex);
			lastKey.setLayoutParams(lastKeyLayoutParams);
			lastKey.setOnTouchListener(keyTouchListener);
		}
		// The last column holds back, hide and clear. Back uses the repeat touch listener, while
		// hide and clear act on click.
		column = (LinearLayout) topContainer.getChildAt(columnCount - 1);
		column.setLayoutParams(columnLayoutParams);
		View key_back = column.findViewById(R.id.key_back);
		key_back.setLayoutParams(keyLayoutParams);
		key_back.setOnTouchListener(backTouchListener);
		View key_hide = column.findViewById(R.id.key_hide);
		key_hide.setLayoutParams(keyLayoutParams);
		key_hide.setOnClickListener(new KeyboardHideListener(this));
		View key_clear = column.findViewById(R.id.key_clear);
		key_clear.setLayoutParams(lastKeyLayoutParams);
		key_clear.setOnClickListener(new ClearKeyClickListener(this));
		LinearLayout bottomContainer = (LinearLayout) numKeyboard
				.findViewById(R.id.last_row_container);
		LinearLayout.LayoutParams rowLayoutParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, keyHeight);
		rowLayoutParams2.topMargin = keyGap;
		bottomContainer.setLayoutParams(rowLayoutParams2);
		// The bottom row's widths add up to the grid above. With five columns, search (2w+g), zero
		// (g+w+g) and abc (2w+g) total 5w+4g, the same as five columns and four gaps.
		int columnWidth2 = 2 * columnWidth + keyGap;
		View searchKey = bottomContainer.findViewById(R.id.key_search);
		LinearLayout.LayoutParams keyLayoutParams2 = new LinearLayout.LayoutParams(
				columnWidth2, LinearLayout.LayoutParams.MATCH_PARENT);
		searchKey.setLayoutParams(keyLayoutParams2);
		searchKey.setOnClickListener(searchClickListener);
		View key_zero = bottomContainer.findViewById(R.id.key_0);
		LinearLayout.LayoutParams keyLayoutParams3 = new LinearLayout.LayoutParams(
				columnWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		keyLayoutParams3.leftMargin = keyGap;
		keyLayoutParams3.rightMargin = keyGap;
		key_zero.setLayoutParams(keyLayoutParams3);
		key_zero.setOnTouchListener(keyTouchListener);
		View key_abc = bottomContainer.findViewById(R.id.key_abc);
		key_abc.setLayoutParams(new LinearLayout.LayoutParams(columnWidth2,
				LinearLayout.LayoutParams.MATCH_PARENT));
		key_abc.setOnClickListener(new KeyboardSwitchListener(this));
	}

	/**
	 * Builds the letter pad from its layout and sizes every row to screenWidth. The constructor
	 * does not call it; alphaInitialized records that it has run. Column width comes from the
	 * first row: ten keys on 1080 px with a 6 px gap give (1080 - 9*6) / 10 = 102 px.
	 */
	final void initAlphaKeyboard() {
		alphaKeyboard = (LinearLayout) View.inflate(activity,
				R.layout.alpha_soft_keyboard, null);
		LinearLayout firstRow = (LinearLayout) alphaKeyboard.getChildAt(0);
		final int columnCount = firstRow.getChildCount();
		int columnWidth = (int) ((screenWidth - (columnCount - 1) * keyGap) / (float) columnCount);
		int keyHeight = getResources().getDimensionPixelSize(
				R.dimen.alpha_key_height);
		firstRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				keyHeight));
		// The first key has no left margin. The keys after it share keyLayoutParams, which has a
		// one-gap left margin and is reused for rows two and three.
		View qKey = firstRow.getChildAt(0);
		qKey.setLayoutParams(new LayoutParams(columnWidth,
				LayoutParams.MATCH_PARENT));
		qKey.setOnTouchListener(keyTouchListener);
		LayoutParams keyLayoutParams = new LayoutParams(columnWidth,
				LayoutParams.MATCH_PARENT);
		keyLayoutParams.leftMargin = keyGap;
		for (int i = 1; i < firstRow.getChildCount(); i++) {
			View key = firstRow.getChildAt(i);
			key.setLayoutParams(keyLayoutParams);
			key.setOnTouchListener(keyTouchListener);
		}
		LinearLayout secondRow = (LinearLayout) alphaKeyboard
				.findViewById(R.id.sec_row_container);
		int secChildCount = secondRow.getChildCount();
		// The second row is exactly as wide as its keys plus the gaps between them; for example,
		// nine keys give 9*102 + 8*6 = 966 px.
		int secRowWidth = secChildCount * columnWidth + (secChildCount - 1)
				* keyGap;
		LinearLayout.LayoutParams secRowLayoutParams = new LinearLayout.LayoutParams(
				secRowWidth, keyHeight);
		secRowLayoutParams.topMargin = keyGap;
		secondRow.setLayoutParams(secRowLayoutParams);
		View aKey = secondRow.getChildAt(0);
		aKey.setLayoutParams(new LayoutParams(columnWidth,
				LayoutParams.MATCH_PARENT));
		aKey.setOnTouchListener(keyTouchListener);
		for (int i = 1; i < secChildCount; i++) {
			View key = secondRow.getChildAt(i);
			key.setLayoutParams(keyLayoutParams);
			key.setOnTouchListener(keyTouchListener);
		}
		LinearLayout thirdRow = (LinearLayout) alphaKeyboard
				.findViewById(R.id.third_row_container);
		int thirdColumnCount = thirdRow.getChildCount();
		// The two outer keys of row three split whatever width the inner letter keys and all gaps
		// leave. For example, nine children give (1080 - 7*102 - 8*6) * 0.5 = 159 px each.
		int minColumnWidth = (int) ((screenWidth
				- (thirdColumnCount - 2) * columnWidth - (thirdColumnCount - 1)
				* keyGap) * 0.5);
		LinearLayout.LayoutParams thirdLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, keyHeight);
		thirdLayoutParams.topMargin = keyGap;
		thirdRow.setLayoutParams(thirdLayoutParams);
		View caselock_key = thirdRow.findViewById(R.id.key_caselock);
		caselock_key.setLayoutParams(new LinearLayout.LayoutParams(
				minColumnWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		caselock_key.setOnClickListener(new KeyboardCaseToggleListener(this,
				caselock_key));
		View backKey = thirdRow.findViewById(R.id.key_back);
		LinearLayout.LayoutParams backKeyLayoutParams = new LinearLayout.LayoutParams(
				minColumnWidth, LayoutParams.MATCH_PARENT);
		backKeyLayoutParams.leftMargin = keyGap;
		backKey.setLayoutParams(backKeyLayoutParams);
		backKey.setOnTouchListener(backTouchListener);
		// Only the children between the first and the last are sized as letter keys; the outer two
		// are the ones found by id above.
		for (int i = 1; i < thirdColumnCount - 1; i++) {
			View key = thirdRow.getChildAt(i);
			key.setLayoutParams(keyLayoutParams);
			key.setOnTouchListener(keyTouchListener);
		}
		LinearLayout bottomRow = (LinearLayout) alphaKeyboard
				.findViewById(R.id.four_row_container);
		// The bottom row reuses the third row's params object, so it gets the same height and top
		// gap.
		bottomRow.setLayoutParams(thirdLayoutParams);
		View to123Key = bottomRow.findViewById(R.id.key_123);
		to123Key.setLayoutParams(new LinearLayout.LayoutParams(minColumnWidth,
				LayoutParams.MATCH_PARENT));
		to123Key.setOnClickListener(new KeyboardRestoreListener(this));
		View clearKey = bottomRow.findViewById(R.id.key_pingyin);
		LinearLayout.LayoutParams keyWLayoutParams3 = new LinearLayout.LayoutParams(
				minColumnWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		keyWLayoutParams3.leftMargin = keyGap;
		clearKey.setLayoutParams(keyWLayoutParams3);
		clearKey.setOnClickListener(new KeyboardClearListener(this));
		// The bottom row sums to screenWidth: 123 (m) + pingyin (g+m) + space (g+s+g) + search
		// (g+m+w). With m = 159, w = 102 and g = 6, search is 267 and space is 1080 - 18 - 318 -
		// 267 = 477.
		int searchKeyWidth = keyGap + minColumnWidth + columnWidth;
		View spaceKey = bottomRow.findViewById(R.id.key_blank);
		int spaceKeyWidth = (int) (screenWidth - 3 * keyGap - 2
				* minColumnWidth - searchKeyWidth);
		LinearLayout.LayoutParams spaceLayoutParams = new LinearLayout.LayoutParams(
				spaceKeyWidth, LayoutParams.MATCH_PARENT);
		spaceLayoutParams.leftMargin = keyGap;
		spaceLayoutParams.rightMargin = keyGap;
		spaceKey.setLayoutParams(spaceLayoutParams);
		spaceKey.setOnClickListener(new KeyboardSpaceListener(this));
		View searchKeyW = bottomRow.findViewById(R.id.key_search);
		searchKeyW.setOnClickListener(searchClickListener);
		searchKeyW.setLayoutParams(new LinearLayout.LayoutParams(searchKeyWidth,
				LinearLayout.LayoutParams.MATCH_PARENT));
		alphaInitialized = true;
	}

}
