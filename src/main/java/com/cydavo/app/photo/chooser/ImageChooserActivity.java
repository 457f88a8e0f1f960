/*
 * Screen that scans the device's JPEG and PNG images in the background, groups them by parent
 * folder and shows the groups in a grid. Tapping a group opens ImageListActivity with that group's
 * paths. When that screen returns a chosen path, this activity passes it back to its own caller
 * and finishes. Scrolling the grid pauses the shared ImageLoader's decoding.
 */
package com.cydavo.app.photo.chooser;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.cydavo.R;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.utils.AppConfig;

import java.util.ArrayList;

public class ImageChooserActivity extends ShBaseTitleFragmentActivity implements OnItemClickListener {

	private GridView gridView = null;
	private GroupAdapter groupAdapter = null;
	private MediaScanTask scanTask = null;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_image_chooser);
		setActTitle("选择图片");
		initViews();
		// Views are set up before loading because the scan callback fills gridView.
		loadImages();
	}

	private void initViews() {
		gridView = (GridView) findViewById(R.id.main_view);
		View loadView = findView(R.id.loading_view);
		// The loading view is stretched to full height while the scan runs.
		loadView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
		// Decode threads wait during touch scrolls and flings and resume when the grid goes idle.
		gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
	}

	private void loadImages() {
		this.showLoadingView();
		if (!AppConfig.isSdCardMounted()) {
			showToast("没有sd卡");
			return;
		}
		// A new scan starts only when none is running, so repeated calls never run two scans at
		// once.
		if (scanTask == null || scanTask.getStatus() != AsyncTask.Status.RUNNING) {
			scanTask = new MediaScanTask(this, new ChooserLoadCallback(this));
			AsyncTaskExecutor.execute(scanTask, new Void[0]);
		}
	}

	final void showGroups(ArrayList groups) {
		if (groups == null || groups.size() == 0) {
			// An empty result shows the empty view; the adapter below is still installed with the
			// list passed in.
			showEmptyView("没有图片");
		}
		this.groupAdapter = new GroupAdapter(this, groups, this.gridView);
		this.gridView.setAdapter(this.groupAdapter);
		this.gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ImageGroup group = this.groupAdapter.getGroup(position);
		if (group != null) {
			ArrayList images = group.getImagePaths();
			Intent intent = new Intent(this, ImageListActivity.class);
			intent.putExtra("extra_title", group.getDirName());
			intent.putStringArrayListExtra("extra_images", images);
			// Request code 37 is matched in onActivityResult to forward the picked path.
			this.startActivityForResult(intent, 37);
		}
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 37) {
			Intent intent = new Intent();
			// The chosen path is copied into a fresh result intent under the same extra key.
			intent.putExtra("extra_path", data.getStringExtra("extra_path"));
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
}
