/*
 * Shows the image paths passed in the extra_images extra as a thumbnail grid, titled with
 * extra_title when that extra is present. Tapping a cell returns its path as extra_path with
 * RESULT_OK and closes the screen; ImageChooserActivity then forwards that path to its own caller.
 */
package com.cydavo.app.photo.chooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.cydavo.R;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;

import java.util.ArrayList;

public class ImageListActivity extends ShBaseTitleFragmentActivity implements OnItemClickListener {

    private GridView gridView = null;
    private ArrayList imagePaths = new ArrayList();
    private ImageDetailAdapter imageAdapter = null;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setContentView(R.layout.activity_image_chooser_list);
        String title = getIntent().getStringExtra("extra_title");
        if (!TextUtils.isEmpty(title)) {
            this.setActTitle(title);
        }
        initViews();
        // Without the extra, the grid gets no adapter and imagePaths keeps its empty list.
        if (getIntent().hasExtra("extra_images")) {
            this.imagePaths = getIntent().getStringArrayListExtra("extra_images");
            showImages(imagePaths);
        }
    }

    private void initViews() {
        this.gridView = (GridView) findViewById(R.id.images_gv);
        // Decode threads wait during touch scrolls and flings and resume when the grid is idle.
        this.gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    private void showImages(ArrayList files) {
        this.imageAdapter = new ImageDetailAdapter(this, files, this.gridView);
        this.gridView.setAdapter(this.imageAdapter);
        this.gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes the same list the adapter shows, because showImages was given
        // imagePaths.
        String path = (String) this.imagePaths.get(position);
        Intent intent = new Intent();
        intent.putExtra("extra_path", path);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
