/*
 * A single test checks that the manifest's application class is BaseApplication and that it has
 * set the static currentApp. It also checks that WelcomeActivity is the first match for MAIN with
 * both the LAUNCHER and HOME categories in this package. Finally, after setup, the splash's view
 * fields must be the views of its layout, with the version text shown.
 */
package com.auto.dh_pad.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;
import com.auto.dh_pad.R;
import com.auto.dh_pad.base.BaseApplication;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program starts: BaseApplication from the manifest, then the launcher and HOME screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void appStartsOnTheWelcomeScreen() {
        assertSame(BaseApplication.class, RuntimeEnvironment.getApplication().getClass());
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.currentApp);
        // The package filter keeps other packages' activities out of the result, so index 0
        // belongs to this app.
        for (String category : new String[] {Intent.CATEGORY_LAUNCHER, Intent.CATEGORY_HOME}) {
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(category)
                            .setPackage("com.auto.dh_pad"), 0);
            assertEquals(WelcomeActivity.class.getName(), found.get(0).activityInfo.name);
        }

        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        TextView version = activity.findViewById(R.id.tv_version);
        // assertSame requires the field to hold the very view in the inflated layout.
        assertSame(version, activity.mTvVersion);
        assertEquals("52602211", version.getText().toString());
        assertSame(activity.mRlWelcome, activity.findViewById(R.id.rl_welcome));
        // isShown is true only when the view and all its ancestors are visible and attached to a
        // window.
        assertTrue(activity.mRlWelcome.isShown());
    }
}
