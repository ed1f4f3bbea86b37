/*
 * Keeps one TextView floating over other apps through WindowManager. The first onStartCommand
 * builds and adds the view. Every start that carries an intent then sets the view's text from the
 * count extra and its background from the color extra. onDestroy removes the view again.
 */
package com.welretec.oyekakedelivery.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welretec.oyekakedelivery.MainActivity;

/**
 * A small overlay above other apps that shows the count of the delivery person's orders on the
 * colour the server gives ("yellow", "green", "red"). A tap on it opens MainActivity. Callers
 * stop and start it again to change the colour and count.
 */
public class FloatingViewService extends Service {

    private WindowManager mWindowManager;
    private TextView mFloatingView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Because of the null check, later starts only update the existing view instead of adding
        // a second overlay.
        if (mFloatingView == null) {
            mFloatingView = new TextView(this);
            mFloatingView.setTextColor(Color.BLACK);
            mFloatingView.setTextSize(20);
            mFloatingView.setPadding(30, 20, 30, 20);
            mFloatingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent main = new Intent(FloatingViewService.this, MainActivity.class);
                    // A Service has no activity stack of its own, so starting an activity from it
                    // needs the new-task flag.
                    main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(main);
                }
            });

            // From Android O onward overlays must use TYPE_APPLICATION_OVERLAY; older releases use
            // TYPE_PHONE.
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            // FLAG_NOT_FOCUSABLE leaves key input and Back with the app underneath, while taps on
            // the view still reach its click listener.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;

            mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            mWindowManager.addView(mFloatingView, params);
        }

        if (intent != null) {
            mFloatingView.setText(intent.getStringExtra("count"));
            // Color.parseColor accepts names such as red, green and yellow as well as #RRGGBB, and
            // throws IllegalArgumentException for any other string.
            mFloatingView.setBackgroundColor(Color.parseColor(intent.getStringExtra("color")));
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFloatingView != null) {
            mWindowManager.removeView(mFloatingView);
        }
    }
}
