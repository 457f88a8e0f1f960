/*
 * Shows one hearsay item in a list header above its reviews; loads and likes run on the background
 * handler and views are updated on the UI handler. onCreate reads the id and feed position, builds
 * the header and adapter over the shared reviews list, and posts WHAT_LOAD; a successful load
 * replaces item and reviews. A like tap posts WHAT_LIKE, which checks the local likes table (type
 * 1), calls the server and records the like on success. The UI step then raises the count and sets
 * the result intent. A finished review reloads the whole item.
 */
package com.cydavo.app.hearsay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.db.dao.PraiseDao;
import com.cydavo.app.entry.Comment;
import com.cydavo.app.entry.HearsayItem;
import com.cydavo.app.entry.PraiseRecord;
import com.cydavo.app.setting.ReportActivity;
import com.cydavo.app.utils.DialogFactory;
import com.cydavo.app.views.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One hearsay item with its reviews, opened from the feed with "hid" and "position". A like here
 * is sent once per item (a local record keeps it), and the feed gets "position" and "likes" back
 * so its row shows the new count.
 */
public class HearsayDetailActivity extends ShBaseTitleFragmentActivity implements View.OnClickListener {

    /**
     * The WHAT_* codes go to the background handler and the UI_* codes to the UI handler; all
     * values differ, so each switch handles only its own set.
     */
    private static final int WHAT_LOAD = 1114200;
    private static final int UI_LOADED = 1114201;
    private static final int UI_LOAD_FAILED = 1114202;
    private static final int WHAT_LIKE = 1114203;
    private static final int UI_LIKED = 1114204;
    private static final int UI_LIKE_FAILED = 1114205;
    private static final int UI_ALREADY_LIKED = 1114206;
    private static final int REQUEST_REVIEW = 56;

    private long hearsayId;
    private int position;
    /**
     * Null until the first successful load; onClick ignores praise taps while it is null, because
     * UI_LIKED changes it.
     */
    private HearsayItem item;
    /**
     * Shared with the adapter: UI_LOADED clears and refills this same list, so the adapter shows
     * the new rows after notifyDataSetChanged without being rebuilt.
     */
    private final ArrayList<Comment> reviews = new ArrayList<Comment>();
    private ReviewAdapter adapter;

