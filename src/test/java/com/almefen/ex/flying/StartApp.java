/*
 * A single test used as a walkthrough rather than a check. It opens LoadingActivity made visible,
 * follows the guide to the main screen, and at each stop prints the shown text and renders the
 * decor view into a PNG. Native graphics mode makes drawing into a Bitmap produce real pixels.
 * findShown and collectText both walk the view tree depth-first and ignore views that are not
 * shown, so offscreen pager pages and hidden tabs do not count.
 */
package com.almefen.ex.flying;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almefen.ex.flying.guide.GuideActivity;
import com.almefen.ex.flying.main.MainActivity;
import com.almefen.ex.flying.splash.LoadingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): launches the manifest's launcher as Android would, against the
 * replacement server, follows it to the main screen, and prints each screen's visible text and
 * writes its screenshot to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTestCase {

    @Test
    public void start() throws Exception {
        System.out.println("replacement API server at " + server.baseUrl());
        // visible() attaches the window, so the decor view has a real size for the first
        // screenshot.
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().visible().get();
        show("1-loading", loading);
        waitUntil("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        GuideActivity guide = next(GuideActivity.class);
        show("2-guide", guide);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // Waits for an enter button that is actually shown, because the pager may still be
        // settling after setCurrentItem.
        waitUntil("the last guide page", () -> findShown(pager, R.id.tv_guide_enter) != null);
        findShown(pager, R.id.tv_guide_enter).performClick();
        MainActivity main = next(MainActivity.class);
        waitUntil("the first category's videos", () -> {
            // Searching from the decor view by shown state means a list in a hidden tab does not
            // satisfy the wait.
            RecyclerView list = (RecyclerView) findShown(main.getWindow().getDecorView(), R.id.video_content_list_ryv);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        show("3-main", main);
    }

    private static View findShown(View view, int id) {
        // The first match wins. A matching id that is not shown is passed over, but its children
        // are still searched.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "):" + text);
        // The bitmap takes the laid-out decor size; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The path is relative to the working directory, and a directory that already exists is
        // left as it is.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectText(View view, StringBuilder text) {
        // A view that is not shown cuts off its whole subtree, even children marked visible.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
