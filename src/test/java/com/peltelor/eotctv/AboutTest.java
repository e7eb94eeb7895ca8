/*
 * Robolectric test of the About screen against the test server's data. It waits until the
 * more-apps list holds two entries and checks the second entry's title. It then clicks the first
 * entry's install button and the Telegram row, and checks the ACTION_VIEW intent that next returns
 * after each click. Finally it checks that About's parent activity is MainActivity.
 */
package com.peltelor.eotctv;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.peltelor.eotctv.Activities.About;
import com.peltelor.eotctv.Activities.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class AboutTest extends RobolectricBase {

    @Test
    public void moreAppsInstallAndTelegram() throws Exception {
        final About about = start(About.class, new Intent(RuntimeEnvironment.getApplication(), About.class));
        final RecyclerView list = (RecyclerView) about.findViewById(R.id.more_apps_recycler);
        // The list fills asynchronously, so the row checks wait until the adapter exists and holds
        // both entries.
        waitFor(new Check() {
            public boolean done() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
            }
        });
        assertEquals("Sample app two", VideoListTest.text(VideoListTest.row(list, 1), R.id.more_apps_tv_title));
        VideoListTest.row(list, 0).findViewById(R.id.more_apps_btn_install_app).performClick();
        Intent install = next(about);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install button's intent is a market details link carrying the first app's package
        // id.
        assertEquals("market://details?id=com.example.one", install.getDataString());
        about.findViewById(R.id.layout_telegram).performClick();
        Intent telegram = next(about);
        assertEquals(Intent.ACTION_VIEW, telegram.getAction());
        assertEquals("https://telegram.me/example_channel", telegram.getDataString());
        assertEquals(MainActivity.class.getName(), about.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
