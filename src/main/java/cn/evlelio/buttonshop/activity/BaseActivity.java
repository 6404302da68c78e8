/*
 * Base for the app's activities: before the content is set it removes the title bar, and it
 * registers every instance with the application so it can be finished on exit. Back presses on the
 * tab pages go to the tab host instead of closing the page. Subclasses must implement initViews
 * and call it themselves in their own onCreate, after setting content.
 */
package cn.evlelio.buttonshop.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Window;

public abstract class BaseActivity extends Activity {
    protected String TAG;
    protected Activity activity;

    protected LayoutInflater inflater;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so it comes ahead of
        // super.onCreate and any subclass setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        TAG = getClass().getName();
        activity = this;
        // Needs BaseApplication.onCreate to have set appInstance already.
        BaseApplication.appInstance.addActivity(this);
        inflater = getLayoutInflater();
    }

    @Override
    public void onBackPressed() {
        // These pages live inside the tab host, so back is handed to the host's static instance.
        if (activity instanceof HomeActivity // 首页
                || activity instanceof ShopCartWebActivity // 购物车
                || activity instanceof MySelfActivity // 我的
                || activity instanceof CategoryActivity // 分类
                || activity instanceof CopyOfSelectAddressAndNearbyActivity // 地址选择及附近定位
                ) {
            MainTabActivity.tabBaseActivityInstance.onBackPressed();
        } else {
            super.onBackPressed();
        }

    }

    /*
     * 各Activity的初始化, 在子类的onCreate()中调用,以完成此类的初始化。
	 * 
	 * 各控件实例化及监听器分别在各类中自行完成
	 */
    protected abstract boolean initViews();

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        activity = null;
        super.onDestroy();
    }

}
