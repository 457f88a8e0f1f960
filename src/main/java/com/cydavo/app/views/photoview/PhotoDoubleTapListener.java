/*
 * Routes confirmed single taps and double taps on a PhotoViewAttacher's image. A tap inside the
 * displayed image goes to the photo-tap listener as fractions of the image size, other taps go to
 * the view-tap listener, and a double tap steps the zoom.
 */
package com.cydavo.app.views.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoDoubleTapListener implements GestureDetector.OnDoubleTapListener {
	private PhotoViewAttacher attacher;
	
	public PhotoDoubleTapListener(PhotoViewAttacher photoAttacher) {
		this.setAttacher(photoAttacher);
	}

	public void setAttacher(PhotoViewAttacher newAttacher) {
		this.attacher = newAttacher;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (null != attacher) {
			ImageView imageView = attacher.getImageView();

			if (null != attacher.getOnPhotoTapListener()) {
				final RectF displayRect = attacher.getDisplayRect();

				if (null != displayRect) {
					// Only a tap inside the rect reaches the photo listener and returns true,
					// which skips the view listener. With left 100 and width 400, a tap at x 300
					// gives 0.5.
					if (displayRect.contains(e.getX(), e.getY())) {

						float xResult = (e.getX() - displayRect.left)
								/ displayRect.width();
						float yResult = (e.getY() - displayRect.top)
								/ displayRect.height();
						attacher.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
						return true;
					}
				}
			}

			// Runs for taps outside the image or when no photo listener is set, with raw view
			// coordinates; the method still returns false.
			if (null != attacher.getOnViewTapListener()) {
				attacher.getOnViewTapListener().onViewTap(imageView, e.getX(), e.getY());
			}
		}

		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent ev) {
		boolean handled = true;

		if (null == attacher) {
			return false;
		}

		try {
			float scale = attacher.getScale();
			float x = ev.getX();
			float y = ev.getY();

			// Cycles the zoom around the tap point. With minimum 1, medium 2 and maximum 3, scale
			// 1 goes to 2, 2 goes to 3, and 3 or more goes back to 1.
			if (scale < attacher.getMediumScale()) {
				attacher.setScale(attacher.getMediumScale(), x, y, true);
			} else if (scale >= attacher.getMediumScale() && scale < attacher.getMaximumScale()) {
				attacher.setScale(attacher.getMaximumScale(), x, y, true);
			} else {
				attacher.setScale(attacher.getMinimumScale(), x, y, true);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// Can sometimes happen when getX() and getY() is called
		}

		return handled;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		// Wait for the confirmed onDoubleTap() instead
		return false;
	}

}
