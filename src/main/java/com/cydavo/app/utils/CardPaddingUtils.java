/*
 * Picks a rounded card background drawable and sets padding on a list row view from the row's
 * position in its group. A lone row gets a full card, the first row a top piece, the last row a
 * bottom piece and any other row a middle piece. Pixel sizes are read once from dimension
 * resources in the static initializer and shared by every method. The variants double or halve the
 * vertical padding, add caller-given offsets, or switch between selector and plain shape
 * drawables. Some also switch off the divider lines of the two line-drawing layouts on the last
 * row.
 */
package com.cydavo.app.utils;

import android.content.res.Resources;
import android.view.View;

import com.cydavo.R;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.views.LineLinearLayout;
import com.cydavo.app.views.LineRelativeLayout;

public class CardPaddingUtils {

	/**
	 * These four are public and non-final, so a caller that assigns one changes the padding that
	 * every later call applies.
	 */
	public static int horizontalPadding = 0;
	public static int verticalPadding = 0;
	public static int verticalPadding2x = 0;
	public static int simpleStyleLeftPadding = 0;
	/**
	 * Both are dp values converted to pixels at class load, 5 dp and 1 dp. itemInset is subtracted
	 * from the vertical padding of inset rows, and hairlineOffset from the top padding of
	 * independent middle rows.
	 */
	private static int itemInset = 0;
	private static int hairlineOffset = 0;

	static {
		// This runs on the first use of the class, so the application's resources must be
		// available by then. The sizes are never read again afterwards.
		Resources resources = ShApplication.getAppResources();
		horizontalPadding = resources
				.getDimensionPixelSize(R.dimen.card_horizontal_padding);
		verticalPadding = resources
				.getDimensionPixelSize(R.dimen.card_vertical_padding);
		verticalPadding2x = resources
				.getDimensionPixelSize(R.dimen.card_vertical_padding_2x);
		simpleStyleLeftPadding = resources
				.getDimensionPixelSize(R.dimen.simple_style_left_padding);
		itemInset = AppUtils.dpToPx(ShApplication.getCurrentProcessName(), 5);
		hairlineOffset = AppUtils.dpToPx(ShApplication.getCurrentProcessName(),
				1);
	}

	/**
	 * The total == 1 test comes first, so a single row gets the full card rather than the top
	 * piece. Padding is the same in every branch, and divider lines are not touched here.
	 */
	public static void applyCardBackground(View parent, int index, int total) {

		if (total == 1) {
			parent.setBackgroundResource(R.drawable.bg_card_listitem_selector);
			parent.setPadding(horizontalPadding, verticalPadding,
					horizontalPadding, verticalPadding);
		} else {
			if (index == 0) {
				parent.setBackgroundResource(R.drawable.bg_card_top_listitem_selector);
				parent.setPadding(horizontalPadding, verticalPadding,
						horizontalPadding, verticalPadding);
			} else if (index == total - 1) {
				parent.setBackgroundResource(R.drawable.bg_card_bottom_listitem_selector);
				parent.setPadding(horizontalPadding, verticalPadding,
						horizontalPadding, verticalPadding);
			} else {
				parent.setBackgroundResource(R.drawable.bg_card_middle_listitem_selector);
				parent.setPadding(horizontalPadding, verticalPadding,
						horizontalPadding, verticalPadding);
			}
		}
	}

	/**
	 * The position rules match applyCardBackground, but topIs2x and bottomIs2x pick doubled-edge
	 * backgrounds and double the matching padding. For a single row, topIs2x doubles both top and
	 * bottom; without it only the top is doubled, so verticalPadding 16 gives 32 on top and 16
	 * below.
	 */
	public static void applyCardBackgroundWith2x(View parent, int index,
			int total, boolean topIs2x, boolean bottomIs2x) {

		if (total == 1) {
			if (topIs2x) {
				parent.setBackgroundResource(R.drawable.bg_card_2x_listitem_selector);
				parent.setPadding(horizontalPadding, verticalPadding * 2,
						horizontalPadding, verticalPadding * 2);
			} else {
				parent.setBackgroundResource(R.drawable.bg_card_listitem_selector);
				parent.setPadding(horizontalPadding, verticalPadding * 2,
						horizontalPadding, verticalPadding);
			}
		} else {
			if (index == 0) {
				if (topIs2x) {
					parent.setBackgroundResource(R.drawable.bg_card_top_2x_listitem_selector);
					parent.setPadding(horizontalPadding, verticalPadding * 2,
							horizontalPadding, verticalPadding);
				} else {
					parent.setBackgroundResource(R.drawable.bg_card_top_listitem_selector);
					parent.setPadding(horizontalPadding, verticalPadding,
							horizontalPadding, verticalPadding);
				}
			} else if (index == total - 1) {
				if (bottomIs2x) {
					parent.setBackgroundResource(R.drawable.bg_card_bottom_2x_listitem_selector);
					parent.setPadding(horizontalPadding, verticalPadding,
							horizontalPadding, verticalPadding * 2);
				} else {
					parent.setBackgroundResource(R.drawable.bg_card_bottom_listitem_selector);
					parent.setPadding(horizontalPadding, verticalPadding,
							horizontalPadding, verticalPadding);
				}
			} else {
				parent.setBackgroundResource(R.drawable.bg_card_middle_listitem_selector);
				parent.setPadding(horizontalPadding, verticalPadding,
						horizontalPadding, verticalPadding);
			}
		}
		// This runs after the padding is set and hides the divider on the last row of a
		// line-drawing layout.
		updateDividerLine(parent, index, total);
	}

