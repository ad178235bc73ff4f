/*
 * Shows a short message with an image in an inflated layout, as a toast. showResId looks up a
 * string resource and hands it to showMessage, which builds and shows a fresh Toast each time,
 * then posts a ToastDismissTask to cancel it after two seconds. The constructor checks the device
 * identifiers: one match lowers the static text-size values shared by every instance, and another
 * stores the display height so later toasts sit near the top instead of the centre.
 */
package com.quavador.aicover.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavador.aicover.R;
import com.quavador.util.DensityUtils;

public class FaceMessageToast extends Toast {
    /**
     * Static and replaced on every showMessage call. new Handler() binds to the calling thread's
     * Looper, so showMessage must run on a thread that has one.
     */
    private static Handler handler;
    private boolean offsetForMeizu = false;
    /**
     * Static, so a device match in any constructor changes the size for every instance and every
     * later message.
     */
    static float textSizeDp = 10f;
    static int maxTextSize = 16;
    /**
     * Only y is read. It holds the display height on the matched device and stays 0 otherwise.
     */
    Point offset = new Point();
    private WindowManager windowManager;

    public FaceMessageToast(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // When Build.DEVICE equals this string, both the base size and the cap are lowered for all
        // later toasts.
        if ("hwu9200".equals(Build.DEVICE)) {
            textSizeDp = 5.8f;
            maxTextSize = 10;
        }

        // DEVICE and PRODUCT must both match before the top-anchored placement is used.
        if ("mx3".equals(Build.DEVICE) && "meizu_mx3".equals(Build.PRODUCT)) {
            offset.y = windowManager.getDefaultDisplay().getHeight();
            offsetForMeizu = true;
        }
    }

    public void showResId(Context context, int messageResId, int image, Point point) {
        Resources resources = context.getResources();
        String message = resources.getString(messageResId);
        showMessage(context, message, image, point);
    }

    @SuppressLint("InflateParams")
    public void showMessage(Context context, String message, int imageRes, Point point) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View toastRoot = layoutInflater.inflate(R.layout.pop_dialog, null);
        ImageView iv = (ImageView) toastRoot.findViewById(R.id.iv_face);
        iv.setImageResource(imageRes);
        TextView tv = (TextView) toastRoot.findViewById(R.id.tv_message);
        tv.setText(message);
        int sp2px = DensityUtils.sp2px(context, textSizeDp);
        // A converted size above 15 is replaced by the cap, otherwise it is kept: a converted 30
        // gives 16, and a converted 12 stays 12.
        float textSize = sp2px > 15 ? (float) maxTextSize : DensityUtils.sp2px(context, textSizeDp);
        tv.setTextSize(textSize);  // textview字体大小
        tv.setGravity(Gravity.CENTER);
        // A new Toast is built from the application context on each call. This FaceMessageToast
        // object itself is never shown.
        Toast toast = new Toast(context.getApplicationContext());
        if (offsetForMeizu) {
            // With a display height of 1800, the toast sits 1800 / 2 - 225 = 675 pixels below the
            // top.
            toast.setGravity(Gravity.TOP, 0, offset.y / 2 - 225);
        } else {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastRoot);
        toast.show();
        handler = new Handler();
        // The toast is cancelled after 2000 ms, before LENGTH_LONG would end it.
        handler.postDelayed(new ToastDismissTask(this, toast), 2000);// 设置2秒钟消失
    }
}
