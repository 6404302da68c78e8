/*
 * Hosts the app's five-tab bottom navigation and checks for a newer release when it starts.
 * onCreate registers the activity, hides the title bar, sets the layout, fires the asynchronous
 * update request and then builds the tabs in initial. Each tab launches its own activity and shows
 * an inflated radio button as its indicator. onTabChanged keeps exactly one of those buttons
 * checked to match the current tab. The tab host, a layout and this instance are published through
 * static fields so other screens can reach them, and onDestroy clears them again.
 */
package cn.evlelio.buttonshop.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.bean.AnimCommon;
import cn.evlelio.buttonshop.bean.UpdateInfoBean;
import cn.evlelio.buttonshop.http.AsyncNet;
import cn.evlelio.buttonshop.http.HttpPostGetter;
import cn.evlelio.buttonshop.util.DialogUtil;
import cn.evlelio.buttonshop.util.SharedPreferencesUtil;
import cn.evlelio.buttonshop.util.ShowToastCenterUtil;

@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity implements TabHost.OnTabChangeListener {
    /**
     * 底部Tab
     */
    public static TabHost tabHost;
    public static TextView showNewSurveyText;
    /**
     * Indicator views of the five tabs, kept so onTabChanged can switch their checked state; they
     * exist only after initial has run.
     */
    private RadioButton home_rbtn, category_rbtn, mySelf_rbtn, shopcart_rbtn, button_rbtn;
    /**
     * Tab tags; onTabChanged matches the tag it receives against these strings, so a tag added
     * without a matching branch there leaves every button unchecked.
     */
    public final static String HOME = "home";
    public final static String SHOPCART = "shopcart";
    public final static String MYSELF = "myself";
    public final static String BUTTON = "button";
    public final static String CATEGORY = "category";
    public static RelativeLayout tab_main_rela;

    /**
     * Points at the live instance from onCreate until onDestroy and is null otherwise, so callers
     * must check it before use.
     */
    public static MainTabActivity tabBaseActivityInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.appInstance.addActivity(this);
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tabBaseActivityInstance = this;
        this.setContentView(R.layout.tabbase);
        // The request runs asynchronously, so the tabs are built before any update dialog can
        // appear.
        checkUpdate();
        this.initial();

    }

    /**
     * Asks the server for the latest version id and compares it with the installed versionCode.
     * Example: server 12 and installed 11 shows the dialog, while installed 12 or 13 returns
     * quietly. A failed response shows the server's message as a toast instead.
     */
    private void checkUpdate() {
        AsyncNet.getAsyncNet().excute(HttpPostGetter.getUpdate(), this, "", new AsyncNet.AsyncNetCallback() {

            @Override
            public void onConnectSucc(String succStr) {
                UpdateInfoBean upInfoBean = UpdateInfoBean.fromString(UpdateInfoBean.class, succStr);
                if (upInfoBean.isSuccess()) {
                    int serverVersion = upInfoBean.getData().getVersionId();
                    int now = 0;
                    try {
                        now = BaseApplication.appInstance.getPackageManager().getPackageInfo(BaseApplication.appInstance.getPackageName(), 0).versionCode;
                        if (now >= serverVersion) {
                            return;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        return;
                    }
                    String[] btnNames = new String[]{"升级", "取消"};
                    // the second button only dismisses the dialog
                    DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[]{
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens the fixed download address with whatever app handles
                                    // viewing it, normally a browser, which then fetches the new
                                    // package.
                                    Uri uri = Uri.parse("https://downloads.example/ButtonShop_release.apk");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }

                            },
                            null,
                    };
                    AlertDialog dialog =
                            DialogUtil.get2ButtonDialog(MainTabActivity.this, btnNames, listeners);
                    // Only the buttons close the dialog; touching outside it does nothing.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    ShowToastCenterUtil.showToast(MainTabActivity.this, upInfoBean.getMessage());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clearing the static references keeps them from holding this destroyed activity and its
        // views reachable; other classes reading them after this point get null.
        showNewSurveyText = null;
        tabHost = null;
        tab_main_rela = null;
        tabBaseActivityInstance = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {

        // Zero means no transition was requested. A pending pair is applied once and then cleared,
        // so later pauses use the default animation.
        if (AnimCommon.in != 0 && AnimCommon.out != 0) {
            MainTabActivity.this.overridePendingTransition(AnimCommon.in, AnimCommon.out);
            AnimCommon.clear();
        }
        super.onPause();
    }

    private void initial() {
        SharedPreferencesUtil.getUserInfo(this);
        LayoutInflater inflater = this.getLayoutInflater();

        tab_main_rela = (RelativeLayout) findViewById(R.id.tab_main_rela);

        tabHost = this.getTabHost();
        /** 新建Intent对象，用于打开相应的Activity **/
        Intent home_intent = new Intent().setClass(this, HomeActivity.class);
        Intent mySelf_intent = new Intent().setClass(this, MySelfActivity.class);
        Intent button_intent = new Intent().setClass(this, CopyOfSelectAddressAndNearbyActivity.class);
        Intent shopcart_intent = new Intent().setClass(this, ShopCartWebActivity.class);
        Intent category_intent = new Intent().setClass(this, CategoryActivity.class);
        /** 使用TabSpec的对象来设置Tab的各项属性 **/
        TabHost.TabSpec spec = tabHost.newTabSpec(HOME).setIndicator(HOME)
                .setContent(home_intent);
        home_rbtn = (RadioButton) inflater.inflate(R.layout.tab_home, null, false);
        setRadioBtnSize(home_rbtn);
        spec.setIndicator(home_rbtn);
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec(CATEGORY).setIndicator(CATEGORY)
                .setContent(category_intent);
        category_rbtn = (RadioButton) inflater.inflate(R.layout.tab_category, null, false);
        setRadioBtnSize(category_rbtn);
        spec.setIndicator(category_rbtn);
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec(BUTTON).setIndicator(BUTTON)
                .setContent(button_intent);
        button_rbtn = (RadioButton) inflater.inflate(R.layout.tab_nearby, null, false);
        setRadioBtnSize(button_rbtn);
        spec.setIndicator(button_rbtn);
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec(SHOPCART).setIndicator(SHOPCART)
                .setContent(shopcart_intent);
        shopcart_rbtn = (RadioButton) inflater.inflate(R.layout.tab_shopcart, null, false);
        setRadioBtnSize(shopcart_rbtn);
        spec.setIndicator(shopcart_rbtn);
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec(MYSELF).setIndicator(MYSELF)
                .setContent(mySelf_intent);
        mySelf_rbtn = (RadioButton) inflater.inflate(R.layout.tab_myself, null, false);
        setRadioBtnSize(mySelf_rbtn);
        spec.setIndicator(mySelf_rbtn);
        tabHost.addTab(spec);

        /** 设置监听事件 **/
        tabHost.setOnTabChangedListener(this);
        /** 设置当前选中的Tab **/
        tabHost.setCurrentTabByTag(HOME);

        // Set directly so the home button is checked even if selecting the already-current first
        // tab delivers no onTabChanged call.
        home_rbtn.setChecked(true);

    }

    /**
     * Unchecks all five buttons first and then checks the one whose tag matches, so exactly one
     * shows as selected; an unknown tag leaves all five unchecked.
     */
    @Override
    public void onTabChanged(String tabId) {
        home_rbtn.setChecked(false);
        mySelf_rbtn.setChecked(false);
        button_rbtn.setChecked(false);
        shopcart_rbtn.setChecked(false);
        category_rbtn.setChecked(false);
        if (tabId.equals(HOME)) {// 如果是点击首页标签
            home_rbtn.setChecked(true);
        } else if (tabId.equals(MYSELF)) {// 如果是点击"我的"标签
            mySelf_rbtn.setChecked(true);
        } else if (tabId.equals(BUTTON)) {// 如果是点击按钮店标签
            button_rbtn.setChecked(true);
        } else if (tabId.equals(SHOPCART)) {// 如果是点击购物车标签
            shopcart_rbtn.setChecked(true);
        } else if (tabId.equals(CATEGORY)) {// 如果是点击分类搜索标签
            category_rbtn.setChecked(true);
        }
    }

    /**
     * Back never closes this screen directly; it shows the log-off dialog from DialogUtil instead.
     */
    @Override
    public void onBackPressed() {
        AlertDialog logOffDialog = DialogUtil.getLogOffDialog(this);
        logOffDialog.show();
    }

    private int left, right, top, bottom;

    /**
     * Shrinks every non-null compound drawable of the button by moving its top edge down 5 pixels
     * and its right edge left 5. Example: bounds (0, 0, 48, 48) become (0, 5, 43, 48). The array
     * from getCompoundDrawables holds the left, top, right and bottom slots, and all four are
     * passed back so the new bounds take effect.
     */
    @SuppressLint("NewApi")
    public void setRadioBtnSize(RadioButton radiobtn) {
        Drawable[] drawable = radiobtn.getCompoundDrawables();
        for (int i = 0; i < drawable.length; i++) {
            if (drawable[i] != null) {
                left = drawable[i].getBounds().left;
                right = drawable[i].getBounds().right;
                bottom = drawable[i].getBounds().bottom;
                top = drawable[i].getBounds().top;

                drawable[i].setBounds(new Rect(drawable[i].getBounds().left,
                        drawable[i].getBounds().top + 5, drawable[i].getBounds().right - 5,
                        drawable[i].getBounds().bottom));
            }
        }
        radiobtn.setCompoundDrawablesRelative(drawable[0], drawable[1], drawable[2], drawable[3]);
    }
}
