// Stand-in for a list-adapter library's single-layout RecyclerView adapter (library not served).
package b.m.a.b;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import b.m.a.b.c.c_2;

import java.util.List;

public abstract class a_2<T> extends RecyclerView.Adapter<c_2> {
    protected final Context context;
    protected final int layoutId;
    protected final List<T> datas;

    public a_2(Context context, int layoutId, List<T> datas) {
        this.context = context;
        this.layoutId = layoutId;
        this.datas = datas;
    }

    /** Hook before the positional bind; binds nothing itself. */
    public void a(c_2 holder, T item) {
    }

    protected abstract void a(c_2 holder, T item, int position);

    @Override
    public c_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return new c_2(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(c_2 holder, int position) {
        a(holder, datas.get(position));
        a(holder, datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }
}
