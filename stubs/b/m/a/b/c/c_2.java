// Stand-in for a list-adapter library's RecyclerView holder (library not served).
package b.m.a.b.c;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class c_2 extends RecyclerView.ViewHolder {
    public c_2(View itemView) {
        super(itemView);
    }
}
