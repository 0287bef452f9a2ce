/*
 * Builds the chat keyboard's "+" panel as a four-column grid drawn in code, with no layout file.
 * The constructor picks one of two fixed item tables, the robot set or the ordinary chat set. A
 * single anonymous adapter and the click listener both read from that table. Each tap only posts
 * an ImageEvent with the item's flag and content to the default EventBus. Whoever subscribes
 * decides what to do with it, and this view keeps no state beyond the chosen table.
 */
package com.valvinia.activity.main.chat.chat;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvinia.activity.main.chat.chat.chatdetail.ViewHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * The chat keyboard's "+" panel: a grid of the things a chat can send. A pick is posted as an ImageEvent whose flag
 * the chat screen acts on: with a user or a group 1 image, 2 video, 4 file, 7 a fan's card, 8 a work; with the robot
 * quick questions (11 to 14 and 16 send the item's text), 15 my location and 17 the local weather.
 */
public class SimpleAppsGridView extends RelativeLayout {

    /**
     * One grid entry. The flag goes into the posted event and says what was picked, icon and name
     * are drawn, and content is the text sent along, which is null for ordinary chat items.
     */
    private static final class AppItem {
        final int flag;
        final int icon;
        final String name;
        final String content;

        AppItem(int flag, int icon, String name, String content) {
            this.flag = flag;
            this.icon = icon;
            this.name = name;
            this.content = content;
        }
    }

    /**
     * Grid order follows array order, not flag order, so an item can be moved or added here
     * without touching the flags the chat screen reacts to.
     */
    private static final AppItem[] CHAT_APPS = {
            new AppItem(1, android.R.drawable.ic_menu_gallery, "图片", null),
            new AppItem(2, android.R.drawable.ic_menu_camera, "视频", null),
            new AppItem(4, android.R.drawable.ic_menu_upload, "文件", null),
            new AppItem(7, android.R.drawable.ic_menu_myplaces, "名片", null),
            new AppItem(8, android.R.drawable.ic_menu_share, "作品", null),
    };

    /**
     * Flag 16 sits before 15 here on purpose of layout only; the click handler reads the flag from
     * the entry, so display position and flag need not match.
     */
    private static final AppItem[] ROBOT_APPS = {
            new AppItem(11, android.R.drawable.ic_menu_help, "讲笑话", "讲个笑话"),
            new AppItem(12, android.R.drawable.ic_menu_help, "猜谜语", "猜个谜语"),
            new AppItem(13, android.R.drawable.ic_menu_help, "背古诗", "背一首古诗"),
            new AppItem(14, android.R.drawable.ic_menu_help, "成语接龙", "成语接龙"),
            new AppItem(16, android.R.drawable.ic_menu_help, "讲故事", "讲个故事"),
            new AppItem(15, android.R.drawable.ic_menu_mylocation, "我的位置", "我在哪里"),
            new AppItem(17, android.R.drawable.ic_menu_day, "天气", "天气预报"),
    };

    public SimpleAppsGridView(Context context, boolean isRobot) {
        super(context);
        // The adapter and the click listener both index this same array, so the position reported
        // by a tap always maps to the entry that was drawn there.
        final AppItem[] apps = isRobot ? ROBOT_APPS : CHAT_APPS;
        GridView gridView = new GridView(context);
        gridView.setNumColumns(4);
        gridView.setGravity(Gravity.CENTER);
        // Converts 12dp to pixels for padding and row spacing; on a density-2 screen this is 24
        // px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setVerticalSpacing(padding);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return apps.length;
            }

            @Override
            public Object getItem(int position) {
                return apps[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Item views are recycled; a fresh one is built only when the grid offers none,
                // and both kinds carry the same child ids.
                if (convertView == null) {
                    convertView = newItemView(parent.getContext());
                }
                ImageView icon = ViewHolder.get(convertView, android.R.id.icon);
                TextView name = ViewHolder.get(convertView, android.R.id.text1);
                icon.setImageResource(apps[position].icon);
                name.setText(apps[position].name);
                return convertView;
            }
        });
        // A tap posts synchronously on the default bus; with a chat item the event's content is
        // null.
        gridView.setOnItemClickListener((parent, view, position, id) ->
                EventBus.getDefault().post(new ImageEvent(apps[position].flag, apps[position].content)));
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds one cell: a 48dp icon above a centred label. The children get android.R.id.icon and
     * text1 so getView can find them again in recycled cells.
     */
    private static View newItemView(Context context) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(context);
        icon.setId(android.R.id.icon);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        item.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setId(android.R.id.text1);
        name.setGravity(Gravity.CENTER);
        item.addView(name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return item;
    }
}
