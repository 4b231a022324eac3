package com.lorvadex.android.ssm;

import android.content.pm.UserInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Details for a space.
 *
 */
public class SpaceInfo implements Parcelable {

    /**
     * Space flags: Mask used to determine the type of the user/space.
     * @hide
     */
    public static final int FLAG_MASK_USER_TYPE = 0xFF;

    /**
     * Space flags: Indicates that this Space is the primary one.
     * @hide
     */
    public static final int FLAG_PRIMARY = 0x00000001;

    /**
     * Space flags: Indicates that this Space has admin capabilities.
     * @hide
     */
    public static final int FLAG_ADMIN = 0x00000002;

    /**
     * Space flags: Indicates that this Space is a Guest space.
     * @hide
     */
    public static final int FLAG_GUEST = 0x00000004;

    /**
     * Space flags: Indicates that this Space is restricted.
     * @hide
     */
    public static final int FLAG_RESTRICTED = 0x00000008;

    /**
     * Space flags: Indicates that this space is a managed profile.
     * @hide
     */
    public static final int FLAG_MANAGED_PROFILE = 0x00000020;

    /** Indicates that this space has been initialized. */
    public static final int FLAG_INITIALIZED = 0x00000010;

    /**
     * Space flags: Indicates that this space has been disabled.
     * @hide
     */
    public static final int FLAG_DISABLED = 0x00000040;

    /** Type of authentication needed to get into the space. */
    public static final int AUTH_SIMPLE = 1;


    /** No profile group ID specified. */
    public static final int NO_PROFILE_GROUP_ID = -1;

    /** No space has been specified. */
    public static final int SPACE_NULL = -10000;

    /** User id of the airlock user. */
    public static final int USER_AIRLOCK = 99;

    /**
     * SS_FLAG_MASK_SPACE_TYPE = Mask used to determine the flags used by the LorvaDex SDK.
     * @hide
     */

    public static final int SS_FLAG_MASK_SPACE_TYPE = 0xFFFF << 16;

    /**
     * SS_FLAG_NONE = All SS flags are set to zero.
     * @hide
     */
    public static final int SS_FLAG_NONE = 0;
    
    /**
     * SS_FLAG_REGISTERED_OWNER = Is set, if a second space is owned by the registered owner. (e.g. encrypted space related)
     * @hide
     */
    public static final int SS_FLAG_REGISTERED_OWNER = 0x02000000;

    /**
     * SS_FLAG_APP_CONTROLLED = Is set, if a second space is not controlled by the system an only by the app. (e.g. encrypted space related)
     * @hide
     */
    public static final int SS_FLAG_APP_CONTROLLED_SPACE = 0x01000000;
    
    
    /**
     * SS_FLAG_HIDDEN_SPACE = Is set, if second space is handled hidden by the space manager. (e.g. encrypted space related)
     * @hide
     */
    public static final int SS_FLAG_HIDDEN_SPACE = 0x20000000;

    /**
     * SS_FLAG_MANAGED_SPACE = Is set, if second space and MDM
     * has set some restrictions for this space.
     * @hide
     */
    public static final int SS_FLAG_MANAGED_SPACE = 0x80000000;

    /**
     * SS_FLAG_ENCRYPT_SPACE = LorvaDex owned cryptographic space.
     * @hide
     */
    public static final int SS_FLAG_ENCRYPT_SPACE = 0x40000000;

    /**
     * SS_FLAG_SPACE = LorvaDex owned space.
     * @hide
     */
    public static final int SS_FLAG_SPACE = 0x10000000;

    /**
     * SS_FLAG_CUSTOM_4 = custom space flags (4)
     * @hide
     */
    public static final int SS_FLAG_CUSTOM_4 = 0x08 << 16;
    /**
     * SS_FLAG_CUSTOM_3 = custom space flags (3)
     * @hide
     */
    public static final int SS_FLAG_CUSTOM_3 = 0x04 << 16;
    /**
     * SS_FLAG_CUSTOM_2 = custom space flags (2)
     * @hide
     */
    public static final int SS_FLAG_CUSTOM_2 = 0x02 << 16;
    /**
     * SS_FLAG_CUSTOM_1 = custom space flags (1)
     * @hide
     */
    public static final int SS_FLAG_CUSTOM_1 = 0x01 << 16;



