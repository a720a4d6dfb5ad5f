// Stand-in for a list-adapter library's single-layout ListView/GridView adapter (library not served).
package b.m.a.a;

import android.content.Context;

import java.util.List;

public abstract class a_2<T> extends b_2<T> {
    private final int layoutId;

    public a_2(Context context, int layoutId, List<T> datas) {
        super(context, datas);
        this.layoutId = layoutId;
    }

    @Override
    protected int layoutId(int position) {
        return layoutId;
    }
}
