/*
 * Adapts a list of TagInfo columns to plain TextViews for a bookshelf grid and edits the caller's
 * list in place. The type decides the behaviour: a booked grid marks checked columns with " ×" and
 * sends a tap on them to the hosting BookActivity's removeBookedItem, while a booking grid only
 * shows names. move reorders the list around fixed columns and tells the grid to redraw.
 */
package cn.com.obrafen.views.column.book;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.views.video.ArticleHelper;

import java.util.List;

/**
 * The columns of one bookshelf grid. In edit mode a checked booked column shows "×" and a tap
 * on it removes it; fixed columns never move.
 */
public class BookColumnAdapter extends BaseAdapter {
    /**
     * Values for the type argument; only TYPE_BOOKED enables the remove marker and tap.
     */
    public static final int TYPE_BOOKED = 0;
    public static final int TYPE_BOOKING = 1;

    private Context context;
    private List<TagInfoList.TagInfo> list;
    private int type;

    public BookColumnAdapter(Context context, List<TagInfoList.TagInfo> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    public List<TagInfoList.TagInfo> getList() {
        return list;
    }

    /**
     * Moves the column at from to to, the others shifting; a fixed column stays where it is.
     */
    public boolean move(int from, int to) {
        // Refuses a no-op, an out-of-range index or a fixed column at either end, returning false
        // without touching the list.
        if (from == to || from < 0 || to < 0 || from >= list.size() || to >= list.size()
                || list.get(from).getIsFix() == 1 || list.get(to).getIsFix() == 1) {
            return false;
        }
        TagInfoList.TagInfo moving = list.get(from);
        int step = from < to ? 1 : -1;
        int hole = from;
        // Walks from the source toward the target, shifting each movable column into the last hole
        // and skipping fixed ones. With [A,B,C,D] where C is fixed, moving 1 to 3 sets index 1 to
        // D, then puts B at 3, giving [A,D,C,B], so C stays at index 2.
        for (int i = from + step; i != to + step; i += step) {
            if (list.get(i).getIsFix() != 1) {
                list.set(hole, list.get(i));
                hole = i;
            }
        }
        list.set(hole, moving);
        notifyDataSetChanged();
        return true;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TagInfoList.TagInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its old text, colour and listener, so every attribute below is set
        // again on each bind.
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : new TextView(context);
        // 8 dp in pixels; at density 2 this is 16 px.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        TagInfoList.TagInfo info = list.get(position);
        String name = ArticleHelper.columnName(info);
        boolean removable = type == TYPE_BOOKED && info.isCheck();
        view.setText(removable ? name + " ×" : name);
        // Fixed columns are greyed out.
        view.setTextColor(info.getIsFix() == 1 ? Color.GRAY : Color.BLACK);
        if (type == TYPE_BOOKED) {
            view.setOnClickListener(removable ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BookActivity) context).removeBookedItem(position);
                }
            } : null);
            // setOnClickListener makes the view clickable even when given null, so this call
            // clears that for columns that cannot be removed.
            view.setClickable(removable);
        }
        return view;
    }
}
