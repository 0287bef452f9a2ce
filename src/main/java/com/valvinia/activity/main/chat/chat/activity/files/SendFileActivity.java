/*
 * Lets the user browse external storage and pick one file to send in the open chat. onCreate opens
 * the storage root. A tap on a folder redraws the list for that folder, and back walks up one
 * level until the root is reached. A tap on a file checks its size, posts a file-message event for
 * the chat screen and closes this screen. mDir, mRoot and mFiles are the shared state that the
 * list, the back handling and the adapter all read.
 */
package com.valvinia.activity.main.chat.chat.activity.files;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.activity.base.BaseActivity;
import com.valvinia.activity.main.chat.chat.chatdetail.ViewHolder;
import com.valvinia.activity.mi.event.MiVoiceContentEvent;
import com.valvinia.app.AppAcountCache;
import com.valvinia.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Picks a file of the device's storage to send in the open chat: folders open, a file is handed to the chat screen
 * (MiVoiceContentEvent: a file message, type 13, which MiChatActivity uploads and sends) and this screen closes.
 */
public class SendFileActivity extends BaseActivity implements View.OnClickListener {
    /** Message type of a sent file (MiChatQuickAdapter: 13 sent, 14 received). */
    private static final int MSG_TYPE_FILE = 13;
    /** Upload type of a file sent as it is (UpdateFileManger). */
    private static final int FILE_TYPE_FILE = 4;
    /** Largest file a user without VIP can send, as for pictures and videos. */
    private static final long MAX_FILE_SIZE = 100485760L;

    /**
     * Rows of the folder now shown, already sorted and without hidden entries; the adapter and the
     * click listener index it by position.
     */
    private final List<File> mFiles = new ArrayList<>();
    /**
     * Top of browsing: back from here leaves the screen, and its title shows "选择文件" instead of a
     * folder name.
     */
    private File mRoot;
    private File mDir;
    private FileAdapter mAdapter;
    private TextView mTvTitle;
    private TextView mTvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_file);
        mTvTitle = findViewById(R.id.tv_title);
        mTvEmpty = findViewById(R.id.tv_empty);
        findViewById(R.id.tv_back).setOnClickListener(this);
        ListView listView = findViewById(R.id.list_view);
        mAdapter = new FileAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            File file = mFiles.get(position);
            if (file.isDirectory()) {
                showDir(file);
            } else {
                sendFile(file);
            }
        });
        mRoot = Environment.getExternalStorageDirectory();
        showDir(mRoot);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Goes up only while below the root and a parent exists; at the root, or with no parent,
        // back closes the screen.
        if (mDir != null && !mDir.equals(mRoot) && mDir.getParentFile() != null) {
            showDir(mDir.getParentFile());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Replaces the whole list with the contents of dir and remembers dir as the current folder for
     * back navigation.
     */
    private void showDir(File dir) {
        mDir = dir;
        mTvTitle.setText(dir.equals(mRoot) ? "选择文件" : dir.getName());
        mFiles.clear();
        // listFiles returns null for a folder that cannot be read, which leaves the list empty and
        // shows the empty text.
        File[] files = dir.listFiles();
        if (files != null) {
            // folders first, then by name
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                    : a.getName().toLowerCase(Locale.ROOT).compareTo(b.getName().toLowerCase(Locale.ROOT)));
            // Hidden entries are filtered after sorting, so the sort order of the visible rows is
            // unaffected.
            for (File file : files) {
                if (!file.isHidden()) {
                    mFiles.add(file);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        mTvEmpty.setText("没有文件");
        mTvEmpty.setVisibility(mFiles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void sendFile(File file) {
        // A file at or above the limit is refused unless the account is VIP; VIP users can send
        // any size.
        if (file.length() >= MAX_FILE_SIZE && !AppAcountCache.isVip()) {
            ToastUtil.show("不支持发送100MB的文件");
            return;
        }
        // Carries the absolute path, the upload type, 0L, the message type and a "[文件]"-prefixed
        // label. After posting, the screen finishes so the chat is shown again.
        EventBus.getDefault().post(new MiVoiceContentEvent(file.getAbsolutePath(), FILE_TYPE_FILE, 0L, MSG_TYPE_FILE, "[文件]" + file.getName()));
        finish();
    }

    /**
     * Formats a byte count with one decimal. For example, 1023 gives "1023B", 1536 gives "1.5K"
     * and 5242880 gives "5.0M".
     */
    private static String sizeText(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.1fK", bytes / 1024f);
        }
        return String.format(Locale.ROOT, "%.1fM", bytes / 1024f / 1024f);
    }

    private class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mFiles.size();
        }

        @Override
        public File getItem(int position) {
            return mFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(SendFileActivity.this).inflate(R.layout.item_send_file, parent, false);
            }
            File file = getItem(position);
            ((ImageView) ViewHolder.get(convertView, R.id.iv_icon)).setImageResource(file.isDirectory()
                    ? android.R.drawable.ic_menu_more : android.R.drawable.ic_menu_save);
            ((TextView) ViewHolder.get(convertView, R.id.tv_name)).setText(file.getName());
            ((TextView) ViewHolder.get(convertView, R.id.tv_size)).setText(file.isDirectory() ? "" : sizeText(file.length()));
            return convertView;
        }
    }
}
