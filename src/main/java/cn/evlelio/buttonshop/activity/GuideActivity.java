/*
 * Shows a sequence of guide screens in a ViewFlipper and records the guide flag through
 * SharedPreferencesUtil when created. onTouchEvent stores the x position at touch-down and, on
 * release, pages back or forward when the horizontal distance exceeds 20 pixels. start opens
 * MainTabActivity. The current instance is also kept in the static guideActivity field.
 */
package cn.evlelio.buttonshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.util.SharedPreferencesUtil;

public class GuideActivity extends Activity
{
    private ViewFlipper viewflipper;
    private float startX;
    public static GuideActivity guideActivity;
    private RelativeLayout rllast;
    /**
     * Always true here; passed to setGuide on every onCreate.
     */
    private static boolean hadSet = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.viewflipper);
        guideActivity = this;
        SharedPreferencesUtil.setGuide(this, hadSet);
        viewflipper = (ViewFlipper) findViewById(R.id.viewflipper);

    }

    private void setGuide()
    {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            startX = event.getX();
            break;
        case MotionEvent.ACTION_UP:
            // Right swipe: down at x=100 and up at x=130 gives 30 > 20, so the previous screen
            // shows, unless the first child is displayed.
            if (event.getX() - startX > 20)
            {
                if (viewflipper.getDisplayedChild() == 0)
                {
                    viewflipper.stopFlipping();
                } else
                {
                    viewflipper.showPrevious();
                }

            }

            // Left swipe mirrors this, except that while child 3 is displayed the flipper does not
            // advance.
            if (startX - event.getX() > 20)
            {
                if (viewflipper.getDisplayedChild() == 3)
                {
                    viewflipper.stopFlipping();
                } else
                {
                    viewflipper.showNext();
                }

            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(event);
    }

    public void start(View v)
    {
        // Opens the main tabs without finishing this activity.
        Intent intent = new Intent(this, MainTabActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        finish();
    }

}
