/*
 * Draws square bitmaps in a grid with a fixed number of columns and equal gaps, and reports taps
 * as a zero-based row and column. onMeasure works out the row count, capped by maxRows, and the
 * cell size from the available width. onDraw then walks the rows through drawCells, which caches
 * each cell's Rect by item index and draws a shared default bitmap in empty cells. setBitmap,
 * called directly or through onImageLoaded, swaps one cell's bitmap and invalidates only that cell
 * once its Rect exists. Drawing relies on the rowCount and cellSize that onMeasure sets.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cydavo.R;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.common.utils.Logger;

/**
 * 
 * @description: 图片Grid，按指定列数绘制单元格
 * 图片传递过来的时候要求是正方形的
 * 
 */
public class ImageGrid extends View implements ImageLoaderUtils.ImageLoadListener {

	// 是否已绘制完成
	private boolean drawComplete = false;

	// cell之间的空隙
	private int cellGap;

	// cell尺寸
	private int cellSize;

	// 默认的空隙
	private final static int DEFAULT_CELL_GAP = 10;

	// 自动布局
	private boolean autoLayout = true;

	// 最多的行数
	private int maxRows = 100;

	// 展示的行数
	private int rowCount;

	// 列数（指每一行列的个数）
	private int columnCount;

	// 默认的列数
	private final static int DEFAULT_COLUMN_COUNT = 9;

	/**
	 * With 0 or fewer items, onMeasure reports 0x0 and onDraw draws nothing.
	 */
	private int itemCount;
	/**
	 * Keyed by cell position; onImageLoaded accepts a result only if its key equals the entry
	 * stored here.
	 */
	private SparseArray pendingUrls;
	/**
	 * Cell Rects by item index, filled lazily by drawCells and reused by setBitmap to invalidate
	 * one cell.
	 */
	private SparseArray cellRects; // 绘制的Rect
	/**
	 * One slot per cell; a null slot is drawn with defaultBitmap.
	 */
	private Bitmap[] bitmaps;

	private OnCellClickListener listener;

	private ViewConfiguration viewConfig; // 触摸配置
	private float downX;
	private float downY;
	/**
	 * Stays true only while the finger stays within touch slop of the down point; an UP then
	 * counts as a tap.
	 */
	private boolean pressed;// 是否处于按下状态
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
	private int cornerRadius;

	// 圆角半径
	private final static int DEFAULT_CORNER_RADIUS = 5;
	// 默认图片
	private static Bitmap defaultBitmap;
	
	// 记录绘制的单元格的数量
	private int drawnCount;
	
	private Context context;

	public ImageGrid(Context context, AttributeSet attr) {
		super(context, attr);
		// 获取ImgeGrid自定义属性
		TypedArray ar = context.obtainStyledAttributes(attr, R.styleable.ImageGrid);

		this.cellGap = ar.getDimensionPixelSize(1, DEFAULT_CELL_GAP);
		this.columnCount = ar.getInteger(0, DEFAULT_COLUMN_COUNT);
		this.cornerRadius = ar.getDimensionPixelSize(2, DEFAULT_CORNER_RADIUS);

		// 释放属性
		ar.recycle();

		// Decoded once and shared by every ImageGrid instance through the static field.
		if (defaultBitmap == null) {
			defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_avatar_default_large);
		}

		viewConfig = ViewConfiguration.get(context);
		// 图片加载配置，指定圆角
		displayOptions = ImageLoaderUtils.createRoundedOptions(this.cornerRadius);
		
