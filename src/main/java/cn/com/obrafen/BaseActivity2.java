package cn.com.obrafen;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the fragment screens without a managed fragment set (home, gallery, web page).
 */
public abstract class BaseActivity2 extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * A list on the screen is being dragged (new data may come in).
     */
    public void onDataRefreshed() {
    }

    /**
     * A list on the screen settled at its top.
     */
    public void onDataCleared() {
    }
}