    /**
     * Specifies the id of the user/space.
     *
     * @hide
     */
    public int id;

    /** user's name */
    public String name;
    /** Path to the user's icon */
    public String iconPath;

    /**
     * Underlying flags that define the type of user.
     * Don't access directly.
     */
    private int flags;

    /** Has a fixed serial number for the user across deletion and creation. */
    public int serialNumber;

    /** When this user was created. */
    public long creationTime;

    /** When this user last logged in. */
    public long lastLoggedInTime;

    public boolean partial;

    /** Id of the profile group this user belongs to. */
    public int profileGroupId;

    public boolean guestToRemove;

    /** Returns various status codes for a space */
    public int statusCode;

    /** List of restrictions that the space enforces. */
    public List<String> restrictions;

    /**
     * These checks require every bit of the constant to be set; for single-bit flags that is the
     * same as testing the bit.
     */
    public boolean isPrimary() {
        return (flags & FLAG_PRIMARY) == FLAG_PRIMARY;
    }

    public boolean isAdmin() {
        return (flags & FLAG_ADMIN) == FLAG_ADMIN;
    }

    public boolean isGuest() {
        return (flags & FLAG_GUEST) == FLAG_GUEST;
    }

    public boolean isRestricted() {
        return (flags & FLAG_RESTRICTED) == FLAG_RESTRICTED;
    }

    public boolean isManagedProfile() {
        return (flags & FLAG_MANAGED_PROFILE) == FLAG_MANAGED_PROFILE;
    }

    public boolean isEncryptedSpace() {
        return (flags & SS_FLAG_ENCRYPT_SPACE) == SS_FLAG_ENCRYPT_SPACE;
    }

    /**
     * Static helpers that read UserInfo.flags directly, for callers that have no SpaceInfo.
     */
    public static boolean isHidden(UserInfo user) {
        return (user.flags & SpaceInfo.SS_FLAG_HIDDEN_SPACE) == SpaceInfo.SS_FLAG_HIDDEN_SPACE;
    }

    public static boolean isSpace(UserInfo user) {
        return (user.flags & SpaceInfo.SS_FLAG_SPACE) == SpaceInfo.SS_FLAG_SPACE;
    }

    /**
     * The airlock user is identified by id 99 alone; no flag is checked.
     */
    public static boolean isAirlockUser(UserInfo user) {
        return user.id == USER_AIRLOCK;
    }


    /**
     * Requires user id 0 as well as the registered owner flag. The same flag on any other id gives
     * false.
     */
    public boolean isRegisteredOwner() {
        return (id == 0  &&  (flags & SS_FLAG_REGISTERED_OWNER) == SS_FLAG_REGISTERED_OWNER);
    }

    /**
     * Enabled unless FLAG_DISABLED (0x40) is set, so zero flags count as enabled.
     */
    public boolean isEnabled() {
        return (flags & FLAG_DISABLED) != FLAG_DISABLED;
    }

    /** Returns all flag settings */
    public String getFlagString() {
        return getFlagString(flags);
    }

