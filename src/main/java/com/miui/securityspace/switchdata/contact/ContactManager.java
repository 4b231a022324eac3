/*
 * Copies contacts from one Android user to another by reading them out of the contacts provider
 * into ContactInfo objects and writing them back as new raw contacts. Loading starts from raw
 * contact ids, from content URIs or from phone numbers; loadDataField then reads each data row and
 * routes it by mimetype to a per-kind loader. switchContacts inserts every loaded contact under
 * the target user through batched ContentProviderOperations built by the prepare*Ops methods, and
 * only afterwards, if asked, deletes the originals. Photos of 65536 bytes or more are written to a
 * cache directory during loading and read back while the insert operations are built, so a contact
 * must be loaded by this same instance before it is inserted. Other users are reached by rewriting
 * each URI with CrossUserUtils.addUserIdForUri.
 */
package com.miui.securityspace.switchdata.contact;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.UserHandle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.util.Log;

import com.miui.securityspace.switchdata.SwitchDataConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import miui.accounts.ExtraAccountManager;
import miui.securityspace.CrossUserUtils;

public class ContactManager {
    /**
     * addContactAsUser applies the pending batch once its size reaches this value, but only after
     * a whole contact has been queued, so a batch can exceed it: 398 pending operations plus a
     * contact adding 5 gives a batch of 403.
     */
    private static final int MAX_OPERATIONS_FOR_INSERTION = 400;
    private static final String TAG = "ContactManager";
    /**
     * Raw contacts table, used to list, insert and delete raw contacts; it is protected and not
     * final, so a subclass can point the manager at another table.
     */
    protected Uri CONTENT_URI = ContactsContract.RawContacts.CONTENT_URI;

    /**
     * Name of the subdirectory of the app cache directory that holds photos too large to keep
     * inline.
     */
    private static final String DISPLAY_PHOTO = "display_photo";

    /**
     * Primary key of a raw contact row; hardDelete selects on it.
     */
    protected String COLUMN_ID = "_id";
    protected String COLUMN_ACCOUNT_TYPE = "account_type";
    protected String COLUMN_ACCOUNT_NAME = "account_name";
    protected String COLUMN_SOURCE_ID = "sourceid";
    protected String COLUMN_DELETED = "deleted";
    protected String COLUMN_VERSION = "version";
    protected String COLUMN_STARRED = "starred";
    /**
     * Generic data column into which preparePhotoOps writes the file URI string of a display
     * photo.
     */
    protected String COLUMN_DISPLAY_PHOTO = "data1";

    private ContentResolver mResolver;
    private Context mContext;

    /**
     * Directory where loadPhotoField writes large photos, one file per contact named "small_"
     * followed by the contact's luid.
     */
    private File mDisplayPhotoDir;
    /**
     * Filled by loadPhotoField with cache file name to absolute path; preparePhotoOps reads it
     * keyed by the contact's luid.
     */
    private Map<String, String> mFileName2Path;

    public ContactManager(Context context) {
        mContext = context;
        mResolver = context.getContentResolver();
        // These fields are created once and kept for the life of the manager, before any load
        // writes a large photo into them. The path map is never cleared, so entries from earlier
        // runs remain.
        if (mDisplayPhotoDir == null) {
            // getCacheDir returns an existing directory, so a single mkdir is enough to create
            // this one level beneath it.
            mDisplayPhotoDir = new File(mContext.getCacheDir(), DISPLAY_PHOTO);
            if (!mDisplayPhotoDir.exists()) {
                mDisplayPhotoDir.mkdir();
            }
        }
        if (mFileName2Path == null) {
            mFileName2Path = new HashMap<String, String>();
        }
    }

    /**
     * Returns a ContactInfo whose luid is the given id and whose items come from the data rows
     * read by loadDataField; any failure while reading arrives as an IOException.
     */
    private ContactInfo loadContactById(Long contactId, int userId) throws IOException {
        ContactInfo contact = new ContactInfo();
        // The photo loader names its cache file after the luid, so set it first
        contact.setLuid(String.valueOf(contactId));
        loadDataField(contact, contactId, userId);
        return contact;
    }

    /**
     * Uses the last path segment of each URI as the id, e.g. ".../raw_contacts/17" gives 17. A
     * null list yields an empty immutable list; Long.parseLong throws NumberFormatException for a
     * non-numeric segment, and nothing here catches it.
     */
    private List<ContactInfo> loadContactByUris(List<Uri> mUris, int userId) throws IOException {
        if (mUris == null) {
            Log.e(TAG, "Contact uris can not be null");
            return Collections.emptyList();
        }
        List<ContactInfo> contacts =  new ArrayList<ContactInfo>();
        for (Uri mUri : mUris) {
            Long id = Long.parseLong(mUri.getLastPathSegment());
            if (id != null) {
              contacts.add(loadContactById(id, userId));
            }
        }
        return contacts;
    }