		this.context = context;
	}
	
	public void setBitmap(Bitmap bitmap, int position) {
		if (position >= bitmaps.length) {
			throw new IllegalArgumentException("position cannot bigger than the capacity");
		}
		
		// A null bitmap, or the one already set, is ignored. Otherwise only that cell's rect is
		// redrawn, or the whole view if the cell has not been drawn yet.
		if (bitmap != null && bitmaps[position] != bitmap) {
			bitmaps[position] = bitmap;
			// 重绘
			Rect dirty = (Rect) cellRects.get(position);
			if (dirty != null) {
				invalidate(dirty);
			} else {
				invalidate();
			}
		}
	}

	/**
	 * 按行绘制所有单元格
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Logger.debug("ImageGrid", "onDraw...");
		// With autoLayout off, the grid draws nothing.
		if (!autoLayout) {
			return;
		}

		int row = this.rowCount;
		int count = this.itemCount;

		// 如果item数量小于等于0时，什么绘制没有
		if (count <= 0 || this.columnCount <= 0) {
			drawComplete = true;
			return;
		}

		// 最后一行应该绘制的数量
		int mod = this.itemCount % this.columnCount;
		// Example: 7 items in 3 columns give mod 1, so the last row draws 1 cell; 6 items give mod
		// 0, so the last row is full with 3.
		int lastRowCellCount = mod == 0 ? this.columnCount : mod;
		// drawCells continues numbering from drawnCount, so it must start at 0 on each pass for
		// rows to map to the right item indexes.
		this.drawnCount = 0;

		// 如果只绘制一行
		if (row == 1) {
			drawComplete = true;
			drawCells(canvas, 0, lastRowCellCount);
		}
		// 绘制两行布局
		else if (row == 2) {
			drawComplete = true;
			drawCells(canvas, 0, this.columnCount);
			drawCells(canvas, 1, lastRowCellCount);
		}
		// 绘制三行及三行以上布局
		else {
			// Every row except the last is full.
			for (int i = 0; i < row - 1; ++i) {
				drawCells(canvas, i, this.columnCount);
			}
			drawCells(canvas, row - 1, lastRowCellCount);
			drawComplete = true;
		}
	}
	
	// 绘制单元格
	private void drawCells(Canvas canvas, int row, int columnCount) {
		int size = this.cellSize;
		int gap = this.cellGap;
		
		int index = this.drawnCount;   // 绘制起始位置
		// Example: cellSize 93 and gap 10 place row 2 at top 206.
		int top = row == 0 ? 0 : (size + gap) * row;
		int bottom = top + size;
		int left = 0;
		int right = left + size;

		for (int col = 0; col < columnCount; ++col) {
			Rect rect = (Rect) this.cellRects.get(index);
			// A Rect is created only the first time an index is drawn and is reused afterwards, so
			// later passes keep the position computed first.
			if (rect == null) {
				rect = new Rect();
				rect.left = left;
				rect.top = top;
				rect.right = right;
				rect.bottom = bottom;
				this.cellRects.put(index, rect);
			}

			// A null source rect draws the whole bitmap, scaled into the cell.
			canvas.drawBitmap(this.bitmaps[index] != null ? this.bitmaps[index] : defaultBitmap, null, rect, null);

			left += (size + gap);
			right = left + size;
			
			// 自增1
			++index;
		}
		
		// 记录下来
		this.drawnCount = index;
	}

	/**
	 * 处理图片点击事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			pressed = true;
			break;

		case MotionEvent.ACTION_CANCEL:
			pressed = false;
			break;

		case MotionEvent.ACTION_MOVE:
			if (pressed) {
				// Moving past the scaled touch slop on either axis turns the gesture into a drag,
				// so no click fires.
				if (Math.abs(downY - event.getY()) > viewConfig.getScaledTouchSlop()
						|| Math.abs(downX - event.getX()) > viewConfig.getScaledTouchSlop()) {
					pressed = false;
				}
			}
			break;

		// 处理点击事件
		case MotionEvent.ACTION_UP:
			if (pressed) {
				int width = getWidth();
				int height = getHeight();
				// 获取单个单元格的宽度
				float cellWidth = width / this.columnCount;
				// 获取单个单元格的高度
				float cellHeight = height / this.rowCount;

				// ceil gives 1-based indexes. With a cell width of 100, x=150 gives 2, which is
				// reported as column 1; x=0 gives 0 and is dropped by the check below.
				int column = (int) Math.ceil(downX / cellWidth);
				int row = (int) Math.ceil(downY / cellHeight);

				if (listener != null && column >= 1 && row >= 1) {
					listener.onCellClick(row - 1, column - 1);
				}
			}
			pressed = false;
			break;
			
		default:
			break;
		}

		// Consuming every event, DOWN included, keeps the later MOVE and UP events coming to this
		// view.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Logger.debug("ImageGrid", "onMeasure...");
		if (autoLayout) {
			if (this.itemCount <= 0) {
				setMeasuredDimension(0, 0);
			} else {
				int width = MeasureSpec.getSize(widthMeasureSpec);
				// 首先测量行数
				int rowsTemp = this.itemCount % this.columnCount == 0 ? this.itemCount / this.columnCount : this.itemCount
						/ this.columnCount + 1;
				// Rows are items divided by columns, rounded up and capped at maxRows; for
				// example, 7 items in 3 columns give 3.
				this.rowCount = Math.min(rowsTemp, this.maxRows);

				// 假定宽度与平均分配
				this.cellSize = (width - (this.columnCount - 1) * this.cellGap) / this.columnCount;

				// 计算总高度
				int height = this.rowCount == 1 ? cellSize : this.rowCount * this.cellSize + (this.rowCount - 1) * this.cellGap;

				// Example: width 300, 3 columns and gap 10 give cellSize (300-20)/3=93 and, for 3
				// rows, height 3*93+2*10=299. The width is taken from the spec whatever its mode.
				setMeasuredDimension(width, height);
			}
		}
	}

	@Override
	public void onImageLoaded(String uri, String key, Bitmap bitmap) {
		if (bitmap != null && key != null) {
			String uriTag = "#";
			int idx = key.lastIndexOf(uriTag);
			// The key must end in '#' followed by the cell position; a key ending '#4' targets
			// cell 4.
			int position = Integer.valueOf(key.substring(idx + uriTag.length()));
			// A load whose key no longer matches the pending entry for that cell is dropped.
			if (position < pendingUrls.size() && ((String) pendingUrls.get(position)).equals(key)) {
				setBitmap(bitmap, position);
			}
		}
	}

	public interface OnCellClickListener {
		/**
		 * row and column are zero-based.
		 */
		void onCellClick(int row, int column);
	}
}
