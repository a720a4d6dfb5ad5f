/*
 * Abstract splash screen base that stores itself as its context in onCreate and offers two ways to
 * leave. One opens CommonAdvActivity with an image list and an ad item; the other opens the class
 * held in SlateApplication.searchActivityClass. Both tag the intent as coming from "splash",
 * finish the splash and apply a fade transition.
 */
package cn.com.obrafen;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import cn.com.obrafen.model.AdvList;
import cn.com.drararel.SlateApplication;

import java.util.ArrayList;

/**
 * 闪屏页
 */
public abstract class CommonSplashActivity extends BaseActivity {
    private SharedPreferences preferences;
    public Uri uri;
    private Context context;
    protected AdvList advList;

    private String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION};
    private boolean permissionRequested;

    /**
     * 启动Activity
     */
    protected void startAdvActivity(ArrayList<String> imgs, AdvList.AdvItem currentAdv) {
        Intent intent = new Intent(context, CommonAdvActivity.class);
        intent.putExtra("from_activity", "splash");
        intent.putExtra("pic_list", imgs);
        intent.putExtra("adv_item", currentAdv);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so back does not return to it.
        finish();
        overridePendingTransition(R.anim.alpha_out, R.anim.hold);
    }

    /**
     * 启动Activity
     */
    protected void startSlateActivity() {
        // With no target class set, the splash just closes without starting anything.
        if (SlateApplication.searchActivityClass == null) {
            finish();
            return;
        }
        Intent intent = new Intent(context, SlateApplication.searchActivityClass);
        intent.putExtra("from_activity", "splash");
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.alpha_out, R.anim.hold);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both start methods build their intents from this field, so they must only run after
        // onCreate.
        context = CommonSplashActivity.this;
    }

}
