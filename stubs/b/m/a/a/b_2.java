// Stand-in for a list-adapter library's ListView/GridView base adapter (library not served).
package b.m.a.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class b_2<T> extends BaseAdapter {
    protected final Context context;
    protected final List<T> datas;

    public b_2(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    protected abstract int layoutId(int position);

    /** Binds one item into its holder. */
    protected abstract void a(c_2 holder, T item, int position);

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        c_2 holder = c_2.get(context, convertView, parent, layoutId(position));
        a(holder, getItem(position), position);
        return holder.getConvertView();
    }
}
