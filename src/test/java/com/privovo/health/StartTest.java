package com.privovo.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void splashSwitchesServerAndHandsOffToTheFourTabs() {
        MainActivity main = startApp();
        assertEquals(server.url() + "api/", ApiConstants.apiServer);
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        for (String tab : new String[] {"医院", "云挂号", "挂号单", "我的"})
            assertNotNull(tab, shadowOf(tabHost).getSpecByTag(tab));
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        tabHost.setCurrentTab(3);
        assertEquals(3, pager.getCurrentItem());
    }
}
