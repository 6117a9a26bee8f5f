package com.calviza.madrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.android.vending.billing.PlayBilling;
import com.calviza.madrid.Fragments.BaseFragment;
import com.calviza.madrid.Fragments.ContactFragment;
import com.calviza.madrid.Fragments.SubCategoryFragment;
import com.calviza.madrid.Fragments.TransportFragment;
import com.calviza.madrid.network.DataAccessManager;


import guide.GuideServer;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private GuideServer server;

    /**
     * Each test gets a fresh server that writes contact messages into its own temporary folder, so
     * no test sees another test's messages.
     */
    @Before
    public void startServer() throws IOException {
        server = Flow.startServer(folder.getRoot().toPath().resolve("messages.txt"));
    }

    /**
     * Stopping the server frees port 8080, or the next test's server would fail to bind it.
     * Resetting the paid flag makes later tests start unpaid.
     */
    @After
    public void stop() {
        server.stop();
        PlayBilling.setPaid(false);
    }

    /**
     * Inflates every row fresh from the adapter, so collapsed groups count too. Each visible lock
     * is written as "group" or "group,child", separated by spaces. For example, a lock on child 1
     * of group 0 and one on group 11 gives "0,1 11".
     */
    private static String locks(MainActivity main) {
        ExpandableListView menu = main.findViewById(R.id.menu_list);
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        StringBuilder locks = new StringBuilder();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            if (adapter.getGroupView(group, false, null, menu).findViewById(R.id.lock).getVisibility() == View.VISIBLE) {
                locks.append(group).append(' ');
            }
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                if (adapter.getChildView(group, child, false, null, menu).findViewById(R.id.lock).getVisibility() == View.VISIBLE) {
                    locks.append(group).append(',').append(child).append(' ');
                }
            }
        }
        return locks.toString().trim();
    }

    @Test
    public void menuHasThirteenGroupsLockedUntilPremiumIsOwned() {
        MainActivity main = Flow.startMain();
        assertTrue(Flow.shown(main) instanceof BaseFragment);
        ExpandableListView menu = main.findViewById(R.id.menu_list);
        assertEquals(13, menu.getExpandableListAdapter().getGroupCount());
        assertEquals("0,1 2,0 3,0 5,0 6,6 9,0 9,1 10,0 10,3 11", locks(main));

        // Premium is checked only on a new launch made after the stub turns paid. The flag is
        // static, so it reflects the latest start.
        PlayBilling.setPaid(true);
        main = Flow.startMain();
        assertTrue(MainActivity.mIsPremium);
        assertEquals("", locks(main));
    }

    @Test
    public void menuOpensCategoriesTheLockedPageAndContacts() throws InterruptedException {
        MainActivity main = Flow.startMain();
        Flow.tap(main, 2, 1);
        SubCategoryFragment hotels = (SubCategoryFragment) Flow.shown(main);
        assertEquals("hotels", hotels.getType());
        assertEquals(4, ((ListView) hotels.getView().findViewById(R.id.list_view)).getAdapter().getCount());
        // Back is handled through the main looper, so the looper is idled before the shown
        // fragment is read.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Flow.shown(main) instanceof BaseFragment);
        Flow.tap(main, 12, -1);
        assertTrue(Flow.shown(main) instanceof ContactFragment);

        // Child 0 of group 2 and group 11 are both in the locked list, so each opens the locked
        // page instead of its content. That page comes from the server, hence the polling wait.
        Flow.tap(main, 2, 0);
        awaitLockedPage(main);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back from the locked page returns to the page shown before it, here contacts.
        assertTrue(Flow.shown(main) instanceof ContactFragment);
        Flow.tap(main, 11, -1);
        awaitLockedPage(main);
    }

    /** The "/page/locked" that a locked entry asks for opens as TransportFragment's locked page. */
    private static void awaitLockedPage(MainActivity main) throws InterruptedException {
        Flow.await(() -> Flow.shown(main) instanceof TransportFragment && ((TransportFragment) Flow.shown(main)).isLockedPage());
    }

    @Test
    public void unpaidPurchaseTellsTheUserAndPaidOneUnlocks() {
        // A "START" value stored before launch marks a purchase begun earlier. With the stub
        // unpaid, the start clears the marker, shows the toast and leaves premium off.
        DataAccessManager.setSPValueByKey(RuntimeEnvironment.getApplication(), Const.START_PURCHASE, "START");
        MainActivity main = Flow.startMain();
        assertEquals("", DataAccessManager.getSPValueByKey(main, Const.START_PURCHASE));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Покупката не е завършена"));
        assertFalse(MainActivity.mIsPremium);

        PlayBilling.setPaid(true);
        // A successful purchase click unlocks every entry on the same activity, with no relaunch.
        main.onPurchaseClicked();
        assertTrue(MainActivity.mIsPremium);
        assertEquals("", locks(main));
    }
}
