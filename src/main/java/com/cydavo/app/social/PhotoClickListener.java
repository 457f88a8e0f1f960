/*
 * Click handler that opens the photo viewer for one fixed image URL, passing along the tapped
 * image view and marking the image as news type.
 */
package com.cydavo.app.social;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cydavo.app.entry.ImageInfo;
import com.cydavo.app.utils.Navigator;

/**
 * Context, view and URL are fixed at construction, and every click reuses them unchanged.
 */
class PhotoClickListener implements View.OnClickListener {
  private final Context context;
  private final ImageView imageView;
  private final String imageUrl;

  PhotoClickListener(Context context, ImageView imageView, String imageUrl) {
    this.context = context;
    this.imageView = imageView;
    this.imageUrl = imageUrl;
  }

  @Override
  public void onClick(View v) {
    Navigator.openPhotoViewer(this.context, this.imageView,
            this.imageUrl, ImageInfo.ImageType.NEWS);
  }
}
