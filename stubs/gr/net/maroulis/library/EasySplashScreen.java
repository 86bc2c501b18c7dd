/*
 * Stand-in for gr.net.maroulis.library.EasySplashScreen, which no registry reached here serves.
 * Written from SplashScreenActivity's call alone, with only the members it calls: a builder of a
 * splash view that shows a header and a footer text and, once the time-out (in seconds) has
 * passed, starts the target activity and finishes the splash.
 */
package gr.net.maroulis.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

public class EasySplashScreen {

    private final Activity mActivity;
    private Class<?> mTargetActivity;
    private int mSplashTimeOut;
    private String mHeaderText;
    private String mFooterText;

    public EasySplashScreen(Activity activity) {
        mActivity = activity;
    }

    public EasySplashScreen withFullScreen() {
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return this;
    }

    public EasySplashScreen withTargetActivity(Class<?> targetActivity) {
        mTargetActivity = targetActivity;
        return this;
    }

    public EasySplashScreen withSplashTimeOut(int seconds) {
        mSplashTimeOut = seconds;
        return this;
    }

    public EasySplashScreen withHeaderText(String text) {
        mHeaderText = text;
        return this;
    }

    public EasySplashScreen withFooterText(String text) {
        mFooterText = text;
        return this;
    }

    public View create() {
        FrameLayout layout = new FrameLayout(mActivity);
        layout.addView(text(mHeaderText, Gravity.TOP));
        layout.addView(text(mFooterText, Gravity.BOTTOM));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivity.startActivity(new Intent(mActivity, mTargetActivity));
                mActivity.finish();
            }
        }, mSplashTimeOut * 1000L);
        return layout;
    }

    private TextView text(String text, int gravity) {
        TextView view = new TextView(mActivity);
        view.setText(text);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_HORIZONTAL));
        return view;
    }
}
