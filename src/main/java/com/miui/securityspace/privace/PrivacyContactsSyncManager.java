/*
 * Keeps the current user's contacts and the messaging store's list of private addresses in step
 * while the privacy contact mode is on, and tells registered observers when that mode is switched.
 * The singleton holds the observer list, and changePrivacyContactMode writes the global setting
 * and then notifies each observer in registration order. syncPrivacySMSContact makes the private
 * address list match the current user's contact numbers: numbers only in contacts are inserted,
 * and numbers only in the list are deleted. syncPrivacySMSContactFirstTime first adds contacts for
 * the list's numbers, copying matching owner contacts and creating bare ones for the rest, then
 * runs the same sync.
 */
package com.miui.securityspace.privace;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.MiuiSettings;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.miui.securityspace.switchdata.SwitchDataConstants;
import com.miui.securityspace.switchdata.contact.ContactInfo;
import com.miui.securityspace.switchdata.contact.ContactManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PrivacyContactsSyncManager {
    private static final String TAG = "PrivacyContactsSyncManager";
    private static final int USER_OWNER = 0;
    /**
     * Created lazily under the class lock in getInstance; the observer list itself is not guarded
     * by any lock.
     */
    private static PrivacyContactsSyncManager mInstance;
    private List<PrivacyContactModeChangeObserver> observers;

    private PrivacyContactsSyncManager() {
        observers= new ArrayList<>();
    }

    public static synchronized PrivacyContactsSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new PrivacyContactsSyncManager();
        }
        return mInstance;
    }

    /**
     * is privacy contact mode open
     *
     * @return true if open
     */
    public boolean isOpenedPrivacyContactMode(ContentResolver contentResolver) {
        return MiuiSettings.Global.isOpenedPrivacyContactMode(contentResolver);
    }

    /**
     * change privacy contact mode
     */
    public void changePrivacyContactMode(ContentResolver contentResolver, boolean open) {
        // Observers are notified even when open equals the current mode, because the two are never
        // compared.
        MiuiSettings.Global.changePrivacyContactMode(contentResolver, open);
        dispatchModeChangeMessage(open);
    }

    public void syncPrivacySMSContact(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        ContactManager cm = new ContactManager(context);
        if (isOpenedPrivacyContactMode(contentResolver)) {
            // Matching is done later with PhoneNumberUtils.compare, not string equality, so
            // "555-1234" in contacts and "5551234" in the list count as the same number.
            Set<String> numberInContact = cm.loadAllPhoneNumbers(SwitchDataConstants.USER_CURRENT);
            Log.d(TAG, "number in contact: " + numberInContact.toString());
            // Copied into a set so that a duplicated address counts once.
            Set<String> numberInSms = new HashSet<>(PrivateContactUtils.queryPrivateContact(context));
            Log.d(TAG, "number in SMS: " + numberInSms.toString());
            syncPrivacySMS(context, numberInContact, numberInSms);
        }
    }


    public void syncPrivacySMSContactFirstTime(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        ContactManager cm = new ContactManager(context);
        Log.d(TAG, String.valueOf(isOpenedPrivacyContactMode(contentResolver)));
        if (isOpenedPrivacyContactMode(contentResolver)) {
            // 1. copy the owner's contacts matching the private SMS numbers to the current user
            Set<String> numberInSms = new HashSet<>(PrivateContactUtils.queryPrivateContact(context));
            Log.d(TAG, "first numberInSms: " + numberInSms.toString());
            // Owner contacts with a phone number matching the list are loaded from user 0 and then
            // copied into the current user's contacts.
            Set<ContactInfo> contactInfos = cm.loadAllContactsByPhoneNumber(numberInSms, USER_OWNER);
            cm.switchContacts(new ArrayList<>(contactInfos),
                    USER_OWNER, SwitchDataConstants.USER_CURRENT,false);
            // 2. 需要把剩下不在主空间联系人, 又不在分身空间联系人的手机号做同步
            Set<String> haveSyncedNumber = new HashSet<>();
            for (ContactInfo contactInfo : contactInfos) {
                for (ContactInfo.Phone phone : contactInfo.getPhoneList()) {
                    // Every phone of a copied contact is recorded, including numbers that are not
                    // in the list.
                    haveSyncedNumber.add(phone.getValue());
                }
            }
            // Read after the copy above.
            Set<String> secUserNumber = cm.loadAllPhoneNumbers(SwitchDataConstants.USER_CURRENT);
            List<ContactInfo> notSyncedContact = new ArrayList<>();
            for (String number : numberInSms) {
                if (!isSetContainGivenNumber(haveSyncedNumber, number) &&
                        !isSetContainGivenNumber(secUserNumber, number)) {
                    // The new contact is named after its number: for 5551234 the given name is
                    // 5551234, with one mobile phone 5551234.
                    notSyncedContact.add(createContactByNumber(number));
                }
            }
            // Source and target are both the current user, so these bare contacts are written into
            // the current user's own contacts.
            cm.switchContacts(notSyncedContact,
                    SwitchDataConstants.USER_CURRENT, SwitchDataConstants.USER_CURRENT, false);
            // 3. 再进行同步
            syncPrivacySMS(context,
                    cm.loadAllPhoneNumbers(SwitchDataConstants.USER_CURRENT), numberInSms);
        }
    }

    private void syncPrivacySMS(Context context, Set<String> numberInContact,
                               Set<String> numberInSms){
        ArrayList<String> numbersSMSNotHave = new ArrayList<>();
        // Store in SMS does not have phone number
        for (String number : numberInContact) {
            // Each membership check scans the whole other set, so the cost grows with the product
            // of both set sizes.
            if (!isSetContainGivenNumber(numberInSms, number)) {
                numbersSMSNotHave.add(number);
            }
        }
        Log.d(TAG, "number sms do not have: " + numbersSMSNotHave.toString());
        PrivateContactUtils.insertPrivateContact(context, numbersSMSNotHave);
        // Remove from SMS the phone numbers that contacts do not have
        ArrayList<String> numbersContactNotHave = new ArrayList<>();
        for (String number : numberInSms) {
            if (!isSetContainGivenNumber(numberInContact, number)) {
                // Each number is wrapped in single quotes because deletePrivateContact joins the
                // entries directly into an SQL IN list.
                numbersContactNotHave.add(String.format("'%s'", number));
            }
        }
        // An empty list makes deletePrivateContact return without touching the store.
        PrivateContactUtils.deletePrivateContact(context, numbersContactNotHave);
    }

    /**
     * Creates a bare contact in the current user for each list number that is not already among
     * its contact numbers.
     */
    private void syncPrivacyContact(ContactManager cm,
                                    Set<String> numberInSecUser, Set<String> numberInSms){
        List<ContactInfo> contactInfos = new ArrayList<>();
        for (String number : numberInSms) {
            if (!isSetContainGivenNumber(numberInSecUser, number)) {
                contactInfos.add(createContactByNumber(number));
            }
        }
        cm.switchContacts(contactInfos,
                SwitchDataConstants.USER_CURRENT, SwitchDataConstants.USER_CURRENT, false);
    }

    private ContactInfo createContactByNumber(String number) {
        ContactInfo contactInfo = new ContactInfo();
        ContactInfo.Name name = new ContactInfo.Name();
        name.setGivenName(number);
        contactInfo.addName(name);
        ContactInfo.Phone phone = new ContactInfo.Phone();
        phone.setType(CommonDataKinds.Phone.TYPE_MOBILE);
        phone.setValue(number);
        contactInfo.addPhone(phone);
        return contactInfo;
    }

    /**
     * Linear scan with loose number comparison; an empty set always gives false.
     */
    private boolean isSetContainGivenNumber(Set<String> set, String number) {
        for (String item : set) {
            if (PhoneNumberUtils.compare(item, number)) {
                return true;
            }
        }
        return false;
    }


    public void registerModeChangeObserver(PrivacyContactModeChangeObserver observer) {
        // Null and an already registered instance are ignored, so each observer is notified at
        // most once per change.
        if (observer == null || findLockedContactModeObserver(observer)) {
            return;
        }
        observers.add(observer);
    }

    public void unRegisterModeChangeObserver(PrivacyContactModeChangeObserver observer) {
        if (observer == null || !findLockedContactModeObserver(observer)) {
            return;
        }
        observers.remove(observer);
    }


    private boolean findLockedContactModeObserver(PrivacyContactModeChangeObserver observer) {
        for (PrivacyContactModeChangeObserver tempObserver : observers) {
            // Registration is decided by identity, not equals.
            if (tempObserver == observer) {
                return true;
            }
        }
        return false;
    }

    private void dispatchModeChangeMessage(boolean isOpen) {
        // An observer must not register or unregister from inside its callback, because changing
        // the list during this loop makes the iterator throw ConcurrentModificationException.
        for (PrivacyContactModeChangeObserver observer : observers) {
            observer.onPrivacyContactModeChanged(isOpen);
        }
    }

    public interface PrivacyContactModeChangeObserver {
        void onPrivacyContactModeChanged(boolean isOpen);
    }

}
