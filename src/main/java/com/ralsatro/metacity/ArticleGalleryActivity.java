/*
 * Shows a swipeable gallery of images passed in through intent extras and lets the user share the
 * image on the current page. onCreate reads the extras and calls initViews, which wires the views
 * and calls loadArticles. loadArticles wraps each URL in an ArticleItem that carries the same
 * title and description, sets up the circle indicator and the ZoomPagerAdapter, and jumps to the
 * starting page. Sharing needs both storage permissions. onClick requests any missing ones and
 * returns. onRequestPermissionsResult then shares the current page once both are granted, or
 * offers the app settings screen after a permanent denial.
 */
package com.ralsatro.metacity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cn.com.obrafen.BaseActivity2;
import cn.com.obrafen.share.ShareHelper;
import cn.com.obrafen.model.ArticleItem;
import cn.com.drararel.util.ListUtils;

import com.ralsatro.metacity.adapter.ZoomPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

public class ArticleGalleryActivity extends BaseActivity2 implements View.OnClickListener {
    private static final int REQUEST_CODE = 123;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    /**
     * Replaced by the URL_LIST extra, which can be null when that key is absent, so loadArticles
     * checks it with ListUtils.isNotEmpty before use.
     */
    private List<String> urlList = new ArrayList<>();
    private String title;
    private String desc;
    /**
     * Starting page. Bundle.getInt gives 0 when INDEX is absent, so the gallery then opens on the
     * first image.
     */
    private int index;
    private TextView titleView;
    private Context context;
    /**
     * Holds one item per URL, in the same order. A pager position therefore indexes this list
     * directly in the page listener, the indicator and the share code.
     */
    private List<ArticleItem> articleItems = new ArrayList<>();

    /**
     * Passed to requestMissingPermissions, which narrows it to the entries not yet granted.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};


    /**
     * When there are no extras, the fields keep their defaults: an empty list, null title and
     * description, and index 0.
     */
    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            urlList = bundle.getStringArrayList("URL_LIST");
            title = bundle.getString("TITLE");
            desc = bundle.getString("DESC");
            index = bundle.getInt("INDEX");
        }
    }

    private void initViews() {
        viewPager = findViewById(R.id.article_gallery_viewpager);
        magicIndicator = findViewById(R.id.head_view_magic_indicator);
        titleView = findViewById(R.id.article_gallery_title);
        // Every item gets this same desc, so the text stays the same as pages change.
        titleView.setText(desc);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        // Must run after viewPager and magicIndicator are looked up, because loadArticles
        // configures both.
        loadArticles();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position maps straight into articleItems because the adapter was built from that
                // list.
                titleView.setText(articleItems.get(position).getDesc());
            }
        });
    }

    private void initIndicator() {
        CircleNavigator circleNavigator = new CircleNavigator(this);
        // One circle per page. For example, 3 URLs give 3 circles.
        circleNavigator.setCircleCount(articleItems.size());
        circleNavigator.setCircleColor(Color.WHITE);
        magicIndicator.setNavigator(circleNavigator);
        // Passing the page count lets the indicator track the pager's current page.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager, articleItems.size());
    }

    private void loadArticles() {
        // With no URLs it returns before the indicator and adapter are set, so the pager stays
        // empty.
        if (!ListUtils.isNotEmpty(urlList)) return;
        for (int i = 0; i < urlList.size(); i++) {
            ArticleItem articleItem = new ArticleItem();
            ArticleItem.Picture picture = new ArticleItem.Picture();
            picture.setUrl(urlList.get(i));
            // Each item holds exactly one picture, the URL at the same position.
            articleItem.getPicList().add(picture);
            articleItem.setTitle(title);
            articleItem.setDesc(desc);
            articleItems.add(articleItem);
        }
        // 初始化指示器
        initIndicator();
        viewPager.setAdapter(new ZoomPagerAdapter(articleItems, this));
        // With index 2 and three URLs, the third image shows first.
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share:
                int currentIndex = viewPager.getCurrentItem();
                // The size check keeps articleItems.get(currentIndex) in range.
                if (ListUtils.isNotEmpty(articleItems) && articleItems.size() > currentIndex) {
                    // 通过系统api判断读写存储权限是否授权，如果不是，调用系统请求授权的api弹出dialog
                    int selfPermissionFile = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                    int selfPermissionFile2 = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (selfPermissionFile == PackageManager.PERMISSION_GRANTED && selfPermissionFile2 == PackageManager.PERMISSION_GRANTED) {

                    } else {
                        // Sharing stops here and resumes in onRequestPermissionsResult, which only
                        // reacts to this request code 101.
                        requestMissingPermissions(permissions, 101);
                        return;
                    }
                    ShareHelper.shareWithBottomRes(context, articleItems.get(currentIndex), 0);
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_gallery);
        context = this;
        readExtras();
        initViews();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 101) {
            return;
        }
        int selfPermissionFile = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        int selfPermissionFile2 = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (selfPermissionFile == PackageManager.PERMISSION_GRANTED && selfPermissionFile2 == PackageManager.PERMISSION_GRANTED) {
            // 说明用户同意了请求的权限，这里做分享逻辑。
            ShareHelper.shareWithBottomRes(context, articleItems.get(viewPager.getCurrentItem()), 0);
        }
        // Looks only at the first entry, which may be the only permission requested when the other
        // was already granted.
        if (permissions.length > 0) {
            String permission = permissions[0];
            int result = grantResults[0];
            // 权限被拒绝且用户勾选了不再提醒，提示进入App手动设置权限页面
            if (result == PackageManager.PERMISSION_DENIED && !shouldShowRequestPermissionRationale(permission)) {
                // The positive button opens this app's details page in system settings. The
                // negative button just dismisses the dialog.
                new AlertDialog.Builder(this)
                        .setTitle("权限设置")
                        .setMessage("应用缺乏必要的权限，是否前往手动授予该权限？")
                        .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // 进入App手动设置权限页面
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package scheme URI tells the settings screen which app to
                                // show.
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
            }
        }
    }

    /**
     * Collects the permissions not yet granted and requests only those. For example, if READ is
     * granted and WRITE is not, only WRITE is requested. If all are granted, no request or dialog
     * appears.
     */
    public void requestMissingPermissions(String[] permissions, int requestcode) {
        List<String> lists = new ArrayList<String>();
        int permissionnum = permissions.length;
        for (int i = 0; i < permissionnum; i++) {
            if (ContextCompat.checkSelfPermission(this,
                    permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                lists.add(permissions[i]);
            }
        }
        if (lists.size() > 0) {
            String[] temp = new String[lists.size()];
            lists.toArray(temp);
            ActivityCompat.requestPermissions(this, temp, requestcode);
        }
    }


}