    /** Returns all flag settings
     *
     * @param flags : Complete bit mask of all state bits that are set.
     */
    public static String getFlagString(int flags) {
        // Collects every static int field named FLAG* or SS_FLAG* whose bits are all set in flags.
        // Mask constants match too, so FLAG_MASK_USER_TYPE is listed when all of the low 8 bits
        // are set. Name order follows getDeclaredFields, which the JVM does not specify.
        StringBuilder sb = new StringBuilder();
        int foundSetBits = 0;

        for (final Field field : SpaceInfo.class.getDeclaredFields()) {
            if (field.getType() == Integer.TYPE  &&  Modifier.isStatic(field.getModifiers())
                &&  (field.getName().startsWith("SS_FLAG") || field.getName().startsWith("FLAG"))) {
                try {
                    final int fieldValue = field.getInt(null);
                    // Without the zero check, SS_FLAG_NONE (0) would match any flags value.
                    boolean flagSet = fieldValue != 0 && ((flags & fieldValue) == fieldValue);

                    if (flagSet) {
                        sb.append(field.getName()).append(" | ");
                        foundSetBits++;
                    }
                }
                catch (IllegalAccessException e) {
                    Log.d("SpaceInfo", "getFlagString - Could not get value of field: " + field.getType().getSimpleName());
                }
            }
        }

        // Removes the trailing " | ". Cutting 2 chars leaves a space that trim drops. Example:
        // 0x10000001 gives "FLAG_PRIMARY | SS_FLAG_SPACE" in some order. No matching bits gives
        // "".
        if (foundSetBits > 0)
            return sb.toString().substring(0, sb.toString().length() - 2).trim() ;
        else
            return "";
    }

    /** Checks if a specific restriction is set for this Space. */
    public boolean hasRestriction(String key) {

        // restrictions is null after the no-arg constructor; that counts as no restriction set.
        if (restrictions == null) {
            return false;
        }

        // A key may stand for several restrictions, and all of them must be present.
        String[] spaceRestrictionCombination = SpaceRestrictions.getRestrictionCombination(key);

        return hasSpaceRestriction(spaceRestrictionCombination);
    }

    /** Checks if a specific restriction (single or combination) is set for this Space. */
    private boolean hasSpaceRestriction(String[] spaceRestrictionCombination) {

        boolean hasAllSpaceRestrictions = true;

        // An empty combination leaves the result true. The ternary is the same as plain &&, so
        // once one entry is missing the result stays false.
        for (String reqRestriction : spaceRestrictionCombination) {
            hasAllSpaceRestrictions = hasAllSpaceRestrictions && restrictions.contains(reqRestriction) ? true : false;
        }

        return hasAllSpaceRestrictions;
    }

    
    /**
     * Checks if this user profile supports switching to via {@link android.app.ActivityManager#switchUser}
     * or {@link android.app.admin.DevicePolicyManager#switchUser}.
     * @return true if this profile can be switched to, false otherwise.
     */
    public boolean supportsSwitchTo() {
        // Managed profiles can be switched to only when the system property fw.show_hidden_users
        // is true. All other spaces always can.
        if (isManagedProfile()) {
            return SystemProperties.getBoolean("fw.show_hidden_users", false);
        }
        return true;
    }

    /** Checks if a specific flag is set inside the flag attribute.
     * @param flag : Flag bit pattern
     */
    public boolean isFlagSet(int flag) {
        // For a multi-bit mask every bit must be set. isFlagSet(0) is always true.
        return (this.flags & flag) == flag;
    }


    /**
     * Checks if the space is a managed space.
     * @return True, if the managed space flag is set, otherwise false.
     */
    public boolean isManagedSpace() {
        // SS_FLAG_MANAGED_SPACE is 0x80000000, a negative int. The test still holds because it
        // compares bits, not sign.
        return isFlagSet(SS_FLAG_MANAGED_SPACE);
    }
    
    /** Checks if the space is hidden. */
    public boolean isHidden() {
        return isFlagSet(SS_FLAG_HIDDEN_SPACE);
    }

    /** Checks if the space is controlled by an app. */
    public boolean isAppControlled() {
        return isFlagSet(SS_FLAG_APP_CONTROLLED_SPACE);
    }

    public SpaceInfo() {
    }

