/*
 * Shows a column's tags as list rows, each built by ArticleItemHolder from the column config's
 * list data. It also tracks which row is selected. When the context is a CommonMainActivity, the
 * adapter registers a listener with it. That listener's onSelect receives a tag title, finds the
 * first row whose tag name equals it, stores that index as the selection and redraws the list. The
 * total count is only stored here: it is set from outside and read back.
 */
package cn.com.obrafen.views.column;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cn.com.obrafen.CommonMainActivity;
import cn.com.obrafen.listener.ArticleListener;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.views.config.ColumnConfig2;
import cn.com.obrafen.views.index.adapter.ArticleItemHolder;
import cn.com.drararel.SlateApplication;

import java.util.List;

/**
 * 索引专用
 */
public class ColumnTagAdapter extends ArrayAdapter<TagInfoList.TagInfo> {
    private ColumnConfig2 columnData;
    private Context context;
    /**
     * Starts at 0; onSelect sets it to -1 when no row's tag name matches the title it receives.
     */
    private int selectedPosition = 0;
    /**
     * Stays -1 until setTotalCount is called.
     */
    private int totalCount = -1;

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagInfoList.TagInfo tag = getItem(position);
        // Each row is built from the column config's list data, so columnData must be non-null
        // with a list before getView runs; bindTag also receives this adapter along with the
        // position.
        ArticleItemHolder holder = ArticleItemHolder.obtain(context,
                convertView, columnData.getList().getData(), "");
        holder.bindTag(tag, position, this);
        return holder.getView();
    }

    private ArticleListener tagCallback = new ArticleListener() {

        @Override
        public void onFinish() {

        }

        @Override
        public void onSelect(Object obj) {
            try {
                // The reset to -1 leaves no row selected for an unknown title; a non-String obj or
                // a row with a null tag name throws, is caught below, and skips the redraw.
                selectedPosition = -1;
                String tagTitle = (String) obj;
                for (int i = 0; i < getCount(); i++) {
                    if (getItem(i).getTagName().equals(tagTitle)) {
                        selectedPosition = i;
                        break;
                    }
                }
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onStart() {

        }
    };

    public ColumnTagAdapter(Context context, ColumnConfig2 config) {
        super(context, 0);
        this.context = context;
        this.columnData = config;
        // tagCallback is passed nowhere else in this class, so onSelect can only fire for adapters
        // created inside a CommonMainActivity.
        if (context instanceof CommonMainActivity) {
            ((CommonMainActivity) context).addListener(tagCallback);
        }
    }

    /**
     * 新增一组tag
     * 
     * @param list
     */
    public void addTags(List<TagInfoList.TagInfo> list) {
        // Each add appends one tag; by ArrayAdapter's default this also notifies the list.
        synchronized (list) {
            for (TagInfoList.TagInfo info : list) {
                add(info);
            }
        }
    }

    /**
     * 设置总数
     * 
     * @param total
     */
    public void setTotalCount(int total) {
        this.totalCount = total;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // When the user's fix-first flag is 1, a request to select row 0 is ignored and the
        // previous selection stays.
        if (SlateApplication.userInfo.getFixFirst() == 1 && selectedPosition == 0) {
            return;
        }
        this.selectedPosition = selectedPosition;
    }

}
