/*
 * Full-screen image viewer driven by an ImageInfo extra. When source coordinates are given, it
 * animates in from the thumbnail's on-screen bounds. If a local copy exists it shows that first as
 * a preview, otherwise it loads the full image from imageUrl while a progress bar is visible. The
 * listener classes in this package read and write the activity's package-visible fields (loading,
 * loadComplete, imageLoaded, bitmap) to coordinate load state, taps and exit. A long press on a
 * loaded bitmap offers to save it as a PNG and has the media scanner index the file.
 */
package com.cydavo.app.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cydavo.R;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.base.SwipeViewPager;
import com.cydavo.app.entry.ImageInfo;
import com.cydavo.app.utils.AppConfig;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.views.photoview.PhotoView;
import com.cydavo.app.views.photoview.PhotoViewAttacher;
import com.cydavo.common.utils.TextFormatUtils;

import java.io.File;

public class PhotoActivity extends ShBaseTitleFragmentActivity implements View.OnLongClickListener,
        PhotoViewAttacher.OnPhotoTapListener, PhotoViewAttacher.OnViewTapListener {
    /**
     * Single-page pager that holds photoView; swiping is turned off and its adapter is set from
     * the UI handler.
     */
    private SwipeViewPager mainPager;
    PhotoView photoView;
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    private ImageInfo imageBundle;
    private int originalX;
    private int originalY;
    private int originalWidth;
    private int originalHeight;
    /**
     * loadComplete is set when either the preview or the full image finishes. imageLoaded is set
     * only when the local preview loads. loading is true while a full-image request runs and
     * starts true, so taps do nothing before the first request settles.
     */
    boolean hasOriginalBounds = false;
    boolean loadComplete = false;
    boolean loading = true;
    boolean imageLoaded;
    Bitmap bitmap;
    ImageInfo.ImageType imageType;
    String imageUrl;
    View progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_photo);

        progressBar = findView(R.id.pb);

        // The image_bundle extra is required: if it is absent, imageBundle is null and the next
        // line throws.
        imageBundle = (ImageInfo) getIntent().getSerializableExtra("image_bundle");
        imageType = imageBundle.getType();
        originalX = imageBundle.getOriginalX();
        originalY = imageBundle.getOriginalY();
        originalWidth = imageBundle.getOriginalWidth();
        originalHeight = imageBundle.getOriginalHeight();
        imageUrl = imageBundle.getImageUrl();

        photoView = new PhotoView(this);
        photoView.setZoomEnabled(true);
        // Negative coordinates mean no source bounds were supplied, which skips both the enter and
        // exit animations; for example, originalX = -1 gives hasOriginalBounds false.
        if (originalX >= 0 && originalY >= 0) {
            hasOriginalBounds = true;
        } else {
            hasOriginalBounds = false;
        }
        if (hasOriginalBounds) {
            photoView.setOriginalBounds(originalWidth, originalHeight, originalX, originalY);
            photoView.playEnterAnimation();
        }
        // With a URL, the default loader options apply. Without one, rounded options are used,
        // with a placeholder chosen by type: the large avatar for AVATAR_HD, the article image
        // otherwise.
        if (!TextFormatUtils.isEmptyOrNull(imageUrl)) {
            displayOptions = ImageLoaderUtils.defaultOptions();
        } else {
            int withValue = getResources().getDimensionPixelSize(R.dimen.avatar_img_round);
            int defaultRes = R.drawable.ic_article_default;
            if (imageType == ImageInfo.ImageType.AVATAR_HD) {
                defaultRes = R.drawable.user_avatar_default_large;
            }
            displayOptions = ImageLoaderUtils.roundedOptions(defaultRes, withValue);
        }
        // Queues message 106, which handleUiMessage answers by installing the one-page adapter on
        // mainPager.
        mUiHandler.sendEmptyMessage(106);
        showMainView();
        String localImgUrl = imageBundle.getLocalImgUrl();
        // A local copy is shown first, and PhotoPreloadListener then decides when to fetch the
        // full image. If starting that display throws, the code falls back straight to the network
        // load.
        if (!TextFormatUtils.isEmptyOrNull(localImgUrl)) {
            try {
                ImageLoaderUtils.displayImage(photoView, localImgUrl, displayOptions,
                        new PhotoPreloadListener(this));
            } catch (Exception e) {
                loadImage();
            }
        } else {
            loadImage();
        }

        // handleUiMessage uses mainPager when message 106 is processed, so it must be assigned
        // before that queued message runs.
        mainPager = (SwipeViewPager) findView(R.id.main_view);
        mainPager.setSwipeEnabled(false);
        photoView.setOnStateChangeListener(new PhotoViewStateListener(this));
        photoView.setOnLongClickListener(this);
        photoView.setOnPhotoTapListener(this);
        photoView.setOnViewTapListener(this);
    }

    /**
     * Starts the full-image load from imageUrl, with results delivered to PhotoDisplayListener. It
     * is called from onCreate, the preload listener, taps and the view state listener. If the call
     * throws synchronously, the progress bar is hidden and, unless the preview already loaded, a
     * placeholder chosen by image type is shown.
     */
    final void loadImage() {
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        try {
            ImageLoaderUtils.displayImage(photoView, imageUrl, displayOptions,
                    new PhotoDisplayListener(this));
        } catch (Exception e) {
            loading = false;
            progressBar.setVisibility(View.GONE);
            if (!imageLoaded) {
                if (imageType == ImageInfo.ImageType.AVATAR_HD) {
                    photoView.setImageResource(R.drawable.user_avatar_default_large);
                } else {
                    photoView.setImageResource(R.drawable.ic_article_default);
                }
            }
        }
    }

    @Override
    public void finish() {
        progressBar.setVisibility(View.GONE);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Animates back to the source bounds only when bounds were given, an image has loaded and
        // the view allows it. In that case the activity closes later, when PhotoViewStateListener
        // sees state 2; otherwise it closes immediately.
        if (hasOriginalBounds && loadComplete && photoView.canExitAnimated()) {
            photoView.playExitAnimation();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns off the default window transition whenever the activity is closing.
        if (isFinishing()) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Saving is offered only when external storage is available and a full-image bitmap
        // exists. Returning false leaves the long press unconsumed.
        if (!AppConfig.isSdCardAvailable()) {
            ToastUtils.showToast(this, R.string.sd_invailable);
        } else if (bitmap != null) {
            ToastUtils.showActionMenu(this, UiHelper.getString3(R.string.user_avatar_save_large_one),
                    new SaveImageClickListener(this));
        }
        return false;
    }

    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case 106:
                mainPager.setAdapter(new PhotoPagerAdapter());
                break;
            case 107:
                // Directory of the saved file, posted by MediaScanClient after scanning; a
                // non-empty path is shown in a toast for 2000 ms.
                String dirPath = (String) msg.obj;
                if (!TextFormatUtils.isEmptyOrNull(dirPath)) {
                    ToastUtils.showToast(this,
                            String.format(getResources().getString(R.string.user_avatar_save), dirPath),
                            2000);

                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        handleTap();
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        handleTap();
    }

    /**
     * Once the preview has loaded, a tap closes the viewer. Otherwise taps are ignored while a
     * full load runs. After a failed load that left nothing complete and no bitmap, a tap retries
     * loadImage; in any other state it closes.
     */
    private void handleTap() {
        if (imageLoaded) {
            onBackPressed();
        } else if (!loading) {
            if (!loadComplete && bitmap == null) {
                loadImage();
            } else {
                onBackPressed();
            }
        }
    }

    /**
     * Adapter for exactly one page whose view is the shared photoView: instantiateItem adds it to
     * the container and destroyItem removes it.
     */
    class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView((View) obj);
        }
    }

    @Override
    protected void onDestroy() {
        if (photoView != null) {
            // Releases the photo view's resources before the activity is torn down.
            photoView.recycle();
        }
        super.onDestroy();
    }


    /**
     * Connects to the media scanner as soon as it is constructed and scans the file once
     * connected. When the scan completes, it posts message 107 with the file's directory to the UI
     * handler and disconnects.
     */
    public class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        private File file;
        private MediaScannerConnection connection;

        public MediaScanClient(Context context, File file) {
            this.file = file;
            this.connection = new MediaScannerConnection(context, this);
            this.connection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            connection.scanFile(file.getAbsolutePath(), null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Drops the file name, so /sdcard/app/abc.png becomes /sdcard/app. A path with no
            // slash makes lastIndexOf return -1, and substring then throws.
            String toPath = path.substring(0, path.lastIndexOf("/"));
            Message msg = Message.obtain();
            msg.obj = toPath;
            msg.what = 107;
            mUiHandler.sendMessage(msg);
            connection.disconnect();
        }
    }


}
