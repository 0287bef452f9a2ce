/*
 * A picker screen with its layout built in code: a title bar with a back label, a status label and
 * a list. onCreate chooses mp3 or text from the intent code and then starts a background thread
 * that queries the media store for file paths with the matching suffix. Results are posted back to
 * the main thread into the list the adapter shares. A tap sets RESULT_OK with the chosen item and
 * closes the screen.
 */
package com.valvinia.activity.phoneTxt;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.phoneTxt.phone.FileItem;
import com.valvinia.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phone's mp3 files (intent code 1) or text files (code 0); the one tapped goes back to
 * the screen that asked, as a FileItem under PARAM_FILEITEM_INFO.
 */
public class TxtSearcherActivity extends BaseProxyActivity implements View.OnClickListener {

    public static final String PARAM_FILEITEM_INFO = "PARAM_FILEITEM_INFO";

    private int mFileType;
    private TxtSearcherAdapter mAdapter;
    private TextView mTvEmpty;
    private final List<FileItem> mFileItems = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because onDestroy writes it on the main thread while the posted results check it;
     * it stops stale results from touching views, but the search thread itself keeps running.
     */
    private volatile boolean isDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any intent code other than TYPE_MP3 falls back to text files.
        mFileType = ProxyActivityManager.getInstance().getIntentCode(getActivity()) == FileItem.TYPE_MP3
                ? FileItem.TYPE_MP3 : FileItem.TYPE_TXT;
        // The content view has to be built first because it creates mRecyclerView, which receives
        // the adapter below.
        setContentView(buildContentView());

        mAdapter = new TxtSearcherAdapter(getActivity(), mFileItems);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against a click position that no longer matches the list, for example
                // during a refresh.
                if (position < 0 || position >= mFileItems.size()) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra(PARAM_FILEITEM_INFO, mFileItems.get(position));
                setResult(android.app.Activity.RESULT_OK, data);
                finish();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        searchFiles();
    }

    /**
     * Assigned in buildContentView, not at declaration.
     */
    private RecyclerView mRecyclerView;

    private View buildContentView() {
        float density = getActivity().getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(getActivity());
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = new TextView(getActivity());
        back.setText("返回");
        back.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
        back.setGravity(Gravity.CENTER);
        // onClick recognizes the back label by this tag.
        back.setTag("back");
        back.setOnClickListener(this);
        titleBar.addView(back, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        TextView title = new TextView(getActivity());
        title.setText(mFileType == FileItem.TYPE_MP3 ? "选择本地音乐" : "选择本地文本");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(Color.BLACK);
        titleBar.addView(title);
        // Heights are converted from dp by hand; at density 3 the bar is 48 × 3 = 144 px.
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        mTvEmpty = new TextView(getActivity());
        // Shown while the search runs, then either replaced by the "nothing found" text or hidden.
        mTvEmpty.setText("正在查找…");
        mTvEmpty.setGravity(Gravity.CENTER);
        mTvEmpty.setPadding(0, (int) (24 * density), 0, (int) (24 * density));
        root.addView(mTvEmpty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mRecyclerView = new RecyclerView(getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Zero height with weight 1 lets the list take all the space below the title bar and the
        // label.
        root.addView(mRecyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    /** Asks the media store for the files of the type, off the main thread. */
    private void searchFiles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<FileItem> found = queryFiles();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed) {
                            return;
                        }
                        // The list is updated in place because the adapter was given this same
                        // list object.
                        mFileItems.clear();
                        mFileItems.addAll(found);
                        mAdapter.notifyDataSetChanged();
                        if (found.isEmpty()) {
                            mTvEmpty.setText(mFileType == FileItem.TYPE_MP3 ? "手机里没有找到mp3文件" : "手机里没有找到txt文件");
                            mTvEmpty.setVisibility(View.VISIBLE);
                        } else {
                            mTvEmpty.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();
    }

    private List<FileItem> queryFiles() {
        List<FileItem> items = new ArrayList<>();
        String suffix = mFileType == FileItem.TYPE_MP3 ? "%.mp3" : "%.txt";
        String[] projection = {MediaStore.Files.FileColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = getActivity().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    projection, MediaStore.Files.FileColumns.DATA + " LIKE ?", new String[]{suffix},
                    MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                // Media store rows can point to files that are gone or are directories; those are
                // skipped, and so are empty files.
                if (!file.isFile() || file.length() == 0) {
                    continue;
                }
                // The mp3 duration is read here, on the worker thread, one file at a time; text
                // files get 0.
                items.add(new FileItem(file, mFileType, mFileType == FileItem.TYPE_MP3 ? mp3Length(path) : 0L));
            }
        } catch (RuntimeException e) {
            // Runs on the worker thread, so the toast is posted to the main thread. Items
            // collected before the failure are still returned.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show("读取文件失败，请检查存储权限");
                }
            });
        } finally {
            // Closed in finally so an exception in the loop does not leak the cursor.
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    /** The length of an mp3 in milliseconds, 0 if it can't be read. */
    private static long mp3Length(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is milliseconds as a string; a value that is not a number
            // throws NumberFormatException, which is caught below and turns into 0.
            return duration == null ? 0L : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0L;
        } finally {
            // release has its own try so that an exception from it cannot replace the value
            // already being returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
        }
    }

    @Override
    public void onClick(View v) {
        if ("back".equals(v.getTag())) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy so that any result posted after this point is dropped.
        isDestroyed = true;
        super.onDestroy();
    }
}
