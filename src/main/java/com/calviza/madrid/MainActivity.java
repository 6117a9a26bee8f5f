/*
 * Builds the app's main screen: a navigation drawer whose expandable menu opens content fragments,
 * with some entries held back until the premium item is bought. HEADERS, TITLES and PATHS are
 * parallel tables indexed by group and child position, so a menu tap turns into a content path.
 * Child taps pick the locked page, an image fragment or a category fragment from that path. Each
 * of these goes through show(), which replaces the content frame, adds a back-stack entry and
 * closes the drawer. Billing state lives in the static mIsPremium, set when billing setup finishes
 * and after a successful purchase; each change refreshes the adapter.
 */
package com.calviza.madrid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.calviza.madrid.Fragments.BaseFragment;
import com.calviza.madrid.Fragments.CatalanPhrases;
import com.calviza.madrid.Fragments.InfograficsFragment;
import com.calviza.madrid.Fragments.SubCategoryFragment;
import com.calviza.madrid.adapter.MyExpandableListAdapter;
import com.calviza.madrid.navigation.FragmentNavigationManager;
import com.calviza.madrid.network.DataAccessManager;
import com.calviza.madrid.util.IabHelper;
import com.calviza.madrid.util.IabResult;
import com.calviza.madrid.util.OnPurchaseClicked;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity implements OnPurchaseClicked {

    /**
     * The one SKU this screen checks and buys; it is passed both to isOwned at setup and to
     * launchPurchaseFlow.
     */
    static final String SKU_PREMIUM = "premium";
    /**
     * Static, so it is shared by every instance of this activity. It is only changed by a
     * successful setup or purchase, and the click listeners read it on each tap.
     */
    public static boolean mIsPremium;

    /**
     * Index i is group position i, 13 groups in all. Groups 11 and 12 have empty TITLES rows and
     * are handled on the header tap.
     */
    private static final String[] HEADERS = {"Мадрид", "Транспорт", "Настаняване", "Забележителности",
            "Туристически карти", "Маршрути", "Забавления", "Заведения", "С деца", "Живот в Мадрид",
            "Карти на града", "Фрази на испански", "Контакти"};
    /**
     * Row i lists group i's child titles and must line up with PATHS[i] for groups 0 to 10. For
     * example, group 1 has 7 titles and 7 paths, so child 6 maps to "private_transport".
     */
    private static final String[][] TITLES = {
            {"Мадрид в цифри", "Календар на събитията", "История на Мадрид"},
            {"От летището до Мадрид", "Таксита", "Туристически бусове", "Градски транспорт", "Метро", "Лифтове", "Частен трансфер"},
            {"В кой квартал да отседнем", "Хотели", "Апартаменти", "Алтернативи"},
            {"Неизвестни", "Известни", "Извън Мадрид", "Безплатни музеи"},
            {"Madrid Card", "Карти и намаления"},
            {"Маршрути", "Екскурзии"},
            {"Фламенко", "Казино", "Рицарски битки", "Водни паркове", "Шопинг", "Футбол", "LGBT"},
            {"Ресторанти", "Кафенета", "Дискотеки и барове", "Български заведения"},
            {"Забележителности", "Паркове", "Заведения", "Фестивали и събития"},
            {"Документи", "Полезно", "Българите в Мадрид", "Народни танци", "Фирми и услуги"},
            {"Метро", "Автобуси", "По квартали", "Маршрути"},
            {}, {}};
    /**
     * Has only 11 rows. Child taps can never index rows 11 or 12, because those groups have no
     * children.
     */
    private static final String[][] PATHS = {
            {"infographics/madrid", "infographics/calendar", "infographics/history"},
            {"airport", "taxi", "buses", "public_transport", "public_transport_metro", "city_lifts", "private_transport"},
            {"stay", "hotels", "apartments", "alternatives"},
            {"landmark/unpopular", "landmark/popular", "landmark/outside_madrid", "landmark/museums"},
            {"madrid_card", "cards"},
            {"itineraries/itineraries", "itineraries/trips"},
            {"entertainments/flamenco", "entertainments/casino", "entertainments/knightly_battles",
                    "entertainments/water_parks", "entertainments/shopping", "entertainments/football", "entertainments/lgbt"},
            {"establishments/restaurants", "establishments/cafes", "establishments/bars", "establishments/bulgarian_establishments"},
            {"kids/landmarks", "kids/parks", "kids/establishments", "kids/festivals"},
            {"info/documents", "info/usefully", "info/bulgarians", "info/folklore", "info/services"},
            {"maps/metro", "maps/buses", "maps/neighborhoods", "maps/itineraries"}};
    // The (group, child) places that MyExpandableListAdapter draws a lock on.
    private static final List<String> LOCKED = Arrays.asList("0,1", "2,0", "3,0", "5,0", "6,6", "9,0", "9,1", "10,0", "10,3");

    /**
     * Created in onCreate and used again by onPurchaseClicked, which therefore needs onCreate to
     * have run.
     */
    private IabHelper mHelper;
    private MyExpandableListAdapter mAdapter;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Called after the toggle is registered as a listener, so the action-bar indicator matches
        // the drawer's current state.
        mDrawerToggle.syncState();

        // Keyed by header text, so each header must be distinct or a later group would overwrite
        // an earlier group's children.
        HashMap<String, List<String>> children = new HashMap<>();
        for (int i = 0; i < HEADERS.length; i++) {
            children.put(HEADERS[i], Arrays.asList(TITLES[i]));
        }
        mAdapter = new MyExpandableListAdapter(this, Arrays.asList(HEADERS), children);
        ExpandableListView menu = (ExpandableListView) findViewById(R.id.menu_list);
        menu.setAdapter(mAdapter);
        menu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Header 11 opens the phrases fragment under the back-stack name HEADERS[11] only
                // for premium users; everyone else gets the locked page.
                if (groupPosition == 11) {
                    if (mIsPremium) {
                        CatalanPhrases phrases = new CatalanPhrases();
                        phrases.setPhrasesUrl(Const.METHOD_CATALAN_PHRASES);
                        show(phrases, HEADERS[11]);
                    } else {
                        showLocked();
                    }
                } else if (groupPosition == 12) {
                    // This path does not go through show(), so it closes the drawer itself.
                    FragmentNavigationManager.obtain(MainActivity.this).showFragmentAction(HEADERS[12]);
                    mDrawerLayout.closeDrawers();
                }
                // Returning false leaves the list's normal expand and collapse in place. For
                // groups 11 and 12 that shows nothing, since they have no children.
                return false;
            }
        });
        menu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Example: group 2, child 1 gives "hotels". That pair is not in LOCKED, so it
                // falls through to showCategory("hotels").
                String path = PATHS[groupPosition][childPosition];
                // The lock check comes before the type check. So for a non-premium user, (0,1)
                // "infographics/calendar" opens the locked page rather than the image.
                if (!mIsPremium && LOCKED.contains(groupPosition + "," + childPosition)) {
                    showLocked();
                } else if (path.startsWith("infographics/") || path.startsWith("maps/")) {
                    InfograficsFragment infografics = new InfograficsFragment();
                    infografics.setInfograficsUrl(path);
                    show(infografics, path);
                } else {
                    // Any other path becomes a category fragment's type, e.g. (1,0) gives
                    // "airport".
                    showCategory(path);
                }
                // Returning true marks the child tap as handled.
                return true;
            }
        });

        // Only on first creation. On recreation the FragmentManager restores the content frame and
        // back stack itself, and adding here would put a second BaseFragment on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new BaseFragment()).commit();
        }

        // Must come after mAdapter is built: startSetup calls the listener before returning, and
        // the listener calls mAdapter.notifyDataSetChanged.
        mHelper = new IabHelper(this);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    // On a failed setup mIsPremium keeps whatever value it already held.
                    mIsPremium = mHelper.isOwned(SKU_PREMIUM);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        // The stored flag is cleared before the purchase starts, so a later onCreate, such as
        // after recreation, does not launch the purchase again.
        if ("START".equals(DataAccessManager.getSPValueByKey(this, Const.START_PURCHASE))) {
            DataAccessManager.setSPValueByKey(this, Const.START_PURCHASE, Const.EMPTY_STRING);
            onPurchaseClicked();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance to handle the home button before the default
        // handling.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    private void showLocked() {
        // The locked page is an ordinary category fragment whose type is "/page/locked".
        showCategory("/page/locked");
    }

    private void showCategory(String type) {
        SubCategoryFragment fragment = new SubCategoryFragment();
        fragment.setType(type);
        show(fragment, type);
    }

    private void show(Fragment fragment, String name) {
        // The back-stack entry lets Back return to the previous content fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(name).commit();
        mDrawerLayout.closeDrawers();
    }

    @Override
    public void onPurchaseClicked() {
        // IabHelper calls the listener before launchPurchaseFlow returns, so the outcome is known
        // when this method ends.
        mHelper.launchPurchaseFlow(SKU_PREMIUM, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result) {
                if (result.isSuccess()) {
                    mIsPremium = true;
                    // The refresh lets the adapter redraw rows with mIsPremium now true.
                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(MainActivity.this, "Покупката не е завършена. Пълната версия не е отключена.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
