/*
 * Checks LocalSearch over contacts that ContactLoader reads from a provider registered under the
 * contacts authority, which always serves the same four phone rows. Before each test the provider
 * is registered, the contacts are loaded and only then is a LocalSearch built, so that search sees
 * the loaded contacts. Results come back as raw lists of ContactInfo. The tests compare the names
 * in order, and the match type and position of chosen entries, for T9 digits, free text, and
 * several words searched through TextSearchHelper.
 */
package com.quavador.aicover.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.quavador.aicover.activity.Jobs;
import com.quavador.aicover.config2.TextSearchHelper;
import com.quavador.aicover.loader.ContactLoader;
import com.quavador.aicover.model.ContactInfo;
import com.quavador.aicover.model.MatchType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * T9 and text search of the contacts that ContactLoader read from the contacts provider.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSearchTest {

    /** The phone rows of the device's contacts: contact id, number, display name. */
    public static class Contacts extends Jobs.QueryProvider {
        /**
         * Contact id 1 has two rows with different numbers, and the tests expect them merged into
         * one contact holding both. Numbers are written with spaces, dashes and a plus so that the
         * searches show matching on digits.
         */
        static final Object[][] ROWS = {
                { 1L, "138 0013 8000", "张三丰" },
                { 2L, "+86 139-1234-5678", "李四" },
                { 3L, "13700000000", "张三" },
                { 1L, "010-12345678", "张三丰" },
        };

        /** Puts the provider in place and loads the contacts as the app does. */
        public static void load(Context context) {
            // The provider is registered first so that the load, which reads the contacts
            // authority, finds these rows.
            Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
            ContactLoader.getInstance().loadContacts(context);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // All arguments are ignored: every query gets every row, in the order of ROWS, under
            // the id, number and name columns.
            MatrixCursor cursor = new MatrixCursor(
                    new String[] { Phone.CONTACT_ID, Phone.NUMBER, Phone.DISPLAY_NAME });
            for (Object[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    private LocalSearch search;

    @Before
    public void loadContacts() {
        Context context = RuntimeEnvironment.getApplication();
        Contacts.load(context);
        search = new LocalSearch(context);
    }

    /**
     * The cast is needed because search returns a raw List.
     */
    private static List<String> names(List found) {
        List<String> names = new ArrayList<String>();
        for (Object info : found) {
            names.add(((ContactInfo) info).getName());
        }
        return names;
    }

    @Test
    public void t9DigitsFindContactsByInitialsInComparatorOrder() {
        List found = search.search("97", SearchType.SEARCH_TYPE_T9);

        // both at 0; the shorter initials ("97" against "973") come first
        assertEquals(Arrays.asList("张三", "张三丰"), names(found));
        ContactInfo zsf = (ContactInfo) found.get(1);
        assertEquals(MatchType.TYPE_FIRST_LETTER_MATCH, zsf.getMatchType());
        assertEquals(0, zsf.getMatchPosition());
    }

    @Test
    public void t9DigitsFindContactsByAnyOfTheirNumbers() {
        List found = search.search("139", SearchType.SEARCH_TYPE_T9);

        assertEquals(Arrays.asList("李四"), names(found));
        ContactInfo li = (ContactInfo) found.get(0);
        assertEquals(MatchType.TYPE_PHONE_MATCH, li.getMatchType());
        // the number was stored as "+8613912345678"
        assertEquals(3, li.getMatchPosition());
        // The stored number has its spaces and dashes removed but keeps the plus, and there is one
        // entry for the contact's one row.
        assertEquals(Arrays.asList("+8613912345678"), li.getNumbers());

        List second = search.search("01012", SearchType.SEARCH_TYPE_T9);
        assertEquals(Arrays.asList("张三丰"), names(second));
        // Only the second row of contact id 1 matches, yet the single result carries both numbers,
        // so the rows were merged under one id.
        assertEquals(2, ((ContactInfo) second.get(0)).getNumbers().size());
    }

    @Test
    public void textFindsGivenNameInitialsAndSoundAlike() {
        List byGivenName = search.search("三丰", SearchType.SEARCH_TYPE_TEXT);
        assertEquals(Arrays.asList("张三丰"), names(byGivenName));
        // found in the normalized form "三丰", at 0
        assertEquals(MatchType.TYPE_NAME_MATCH, ((ContactInfo) byGivenName.get(0)).getMatchType());
        assertEquals(0, ((ContactInfo) byGivenName.get(0)).getMatchPosition());

        List byInitials = search.search("ZS", SearchType.SEARCH_TYPE_TEXT);
        assertEquals(Arrays.asList("张三", "张三丰"), names(byInitials));
        assertEquals(MatchType.TYPE_FIRST_LETTER_MATCH, ((ContactInfo) byInitials.get(1)).getMatchType());

        // The query differs from the stored name in its first character, so it can match only by
        // pinyin, which is reported as a full-pinyin match.
        List bySound = search.search("章三丰", SearchType.SEARCH_TYPE_TEXT);
        assertEquals(Arrays.asList("张三丰"), names(bySound));
        assertEquals(MatchType.TYPE_FULL_PINYIN_MATCH, ((ContactInfo) bySound.get(0)).getMatchType());
    }

    @Test
    public void textFindsPhoneNumberAndNothingForOtherText() {
        List found = search.search("1234-5678", SearchType.SEARCH_TYPE_TEXT);
        // "01012345678" holds it at 3, "+8613912345678" at 6
        assertEquals(Arrays.asList("张三丰", "李四"), names(found));
        assertEquals(MatchType.TYPE_PHONE_MATCH, ((ContactInfo) found.get(0)).getMatchType());
        assertEquals(3, ((ContactInfo) found.get(0)).getMatchPosition());

        // A name that no contact has gives an empty list, not null.
        assertTrue(search.search("王五", SearchType.SEARCH_TYPE_TEXT).isEmpty());
    }

    @Test
    public void severalWordsReturnEachContactOnceWithItsBestMatch() {
        // The words are the initials, a name that no contact has, and the full name of contact id
        // 1. The one entry kept is the exact name match at 0, not the weaker initials match.
        List found = TextSearchHelper.searchByText(search, Arrays.asList("zsf", "王五", "张三丰"));

        assertEquals(Arrays.asList("张三丰"), names(found));
        assertEquals(MatchType.TYPE_NAME_MATCH, ((ContactInfo) found.get(0)).getMatchType());
        assertEquals(0, ((ContactInfo) found.get(0)).getMatchPosition());
    }
}
