/*
 * Keeps at most one floating button over other apps for a closed web page and remembers that
 * page's url. show first removes any earlier ball through reset and then adds a new one to the
 * window manager. A tap removes the ball and opens the remembered page. The single shared instance
 * holds the ball, so show and reset act on the same view.
 */
package core.floatball;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.elnoren.mobile.R;

import lib.mobile.course.web.WebLauncher;

/**
 * The float ball a web page leaves when it closes: it floats over the apps and opens the page again
 * when tapped.
 */
public class FloatBallManager {
    public static final FloatBallManager INSTANCE = new FloatBallManager();

    public View ball;
    public String url;
    public int ballType;

    public static FloatBallManager getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity, String url, int showBall, int ballType) {
        reset();
        // The application context lets the ball outlive the activity that showed it.
        final Context context = activity.getApplicationContext();
        this.url = url;
        this.ballType = ballType;
        ball = new View(context);
        ball.setId(R.id.float_ball);
        ball.setBackgroundResource(R.drawable.float_window_bg);
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url is read into a local before reset so the page to open is fixed at tap
                // time.
                String page = FloatBallManager.this.url;
                reset();
                WebLauncher.open(context, null, page);
            }
        });
        // This is 48 dp in pixels, truncated: at density 2.0 it is 96, and at 1.5 it is 72.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        windowManager(context).addView(ball, params);
    }

    public void reset() {
        // With no ball showing, reset does nothing, so it can be called at any time.
        if (ball != null) {
            // The ball's own context is the application context it was added with.
            windowManager(ball.getContext()).removeView(ball);
            ball = null;
        }
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