	/**
	 * Only the two line-drawing layout types are changed; any other view is left as it is. Both
	 * branches set the flag, so a view reused at a different position has its lines turned back
	 * on.
	 */
	private static void updateDividerLine(View parent, int index, int total) {
		if (parent instanceof LineLinearLayout) {
			// 隐藏底部的分隔线
			if (index == total - 1) {
				((LineLinearLayout) parent).setLinesEnabled(false);
			} else {
				((LineLinearLayout) parent).setLinesEnabled(true);
			}
		}
		if (parent instanceof LineRelativeLayout) {
			// 隐藏底部的分隔线
			if (index == total - 1) {
				((LineRelativeLayout) parent).setShowLines(false);
			} else {
				((LineRelativeLayout) parent).setShowLines(true);
			}
		}
	}

	/**
	 * These are scratch values shared by every call of applyCardBackgroundAndPadding. Each call
	 * resets them at its start, and they only mean something during that one call.
	 */
	private static int paddingTop = 0;
	private static int paddingBottom = 0;
	private static int paddingLeft = 0;
	private static int paddingRight = 0;

	public static void applyCardBackgroundAndPadding(View parent, int index,
			int total, boolean topIs2x, boolean bottomIs2x,
			boolean isIndependent) {
		// This must run first, or values left by the previous call, such as a doubled top, would
		// carry into this row.
		resetPaddingValues();
		if (total == 1) {
			if (topIs2x) {
				parent.setBackgroundResource(R.drawable.bg_card_2x_listitem_selector);
				paddingTop = verticalPadding * 2;
				// A single 2x card takes its bottom padding from the separate verticalPadding2x
				// dimension, while the other doubled edges use verticalPadding * 2.
				paddingBottom = verticalPadding2x;
			} else {
				parent.setBackgroundResource(R.drawable.bg_card_listitem_selector);
			}
		} else {
			if (index == 0) {
				if (topIs2x) {
					parent.setBackgroundResource(R.drawable.bg_card_top_2x_listitem_selector);
					paddingTop = verticalPadding * 2;
				} else {
					parent.setBackgroundResource(R.drawable.bg_card_top_listitem_selector);
				}
			} else if (index == total - 1) {
				if (bottomIs2x) {
					parent.setBackgroundResource(R.drawable.bg_card_bottom_2x_listitem_selector);
					paddingBottom = verticalPadding * 2;
				} else {
					parent.setBackgroundResource(R.drawable.bg_card_bottom_listitem_selector);
				}
			} else {
				parent.setBackgroundResource(R.drawable.bg_card_middle_listitem_selector);
			}
		}
		// An independent row keeps the background chosen above but replaces all of its padding:
		// verticalPadding on the left and right and zero on the top and bottom.
		if (isIndependent) {
			paddingLeft = verticalPadding;
			paddingTop = 0;
			paddingRight = paddingLeft;
			paddingBottom = 0;
		}
		parent.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	private static void resetPaddingValues() {
		paddingLeft = horizontalPadding;
		paddingTop = verticalPadding;
		paddingRight = horizontalPadding;
		paddingBottom = verticalPadding;
	}

	/**
	 * The inset drawing is shared with applySimpleStyleCard. Only the left padding differs:
	 * horizontalPadding here and simpleStyleLeftPadding there.
	 */
	public static void applyHorizontalInsetCard(View parent, int position,
			int count) {
		applyCardInsetBackground(parent, position, count, horizontalPadding);
		updateDividerLine(parent, position, count);
	}

	/**
	 * There are only two cases. The last row gets the doubled bottom background and every other
	 * row the middle one, so no row gets a top piece. The 0 * itemInset terms evaluate to zero.
	 * With verticalPadding 16 and itemInset 10, a middle row gets 6 above and below, and the last
	 * row gets 6 and 22.
	 */
	private static void applyCardInsetBackground(View parent, int position,
			int count, int leftInset) {
		// 最后一项使用2x底部背景，底部边距加倍
		if (position == count - 1) {
			parent.setBackgroundResource(R.drawable.bg_card_bottom_2x_listitem_selector);
			parent.setPadding(leftInset,
					(verticalPadding - itemInset) + 0 * itemInset,
					horizontalPadding, (verticalPadding * 2 - itemInset) + 0
							* itemInset);
		} else {
			parent.setBackgroundResource(R.drawable.bg_card_middle_listitem_selector);
			parent.setPadding(leftInset,
					(verticalPadding - itemInset) + 0 * itemInset,
					horizontalPadding, (verticalPadding - itemInset) + 0
							* itemInset);
		}
	}

	public static void applySimpleStyleCard(View parent, int position, int count) {

		applyCardInsetBackground(parent, position, count,
				simpleStyleLeftPadding);
		updateDividerLine(parent, position, count);
	}

	/**
	 * Padding is always the plain horizontal and vertical value, and only the background depends
	 * on fullCircle. When fullCircle is false, a single or last row gets the middle piece instead
	 * of a rounded one, and the first of several rows keeps the top piece.
	 */
	public static void applyCardBackgroundFlag(View parent, int index,
			int total, boolean fullCircle) {

		if (total == 1) {
			if (fullCircle) {
				parent.setBackgroundResource(R.drawable.bg_card_listitem_selector);
			} else {
				parent.setBackgroundResource(R.drawable.bg_card_middle_listitem_selector);
			}
		} else {
			if (index == 0) {
				parent.setBackgroundResource(R.drawable.bg_card_top_listitem_selector);
			} else if (index == total - 1) {
				if (fullCircle) {
					parent.setBackgroundResource(R.drawable.bg_card_bottom_listitem_selector);
				} else {
					parent.setBackgroundResource(R.drawable.bg_card_middle_listitem_selector);
				}
			} else {
				parent.setBackgroundResource(R.drawable.bg_card_middle_listitem_selector);
			}
		}
		parent.setPadding(horizontalPadding, verticalPadding, horizontalPadding,
				verticalPadding);
	}

	/**
	 * topPadding is added to both vertical edges. When fullCircle is set, no row gets the top
	 * piece and only the last row gets the rounded bottom. When it is not set, the last row goes
	 * to applyCardStyleByFlag(parent, true), which ignores topPadding. With verticalPadding 16 and
	 * topPadding 4, a top row gets 20 above and 12 below, and a middle row 12 and 12.
	 */
	public static void applyIndependentCardBackground(View parent, int index,
			int total, int topPadding, boolean fullCircle) {

		if (index == total - 1) {
			// bottom
			if (fullCircle) {
				parent.setBackgroundResource(R.drawable.bg_card_independent_bottom_listitem_selector);
				parent.setPadding(horizontalPadding, topPadding
						+ verticalPadding / 2, horizontalPadding, topPadding
						+ verticalPadding);
			} else {
				applyCardStyleByFlag(parent, true);
			}
		} else {
			if (!fullCircle && index == 0) {
				// top
				parent.setBackgroundResource(R.drawable.bg_card_independent_top_listitem_selector);
				parent.setPadding(horizontalPadding, topPadding
						+ verticalPadding, horizontalPadding, topPadding
						+ verticalPadding / 2);
			} else {
				// middle
				parent.setBackgroundResource(R.drawable.bg_card_independent_listitem_selector);
				parent.setPadding(horizontalPadding, topPadding
						+ verticalPadding / 2, horizontalPadding, topPadding
						+ verticalPadding / 2);
			}
		}
	}

	/**
	 * The position and padding rules match applyIndependentCardBackground. fullCircleShape only
	 * chooses, through the three helpers below, between selector drawables and plain normal-state
	 * shapes.
	 */
	public static void applyIndependentCardBackgroundWithResource(
			View parent, int index, int total, int topPadding,
			boolean fullCircle, boolean fullCircleShape) {

		if (index == total - 1) {
			// bottom
			if (fullCircle) {
				parent.setBackgroundResource(getIndependentBottomBackground(fullCircleShape));
				parent.setPadding(horizontalPadding, topPadding
						+ verticalPadding / 2, horizontalPadding, topPadding
						+ verticalPadding);
			} else {
				applyCardStyleByFlag(parent, true);
			}
		} else {
			if (!fullCircle && index == 0) {
				// top
				parent.setBackgroundResource(getIndependentTopBackground(fullCircleShape));
				parent.setPadding(horizontalPadding, topPadding
						+ verticalPadding, horizontalPadding, topPadding
						+ verticalPadding / 2);
			} else {
				// middle
				parent.setBackgroundResource(getIndependentBackground(fullCircleShape));
				parent.setPadding(horizontalPadding, topPadding
						+ verticalPadding / 2, horizontalPadding, topPadding
						+ verticalPadding / 2);
			}
		}
	}

	private static int getIndependentBottomBackground(boolean fullCircleShape) {
		return fullCircleShape ? R.drawable.bg_card_independent_bottom_listitem_selector
				: R.drawable.shape_card_independent_bottom_listitem_normal;
	}

	private static int getIndependentTopBackground(boolean fullCircleShape) {
		return fullCircleShape ? R.drawable.bg_card_independent_top_listitem_selector
				: R.drawable.shape_card_independent_top_listitem_normal;
	}

	private static int getIndependentBackground(boolean fullCircleShape) {
		return fullCircleShape ? R.drawable.bg_card_independent_listitem_selector
				: R.drawable.shape_card_independent_listitem_normal;
	}

	/**
	 * true maps to style 2, with doubled top and bottom padding, and false maps to style 0, the
	 * plain full card.
	 */
	public static void applyCardStyleByFlag(View parentView, boolean fullCircle) {

		if (fullCircle) {
			applyCardStyle(parentView, 2);
		} else {
			applyCardStyle(parentView, 0);
		}
	}

	/**
	 * This uses a plain shape rather than a selector, with doubled top and bottom padding.
	 */
	public static void applyCard2xBackground(View parentView) {
		parentView.setBackgroundResource(R.drawable.shape_card_2x);
		parentView.setPadding(horizontalPadding, verticalPadding * 2,
				horizontalPadding, verticalPadding * 2);
	}

	/**
	 * Styles 0 to 4 each set a background and a padding, and any other value leaves the view
	 * unchanged. Style 4 drops the top padding and halves the bottom, so 16 gives 0 and 8.
	 */
	public static void applyCardStyle(View parentView, int cardStyle) {
		switch (cardStyle) {
		case 0:
			parentView
					.setBackgroundResource(R.drawable.bg_card_listitem_selector);
			parentView.setPadding(horizontalPadding, verticalPadding,
					horizontalPadding, verticalPadding);
			break;
		case 1:
			parentView
					.setBackgroundResource(R.drawable.bg_card_listitem_above_selector);
			parentView.setPadding(horizontalPadding, verticalPadding,
					horizontalPadding, verticalPadding * 2);
			break;
		case 2:
			parentView
					.setBackgroundResource(R.drawable.bg_card_2x_listitem_selector);
			parentView.setPadding(horizontalPadding, verticalPadding * 2,
					horizontalPadding, verticalPadding * 2);
			break;
		case 3:
			parentView
					.setBackgroundResource(R.drawable.bg_card_listitem_below_selector);
			parentView.setPadding(horizontalPadding, verticalPadding,
					horizontalPadding, verticalPadding);
			break;
		case 4:
			parentView
					.setBackgroundResource(R.drawable.bg_card_listitem_selector);
			parentView.setPadding(horizontalPadding, 0, horizontalPadding,
					verticalPadding / 2);
			break;
		default:
			break;
		}
	}

	/**
	 * This halves the padding used by applyCardBackgroundWith2x, so a 2x edge gets the plain
	 * verticalPadding instead of a doubled one. Integer division rounds down, so verticalPadding
	 * 15 gives 7.
	 */
	public static void applyCardHalfPadding(View parent, int index, int total,
			boolean topIs2x, boolean bottomIs2x) {

		if (total == 1) {
			if (topIs2x) {
				parent.setBackgroundResource(R.drawable.bg_card_2x_listitem_selector);
				parent.setPadding(horizontalPadding, verticalPadding,
						horizontalPadding, verticalPadding / 2);
			} else {
				parent.setBackgroundResource(R.drawable.bg_card_listitem_selector);
				parent.setPadding(horizontalPadding, verticalPadding / 2,
						horizontalPadding, verticalPadding / 2);
			}
		} else {
			if (index == 0) {
				if (topIs2x) {// top 2x
					parent.setBackgroundResource(R.drawable.bg_card_top_2x_listitem_selector);
					parent.setPadding(horizontalPadding, verticalPadding,
							horizontalPadding, verticalPadding / 2);
				} else {// top
					parent.setBackgroundResource(R.drawable.bg_card_top_listitem_selector);
					parent.setPadding(horizontalPadding, verticalPadding / 2,
							horizontalPadding, verticalPadding / 2);
				}
			} else if (index == total - 1) {
				if (bottomIs2x) {// bottom 2x
					parent.setBackgroundResource(R.drawable.bg_card_bottom_2x_listitem_selector);
					parent.setPadding(horizontalPadding, verticalPadding / 2,
							horizontalPadding, verticalPadding);
				} else { // bottom
					parent.setBackgroundResource(R.drawable.bg_card_bottom_listitem_selector);
					parent.setPadding(horizontalPadding, verticalPadding / 2,
							horizontalPadding, verticalPadding / 2);
				}
			} else { // middle
				parent.setBackgroundResource(R.drawable.bg_card_middle_listitem_selector);
				parent.setPadding(horizontalPadding, verticalPadding / 2,
						horizontalPadding, verticalPadding / 2);
			}
		}
	}

	/**
	 * The last row gets the bottom piece only when fullCircleShape is set; otherwise it is treated
	 * as a first or middle row. fullCircle only decides whether index 0 gets the top piece.
	 */
	public static void applyIndependentCardPadding(View view, int index,
			int total, boolean fullCircle, boolean fullCircleShape) {

		if (index == total - 1 && fullCircleShape) {
			// bottom
			view.setBackgroundResource(R.drawable.bg_card_independent_bottom_listitem_selector);
			view.setPadding(horizontalPadding, verticalPadding
					+ verticalPadding / 2/* top_padding */, horizontalPadding,
					verticalPadding);
		} else {
			if (!fullCircle && index == 0) {
				// top
				view.setBackgroundResource(R.drawable.bg_card_independent_top_listitem_selector);
				view.setPadding(horizontalPadding, verticalPadding
						+ verticalPadding / 2 /* top_padding */,
						horizontalPadding, verticalPadding / 2);
			} else {
				// middle
				view.setBackgroundResource(R.drawable.bg_card_independent_listitem_selector);
				// The middle row's top is reduced by hairlineOffset. With verticalPadding 16 and
				// hairlineOffset 2 it gets 16 + 8 - 2 = 22, while a top row gets 24.
				view.setPadding(
						horizontalPadding,
						(verticalPadding + verticalPadding / 2 /* top_padding */- hairlineOffset),
						horizontalPadding, verticalPadding / 2);
			}
		}
	}

	/**
	 * @param style
	 *            : 0~2识别卡片形状 0：顶部卡，顶部圆角 1：中间卡 2：底部卡，底部圆角
	 * @param paddingTop
	 *            : 顶部卡的顶部边距
	 * @param paddingBottom
	 *            : 底部卡的底部边距
	 * @param _2x
	 *            : 为true时使用bg_card_*_listitem_selector背景，否则使用shape_card_*背景
	 */
	public static void applyCardShapeBackground(View parent, int style,
			int paddingTop, int paddingBottom, boolean _2x) {

		// Left and right padding use verticalPadding rather than horizontalPadding in every case,
		// and a style outside 0 to 2 changes nothing.
		switch (style) {
		case 0:// 卡片一
			if (_2x) {
				parent.setBackgroundResource(R.drawable.bg_card_top_2x_listitem_selector);
			} else {
				// Without _2x, the shape follows the requested padding. With verticalPadding 16, a
				// paddingTop of 8 picks shape_card_top, and 16 or more picks shape_card_top_2x.
				if (paddingTop < verticalPadding) {
					parent.setBackgroundResource(R.drawable.shape_card_top);
				} else {
					parent.setBackgroundResource(R.drawable.shape_card_top_2x);
				}
			}
			parent.setPadding(verticalPadding, paddingTop, verticalPadding, 0);
			break;
		case 1:// 卡片二
			if (_2x)
			{
				parent.setBackgroundResource(R.drawable.bg_card_middle_listitem_selector);
				parent.setPadding(verticalPadding, 0, verticalPadding, 0);
			} else {
				parent.setBackgroundResource(R.drawable.shape_card_middle);
				parent.setPadding(verticalPadding, 0, verticalPadding, 0);
			}
			break;
		case 2:// 卡片三
			if (_2x)
			{
				parent.setBackgroundResource(R.drawable.bg_card_bottom_2x_listitem_selector);
			} else {
				// The bottom piece uses the same threshold, compared against paddingBottom.
				if (paddingBottom < verticalPadding) {
					parent.setBackgroundResource(R.drawable.shape_card_bottom);
				} else {
					parent.setBackgroundResource(R.drawable.shape_card_bottom_2x);
				}
			}
			parent.setPadding(verticalPadding, 0, verticalPadding,
					paddingBottom);
			break;
		}
	}
}
