/*
 * Sets up one shared image loader on start, with default display options and a listener that
 * fetches a failed image a second way. Static fields hold the loader, the user, the account and
 * the location for use across the app. Every activity registers through addActivity as a soft
 * reference, so the list does not keep closed screens alive. quitApp finishes the tracked
 * activities still reachable and ends the process. init starts the push service and is not called
 * from onCreate.
 */
package cn.evlelio.buttonshop.activity;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.bean.AccountInfo;
import cn.evlelio.buttonshop.bean.UserInfo;
import cn.evlelio.buttonshop.gps.Loc;
import cn.evlelio.buttonshop.util.BitmapUtil;
import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.LinkedList;

public class BaseApplication extends Application {
    public static ImageLoader imageLoader;
    public static ImageLoadingListener imageLoadListener;
    public static DisplayImageOptions options;

    public static Loc myLocation;

    public static UserInfo userInfo;
    public static AccountInfo accountInfo;

    /**
     * 保存应用的实例
     */
    public static BaseApplication appInstance;
    /**
     * Soft references keep this list from holding activities alive. Entries whose referent has
     * been cleared are removed in addActivity, or skipped in quitApp.
     */
    private LinkedList<SoftReference<Activity>> activities = new LinkedList<SoftReference<Activity>>();
    /**
     * Each SoftReference is created with this queue, so once the collector clears its activity it
     * appears here for addActivity to remove.
     */
    private ReferenceQueue<Activity> refQueue = new ReferenceQueue<Activity>();

    @Override
    public void onCreate() {

        // Set first, because BaseActivity.onCreate reaches the application through this field.
        appInstance = this;
        imageLoader = ImageLoader.getInstance();
        // Empty or failed URIs show ic_empty, images are cached on disc, decoded as RGB_565 (2
        // bytes per pixel) and faded in over 300 ms.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_empty).resetViewBeforeLoading()
                .cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300))// 设置下载的图片是否渐现在ImageView里
                .build(); // 创建配置过得DisplayImageOption对象
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options)
                .build();

        imageLoadListener = new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            /**
             * 加载失败时，通过BitmapUtil获取图片并显示
             */
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Fetches the image through BitmapUtil at 150 by 150 and places it in the view
                // that failed.
                Bitmap bitmap = BitmapUtil.getInstance().getBitmap(imageUri, 150, 150, 1L);
                ImageView iv = (ImageView) view;
                iv.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        };

        // If initialisation fails, the error is printed and the app keeps starting.
        try {
            imageLoader.init(config);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreate();
    }

    /**
     * 保存成功打开过的Activity
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        Reference<? extends Activity> cleared;
        // Drains every cleared reference. Reference does not override equals, so remove drops
        // exactly that queued entry.
        while ((cleared = refQueue.poll()) != null) {
            activities.remove(cleared);
        }
        activities.add(new SoftReference<Activity>(activity, refQueue));
    }

    /**
     * Starts the push service and resumes it if it was stopped.
     */
    public void init() {
        JPushInterface.init(getApplicationContext());
        JPushInterface.resumePush(getApplicationContext());
    }

    /**
     * 退出应用
     */
    public void quitApp() {
        try {
            // Finishes each still-reachable activity in the order it was opened and skips entries
            // the collector has cleared.
            for (SoftReference<Activity> activityRef : activities) {
                Activity activity = activityRef.get();
                if (activity == null) {
                    // 在GC处理过程中Referent被清空
                    continue;
                }
                activity.finish(); // finish该Activity
            }
			//guideActivity 关闭
			GuideActivity.guideActivity.finish();
            activities.clear();
            activities = null;
            refQueue = null;
            imageLoader.destroy();
            // Ends the process after cleanup. An exception in any step ends the method silently
            // and the remaining steps do not run.
            System.exit(0);

        } catch (Exception e) {
        }

    }

}