    /**
     * Reads every row of the raw contacts table for the user and loads each by its _id. If any
     * single contact fails to load, the whole result is an empty list and the contacts already
     * loaded are dropped.
     */
    public List<ContactInfo> loadAllContacts(int userId) {
        List<ContactInfo> allContacts = new ArrayList<ContactInfo>();
        Uri uri = CONTENT_URI;
        // The URI is rewritten only when the target user differs from the user this process runs
        // as.
        if (userId != UserHandle.myUserId()) {
            uri = CrossUserUtils.addUserIdForUri(uri, userId);
        }
        Cursor cursor = null;
        try {
            // A null projection returns every column; only _id is read from it.
            cursor = mResolver.query(uri , null, null, null, null);
            while (cursor.moveToNext()) {
                long cid = cursor.getLong(cursor.getColumnIndex("_id"));
                Log.d(TAG, String.valueOf(cid));
                allContacts.add(loadContactById(cid, userId));
            }
        } catch (IOException e) {
            Log.e(TAG, "Can not load contact", e);
            return Collections.emptyList();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return allContacts;
    }

    /**
     * Collects the NUMBER column exactly as stored, not normalized; the set merges duplicates and
     * rows with a null number are skipped. Here the cross-user rewrite depends on
     * SwitchDataConstants.USER_CURRENT rather than on the process's own user id.
     */
    public Set<String> loadAllPhoneNumbers(int userId) {
        Set<String> phoneNumbers = new HashSet<String>();
        Cursor c = null;
        try {
            Uri uri = Phone.CONTENT_URI;
            if (userId != SwitchDataConstants.USER_CURRENT) {
                uri = CrossUserUtils.addUserIdForUri(uri, userId);
            }
            c = mResolver.query(uri, new String[]{
                    Phone.NUMBER, Phone.CONTACT_ID}, null, null, null);
            while (c.moveToNext()) {
                String phoneNumber = c.getString(c.getColumnIndex(Phone.NUMBER));
                if (phoneNumber != null) {
                    phoneNumbers.add(phoneNumber);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return phoneNumbers;
    }

    /**
     * Resolves matching contact ids first, then loads each one; a single load failure turns the
     * whole result into an empty set.
     */
    public Set<ContactInfo> loadAllContactsByPhoneNumber(Set<String> phoneNumbers, int userId) {
        Set<ContactInfo> contacts = new HashSet<ContactInfo>();

        try {
            Set<Long> contactIds = loadAllIdsByPhoneNumbers(phoneNumbers, userId);
            for (Long id : contactIds) {
                contacts.add(loadContactById(id, userId));
            }
        } catch (IOException e) {
            Log.e(TAG, "Can not load contacts", e);
            return Collections.emptySet();
        }
        return contacts;
    }

    /**
     * Scans every phone row and keeps the CONTACT_ID of rows whose NORMALIZED_NUMBER equals, as an
     * exact string, an entry of the given set, so callers must pass numbers in the provider's
     * normalized form to get matches. A contact with several matching phone rows contributes one
     * id because the ids go into a set.
     */
    private Set<Long> loadAllIdsByPhoneNumbers(Set<String> phoneNumbers, int userId) {
        Set<Long> contactIds = new HashSet<Long>();
        Cursor c = null;
        try {
            Uri uri = Phone.CONTENT_URI;
            if (userId != SwitchDataConstants.USER_CURRENT) {
                uri = CrossUserUtils.addUserIdForUri(uri, userId);
            }
            c = mResolver.query(uri, new String[]{
                    Phone.NORMALIZED_NUMBER, Phone.CONTACT_ID}, null, null, null);
            while (c.moveToNext()) {
                String phoneNumber = c.getString(c.getColumnIndex(Phone.NORMALIZED_NUMBER));
                if (phoneNumbers.contains(phoneNumber)) {
                    String contactId = c.getString(c.getColumnIndex(Phone.CONTACT_ID));
                    contactIds.add(Long.parseLong(contactId));
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return contactIds;
    }

    /**
     * Loads the URIs from uidLocal and hands them to switchContacts; a load failure returns -4
     * before anything is inserted.
     */
    public int switchContactsWithUri(List<Uri> uris, int uidLocal, int uidCloud, boolean delete) {
        List<ContactInfo> contacts;
        try {
            contacts = loadContactByUris(uris, uidLocal);
        } catch (IOException e) {
            Log.e(TAG, "Can not load contacts", e);
            return -4;
        }

        return switchContacts(contacts, uidLocal, uidCloud, delete);
    }

    /**
     * Returns 0 on success, -4 when inserting under uidCloud fails or throws, and -3 when a delete
     * removes no row. Every contact is inserted before any is deleted, so an insert failure leaves
     * the originals untouched.
     */
    public int switchContacts(List<ContactInfo> contacts, int uidLocal, int uidCloud,
            boolean delete) {
        int result = 0;
        // Passes the current directory and map back through the setters, so values set on this
        // instance earlier stay in effect.
        setDisplayFileDir(mDisplayPhotoDir);
        setFileName2Path(mFileName2Path);

        // The account from ExtraAccountManager sets the account columns of every new raw contact;
        // a null account makes addContactAsUser write null account type and name.
        Account account = ExtraAccountManager.getXiaomiAccount(mContext);
        try {
            if (!addContactAsUser(contacts, account, uidCloud)) {
                return -4;
            }
        } catch (IOException e) {
            Log.e(TAG, "can not add contact", e);
            return -4;
        }

        // Deletion stops at the first contact that removes no row; contacts deleted before it stay
        // deleted and all copies under uidCloud remain.
        if (delete) {
            result = deleteContacts(contacts, uidLocal);
        }

        return result;
    }

    /**
     * Uses each contact's luid as the raw contact _id to delete under uidLocal.
     */
    private int deleteContacts(List<ContactInfo> contacts, int uidLocal) {
        for (ContactInfo contact : contacts) {
            if (!delete(Long.parseLong(contact.getLuid()), uidLocal)) {
                return -3;
            }
        }
        return 0;
    }

    /**
     * Succeeds when the provider reports at least one deleted row, so an id that matches nothing
     * counts as a failure.
     */
    private boolean delete(long id, int userId) {
        int result = hardDelete(id, userId);
        if (result >= 1) {
            return true;
        }
        return false;
    }

    /**
     * Deletes the raw contacts row whose _id equals id for the given user and returns the
     * provider's count of deleted rows. The query parameter tells the provider the call does not
     * come from a sync adapter.
     */
    private int hardDelete(long id, int userId) {
        Uri uri = CONTENT_URI;
        if (userId != UserHandle.myUserId()) {
            uri = CrossUserUtils.addUserIdForUri(uri, userId);
        }
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, String.valueOf(false));
        return mResolver.delete(builder.build(), COLUMN_ID + "= ? ",
                new String[]{String.valueOf(id)});
    }

    /**
     * Replaces the directory loadPhotoField writes into; it affects only loads made after the
     * call.
     */
    public void setDisplayFileDir(File displayPhotoDir) {
        this.mDisplayPhotoDir = displayPhotoDir;
    }

    /**
     * The map is held by reference, so entries added by later loads are visible to the caller that
     * supplied it.
     */
    public void setFileName2Path(Map<String, String> fileName2Path) {
        this.mFileName2Path = fileName2Path;
    }

    /**
     * Queries all data rows whose contact_id equals cid and routes each row by its mimetype; each
     * loader adds at most one item per row, and unknown mimetypes are logged and skipped. Any
     * exception, including a missing column from getColumnIndexOrThrow, becomes an IOException
     * after the cursor is closed. A null cursor or no rows leaves the contact with only its luid.
     */
    public void loadDataField(ContactInfo contact, long cid, int userId) throws IOException {
        Cursor c = null;
        try {
            Uri uri = ContactsContract.Data.CONTENT_URI;
            if (userId != UserHandle.myUserId()) {
                uri = CrossUserUtils.addUserIdForUri(uri, userId);
            }
            c = mResolver.query(uri, null, "contact_id= ? ",
                    new String[]{String.valueOf(cid)}, null);
            if (c != null && c.moveToFirst()) {
                do {
                    // A row with a null mimetype matches none of the kinds below and falls into
                    // the ignore branch.
                    String mimeType = c.getString(c.getColumnIndexOrThrow(Data.MIMETYPE));
                    // Name
                    if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        loadNameField(contact, c);
                        // Nickname
                    } else if (Nickname.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        loadNickNameField(contact, c);
                        // Phone
                    } else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        loadPhoneField(contact, c);
                        // Email
                    } else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        loadEmailField(contact, c);
                        // Photo
                    } else if (Photo.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // Need contact id
                        loadPhotoField(contact, c);
                        // Organization
                    } else if (Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        loadOrganizationField(contact, c);
                        // Postal
                    } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        loadPostalAddressField(contact, c);
                        // Event
                    } else if (Event.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        loadEventField(contact, c);
                        // IM
                    } else if (Im.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        loadImField(contact, c);
                        // Note
                    } else if (Note.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        loadNoteField(contact, c);
                        // Website
                    } else if (Website.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        loadWebsiteField(contact, c);
                    } else if ("vnd.com.miui.cursor.item/lunarBirthday".equals(mimeType)) {
                        loadLunarBirthdayField(contact, c);
                    } else {
                        Log.i(TAG, "Ignoring unknown row of type. ");
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "Cannot load contact ", e);
            throw new IOException("Cannot load contact");
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Phone.NUMBER is the provider's generic data1 column, so this reads the first data column of
     * the lunar birthday row; prepareLunarBirthdayOps writes the value back into the same column.
     */
    private void loadLunarBirthdayField(ContactInfo contact, Cursor c) {
        String lunarBirthday = c.getString(c.getColumnIndexOrThrow(Phone.NUMBER));
        if (lunarBirthday != null) {
            contact.setLunarBirthday(lunarBirthday);
        }
    }

    /**
     * Adds a Name even when all four parts are null; such a name is dropped later by
     * prepareNameOps because isFieldEmpty finds nothing in it.
     */
    private void loadNameField(ContactInfo contact, Cursor c) {
        ContactInfo.Name name = new ContactInfo.Name();
        String displayName = c.getString(c.getColumnIndexOrThrow(StructuredName.DISPLAY_NAME));
        if (displayName != null) {
            name.setDisplayName(displayName);
        }
        String givenName = c.getString(c.getColumnIndexOrThrow(StructuredName.GIVEN_NAME));
        if (givenName != null) {
            name.setGivenName(givenName);
        }
        String middleName = c.getString(c.getColumnIndexOrThrow(StructuredName.MIDDLE_NAME));
        if (middleName != null) {
            name.setMiddleName(middleName);
        }
        String familyName = c.getString(c.getColumnIndexOrThrow(StructuredName.FAMILY_NAME));
        if (familyName != null) {
            name.setFamilyName(familyName);
        }
        contact.addName(name);
    }

    /**
     * The item is added only when its value is non-null; type is copied as read and label only
     * when present. The phone, email, event, IM and website loaders follow the same rule.
     */
    private void loadNickNameField(ContactInfo contact, Cursor c) {
        ContactInfo.Nickname nick = new ContactInfo.Nickname();
        String value = c.getString(c.getColumnIndexOrThrow(Nickname.NAME));
        int type = c
                .getInt(c.getColumnIndexOrThrow(Nickname.TYPE));
        String label = c.getString(c.getColumnIndexOrThrow(Nickname.LABEL));
        if (value != null) {
            nick.setValue(value);
            nick.setType(type);
            if (label != null) {
                nick.setLabel(label);
            }
            contact.addNickname(nick);
        }
    }

    /**
     * Keeps the number as stored, not the normalized form that loadAllIdsByPhoneNumbers matches
     * on.
     */
    private void loadPhoneField(ContactInfo contact, Cursor c) {
        ContactInfo.Phone phone = new ContactInfo.Phone();
        String value = c.getString(c.getColumnIndexOrThrow(Phone.NUMBER));
        int type = c.getInt(c.getColumnIndexOrThrow(Phone.TYPE));
        String label = c.getString(c.getColumnIndexOrThrow(Phone.LABEL));
        if (value != null) {
            phone.setValue(value);
            phone.setType(type);
            if (label != null) {
                phone.setLabel(label);
            }
            contact.addPhone(phone);
        }
    }

    private void loadEmailField(ContactInfo contact, Cursor c) {
        ContactInfo.Email email = new ContactInfo.Email();
        String value = c.getString(c.getColumnIndexOrThrow(Email.DATA));
        int type = c.getInt(c.getColumnIndexOrThrow(Email.TYPE));
        String label = c.getString(c.getColumnIndexOrThrow(Email.LABEL));
        if (value != null) {
            email.setValue(value);
            email.setType(type);
            if (label != null) {
                email.setLabel(label);
            }
            contact.addEmail(email);
        }
    }

    /**
     * A blob under 65536 bytes is kept inline. A larger one is written to the cache file and the
     * photo holds that file's path instead: for luid "42" and a 70000-byte blob the file is
     * display_photo/small_42, the image becomes the bytes of its absolute path and the map gains
     * "small_42". A null blob adds nothing, and a failed write adds no photo.
     */
    private void loadPhotoField(ContactInfo contact, Cursor c) {
        ContactInfo.Photo photo = new ContactInfo.Photo();
        byte[] picture;
        picture = c.getBlob(c.getColumnIndexOrThrow(Photo.PHOTO));
        if (picture != null && picture.length < 65536) {
            photo.setImage(picture);
            contact.addPhoto(photo);
        } else if (picture != null) {
            FileOutputStream out = null;
            // FileOutputStream truncates an existing file, so loading the same luid again replaces
            // the earlier photo.
            File file = new File(mDisplayPhotoDir, "small_" + contact.getLuid());
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                out = new FileOutputStream(file);
                out.write(picture);
                // Encoded with the platform default charset; preparePhotoOps decodes it with new
                // String(data), also with the default charset, to get the path back.
                photo.setImage(file.getAbsolutePath().getBytes());
                contact.addPhoto(photo);
                mFileName2Path.put(file.getName(), file.getAbsolutePath());
            } catch (FileNotFoundException e) {
                Log.e(TAG, "Can not load photo for contact", e);
            } catch (IOException e) {
                Log.e(TAG, "Can not load photo for contact", e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        Log.e(TAG, "Can not close outputStream", e);
                    }
                }
            }
        }
    }

    /**
     * Adds an Organization even when every column is null; prepareOrganizationOps decides later
     * whether it becomes a row.
     */
    private void loadOrganizationField(ContactInfo contact, Cursor c) {
        ContactInfo.Organization org = new ContactInfo.Organization();
        String value = c.getString(c.getColumnIndexOrThrow(Organization.COMPANY));
        int type = c.getInt(c.getColumnIndexOrThrow(Organization.TYPE));
        String label = c.getString(c.getColumnIndexOrThrow(Organization.LABEL));
        String title = c.getString(c.getColumnIndexOrThrow(Organization.TITLE));
        String department = c.getString(c.getColumnIndexOrThrow(Organization.DEPARTMENT));
        String jobDescription =
            c.getString(c.getColumnIndexOrThrow(Organization.JOB_DESCRIPTION));
        String symbol = c.getString(c.getColumnIndexOrThrow(Organization.SYMBOL));
        String officeLocation =
                c.getString(c.getColumnIndexOrThrow(Organization.OFFICE_LOCATION));
        if (value != null) {
            org.setValue(value);
        }
        org.setType(type);
        if (label != null) {
            org.setLabel(label);
        }
        if (title != null) {
            org.setTitle(title);
        }
        if (department != null) {
            org.setDepartment(department);
        }
        if (jobDescription != null) {
            org.setJobDescription(jobDescription);
        }
        if (symbol != null) {
            org.setSymbol(symbol);
        }
        if (officeLocation != null) {
            org.setOfficeLocation(officeLocation);
        }
        contact.addOrganization(org);
    }

    /**
     * Adds a Postal even when every column is null; preparePostalOps decides later whether it
     * becomes a row.
     */
    private void loadPostalAddressField(ContactInfo contact, Cursor c) {
        ContactInfo.Postal postal = new ContactInfo.Postal();
        String value = c.getString(c.getColumnIndexOrThrow(StructuredPostal.FORMATTED_ADDRESS));
        int type = c.getInt(c.getColumnIndexOrThrow(StructuredPostal.TYPE));
        String label = c.getString(c.getColumnIndexOrThrow(StructuredPostal.LABEL));
        String street = c.getString(c.getColumnIndexOrThrow(StructuredPostal.STREET));
        String pobox = c.getString(c.getColumnIndexOrThrow(StructuredPostal.POBOX));
        String neighborhood =
            c.getString(c.getColumnIndexOrThrow(StructuredPostal.NEIGHBORHOOD));
        String city = c.getString(c.getColumnIndexOrThrow(StructuredPostal.CITY));
        String region = c.getString(c.getColumnIndexOrThrow(StructuredPostal.REGION));
        String postcode =
                c.getString(c.getColumnIndexOrThrow(StructuredPostal.POSTCODE));
        String country = c.getString(c.getColumnIndexOrThrow(StructuredPostal.COUNTRY));
        if (value != null) {
            postal.setValue(value);
        }
        postal.setType(type);
        if (label != null) {
            postal.setLabel(label);
        }
        if (street != null) {
            postal.setStreet(street);
        }
        if (pobox != null) {
            postal.setPobox(pobox);
        }
        if (neighborhood != null) {
            postal.setNeighborhood(neighborhood);
        }
        if (city != null) {
            postal.setCity(city);
        }
        if (region != null) {
            postal.setRegion(region);
        }
        if (postcode != null) {
            postal.setPostcode(postcode);
        }
        if (country != null) {
            postal.setCountry(country);
        }
        contact.addPostal(postal);
    }

    /**
     * START_DATE is copied as the provider's string, with no date parsing.
     */
    private void loadEventField(ContactInfo contact, Cursor c) {
        ContactInfo.Event event = new ContactInfo.Event();
        String value = c.getString(c.getColumnIndexOrThrow(Event.START_DATE));
        int type = c.getInt(c.getColumnIndexOrThrow(Event.TYPE));
        String label = c.getString(c.getColumnIndexOrThrow(Event.LABEL));
        if (value != null) {
            event.setValue(value);
            event.setType(type);
            if (label != null) {
                event.setLabel(label);
            }
            contact.addEvent(event);
        }
    }

    /**
     * Besides type and label, the numeric protocol is always copied and the custom protocol name
     * only when present, but only for a row with a non-null address.
     */
    private void loadImField(ContactInfo contact, Cursor c) {
        ContactInfo.IM im = new ContactInfo.IM();
        String value = c.getString(c.getColumnIndexOrThrow(Im.DATA));
        int type = c.getInt(c.getColumnIndexOrThrow(Im.TYPE));
        String label = c.getString(c.getColumnIndexOrThrow(Im.LABEL));
        int protocol =
                c.getInt(c.getColumnIndexOrThrow(Im.PROTOCOL));
        String customProtocol =
                c.getString(c.getColumnIndexOrThrow(Im.CUSTOM_PROTOCOL));
        if (value != null) {
            im.setValue(value);
            im.setType(type);
            if (label != null) {
                im.setLabel(label);
            }
            im.setProtocol(protocol);
            if (customProtocol != null) {
                im.setCustomProtocol(customProtocol);
            }
            contact.addIM(im);
        }
    }

    /**
     * Only notes with non-null text are kept.
     */
    private void loadNoteField(ContactInfo contact, Cursor c) {
        ContactInfo.Note note = new ContactInfo.Note();
        String value = c.getString(c.getColumnIndexOrThrow(Note.NOTE));
        if (value != null) {
            note.setValue(value);
            contact.addNote(note);
        }
    }

    /**
     * Only rows with a non-null URL are kept.
     */
    private void loadWebsiteField(ContactInfo contact, Cursor c) {
        ContactInfo.Website website = new ContactInfo.Website();
        String value = c.getString(c.getColumnIndexOrThrow(Website.URL));
        int type = c.getInt(c.getColumnIndexOrThrow(Website.TYPE));
        String label = c.getString(c.getColumnIndexOrThrow(Website.LABEL));
        if (value != null) {
            website.setValue(value);
            website.setType(type);
            if (label != null) {
                website.setLabel(label);
            }
            contact.addWebsite(website);
        }
    }

    /**
     * For each contact, appends one raw contact insert followed by its data inserts, and applies
     * the list in batches of about MAX_OPERATIONS_FOR_INSERTION. Returns false when a batch result
     * carries no positive id and throws IOException when applyBatch throws. Batches already
     * applied stay in the provider, so a failure part way leaves some contacts copied. An empty
     * list returns true without calling the provider.
     */
    public boolean addContactAsUser(List<ContactInfo> mContactInfos, Account account, int userId)
            throws IOException {
        final ArrayList<ContentProviderOperation> operations =
            new ArrayList<ContentProviderOperation>();

        Uri uri = CONTENT_URI;
        if (userId != UserHandle.myUserId()) {
            uri = CrossUserUtils.addUserIdForUri(uri, userId);
        }
        // The same built operation is added once per contact; each copy inserts a fresh raw
        // contact because it has no fixed id.
        Uri.Builder builder = uri.buildUpon();
        ContentProviderOperation.Builder builderOp = ContentProviderOperation
                .newInsert(builder.build());
        // Without an account, null is written explicitly for both account columns.
        if (account != null) {
            builderOp = builderOp.withValue(COLUMN_ACCOUNT_TYPE, account.type);
            builderOp = builderOp.withValue(COLUMN_ACCOUNT_NAME, account.name);
        } else {
            builderOp = builderOp.withValue(COLUMN_ACCOUNT_TYPE, null);
            builderOp = builderOp.withValue(COLUMN_ACCOUNT_NAME, null);
        }
        final ContentProviderOperation operation = builderOp.build();

        for (ContactInfo contactInfo : mContactInfos) {
            operations.add(operation);
            // Position of this contact's raw insert inside the current batch; its data inserts
            // back-reference this index to get the new raw contact id. Flushing only between
            // contacts and clearing after each flush keep every index pointing into the batch that
            // holds it.
            final int rawContactInsertIndex = operations.size() - 1;
            // insert is true and oldLuid is -1, so every data row links to the new raw contact by
            // back reference rather than by a fixed id.
            prepareDataFieldsOps(-1L, contactInfo, operations, true,
                    account, rawContactInsertIndex, userId);
            // The check runs after the whole contact is queued, keeping a raw insert and its data
            // rows in the same batch.
            if (operations.size() >= MAX_OPERATIONS_FOR_INSERTION) {
                if (!applyBatchContacts(operations, userId)) {
                    return false;
                }
                operations.clear();
            }
        }

        // Applies whatever is left after the last full batch.
        if (!operations.isEmpty()) {
            return applyBatchContacts(operations, userId);
        }
        return true;
    }

    /**
     * Sends the batch to the contacts authority, using the user-specific authority from the
     * rewritten URI for another user. Every result URI must end in a positive id;
     * ContentUris.parseId gives -1 for a URI with no path segment, which counts as a failure. Any
     * exception, including a non-numeric id, is rethrown as IOException.
     */
    private boolean applyBatchContacts(ArrayList<ContentProviderOperation> operations, int userId)
            throws IOException {
        try {
            Uri uri = ContactsContract.AUTHORITY_URI;
            if (userId != UserHandle.myUserId()) {
                uri = CrossUserUtils.addUserIdForUri(uri, userId);
                // The rewritten URI's authority carries the target user, which routes applyBatch
                // to that user's provider.
                String authority = uri.getAuthority();
                ContentProviderResult[] results = mResolver.applyBatch(authority, operations);
                for (ContentProviderResult result : results) {
                    if (ContentUris.parseId(result.uri) <= 0) {
                        return false;
                    }
                }
            } else {
                // Same authority as ContactsContract.AUTHORITY, written as a literal.
                ContentProviderResult[] results = mResolver.applyBatch("com.android.contacts",
                        operations);
                for (ContentProviderResult result : results) {
                    if (ContentUris.parseId(result.uri) <= 0) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Cannot create contact ", e);
            throw new IOException("Cannot create contact in db");
        }
        return true;
    }

    /**
     * Passes needDisplayPhoto as false; this is the only caller of the eight-argument overload, so
     * the display photo branch of preparePhotoOps never runs on the insert path.
     */
    private void prepareDataFieldsOps(long oldLuid, ContactInfo contact,
            List<ContentProviderOperation> operations, boolean insert, Account account,
            int rawContactInsertIndex, int userId) {
        prepareDataFieldsOps(oldLuid, contact, operations, insert, account, rawContactInsertIndex,
                false, userId);
    }


    /**
     * Appends data inserts for one contact in a fixed order: name, lunar birthday, nickname,
     * phone, email, IM, photo, organization, postal, event, note, website. Each method appends to
     * the shared list after the raw contact insert.
     */
    private void prepareDataFieldsOps(long oldLuid, ContactInfo contact,
            List<ContentProviderOperation> operations, boolean insert, Account account,
            int rawContactInsertIndex, boolean needDisplayPhoto, int userId) {
        prepareNameOps(contact, operations, insert, oldLuid, rawContactInsertIndex, userId);
        prepareLunarBirthdayOps(contact, operations, insert, oldLuid, rawContactInsertIndex, userId);
        prepareNicknameOps(contact, operations, insert, oldLuid, rawContactInsertIndex, userId);
        preparePhoneOps(contact, operations, insert, oldLuid, rawContactInsertIndex, userId);
        prepareEmailOps(contact, operations, insert, oldLuid, rawContactInsertIndex, userId);
        prepareImOps(contact, operations, insert, oldLuid, rawContactInsertIndex, userId);
        preparePhotoOps(contact, operations, insert, oldLuid, rawContactInsertIndex,
                needDisplayPhoto, userId);
        prepareOrganizationOps(contact, operations, insert, oldLuid, rawContactInsertIndex, userId);
        preparePostalOps(contact, operations, insert, oldLuid, rawContactInsertIndex, userId);
        prepareEventOps(contact, operations, insert, oldLuid, rawContactInsertIndex, userId);
        prepareNoteOps(contact, operations, insert, oldLuid, rawContactInsertIndex, userId);
        prepareWebsiteOps(contact, operations, insert, oldLuid, rawContactInsertIndex, userId);
    }

    /**
     * Starts a Data insert for the user's provider. When insert is true or oldLuid is -1,
     * RAW_CONTACT_ID comes from the result at rawContactInsertIndex; otherwise it is fixed to
     * oldLuid, e.g. insert false and oldLuid 15 attach the row to raw contact 15.
     */
    private Builder prepareBuilder(boolean insert, long oldLuid,
            int rawContactInsertIndex, int userId) {
        Uri uri = ContactsContract.Data.CONTENT_URI;
        if (userId != UserHandle.myUserId()) {
            uri = CrossUserUtils.addUserIdForUri(uri, userId);
        }
        Uri.Builder builder = uri.buildUpon();
        Builder builderOp = ContentProviderOperation.newInsert(builder.build());
        if (insert || (oldLuid == -1L)) {
            builderOp = builderOp.withValueBackReference(Data.RAW_CONTACT_ID,
                    rawContactInsertIndex);
        } else {
            builderOp = builderOp.withValue(Data.RAW_CONTACT_ID, oldLuid);
        }
        return builderOp;
    }

    /**
     * Writes at most one lunar birthday row, using the same data1 column that
     * loadLunarBirthdayField reads.
     */
    private void prepareLunarBirthdayOps(ContactInfo contact,
            List<ContentProviderOperation> operations, boolean insert, long oldLuid,
            int rawContactInsertIndex, int userId) {
        if (contact.hasLunarBirthday()) {
            Builder builderOp = prepareBuilder(insert, oldLuid, rawContactInsertIndex, userId);
            builderOp = builderOp
                    .withValue(Data.MIMETYPE, "vnd.com.miui.cursor.item/lunarBirthday");
            ContentProviderOperation operation = builderOp.withValue(Phone.NUMBER,
                    contact.getLunarBirthday()).build();
            operations.add(operation);
        }
    }

    /**
     * Writes one row per Name that has at least one non-empty part. Null parts are left out, while
     * an empty-string part is still written because only null is checked for each column.
     */
    private void prepareNameOps(ContactInfo contact, List<ContentProviderOperation> operations,
            boolean insert, long oldLuid, int rawContactInsertIndex, int userId) {
        for (ContactInfo.Name name : contact.getNameList()) {
            Builder builderOp = prepareBuilder(insert, oldLuid, rawContactInsertIndex, userId);
            String displayName = name.getDisplayName();
            String givenName = name.getGivenName();
            String middleName = name.getMiddleName();
            String familyName = name.getFamilyName();
            String[] allFields = {displayName, givenName, middleName, familyName};
            if (!isFieldEmpty(allFields)) {
                builderOp = builderOp
                        .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
                if (displayName != null) {
                    builderOp = builderOp.withValue(StructuredName.DISPLAY_NAME, displayName);
                }
                if (givenName != null) {
                    builderOp = builderOp.withValue(StructuredName.GIVEN_NAME, givenName);
                }
                if (middleName != null) {
                    builderOp = builderOp.withValue(StructuredName.MIDDLE_NAME, middleName);
                }
                if (familyName != null) {
                    builderOp = builderOp.withValue(StructuredName.FAMILY_NAME, familyName);
                }
                ContentProviderOperation operation = builderOp.build();
                operations.add(operation);
            }
        }
    }

    /**
     * Writes one row per nickname with a non-null value; type is written as stored and label only
     * when present. The phone, email, event and website methods below follow the same pattern with
     * their own columns.
     */
    private void prepareNicknameOps(ContactInfo contact,
            List<ContentProviderOperation> operations, boolean insert, long oldLuid,
            int rawContactInsertIndex, int userId) {
        for (ContactInfo.Nickname nick : contact.getNicknameList()) {
            Builder builderOp = prepareBuilder(insert, oldLuid, rawContactInsertIndex, userId);
            String value = nick.getValue();
            int type = nick.getType();
            String label = nick.getLabel();
            if (value != null) {
                builderOp = builderOp.withValue(Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE)
                        .withValue(Nickname.NAME, value);
                builderOp = builderOp.withValue(Nickname.TYPE, type);
                if (label != null) {
                    builderOp = builderOp.withValue(Nickname.LABEL, label);
                }
                ContentProviderOperation operation = builderOp.build();
                operations.add(operation);
            }
        }
    }

    /**
     * Type is written even when it holds the default int from the ContactInfo item.
     */
    private void preparePhoneOps(ContactInfo contact,
            List<ContentProviderOperation> operations, boolean insert, long oldLuid,
            int rawContactInsertIndex, int userId) {
        for (ContactInfo.Phone phone : contact.getPhoneList()) {
            Builder builderOp = prepareBuilder(insert, oldLuid, rawContactInsertIndex, userId);
            String value = phone.getValue();
            int type = phone.getType();
            String label = phone.getLabel();
            if (value != null) {
                builderOp = builderOp.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, value);
                builderOp = builderOp.withValue(Phone.TYPE, type);
                if (label != null) {
                    builderOp = builderOp.withValue(Phone.LABEL, label);
                }
                ContentProviderOperation operation = builderOp.build();
                operations.add(operation);
            }
        }
    }

    private void prepareEmailOps(ContactInfo contact,
            List<ContentProviderOperation> operations, boolean insert, long oldLuid,
            int rawContactInsertIndex, int userId) {
        for (ContactInfo.Email email : contact.getEmailList()) {
            Builder builderOp = prepareBuilder(insert, oldLuid, rawContactInsertIndex, userId);
            String value = email.getValue();
            int type = email.getType();
            String label = email.getLabel();
            if (value != null) {
                builderOp = builderOp.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
                        .withValue(Email.DATA, value);
                builderOp = builderOp.withValue(Email.TYPE, type);
                if (label != null) {
                    builderOp = builderOp.withValue(Email.LABEL, label);
                }
                ContentProviderOperation operation = builderOp.build();
                operations.add(operation);
            }
        }
    }

    /**
     * Uses only the first photo. The stored bytes are treated as a path first: if a file exists
     * there its contents are inserted, otherwise the bytes are inserted as they are. When the file
     * cannot be read and no display photo applies, needInsert stays false and no photo row is
     * added. The builder is created up front and dropped in that case.
     */
    private void preparePhotoOps(ContactInfo contact,
            List<ContentProviderOperation> operations, boolean insert, long oldLuid,
            int rawContactInsertIndex, boolean needDisplayPhoto, int userId) {
        Builder builderOp = prepareBuilder(insert, oldLuid, rawContactInsertIndex, userId);
        builderOp = builderOp.withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        boolean needInsert = false;
        if (contact.getPhotoList().size() > 0) {
            ContactInfo.Photo photo
                = (ContactInfo.Photo) contact.getPhotoList().get(0);
            if (photo.getImage() != null) {
                byte[] data = photo.getImage();
                // A large photo is stored as the path of its cached file
                File f = new File(new String(data));
                if (f.exists()) {
                    FileInputStream in = null;
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    try {
                        in = new FileInputStream(f);
                        int size = 0;
                        byte[] buf = new byte[4096];
                        // Copies the whole file in 4096-byte chunks; read returns -1 at end of
                        // file, which ends the loop.
                        while ((size = in.read(buf)) >= 0) {
                            bos.write(buf, 0, size);
                        }
                        data = bos.toByteArray();
                        // Set only after the full file has been read, so a read error leaves no
                        // partial photo in the operation.
                        needInsert = true;
                    } catch (FileNotFoundException e) {
                        Log.e(TAG, "Can not prepare photo operations", e);
                    } catch (IOException e) {
                        Log.e(TAG, "Can not prepare photo operations", e);
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                Log.e(TAG, "Can not close inputStream", e);
                            }
                        }
                    }
                } else {
                    // No file exists at the decoded path, which is the route for photos
                    // loadPhotoField kept inline, so the original bytes are inserted unchanged.
                    needInsert = true;
                }
                if (needInsert) {
                    builderOp = builderOp.withValue(Photo.PHOTO, data);
                }
            }
        }
        String rawContactId = contact.getLuid();
        // Looked up by the bare luid; the display photo is added only when needDisplayPhoto is set
        // and the file still exists, and it is written as a file URI string into
        // COLUMN_DISPLAY_PHOTO.
        String displayPhotoPath = mFileName2Path.get(rawContactId);
        if (needDisplayPhoto && displayPhotoPath != null) {
            File displayPhoto = new File(displayPhotoPath);
            if (displayPhoto.exists()) {
                builderOp = builderOp.withValue(COLUMN_DISPLAY_PHOTO, Uri.fromFile(displayPhoto)
                                .toString());
                needInsert = true;
            }
        }
        if (needInsert) {
            ContentProviderOperation operation = builderOp.build();
            operations.add(operation);
        }
    }

    /**
     * Writes one row per IM with a non-null address; protocol is always written and custom
     * protocol only when present.
     */
    private void prepareImOps(ContactInfo contact,
            List<ContentProviderOperation> operations, boolean insert, long oldLuid,
            int rawContactInsertIndex, int userId) {
        for (ContactInfo.IM im : contact
                .getIMList()) {
            Builder builderOp = prepareBuilder(insert, oldLuid, rawContactInsertIndex, userId);
            String value = im.getValue();
            int type = im.getType();
            String label = im.getLabel();
            int protocol = im.getProtocol();
            String customProtocol = im.getCustomProtocol();
            if (value != null) {
                builderOp = builderOp.withValue(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE)
                        .withValue(Im.DATA, value);
                builderOp = builderOp.withValue(Im.TYPE, type);
                if (label != null) {
                    builderOp = builderOp.withValue(Im.LABEL, label);
                }
                builderOp = builderOp.withValue(Im.PROTOCOL, protocol);
                if (customProtocol != null) {
                    builderOp = builderOp.withValue(Im.CUSTOM_PROTOCOL, customProtocol);
                }
                ContentProviderOperation operation = builderOp.build();
                operations.add(operation);
            }
        }
    }

    /**
     * Writes a row only when company, title, department or office location is non-empty; label,
     * job description or symbol alone do not produce one. COMPANY is written even when null.
     */
    private void prepareOrganizationOps(ContactInfo contact,
            List<ContentProviderOperation> operations, boolean insert, long oldLuid,
            int rawContactInsertIndex, int userId) {
        for (ContactInfo.Organization org : contact
                .getOrganizationList()) {
            Builder builderOp = prepareBuilder(insert, oldLuid, rawContactInsertIndex, userId);
            String value = org.getValue();
            int type = org.getType();
            String label = org.getLabel();
            String title = org.getTitle();
            String department = org.getDepartment();
            String jobDescription = org.getJobDescription();
            String symbol = org.getSymbol();
            String officeLocation = org.getOfficeLocation();
            String[] allFields = {value, title, department, officeLocation};
            if (!isFieldEmpty(allFields)) {
                builderOp = builderOp.withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
                builderOp = builderOp.withValue(Organization.COMPANY, value);
                builderOp = builderOp.withValue(Organization.TYPE, type);
                if (label != null) {
                    builderOp = builderOp.withValue(Organization.LABEL, label);
                }
                if (title != null) {
                    builderOp = builderOp.withValue(Organization.TITLE, title);
                }
                if (department != null) {
                    builderOp = builderOp.withValue(Organization.DEPARTMENT, department);
                }
                if (jobDescription != null) {
                    builderOp = builderOp
                            .withValue(Organization.JOB_DESCRIPTION, jobDescription);
                }
                if (symbol != null) {
                    builderOp = builderOp.withValue(Organization.SYMBOL, symbol);
                }
                if (officeLocation != null) {
                    builderOp = builderOp.withValue(Organization.OFFICE_LOCATION, officeLocation);
                }
                ContentProviderOperation operation = builderOp.build();
                operations.add(operation);
            }
        }
    }

    /**
     * Writes a row only when the formatted address, street, city, region or country is non-empty;
     * PO box, neighborhood or postcode alone do not produce one. FORMATTED_ADDRESS is written even
     * when null.
     */
    private void preparePostalOps(ContactInfo contact,
            List<ContentProviderOperation> operations, boolean insert, long oldLuid,
            int rawContactInsertIndex, int userId) {
        for (ContactInfo.Postal postal : contact
                .getPostalList()) {
            Builder builderOp = prepareBuilder(insert, oldLuid, rawContactInsertIndex, userId);
            String value = postal.getValue();
            int type = postal.getType();
            String label = postal.getLabel();
            String street = postal.getStreet();
            String pobox = postal.getPobox();
            String neighborhood = postal.getNeighborhood();
            String city = postal.getCity();
            String region = postal.getRegion();
            String postcode = postal.getPostcode();
            String country = postal.getCountry();
            String[] allFields = {value, street, city, region, country};
            if (!isFieldEmpty(allFields)) {
                builderOp = builderOp.withValue(Data.MIMETYPE,
                        StructuredPostal.CONTENT_ITEM_TYPE);
                builderOp = builderOp
                        .withValue(StructuredPostal.FORMATTED_ADDRESS, value);
                builderOp = builderOp.withValue(StructuredPostal.TYPE, type);
                if (label != null) {
                    builderOp = builderOp.withValue(StructuredPostal.LABEL, label);
                }
                if (street != null) {
                    builderOp = builderOp.withValue(StructuredPostal.STREET, street);
                }
                if (pobox != null) {
                    builderOp = builderOp.withValue(StructuredPostal.POBOX, pobox);
                }
                if (neighborhood != null) {
                    builderOp = builderOp.withValue(StructuredPostal.NEIGHBORHOOD,
                            neighborhood);
                }
                if (city != null) {
                    builderOp = builderOp.withValue(StructuredPostal.CITY, city);
                }
                if (region != null) {
                    builderOp = builderOp.withValue(StructuredPostal.REGION, region);
                }
                if (postcode != null) {
                    builderOp = builderOp.withValue(StructuredPostal.POSTCODE, postcode);
                }
                if (country != null) {
                    builderOp = builderOp.withValue(StructuredPostal.COUNTRY, country);
                }
                ContentProviderOperation operation = builderOp.build();
                operations.add(operation);
            }
        }
    }

    /**
     * Writes one row per event with a non-null start date, copying the stored string.
     */
    private void prepareEventOps(ContactInfo contact,
            List<ContentProviderOperation> operations, boolean insert, long oldLuid,
            int rawContactInsertIndex, int userId) {
        for (ContactInfo.Event event : contact
                .getEventList()) {
            Builder builderOp = prepareBuilder(insert, oldLuid, rawContactInsertIndex, userId);
            String value = event.getValue();
            int type = event.getType();
            String label = event.getLabel();
            if (value != null) {
                builderOp = builderOp.withValue(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE)
                        .withValue(Event.START_DATE, value);
                builderOp = builderOp.withValue(Event.TYPE, type);
                if (label != null) {
                    builderOp = builderOp.withValue(Event.LABEL, label);
                }
                ContentProviderOperation operation = builderOp.build();
                operations.add(operation);
            }
        }
    }

    /**
     * Writes one row per note with non-null text; an empty string still produces a row.
     */
    private void prepareNoteOps(ContactInfo contact,
            List<ContentProviderOperation> operations, boolean insert, long oldLuid,
            int rawContactInsertIndex, int userId) {
        for (ContactInfo.Note note : contact.getNoteList()) {
            Builder builderOp = prepareBuilder(insert, oldLuid, rawContactInsertIndex, userId);
            String value = note.getValue();
            if (value != null) {
                builderOp = builderOp.withValue(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE)
                        .withValue(Note.NOTE, value);
                ContentProviderOperation operation = builderOp.build();
                operations.add(operation);
            }
        }
    }

    /**
     * Writes one row per website with a non-null URL, plus its type and any label.
     */
    private void prepareWebsiteOps(ContactInfo contact,
            List<ContentProviderOperation> operations, boolean insert, long oldLuid,
            int rawContactInsertIndex, int userId) {
        for (ContactInfo.Website website : contact
                .getWebsiteList()) {
            Builder builderOp = prepareBuilder(insert, oldLuid, rawContactInsertIndex, userId);
            String value = website.getValue();
            int type = website.getType();
            String label = website.getLabel();
            if (value != null) {
                builderOp = builderOp.withValue(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE)
                        .withValue(Website.URL, value);
                builderOp = builderOp.withValue(Website.TYPE, type);
                if (label != null) {
                    builderOp = builderOp.withValue(Website.LABEL, label);
                }
                ContentProviderOperation operation = builderOp.build();
                operations.add(operation);
            }
        }
    }

    /**
     * Returns true when every entry is null or empty, and true for an empty array; it stops at the
     * first non-empty entry, so {null, "", "x"} gives false.
     */
    private boolean isFieldEmpty(String[] allFields) {
        boolean flag = true;
        for (String field : allFields) {
            if (!TextUtils.isEmpty(field)) {
                flag = false;
                break;
            }
        }
        return flag;
    }
}
