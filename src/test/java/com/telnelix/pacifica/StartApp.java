/*
 * Runs the app's start-up path under Robolectric as a JUnit test and prints what the home screen
 * shows. It starts the local API server, builds StartUp, and advances the main looper so the
 * splash's delayed launch can run. It then builds MainActivity from the intent StartUp started and
 * advances the looper again so the screen can load. Finally it walks the view tree: print finds
 * the tiles and collect gathers each tile's labels.
 */
package com.telnelix.pacifica;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test suite): starts the API stand-in, runs StartUp
 * under Robolectric, follows the splash to MainActivity and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        System.out.println("API stand-in: " + TestSupport.startApi());
        // setup() takes the activity through create, start and resume before the looper is
        // advanced.
        StartUp splash = Robolectric.buildActivity(StartUp.class).setup().get();
        // idleFor moves the looper clock 500 ms ahead and runs every task posted for that span; if
        // StartUp has launched nothing by then, next is null and the next line throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // An absent CountReview extra prints as -1.
        System.out.println("StartUp opened " + next.getComponent().getShortClassName()
                + " with CountReview " + next.getIntExtra("CountReview", -1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Home screen tiles:");
        // android.R.id.content is the root that holds the activity's own layout.
        print(main.findViewById(android.R.id.content));
        TextView badge = main.findViewById(R.id.badge);
        System.out.println("Notification badge: " + (badge.isShown() ? badge.getText() : "hidden"));
    }

    /** Prints each clickable tile with the labels inside it. */
    private static void print(View view) {
        // A clickable view with an id counts as one tile and its children are not searched for
        // more tiles; getResourceEntryName needs a real id, so views with NO_ID are skipped here.
        if (view.isClickable() && view.getId() != View.NO_ID) {
            StringBuilder labels = new StringBuilder();
            collect(view, labels);
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + ": " + labels);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void collect(View view, StringBuilder labels) {
        // The badge is left out so its count does not join the tile's label; labels are appended
        // with no separator.
        if (view instanceof TextView && view.getId() != R.id.badge) {
            labels.append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), labels);
            }
        }
    }
}