    private TextView contentText;
    private TextView sourceText;
    private TextView likeCountText;
    private ImageView praiseIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hearsay_detail);
        setActTitle(R.string.hearsay_detail_title);
        hearsayId = getIntent().getLongExtra("hid", -1);
        // Both default to -1 when the extra is missing; that position is sent back unchanged in
        // the result intent.
        position = getIntent().getIntExtra("position", -1);

        TextView report = (TextView) findView(R.id.title_bar_right_tv);
        report.setText(R.string.report);
        report.setVisibility(View.VISIBLE);
        report.setOnClickListener(this);

        ListView listView = (ListView) findView(R.id.hearsay_review_lv);
        View header = View.inflate(this, R.layout.header_hearsay_detail, null);
        contentText = (TextView) header.findViewById(R.id.hearsay_content_tv);
        sourceText = (TextView) header.findViewById(R.id.hearsay_source_tv);
        likeCountText = (TextView) header.findViewById(R.id.hearsay_like_count_tv);
        praiseIcon = (ImageView) header.findViewById(R.id.hearsay_praise_iv);
        praiseIcon.setOnClickListener(this);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(header);
        adapter = new ReviewAdapter(this, reviews);
        listView.setAdapter(adapter);
        findView(R.id.hearsay_review_btn).setOnClickListener(this);

        // The first load runs off the UI thread; the header stays empty until UI_LOADED.
        sendEmptyBackgroundMessage(WHAT_LOAD);
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
        case WHAT_LOAD:
            try {
                HearsayResponse response = new HearsayApi().getHearsayDetail(hearsayId);
                // A success reply without an item also counts as a failed load.
                if (response.isSuccess() && response.item != null) {
                    // The praised flag comes from the local likes table, not from the server, so
                    // it shows only likes recorded on this install.
                    response.item.praised = PraiseDao.getInstance().isPraised(1, hearsayId);
                    sendUiMessage(UI_LOADED, response);
                } else {
                    sendEmptyUiMessage(UI_LOAD_FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendEmptyUiMessage(UI_LOAD_FAILED);
            }
            break;
        case WHAT_LIKE:
            // The check runs off the UI thread; a tap after a like was recorded gets a toast
            // instead of a request.
            if (PraiseDao.getInstance().isPraised(1, hearsayId)) {
                sendEmptyUiMessage(UI_ALREADY_LIKED);
                break;
            }
            try {
                HearsayResponse response = new HearsayApi().likeHearsay(hearsayId);
                if (response.isSuccess()) {
                    PraiseRecord record = new PraiseRecord();
                    record.targetId = hearsayId;
                    // Type 1 must match the type that isPraised checks here and in the load. The
                    // time is left unset.
                    record.type = 1;
                    PraiseDao.getInstance().addRecord(record);
                    sendEmptyUiMessage(UI_LIKED);
                } else {
                    sendEmptyUiMessage(UI_LIKE_FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendEmptyUiMessage(UI_LIKE_FAILED);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
        case UI_LOADED:
            HearsayResponse response = (HearsayResponse) msg.obj;
            item = response.item;
            reviews.clear();
            if (response.reviews != null) {
                reviews.addAll(response.reviews);
            }
            showItem();
            adapter.notifyDataSetChanged();
            break;
        case UI_LIKED:
            // The count is raised locally instead of reloading: a count of 5 becomes 6 here, and 6
            // is what the feed receives as "likes".
            item.likeCount++;
            item.praised = true;
            showItem();
            Intent data = new Intent();
            data.putExtra("position", position);
            data.putExtra("likes", item.likeCount);
            // RESULT_OK with the position and the new count lets the feed update that row without
            // reloading it.
            setResult(RESULT_OK, data);
            break;
        case UI_ALREADY_LIKED:
            DialogFactory.showToast(this, R.string.hearsay_like_clicked_tips);
            break;
        case UI_LOAD_FAILED:
        // Load and like failures show the same network-error message.
        case UI_LIKE_FAILED:
            DialogFactory.showNetworkError(this);
            break;
        default:
            // Codes not handled here go to the base class.
            super.handleUiMessage(msg);
            break;
        }
    }

    private void showItem() {
        contentText.setText(item.content);
        sourceText.setText(item.source);
        likeCountText.setText(String.valueOf(item.likeCount));
        praiseIcon.setImageResource(item.praised ? R.drawable.ic_small_praised : R.drawable.ic_small_praise);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.hearsay_praise_iv:
            // Taps are ignored until the item has loaded, so UI_LIKED has an item to update.
            if (item != null) {
                sendEmptyBackgroundMessage(WHAT_LIKE);
            }
            break;
        case R.id.hearsay_review_btn:
            Intent review = new Intent(this, ReviewHearsayActivity.class);
            // The review screen gets issue_type 0 and the item id; its RESULT_OK makes
            // onActivityResult reload this screen.
            review.putExtra("issue_type", 0);
            review.putExtra("hid", hearsayId);
            startActivityForResult(review, REQUEST_REVIEW);
            break;
        case R.id.title_bar_right_tv:
            Intent report = new Intent(this, ReportActivity.class);
            report.putExtra("target_id", hearsayId);
            // Reports use target type 1, the same value this screen uses in the likes table.
            report.putExtra("target_type", 1);
            startActivity(report);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REVIEW && resultCode == RESULT_OK) {
            // Reloads item and reviews rather than appending, so the new review appears as the
            // server returns it and praised is read again from the table.
            sendEmptyBackgroundMessage(WHAT_LOAD);
        }
    }

    /**
     * Binds Comment rows to the review layout; a review without a writer shows an empty name.
     */
    private static class ReviewAdapter extends BaseListAdapter {

        ReviewAdapter(Context context, List reviews) {
            super(context, reviews, R.layout.listitem_hearsay_review);
        }

        @Override
        public void bindView(View convertView, Object object, int position) {
            Comment review = (Comment) object;
            ((TextView) convertView.findViewById(R.id.user_name_tv))
                    .setText(review.writer == null ? "" : review.writer.nickname);
            ((TextView) convertView.findViewById(R.id.pub_time_tv)).setText(review.time);
            ((TextView) convertView.findViewById(R.id.review_content_tv)).setText(review.content);
        }
    }
}
