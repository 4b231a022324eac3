/*
 * Reads, adds and deletes rows of the messaging provider's private-addresses table through the
 * context's ContentResolver, one address column per row. Queried addresses come back normalized,
 * while inserted and deleted ones are used exactly as given.
 */
package com.miui.securityspace.privace;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;

public class PrivateContactUtils {
    public static ArrayList<String> queryPrivateContact(Context context) {
        ArrayList<String> addressRet = new ArrayList<>();
        Uri uri = Uri.parse("content://mms-sms/private-addresses");
        String[] projection = new String[]{"address"};
        ContentResolver cr = context.getContentResolver();
        // A null cursor, as when the provider is missing, gives an empty list.
        Cursor c = cr.query(uri, projection, null, null, null, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    // normalizeNumber drops separators, so "555-1234" is returned as "5551234".
                    addressRet.add(PhoneNumberUtils.normalizeNumber(c.getString(0)));
                }
            } finally {
                c.close();
            }
        }
        return addressRet;
    }

    public static void insertPrivateContact(Context context, ArrayList<String> addresses) {
        for (String address : addresses) {
            // Null or empty addresses are skipped, and every other address is a separate insert
            // call.
            if (!TextUtils.isEmpty(address)) {
                ContentValues v = new ContentValues(1);
                v.put("address", address);
                Uri uri = Uri.parse("content://mms-sms/private-addresses");
                context.getContentResolver().insert(uri, v);
            }
        }
    }

    public static void deletePrivateContact(Context context, ArrayList<String> addresses) {
        if (addresses == null || addresses.size() == 0) {
            return;
        }
        // Callers pass each address already quoted: ['5551234','5550000'] becomes address IN
        // ('5551234','5550000').
        String address = "address IN (" + TextUtils.join(",", addresses) + ")";
        context.getContentResolver().delete(Uri.parse("content://mms-sms/private-addresses"), address, null);
    }
}
