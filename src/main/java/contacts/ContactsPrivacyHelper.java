package contacts;

/** The privacy contacts helper of the second space; one per process. */
public class ContactsPrivacyHelper {
    private static ContactsPrivacyHelper sInstance;

    public static synchronized ContactsPrivacyHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ContactsPrivacyHelper();
        }
        return sInstance;
    }
}
