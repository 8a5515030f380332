/*
 * Checks under Robolectric that the runner's application is the instance MainApplication recorded,
 * and that the launcher intent resolves to ThunderVodActivity. It also checks that this activity
 * shows ThunderVodFragment in its container with a spinner of two entries. Choosing the second
 * entry changes the input hint and the button text and hides the result list.
 */
package com.dianping.movieheaven.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dianping.movieheaven.R;
import com.dianping.movieheaven.app.MainApplication;
import com.dianping.movieheaven.fragment.ThunderVodFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThunderVodActivityTest {

    @Test
    public void launcherShowsTheCloudPlayFragmentWithItsTwoModes() {
        MainApplication app = MainApplication.appInstance();
        // Identity, not equality: the runner's application must be the very instance whose
        // onCreate stored itself.
        assertTrue(RuntimeEnvironment.getApplication() == app);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals(ThunderVodActivity.class.getName(),
                app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name);

        ThunderVodActivity activity = Robolectric.buildActivity(ThunderVodActivity.class, launch).setup().get();
        ThunderVodFragment fragment = (ThunderVodFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.templet_container);
        View root = fragment.getView();
        android.widget.Spinner spinner = (android.widget.Spinner) root.findViewById(R.id.frag_thunder_vod_spinner);
        assertEquals(2, spinner.getCount());
        assertEquals("云搜", spinner.getItemAtPosition(0));
        assertEquals("链接", spinner.getItemAtPosition(1));

        spinner.setSelection(1);
        // Running the main looper delivers the spinner's selection callback, which the fragment
        // reacts to, before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支持迅雷，磁力等链接.", ((android.widget.EditText) root.findViewById(R.id.frag_thunder_vod_input)).getHint().toString());
        assertEquals("播放", ((android.widget.Button) root.findViewById(R.id.frag_thunder_vod_btn_search)).getText().toString());
        // In the second mode the result list is removed from the layout (GONE), not just made
        // invisible.
        assertEquals(View.GONE, root.findViewById(R.id.frag_thunder_vod_list).getVisibility());
    }
}
