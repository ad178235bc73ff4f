/*
 * Reads phone rows from the Android contacts provider, groups them by contact id into ContactInfo
 * objects, and adds normalized-name forms and pinyin/T9 strings to each contact. Both kinds of
 * added data are cached in local databases, so each load computes them only for names those
 * databases do not yet hold. loadContacts publishes its result into the shared contacts list and
 * getContacts hands out copies of it. loadContactsFast builds the same grouping without the added
 * data and without touching that list. The remaining methods look up the display name for one
 * number and the cached name from the call log's outgoing calls.
 */
package com.quavador.aicover.loader;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import com.quavador.aicover.config2.NameNormalizer;
import com.quavador.aicover.config2.PinyinUtils;
import com.quavador.aicover.database.NameNormDatabase;
import com.quavador.aicover.database.PinyinDatabase;
import com.quavador.aicover.model.ContactInfo;
import com.quavador.aicover.model.ContentInfo;
import com.quavador.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Queries the Android ContentResolver API to retrieve contacts
 *
 */
public class ContactLoader {
    /**
     * Set once by the synchronized getInstance, so concurrent first calls share one loader.
     */
    private static ContactLoader instance;
    private String logTag = ContactLoader.class.getName();
    /**
     * Created on the first loadContacts and reused afterwards; normalizeNames uses it, so that
     * method relies on loadContacts having set it.
     */
    private NameNormalizer nameNormalizer = null;
    /**
     * Shared result of the last successful full load; it is cleared and refilled only while
     * holding its own monitor.
     */
    private final List contacts = new ArrayList<>();

    private ContactLoader() {
    }

    public static synchronized ContactLoader getInstance() {

        if (instance == null) {
            instance = new ContactLoader();
        }
        return instance;
    }

    /**
     * Returns null for null or empty input, otherwise the number with punctuation removed by
     * PinyinUtils. For example, if stripping yields "8613800000000" (13 characters starting with
     * 86), the result is "+8613800000000"; an 11-digit "13800000000" is returned unchanged.
     */
    private String formatPhoneNumber(String phoneNumber) {
        if (phoneNumber == null || phoneNumber.length() == 0) {
            return null;
        }
        String pureNumber = PinyinUtils.stripPunctuation(phoneNumber);
        if ((pureNumber.length() == 13) && pureNumber.startsWith("86")) {
            return "+" + pureNumber;
        }
        return pureNumber;
    }

    /**
     * Returns a map from each normalized name to its string of normalized forms, merging stored
     * results with new ones. It removes already-stored names from the collection it receives, so
     * callers must pass a modifiable copy they no longer need.
     */
    private Map normalizeNames(Context context, Collection names) {
        NameNormDatabase db = NameNormDatabase.getInstance(context);
        // This call comes before the trimming below, so the database sees every current name,
        // including those already normalized.
        db.removeMissingNames(names);

        Map norms = db.getNameNorms();

        // Iterator.remove needs a modifiable collection; after this loop names holds only names
        // with no stored result.
        Iterator iterator = names.iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            // 已经有归一化结果
            if (norms.containsKey(key)) {
                iterator.remove();
            }
        }
        Logger.info(logTag, "需要归一化个数:" + names.size() + "," + "无需归一化个数:" + norms.keySet().size());
        Map tmpNorms = new HashMap();

        // When every name is already stored, the normalizer is not called and an empty map is
        // saved and merged.
        if (names.size() != 0) {
            long start_time = System.currentTimeMillis();
            tmpNorms = nameNormalizer.normalizeNames(names);
            long end_time = System.currentTimeMillis();
            Logger.debug(logTag, "getNormMap end-start:" + (end_time - start_time));
        }

        // release the normalizer after each batch
        nameNormalizer.release();

        // 将新的归一化结果入库
        db.saveNameNorms(tmpNorms);

        // Stored results are merged with fresh ones; a fresh result replaces a stored one with the
        // same key.
        norms.putAll(tmpNorms);

