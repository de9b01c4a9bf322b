package com.telnelix.pacifica;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Method;
import java.time.Duration;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import apistub.ApiServer;

/** Shared by the tests: the API stand-in, waiting for answers on the main looper, and gestures. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the API stand-in once per JVM; call it before Config is first used. */
    public static String startApi() {
        try {
            return ApiServer.startForTests();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (requests run on real threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A finger pulling the list down from its top; the refresh listener runs as on a device. */
    public static void pull(SwipeRefreshLayout swipe) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 60, 300, 600};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 100, ys[i], 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 600, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric runs the spinner's animation but never calls View.onAnimationEnd, where a
        // device's SwipeRefreshLayout calls its listener; call it as the device would.
        try {
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            for (int i = 0; i < swipe.getChildCount(); i++) {
                if (swipe.getChildAt(i) instanceof ImageView) {
                    end.invoke(swipe.getChildAt(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A quick horizontal swipe across the pager from x {@code from} to x {@code to}. */
    public static void swipe(ViewPager pager, float from, float to) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, from + (to - from) * i / 3, 200, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, to, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The end of a pull-to-refresh gesture: the layout's OnRefreshListener, as the gesture calls it. */
    public static void refresh(SwipeRefreshLayout swipe) {
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /** Runs the body with Config.PAC_API on a port where nothing answers, so every request fails. */
    public static void serverDown(Runnable body) {
        String api = Config.PAC_API;
        Config.PAC_API = "http://localhost:1";
        try {
            body.run();
        } finally {
            Config.PAC_API = api;
        }
    }

    /** A pull-to-refresh whose request fails: the spinner the gesture started must stop. */
    public static void failedRefreshStops(SwipeRefreshLayout swipe) {
        swipe.setRefreshing(true);
        refresh(swipe);
        waitUntil(() -> !swipe.isRefreshing());
    }

    /** DownloadManagerResolver checks that the system download manager is installed and enabled. */
    public static void installDownloadManager() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.providers.downloads";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
