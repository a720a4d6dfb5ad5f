// Stand-in for a list-adapter library's view holder (library not served): one item view with its looked-up children.
package b.m.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class c_2 {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public c_2(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public static c_2 get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new c_2(LayoutInflater.from(context).inflate(layoutId, parent, false));
        }
        return (c_2) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View v = views.get(id);
        if (v == null) {
            v = convertView.findViewById(id);
            views.put(id, v);
        }
        return (V) v;
    }

    /** Sets a TextView's text. */
    public c_2 a(int id, String text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    /** Sets an ImageView's bitmap. */
    public c_2 a(int id, Bitmap bitmap) {
        ((ImageView) getView(id)).setImageBitmap(bitmap);
        return this;
    }

    /** Sets an ImageView's drawable resource. */
    public c_2 c(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
        return this;
    }

    public c_2 a(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }
}
