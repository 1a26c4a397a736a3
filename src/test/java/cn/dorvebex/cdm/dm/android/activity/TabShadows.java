/*
 * Lets tab screens run under Robolectric with the framework's own tab code and real child
 * activities. The three empty shadows keep Robolectric from replacing TabActivity, TabHost and
 * TabSpec with its own versions. TabContent takes over LocalActivityManager: startActivity builds
 * each tab's activity through Robolectric, stores it by tab id in a map, and returns its window.
 * getActivity and removeAllActivities read and clear that same map. A test has to list all four
 * classes in its shadows for the tabs to come up this way.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Shadows for tests that open MainTabActivity (@Config(shadows = {...})): Robolectric's own
 * TabActivity, TabHost and TabSpec shadows keep a TabHost of their own and start no tab content.
 */
public final class TabShadows {
    /**
     * Only a holder for the nested shadow classes, so it is never instantiated.
     */
    private TabShadows() {
    }

    /** The framework's TabActivity, TabHost and TabSpec code runs. */
    @Implements(TabActivity.class)
    public static class FrameworkTabActivity extends ShadowActivity {
    }

    @Implements(TabHost.class)
    public static class FrameworkTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }

    /** Starts the tab content through Robolectric, as child activities of the tab activity. */
    @Implements(LocalActivityManager.class)
    public static class TabContent {
        /**
         * The manager being shadowed; its mParent is copied into every child so the child sees the
         * tab activity as its parent.
         */
        @RealObject
        private LocalActivityManager real;
        /**
         * Tab id to the activity started for it, filled by startActivity and emptied only by
         * removeAllActivities.
         */
        private final Map<String, Activity> started = new HashMap<>();

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            // A repeated id gets the activity already built for it, so switching back to a tab
            // never creates a second instance.
            Activity activity = started.get(id);
            if (activity == null) {
                @SuppressWarnings("unchecked")
                Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
                ActivityController<Activity> controller = Robolectric.buildActivity(type, intent).create();
                // The parent is set after create but before start, so the child sees its parent
                // from onStart onward.
                ReflectionHelpers.setField(controller.get(), "mParent", ReflectionHelpers.getField(real, "mParent"));
                // The activity is taken through start, postCreate and resume before its window is
                // handed back for the tab's content.
                activity = controller.start().postCreate(null).resume().get();
                started.put(id, activity);
            }
            return activity.getWindow();
        }

        @Implementation
        protected Activity getActivity(String id) {
            // Returns null for an id that was never started or that was cleared.
            return started.get(id);
        }

        @Implementation
        protected void removeAllActivities() {
            // Only the map is emptied; the activities it held are not taken through any further
            // lifecycle steps.
            started.clear();
        }
    }
}
