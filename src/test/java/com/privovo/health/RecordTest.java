/*
 * Drives the records tab against the test server's orders: it switches to the tab, waits for its
 * list and reads the order ids back through shown, which TicketsTest reuses. Each test seeds or
 * reads server.store() and counts server.log() lines for cloud_orders requests. Together they
 * cover the running-then-completed order with its divider, paging as the list scrolls, and
 * clearing the list on sign-out.
 */
package com.privovo.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.gson.Gson;
import com.privovo.health.model.Order;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RecordTest extends AppTest {
    /** The order ids the list shows, in order, with "|" where the completed-orders divider is. */
    static String shown(ListView list) {
        // Each adapter row is built fresh with getView(i, null, list) instead of being read from
        // the list's children, so rows scrolled out of sight still count.
        StringBuilder rows = new StringBuilder(), ids = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.append(texts(list.getAdapter().getView(i, null, list)));
        // The alternation keeps the divider and the ids in list order: group 1 is the divider
        // text, group 2 the digits after the order-number label. For example, rows for orders 3
        // and 1, then the divider, then order 5 give "3 1 | 5".
        Matcher m = Pattern.compile("(已完成订单)|订单号: (\\d+)").matcher(rows);
        while (m.find())
            ids.append(m.group(1) != null ? "|" : m.group(2)).append(' ');
        // trim drops the space the last append leaves, and an empty list gives an empty string.
        return ids.toString().trim();
    }

    private ListView openRecords(MainActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // The fragment's view exists only once the tab has been created, so the lookup waits for
        // it before reading the list.
        waitFor(() -> MainScreenTest.fragment(main, RecordFragment.class).getView() != null);
        return (ListView) MainScreenTest.fragment(main, RecordFragment.class).getView().findViewById(android.R.id.list);
    }

    @Test
    public void recordsListTheUsersCloudOrdersRunningFirstAndOpenOne() {
        server.store().orders.get(0).patient.citizen_id = "110101900101123";
        storeToken("tok-zhangsan");
        MainActivity main = startApp();
        ListView list = openRecords(main);
        // Running orders come before the divider and finished ones after it, each group with the
        // newest id first.
        waitFor(() -> shown(list).equals("3 1 | 5 4 2"));
        MainScreenTest.click(list, "订单号: 1");
        Intent view = nextStarted(main);
        assertEquals(CloudOrderViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("1", view.getStringExtra("orderID"));
        // A 15-digit citizen id keeps its first six and last two digits.
        CloudOrderViewActivity order = Robolectric.buildActivity(CloudOrderViewActivity.class, view).setup().get();
        waitFor(() -> texts(order.findViewById(android.R.id.list)).contains("就诊人: 张**, 138****0001, 110101**********23\n"));
    }

    @Test
    public void finishedOrdersComeAPageAtATimeAsTheListScrolls() {
        Gson gson = new Gson();
        for (int id = 6; id <= 12; id++) {
            // A Gson round trip copies order 3 of the store so each new order is its own object;
            // ids 6 to 12 join the finished group.
            Order o = gson.fromJson(gson.toJson(server.store().orders.get(3)), Order.class);
            o.id = String.valueOf(id);
            server.store().orders.add(o);
        }
        storeToken("tok-zhangsan");
        ListView list = openRecords(startApp());
        // The first page shows five finished orders, 12 down to 8; scrolling loads the next page,
        // with 7, 6, 5, 4 and 2.
        waitFor(() -> shown(list).equals("3 1 | 12 11 10 9 8"));
        waitFor(() -> {
            list.scrollListBy(200);
            advance(50);
            return shown(list).equals("3 1 | 12 11 10 9 8 7 6 5 4 2");
        });
        // Scrolling on past the last page must not fetch again, so the log has just two lines with
        // that prefix, one per page.
        for (int i = 0; i < 10; i++)
            list.scrollListBy(200);
        advance(1000);
        assertEquals(2, server.log().stream().filter(line -> line.startsWith("API cloud_orders 0")).count());
    }

    @Test
    public void recordsFollowSignInAndSignOut() {
        MainActivity main = startApp();
        ListView list = openRecords(main);
        // Signed out, the list holds no orders and its empty view shows the app's no-orders
        // string.
        assertEquals("", shown(list));
        assertTrue(texts(list.getEmptyView()).contains(main.getString(R.string.cloudorders_none)));
        // Signed in as LoginFragment leaves it: the stored token, and the tabs told.
        storeToken("tok-zhangsan");
        UserSession.getInstance().loadSession(main);
        UserSession.getInstance().notifySessionChanged();
        waitFor(() -> shown(list).equals("3 1 | 5 4 2"));
        Intent account = new Intent(main, UserActivity.class).putExtra("fragmentClassName", TrackedFragment.class.getName());
        // Signing out through a UserActivity must empty the list, and only the single cloud_orders
        // request made while signed in may appear in the log.
        Robolectric.buildActivity(UserActivity.class, account).setup().get().onLogout(null);
        waitFor(() -> shown(list).isEmpty());
        assertEquals(1, server.log().stream().filter(line -> line.startsWith("API cloud_orders ")).count());
    }
}
