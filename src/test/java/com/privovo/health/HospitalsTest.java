/*
 * Drives the hospital screens through the app: the region list and its search, a hospital's
 * channels, department types and names and intro, the agenda a department opens, favourites added
 * from the agenda menu or listed on the mine tab, the adapter's filter, and the file cache of the
 * hospital list. Test data is set through server.store(), and the server's log lines are counted
 * to see which requests the app made. Steps wait on a condition or advance the clock, because
 * loads finish after the call that starts them.
 */
package com.privovo.health;

import static com.privovo.health.Ui.fragment;
import static com.privovo.health.Ui.menu;
import static com.privovo.health.Ui.started;
import static com.privovo.health.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;

import com.privovo.health.model.Favorite;
import com.privovo.health.model.Hospital;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HospitalsTest extends AppTest {
    /** The hospitals tab's list, once it shows hospitals. */
    static ListView hospitalList(MainActivity main) {
        // The list is found in the hospital fragment's view, then polled until its adapter holds
        // more than two items, so callers only get it once hospitals have loaded.
        ListView list = (ListView) fragment(main, HospitalListFragment.class).getView().findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        return list;
    }

    /** Opens the hospital in the given row of the list and returns the AppointmentActivity it starts. */
    static AppointmentActivity openHospital(MainActivity main, int row) {
        ListView list = hospitalList(main);
        // The offset of one makes hospital row 0 the list's position 1; getChildAt takes the same
        // index, which only matches positions while the list is scrolled to its top.
        list.performItemClick(list.getChildAt(row + 1), row + 1, 0);
        // started gives the Intent main launched for AppointmentActivity; building from it with
        // setup() runs the activity's lifecycle so the returned screen is live.
        return Robolectric.buildActivity(AppointmentActivity.class, started(main, AppointmentActivity.class)).setup().get();
    }

    /**
     * Taps by visible child index, so the index equals the position only at the list's top; the
     * clock then advances 100 ms so work posted by the tap can run.
     */
    static void click(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, 0);
        advance(100);
    }

    /**
     * Counts log lines that begin with "API ", the endpoint and a space; the trailing space keeps
     * "hospitals" from matching a longer endpoint such as "hospitals/x".
     */
    private int requests(String endpoint) {
        int n = 0;
        for (String line : server.log())
            if (line.startsWith("API " + endpoint + " "))
                n++;
        return n;
    }

    @Test
    public void browsesARegionSwitchesRegionAndSearches() {
        MainActivity main = startApp();
        ListView list = hospitalList(main);
        // Each hospital row adds two lines to the text: its name, then a line of further details.
        assertTrue(texts(list).startsWith("北京协和医院\n三级甲等　　东城区\n北京大学第三医院\n三级甲等　　海淀区\n"));

        tap(main, "天津");
        // Choosing the region by its title reloads the list, which is awaited until it holds
        // exactly that region's two hospitals.
        waitFor(() -> texts(list).equals("天津医科大学总医院\n三级甲等　　和平区\n天津市第一中心医院\n三级甲等　　南开区\n"));
        SearchView search = (SearchView) menu(main).findItem(R.id.action_search).getActionView();
        // An uppercase Latin query finds a hospital whose shown name has no Latin letters, so the
        // search also matches more than the visible name.
        search.setQuery("YIZHONG", false);
        waitFor(() -> texts(list).equals("天津市第一中心医院\n三级甲等　　南开区\n"));
        search.setQuery("总医院", false);
        waitFor(() -> texts(list).equals("天津医科大学总医院\n三级甲等　　和平区\n"));
        // A query naming a hospital of another region leaves the list empty, so the search works
        // only within the chosen region.
        search.setQuery("协和", false);
        waitFor(() -> texts(list).isEmpty());

        // The region is kept: the next start shows Tianjin.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh MainActivity reads the kept region back as the action_city menu item's title.
        assertEquals("天津", menu(again).findItem(R.id.action_city).getTitle().toString());
        waitFor(() -> texts(hospitalList(again)).startsWith("天津医科大学总医院"));
        tap(again, "浙江");
        // contains only checks that these two rows appear in sequence, not the whole list.
        waitFor(() -> texts(hospitalList(again)).contains("浙江大学医学院附属第一医院\n三级甲等　　杭州\n宁波市第一医院\n三级甲等　　宁波\n"));
    }

    @Test
    public void opensAHospitalsChannelsDepartmentsIntroAndAgenda() {
        // Waiting for departments, then 100 ms more, lets the channel and department lists render
        // before they are read.
        AppointmentActivity app = openHospital(startApp(), 0);
        HospitalFragment hospital = fragment(app, HospitalFragment.class);
        waitFor(() -> hospital.departments != null);
        advance(100);
        ViewGroup channels = (ViewGroup) hospital.getView().findViewById(R.id.channel_container);
        ListView types = (ListView) hospital.getView().findViewById(R.id.department_type_list);
        ListView names = (ListView) hospital.getView().findViewById(R.id.department_name_list);
        // After loading, the view shows the hospital heading, three channel entries, and the
        // departments of the first channel.
        assertEquals("北京协和医院\n三级甲等\n东院\n西院\n医院简介\n内科\n外科\n心内科\n消化内科\n", texts(hospital.getView()));

        // Channel 1 swaps in its own department set, here a single name.
        channels.getChildAt(1).performClick();
        advance(100);
        assertEquals("皮肤科\n", texts(names));
        channels.getChildAt(2).performClick();
        // Channel 2 holds the intro, which loads separately, so its text is awaited rather than
        // read after a fixed advance.
        waitFor(() -> texts(hospital.getView()).contains("简介：\n　　北京协和医院是集医疗"));
        assertTrue(texts(hospital.getView()).contains("电话：\n010-69156114\n"));
        channels.getChildAt(0).performClick();
        advance(100);
        // Back on channel 0, choosing the second type shows only that type's department.
        click(types, 1);
        assertEquals("骨科\n", texts(names));

        // Tapping a department name opens AgendaFragment in the same activity, with the department
        // id in dptIdEx.
        click(names, 0);
        AgendaFragment agenda = fragment(app, AgendaFragment.class);
        assertEquals("10013", agenda.dptIdEx);
        waitFor(() -> agenda.getView() != null && requests("appointments") > 0);

        // Back on the hospital, another department opens too.
        app.onBackPressed();
        advance(100);
        // Going back from the agenda restores the hospital's name as the action bar title.
        assertEquals("北京协和医院", app.getSupportActionBar().getTitle());
        click((ListView) hospital.getView().findViewById(R.id.department_type_list), 0);
        click((ListView) hospital.getView().findViewById(R.id.department_name_list), 1);
        // Type 0's second name gives a different id from the first visit, so the agenda follows
        // the newly tapped department.
        assertEquals("10012", fragment(app, AgendaFragment.class).dptIdEx);
    }

    @Test
    public void aHospitalWithoutChannelsSaysItHasNoDepartments() {
        // Giving hospital "1" an empty channel list in the server's store leaves the app nothing
        // to show.
        server.store().channels.put("1", new ArrayList<>());
        AppointmentActivity app = openHospital(startApp(), 0);
        waitFor(() -> "该医院暂无可预约的科室".equals(ShadowToast.getTextOfLatestToast()));
        // A single channels request shows the empty answer is not retried, and the activity stays
        // open rather than finishing.
        assertEquals(1, requests("hospital/channels"));
        assertFalse(app.isFinishing());
    }

    @Test
    public void addsAndRemovesAFavouriteFromTheAgendaMenu() {
        // A stored token signs the user in, which favourites need;
        // favouritesAskToSignInWhenSignedOut covers the signed-out case.
        storeToken("tok-zhangsan");
        AppointmentActivity app = openHospital(startApp(), 1);
        HospitalFragment hospital = fragment(app, HospitalFragment.class);
        waitFor(() -> hospital.departments != null);
        advance(100);
        click((ListView) hospital.getView().findViewById(R.id.department_name_list), 0);
        waitFor(() -> requests("department/favorites") > 0);
        // stored is the server store's own list for key "1", so its size follows what the app adds
        // and removes.
        List<Favorite> stored = server.store().favorites.get("1");

        tap(app, "收藏");
        // The first menu item's title switches from the add label to the remove label once the
        // server has answered.
        waitFor(() -> "取消收藏".equals(menu(app).getItem(0).getTitle().toString()));
        assertEquals(2, stored.size());
        // The new favourite is appended after the one already stored, carrying the hospital and
        // department names of the open agenda.
        assertEquals("北京大学第三医院/呼吸内科", stored.get(1).hp_name_ex + "/" + stored.get(1).dpt_name_ex);

        tap(app, "取消收藏");
        waitFor(() -> "收藏".equals(menu(app).getItem(0).getTitle().toString()));
        assertEquals(1, stored.size());
    }

    @Test
    public void listsFavouritesOnTheMineTabAndOpensTheirAgenda() {
        storeToken("tok-zhangsan");
        MainActivity main = startApp();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        ListView mine = (ListView) fragment(main, MineFragment.class).getView().findViewById(android.R.id.list);
        waitFor(() -> texts(mine).contains("收藏的科室"));
        // Finds the favourites row by its text and taps it with the index-based click above.
        for (int i = 0; i < mine.getChildCount(); i++)
            if (texts(mine.getChildAt(i)).contains("收藏的科室"))
                click(mine, i);
        // UserActivity is built from the intent main started, so it shows the screen that intent
        // names.
        UserActivity user = Robolectric.buildActivity(UserActivity.class, started(main, UserActivity.class)).setup().get();
        ListView favourites = (ListView) fragment(user, FavoritesFragment.class).getView().findViewById(android.R.id.list);
        waitFor(() -> texts(favourites).equals("北京协和医院(东院)\n心内科\n"));

        // The favourite is tapped at position 1; the row at 0 adds no text to the list.
        click(favourites, 1);
        Intent intent = started(user, AppointmentActivity.class);
        // The department id travels as the departmentId extra.
        assertEquals("10011", intent.getStringExtra("departmentId"));
        AppointmentActivity app = Robolectric.buildActivity(AppointmentActivity.class, intent).setup().get();
        AgendaFragment agenda = fragment(app, AgendaFragment.class);
        // Mode 0 loads the department first; its release days lay out the calendar.
        waitFor(() -> agenda.mode == 7 && requests("appointments") > 0);
        // The department is already a favourite, so the menu opens on the remove label.
        assertEquals("取消收藏", menu(app).getItem(0).getTitle().toString());
    }

    @Test
    public void favouritesAskToSignInWhenSignedOut() {
        // Opens UserActivity straight onto FavoritesFragment, with no token stored.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)
                .putExtra("fragmentClassName", FavoritesFragment.class.getName());
        UserActivity user = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        advance(100);
        assertEquals("您还没有登录\n登录后可收藏常用科室\n", texts(fragment(user, FavoritesFragment.class).getView()));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("department/favorites"));
    }

    @Test
    public void hospitalFilterMatchesNameOrAliasIgnoringCase() {
        // a has a name and two lowercase Latin aliases; b has a mixed-case Latin name and one
        // alias.
        Hospital a = hospital("北京协和医院", "xiehe", "pumch"), b = hospital("Beijing Hospital", "bj");
        HospitalAdapter adapter = new HospitalAdapter(RuntimeEnvironment.getApplication(), R.layout.hospital_item, new ArrayList<>(Arrays.asList(a, b)));
        // Each pair is a query and the comma-joined names the filter should leave: "PUMCH" finds a
        // through an alias in another case, "hospital" finds b's name ignoring case, and an empty
        // query keeps both in order.
        String[][] cases = {{"PUMCH", "北京协和医院"}, {"hospital", "Beijing Hospital"}, {"北京", "北京协和医院"},
                {"xiehe", "北京协和医院"}, {"上海", ""}, {"", "北京协和医院,Beijing Hospital"}};
        for (String[] c : cases) {
            // Android's Filter runs asynchronously, so the result is polled instead of read right
            // away.
            adapter.getFilter().filter(c[0]);
            waitFor(() -> names(adapter).equals(c[1]));
        }
    }

    /**
     * Builds a Hospital with only its name and alias set.
     */
    private static Hospital hospital(String name, String... alias) {
        Hospital h = new Hospital();
        h.name = name;
        h.alias = Arrays.asList(alias);
        return h;
    }

    /**
     * Joins the adapter's current names with commas, giving an empty string when nothing matches,
     * to compare with the expected strings of the cases.
     */
    private static String names(HospitalAdapter adapter) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++)
            names.append(i == 0 ? "" : ",").append(adapter.getItem(i).name);
        return names.toString();
    }

    @Test
    public void hospitalListComesFromItsDayLongCacheUntilItExpires() {
        // The first start fetches hospitals once and writes them to the cache files named with the
        // Hospitals- prefix.
        hospitalList(startApp());
        assertEquals(1, requests("hospitals"));
        // The rename happens only in the server's store, which tells a cached list apart from a
        // fetched one.
        server.store().hospitals.get(0).name = "北京协和医院(新)";

        ListView cached = hospitalList(Robolectric.buildActivity(MainActivity.class).setup().get());
        advance(100);
        // A second MainActivity still shows the old name and makes no new request, so its list
        // came from the file cache.
        assertTrue(texts(cached).startsWith("北京协和医院\n"));
        assertEquals(1, requests("hospitals"));

        File[] files = RuntimeEnvironment.getApplication().getCacheDir().listFiles();
        for (File file : files)
            if (file.getName().startsWith("Hospitals-"))
                assertTrue(file.setLastModified(System.currentTimeMillis() - FileCache.hospitalsCache.second - 1000));
        ListView fresh = hospitalList(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitFor(() -> texts(fresh).startsWith("北京协和医院(新)\n"));
        // The third start fetches again and shows the renamed hospital, for a total of two
        // requests.
        assertEquals(2, requests("hospitals"));
    }
}