        return norms;
    }

    /**
     * Same cache pattern as normalizeNames, but each value is a ContentInfo whose label is the
     * dotted pinyin, whose value is the full T9 digit string and whose extra is the initials T9
     * string. It also removes cached names from the collection it receives.
     */
    private Map buildPhoneticNames(Context context, Collection names) {
        PinyinDatabase db = PinyinDatabase.getInstance(context);
        db.removeMissingNames(names);

        Map pinyins = db.getPinyinMap();

        Iterator iterator = names.iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            // 已经有拼音
            if (pinyins.containsKey(key)) {
                iterator.remove();
            }
        }
        Logger.info(logTag, "需要拼音反转个数:" + names.size() + "," + "无需拼音反转个数:" + pinyins.keySet().size());
        Map tmpPinyins = new HashMap();
        for (String name : (Collection<String>) names) {
            ContentInfo pinyinInfo = new ContentInfo();

            ArrayList pinyinLists;
            // Only the first 15 characters are converted, but the result is stored under the full
            // name; a 20-character name gets pinyin for its first 15 characters only.
            if (name.length() > 15) {
                pinyinLists = PinyinUtils.toPinyinLists(name.substring(0, 15));
            } else {
                pinyinLists = PinyinUtils.toPinyinLists(name);
            }

            // Both T9 strings are built from the same digit groups, so the full and initials forms
            // always stay consistent with each other.
            ArrayList group = PinyinUtils.toDigitGroups(pinyinLists);
            String pinyin = PinyinUtils.cartesianJoin(pinyinLists, ".");
            pinyinInfo.setLabel(pinyin);
            String full = PinyinUtils.joinCombinations(group);
            pinyinInfo.setValue(full);
            String first = PinyinUtils.toInitialsCombinations(group);
            pinyinInfo.setExtra(first);

            tmpPinyins.put(name, pinyinInfo);
        }
        // Only entries computed in this call are saved; stored ones are already in the database.
        db.savePinyinMap(tmpPinyins);
        pinyins.putAll(tmpPinyins);

        return pinyins;
    }

    /**
     * Returns the display name the PhoneLookup filter finds for the encoded number, or null when
     * there is no context, no READ_CONTACTS permission, no resolver or no usable cursor.
     */
    public String lookupContactName(Context context, String phoneNumber) {
        String ret = null;
        // Bail if no context or no permission
        if (context == null
                || PackageManager.PERMISSION_DENIED == context.getPackageManager().checkPermission(
                Manifest.permission.READ_CONTACTS, context.getPackageName())) {
            return ret;
        }

        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return ret;
        }

        Uri uri = Uri.withAppendedPath(
                PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));
        if (uri == null) {
            return ret;
        }

        String[] projection = new String[]{
                PhoneLookup.DISPLAY_NAME
        };
        Cursor cursor = cr.query(uri,
                projection, null, null, null);
        if (cursor == null || cursor.getColumnCount() == 0) {
            return ret;
        }

        // Each row overwrites ret, so when several contacts match, the name from the last row is
        // returned.
        while (cursor.moveToNext()) {
            ret = cursor.getString(0);
        }
        cursor.close();
        return ret;
    }


    /**
     * The copy is made under the list's lock, so callers can iterate it while a load replaces the
     * cache.
     */
    public List getContacts(Context context) {

        synchronized (contacts) {
            return new ArrayList<>(contacts);
        }
    }

    /**
     * Full load: groups phone rows by contact id, attaches normalized forms and pinyin/T9 data,
     * then replaces the cache. Without permission it returns null. With no phone rows it clears
     * the cache and returns null. A read that fails part-way leaves the cache and returns null.
     * Otherwise it returns a copy of the cache.
     */
    public List loadContacts(Context context) {
        // Bail early if we don't have contacts permission
        if (PackageManager.PERMISSION_DENIED == context.getPackageManager().checkPermission(Manifest.permission.READ_CONTACTS, context.getPackageName())) {
            return null;
        }

        long start_time = System.currentTimeMillis();
        // The normalizer is built once and kept across loads, even though normalizeNames releases
        // it after each batch.
        if (nameNormalizer == null) {
            nameNormalizer = new NameNormalizer(context);
        }

        List list = new ArrayList();
        Cursor phones = null;
        // A set, so a normalized name shared by several contacts is normalized and converted only
        // once.
        Set normalizedNames = new HashSet();
        Map contactsNormMap;
        Map phoneticsNamesMap;

        Logger.info(logTag, "start_time:" + System.currentTimeMillis());
        String[] PHONES_PROJECTION = new String[]{
                Phone.CONTACT_ID, Phone.NUMBER, Phone.DISPLAY_NAME
        };
        ContentResolver resolver = context.getContentResolver();
        phones = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        if (phones == null || phones.getCount() == 0) {
            if (contacts.size() > 0) {
                synchronized (contacts) {
                    contacts.clear();
                }
            }
            if (phones != null) {
                phones.close();
            }
            return null;
        } else {
            if (phones != null) {
                Logger.info(logTag, "Get_有电话的联系人个数：" + phones.getCount());


                // Maps each contact id, boxed as a Long, to its ContactInfo, so further rows for
                // that id add a number instead of creating a new contact.
                HashMap contactMap = new HashMap();

                long contactId;
                String phoneNumber;
                String contactLabel;
                ContactInfo member;

                try {

                    // Column indexes are looked up once, before the row loop.
                    int contactIdIdx = phones.getColumnIndex(Phone.CONTACT_ID);
                    int phoneNumberIdx = phones.getColumnIndex(Phone.NUMBER);
                    int contactNameIdx = phones.getColumnIndex(Phone.DISPLAY_NAME);


                    while (phones.moveToNext()) {
                        contactId = phones.getLong(contactIdIdx);
                        phoneNumber = phones.getString(phoneNumberIdx);
                        // An empty number column gives null here, and that null is passed on to
                        // addNumber.
                        phoneNumber = formatPhoneNumber(phoneNumber);
                        // Rows for one id are merged whatever their order: rows (7,"111"),
                        // (9,"222"), (7,"333") give two contacts, id 7 holding both its numbers,
                        // and the list gets two entries.
                        if (contactMap.containsKey(contactId)) {
                            // existing contact: only add the number
                            member = (ContactInfo) contactMap.get(contactId);
                            member.addNumber(phoneNumber);
                            // Skipping the rest of the loop keeps each contact in the list only
                            // once, added from its first row.
                            continue;
                        } else {
                            // add as new
                            member = new ContactInfo();
                            contactMap.put(contactId, member);

                            member.setContactId(contactId);

                            // The photo URI is the contact's own URI in the Contacts table, built
                            // from its id.
                            Uri phoneContactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI,
                                    contactId);
                            member.setPhotoThumbUri(phoneContactUri);

                            // Name
                            contactLabel = phones.getString(contactNameIdx);
                            member.setName(contactLabel);

                        }

                        // Phone number
                        member.addNumber(phoneNumber);

                        // Runs only on a contact's first row, so a contact with no display name is
                        // named after its first number.
                        if (member.getName() == null
                                && member.getNumbers().size() > 0) {
                            member.setName(member.getNumbers().get(0));
                        }

                        // Empty and single-character normalized names stay out of both batches, so
                        // no new normalized forms or pinyin are computed for them.
                        if (!TextUtils.isEmpty(member.getNormalizedName()) && member.getNormalizedName().length() > 1) {
                            normalizedNames.add(member.getNormalizedName());
                        }

                        // Put the new contact into return array
                        list.add(member);
                    }

                } catch (Exception ex) {
                    // The finally block still closes the cursor before this null is returned.
                    ex.printStackTrace();
                    // A read cut short leaves the cache as it was.
                    return null;
                } finally {
                    if (phones != null) {
                        phones.close();
                    }
                    // Clearing the map drops only the id index; the ContactInfo objects stay
                    // reachable through list.
                    if (contactMap != null) {
                        contactMap.clear();
                    }
                }
            }


            // Each helper gets its own copy because both remove already-cached names from the
            // collection they receive.
            contactsNormMap = normalizeNames(context, new ArrayList(normalizedNames));
            phoneticsNamesMap = buildPhoneticNames(context, new ArrayList(normalizedNames));
            for (ContactInfo contact : (List<ContactInfo>) list) {
                if (!TextUtils.isEmpty(contact.getNormalizedName())) {
                    // With normalized name "abc", forms "x,y" give "abc,x,y"; forms "abc,x" are
                    // kept as they are because they already contain "abc"; no forms gives "abc".
                    String normForms = (String) contactsNormMap.get(contact.getNormalizedName());
                    // extra normalized forms
                    if (!TextUtils.isEmpty(normForms)) {
                        if (!normForms.contains(contact.getNormalizedName())) {
                            contact.setProcessedName(contact.getNormalizedName() + "," + normForms);
                        } else {
                            contact.setProcessedName(normForms);
                        }
                    } else {
                        contact.setProcessedName(contact.getNormalizedName());
                    }


                    // Pinyin and T9 fields are set only when the map has an entry for this name;
                    // otherwise they keep their defaults.
                    if (!TextUtils.isEmpty(contact.getNormalizedName())) {
                        ContentInfo pinyinInfo = (ContentInfo) phoneticsNamesMap.get(contact.getNormalizedName());

                        if (pinyinInfo != null) {
                            contact.setFullPinyin(pinyinInfo.getLabel());
                            contact.setFullT9Number(pinyinInfo.getValue());
                            contact.setFirstLetterT9Number(pinyinInfo.getExtra());
                        }
                    }
                }
            }
            long end_time = System.currentTimeMillis();
            Logger.debug(logTag, "gap:" + (end_time - start_time));

            if (list.size() > 0) {
                // Clearing and refilling under one lock means getContacts sees either the old or
                // the new contents, never a mix.
                synchronized (contacts) {
                    contacts.clear();
                    contacts.addAll(list);
                }
            }

            return new ArrayList<>(contacts);
        }
    }


    /**
     * Same grouping as loadContacts, but numbers are only punctuation-stripped, members get no id,
     * photo URI, name fallback, normalized forms or pinyin, and the shared cache is left alone.
     * Without permission or with no rows it returns an empty list, not null.
     */
    public List loadContactsFast(Context context) {
        long start_time = System.currentTimeMillis();
        Cursor phones = null;
        List list = new ArrayList();
        // Bail early if we don't have contacts permission
        if (PackageManager.PERMISSION_DENIED != context.getPackageManager().checkPermission(Manifest.permission.READ_CONTACTS, context.getPackageName())) {
            String[] PHONES_PROJECTION = new String[]{
                    Phone.CONTACT_ID, Phone.NUMBER, Phone.DISPLAY_NAME
            };
            ContentResolver resolver = context.getContentResolver();
            phones = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
            if (phones != null && phones.getCount() != 0) {
                if (phones != null) {
                    Logger.info(logTag, "fastGet_有电话的联系人个数：" + phones.getCount());

                    HashMap contactMap = new HashMap();

                    long contactId;
                    String phoneNumber;
                    String contactName;

                    ContactInfo member;

                    try {

                        // Column indexes are looked up once, before the row loop.
                        int contactIdIdx = phones.getColumnIndex(Phone.CONTACT_ID);
                        int phoneNumberIdx = phones.getColumnIndex(Phone.NUMBER);
                        int contactNameIdx = phones.getColumnIndex(Phone.DISPLAY_NAME);


                        // As in loadContacts, the id map lets later rows for the same contact add
                        // numbers instead of creating duplicates.
                        while (phones.moveToNext()) {
                            contactId = phones.getLong(contactIdIdx);
                            // 所有的符号都去掉
                            phoneNumber = PinyinUtils.stripPunctuation(phones.getString(phoneNumberIdx));

                            if (contactMap.containsKey(contactId)) {
                                // existing contact: only add the number
                                member = (ContactInfo) contactMap.get(contactId);
                                member.addNumber(phoneNumber);
                                continue;
                            } else {
                                // add as new
                                member = new ContactInfo();
                                contactMap.put(contactId, member);

                                // Name
                                contactName = phones.getString(contactNameIdx);
                                member.setName(contactName);
                            }

                            // Phone number
                            member.addNumber(phoneNumber);
                            // Only a contact's first row reaches this add, because later rows
                            // continue above.
                            list.add(member);
                        }

                    } catch (Exception ex) {
                        // No rethrow: contacts read before the failure stay in the returned list.
                        ex.printStackTrace();
                    } finally {
                        if (phones != null) {
                            phones.close();
                        }
                        if (contactMap != null) {
                            contactMap.clear();
                        }
                    }
                }
                long end_time = System.currentTimeMillis();
                Logger.debug(logTag, "gap:" + (end_time - start_time));
            } else {
                if (phones != null) {
                    phones.close();
                }
            }
        }

        return list;
    }


    /**
     * Scans outgoing calls, newest first by the call log's default order, and returns the first
     * non-empty cached name. If no row has one, the value from the last row (null or empty) is
     * returned; with no context, permission, resolver, cursor or name column it returns null.
     */
    public String getLastCallerName(Context context) {
        String name = null;
        // Bail if no context or no permission
        if (context == null) {
            return null;
        }
        PackageManager manager = context.getPackageManager();
        int permissionResult;
        // From Jelly Bean on the call log has its own READ_CALL_LOG permission; older releases
        // check READ_CONTACTS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissionResult = manager.checkPermission(Manifest.permission.READ_CALL_LOG, context.getPackageName());
        } else {
            permissionResult = manager.checkPermission(Manifest.permission.READ_CONTACTS, context.getPackageName());
        }
        if (PackageManager.PERMISSION_DENIED == permissionResult) {
            return null;
        }

        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return null;
        }
        String[] projection = new String[]{
                CallLog.Calls.CACHED_NAME
        };
        //查询的条件，查找去电的记录
        String selection = CallLog.Calls.TYPE + "=" + CallLog.Calls.OUTGOING_TYPE;

        Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI,
                projection,
                selection,
                null,
                CallLog.Calls.DEFAULT_SORT_ORDER
        );

        if (cursor == null || cursor.getColumnCount() == 0) {
            return null;
        }

        // 获取姓名
        int nameIndex = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
        // A negative index means the column is missing, so the loop is skipped and null is
        // returned.
        if (nameIndex >= 0) {
            // Stops at the first non-empty name; empty cached names on newer calls are passed
            // over.
            while (cursor.moveToNext()) {
                name = cursor.getString(nameIndex);
                if (!TextUtils.isEmpty(name)) {
                    break;
                }
            }
        }


        if (cursor != null) {
            cursor.close();
        }
        return name;
    }
}
