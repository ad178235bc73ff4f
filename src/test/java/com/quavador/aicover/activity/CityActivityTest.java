/*
 * Opens CityActivity against the test server's city list. The tests cover narrowing the list by
 * search text, the city returned on a tap, and the screen's state when the server is down. Each
 * test starts its own server, and tearDown closes the opened activities before stopping it.
 */
package com.quavador.aicover.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.quavador.aicover.R;
import com.quavador.aicover.model.CityInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListView;

import stubs.server.AppServer;

/** Picking the weather city from the server's list. */
@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = Jobs.startServer();
    }

    @After
    public void tearDown() {
        Jobs.closeAll();
        server.stop();
    }

    private static CityActivity openWithList() {
        CityActivity activity = Jobs.open(CityActivity.class);
        // A non-null adapter marks a loaded list, and the server-down test shows it stays null
        // otherwise. The progress dialog must be closed by then.
        Jobs.waitUntil(() -> activity.cityAdapter != null);
        assertFalse(activity.progressDialog.isShowing());
        return activity;
    }

    @Test
    public void typingNarrowsTheListAndATapReturnsTheCity() {
        CityActivity activity = openWithList();
        ListView list = activity.findViewById(R.id.city_list_view);
        // Six is the full list from the test server, and the filter waits below compare against
        // it.
        assertEquals(6, list.getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.city_search_edittext)).setText("SH");
        // The count changes after setText returns, so the test waits for it instead of reading it
        // at once.
        Jobs.waitUntil(() -> list.getAdapter().getCount() < 6);
        assertEquals(2, list.getAdapter().getCount()); // shanghai, shenzhen

        ShadowListView shadowList = shadowOf(list);
        // populateItems lays out the rows so that performItemClick can reach position 1, the
        // second of the two kept cities.
        shadowList.populateItems();
        shadowList.performItemClick(1);

        // The tap must close the screen with RESULT_OK, returning that city's name and code as
        // extras.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("深圳", shadowOf(activity).getResultIntent().getStringExtra("city_name"));
        assertEquals("101280601", shadowOf(activity).getResultIntent().getStringExtra("city_code"));
    }

    @Test
    public void namePrefixMatchesAndAnUnknownPrefixEmptiesTheList() {
        CityActivity activity = openWithList();
        ListView list = activity.findViewById(R.id.city_list_view);
        EditText search = activity.findViewById(R.id.city_search_edittext);

        search.setText("广");
        // Waiting for != 6 rather than == 1 lets the assert below report a wrong count instead of
        // timing out.
        Jobs.waitUntil(() -> list.getAdapter().getCount() != 6);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("广州", ((CityInfo) list.getAdapter().getItem(0)).getName());

        search.setText("xyz");
        // An unmatched prefix must empty the list; here the wait itself is the assertion.
        Jobs.waitUntil(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void serverDownClosesTheDialogAndLeavesTheListEmpty() {
        // Stopping the server before opening makes the city request fail. The dialog must still
        // close, and no adapter may be set.
        server.stop();
        CityActivity activity = Jobs.open(CityActivity.class);
        Jobs.waitUntil(() -> !activity.progressDialog.isShowing());
        assertNull(activity.cityAdapter);
    }
}
