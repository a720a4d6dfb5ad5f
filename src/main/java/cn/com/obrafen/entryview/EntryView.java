/*
 * Abstract base fragment for entry views; setData ignores the entry unless a subclass overrides
 * it.
 */
package cn.com.obrafen.entryview;

import cn.com.obrafen.listener.DataCallback;
import cn.com.drararel.fragment.BaseFragment;
import cn.com.drararel.model.Entry;

public abstract class EntryView extends BaseFragment implements DataCallback {

    @Override
    public void setData(Entry entry) {
    }

}