    /** Creates a new instance of SpaceInfo based on a UserInfo object. */
    public SpaceInfo(UserInfo orig) {
        this.name = orig.name;
        this.iconPath = orig.iconPath;
        this.id = orig.id;
        this.flags = orig.flags;
        this.serialNumber = orig.serialNumber;
        this.creationTime = orig.creationTime;
        this.lastLoggedInTime = orig.lastLoggedInTime;
        this.partial = orig.partial;
        this.profileGroupId = orig.profileGroupId;
        this.guestToRemove = orig.guestToRemove;
        // restrictions starts empty and is not taken from UserInfo. statusCode stays 0, which
        // equals STATUS_ACTIVE.
        this.restrictions = new ArrayList<>();
    }

    /**
     * Get the UserHandle for this user.
     * @return the UserHandle corresponding to this Space.
     */
    public UserHandle getUserHandle() {
        return new UserHandle(id);
    }

    @Override
    public String toString() {
        // flags are printed as unsigned hex, e.g. 0x80000001 becomes "80000001".
        return "SpaceInfo{" + id + ":" + name + ":" + Integer.toHexString(flags) + "}";
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /** Checks if the user is a real space. Spaces and profiles are synonyms.
     * @return   True, if the user is a space, otherwise false.
     */
    public boolean isSpace() {
        return isFlagSet(SS_FLAG_SPACE);
    }

    public static final Parcelable.Creator<SpaceInfo> CREATOR =
            new Parcelable.Creator<SpaceInfo>() {
        @Override
        public SpaceInfo createFromParcel(Parcel source) {
            return new SpaceInfo(source);
        }

        @Override
        public SpaceInfo[] newArray(int size) {
            return new SpaceInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        // Every field goes through one Bundle, and the keys must match those read by the Parcel
        // constructor. restrictions must be an ArrayList or null, or the cast throws
        // ClassCastException.
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("name", name);
        bundle.putString("iconPath", iconPath);
        bundle.putInt("flags", flags);
        bundle.putInt("serialNumber", serialNumber);
        bundle.putLong("creationTime", creationTime);
        bundle.putLong("lastLoggedInTime", lastLoggedInTime);
        bundle.putBoolean("partial", partial);
        bundle.putInt("profileGroupId", profileGroupId);
        bundle.putBoolean("guestToRemove", guestToRemove);
        bundle.putInt("statusCode", statusCode);
        bundle.putStringArrayList("restrictions", (ArrayList<String>) restrictions);

        dest.writeBundle(bundle);
    }

    /**
     * Creates a SpaceInfo object from a given Parcel.
     * @param source   Parcel, which contains a SpaceInfo object.
     */
    private SpaceInfo(Parcel source) {
        // Reads the Bundle written by writeToParcel. A missing key yields 0, false or null.
        Bundle bundle = source.readBundle();

        id = bundle.getInt("id");
        name = bundle.getString("name");
        iconPath = bundle.getString("iconPath");

        flags = bundle.getInt("flags");

        serialNumber = bundle.getInt("serialNumber");
        creationTime = bundle.getLong("creationTime");
        lastLoggedInTime = bundle.getLong("lastLoggedInTime");
        partial = bundle.getBoolean("partial");
        profileGroupId = bundle.getInt("profileGroupId");
        guestToRemove = bundle.getBoolean("guestToRemove");
        statusCode = bundle.getInt("statusCode");
         restrictions = bundle.getStringArrayList("restrictions");

    }

    /**
     * Returns the space specific flags of the SpaceInfo object.
     *
     * @return   Space specific flags of this object.
     */
    public int getSpaceFlags() {
        // Keeps the upper 16 bits. Example: flags 0x10000021 give 0x10000000.
        return  flags & SS_FLAG_MASK_SPACE_TYPE;
    }

    /**
     * Returns the user type specific flags of the SpaceInfo object.
     *
     * @return   User type specific flags of this object.
     */
    public int getUserFlags() {
        // Keeps the lower 8 bits. Example: 0x10000021 gives 0x21, which is FLAG_PRIMARY |
        // FLAG_MANAGED_PROFILE.
        return flags & FLAG_MASK_USER_TYPE;
    }

}
