/*
 * Subclasses the generic a_2 adapter with a context, layout resource and data list; the
 * two-argument a defers to the base and the three-argument a does nothing.
 */
package com.ralsatro.metacity.adapter;

import android.content.Context;

import b.m.a.b.a_2;
import b.m.a.b.c.c_2;

import java.util.List;

public class ListItemAdapter extends a_2<Object> {
    public ListItemAdapter(Context context, int layoutResId, List data) {
        super(context, layoutResId, data);
    }

    @Override
    public void a(c_2 viewHolder, Object item) {
        super.a(viewHolder, item);
    }

    @Override
    protected void a(c_2 viewHolder, Object item, int position) {

    }
}
