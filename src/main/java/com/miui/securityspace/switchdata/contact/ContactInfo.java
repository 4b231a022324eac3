/*
 * A plain mutable holder with no validation, copying or locking. Each list is created empty and
 * never replaced, so the add methods append to it and the getters hand out that same live list.
 * Item carries the value, type and label shared by Nickname, Phone, Email, Event, Website,
 * Organization, Postal and IM, and the last three add their own fields. Name, Photo and Note stand
 * apart from Item.
 */
package com.miui.securityspace.switchdata.contact;

import java.util.ArrayList;
import java.util.List;

/**
 * One contact as ContactManager reads it from, and writes it to, a user's contacts provider:
 * its luid (the id it was loaded by), a lunar birthday and one list for each kind of data row.
 */
public class ContactInfo {
    /**
     * Null until setLuid is called, and any string is accepted.
     */
    private String mLuid;
    /**
     * Null means the contact has no lunar birthday; the field holds whatever string
     * setLunarBirthday was given.
     */
    private String mLunarBirthday;
    /**
     * Every list is final and built at construction, so a getter never returns null and a contact
     * with no rows of a kind yields an empty list; duplicates are kept as added.
     */
    private final List<Name> mNames = new ArrayList<Name>();
    private final List<Nickname> mNicknames = new ArrayList<Nickname>();
    private final List<Phone> mPhones = new ArrayList<Phone>();
    private final List<Email> mEmails = new ArrayList<Email>();
    private final List<Photo> mPhotos = new ArrayList<Photo>();
    private final List<Organization> mOrganizations = new ArrayList<Organization>();
    private final List<Postal> mPostals = new ArrayList<Postal>();
    private final List<Event> mEvents = new ArrayList<Event>();
    private final List<IM> mIMs = new ArrayList<IM>();
    private final List<Note> mNotes = new ArrayList<Note>();
    private final List<Website> mWebsites = new ArrayList<Website>();

    public String getLuid() {
        return mLuid;
    }

    public void setLuid(String luid) {
        mLuid = luid;
    }

    public String getLunarBirthday() {
        return mLunarBirthday;
    }

    public void setLunarBirthday(String lunarBirthday) {
        mLunarBirthday = lunarBirthday;
    }

    /**
     * Tests only for null, so an empty string still counts as a lunar birthday: after
     * setLunarBirthday(""), this returns true.
     */
    public boolean hasLunarBirthday() {
        return mLunarBirthday != null;
    }

    /**
     * Appends without checking for null or an equal entry, so a null name is stored and reaches
     * whoever iterates the list.
     */
    public void addName(Name name) {
        mNames.add(name);
    }

    /**
     * Returns the backing list, not a copy; adding to or clearing it changes this contact just as
     * addName would, and each other getter below behaves the same way.
     */
    public List<Name> getNameList() {
        return mNames;
    }

    public void addNickname(Nickname nickname) {
        mNicknames.add(nickname);
    }

    public List<Nickname> getNicknameList() {
        return mNicknames;
    }

    public void addPhone(Phone phone) {
        mPhones.add(phone);
    }

    public List<Phone> getPhoneList() {
        return mPhones;
    }

    public void addEmail(Email email) {
        mEmails.add(email);
    }

    public List<Email> getEmailList() {
        return mEmails;
    }

    public void addPhoto(Photo photo) {
        mPhotos.add(photo);
    }

    public List<Photo> getPhotoList() {
        return mPhotos;
    }

    public void addOrganization(Organization organization) {
        mOrganizations.add(organization);
    }

    public List<Organization> getOrganizationList() {
        return mOrganizations;
    }

    public void addPostal(Postal postal) {
        mPostals.add(postal);
    }

    public List<Postal> getPostalList() {
        return mPostals;
    }

    public void addEvent(Event event) {
        mEvents.add(event);
    }

    public List<Event> getEventList() {
        return mEvents;
    }

    public void addIM(IM im) {
        mIMs.add(im);
    }

    public List<IM> getIMList() {
        return mIMs;
    }

    public void addNote(Note note) {
        mNotes.add(note);
    }

    public List<Note> getNoteList() {
        return mNotes;
    }

    public void addWebsite(Website website) {
        mWebsites.add(website);
    }

    public List<Website> getWebsiteList() {
        return mWebsites;
    }

    /**
     * Four independent strings; the display name is stored as given and is never built from the
     * other parts.
     */
    public static class Name {
        private String mDisplayName;
        private String mGivenName;
        private String mMiddleName;
        private String mFamilyName;

        public String getDisplayName() {
            return mDisplayName;
        }

        public void setDisplayName(String displayName) {
            mDisplayName = displayName;
        }

        public String getGivenName() {
            return mGivenName;
        }

        public void setGivenName(String givenName) {
            mGivenName = givenName;
        }

        public String getMiddleName() {
            return mMiddleName;
        }

        public void setMiddleName(String middleName) {
            mMiddleName = middleName;
        }

        public String getFamilyName() {
            return mFamilyName;
        }

        public void setFamilyName(String familyName) {
            mFamilyName = familyName;
        }
    }

    /** A data row with a value, a type and a custom label. */
    public static class Item {
        private String mValue;
        /**
         * Defaults to 0 until setType is called; this class gives the number no meaning of its
         * own.
         */
        private int mType;
        /**
         * Null unless setLabel is called; it is stored apart from the type and never derived from
         * it.
         */
        private String mLabel;

        public String getValue() {
            return mValue;
        }

        public void setValue(String value) {
            mValue = value;
        }

        public int getType() {
            return mType;
        }

        public void setType(int type) {
            mType = type;
        }

        public String getLabel() {
            return mLabel;
        }

        public void setLabel(String label) {
            mLabel = label;
        }
    }

    /**
     * Adds nothing to Item; a separate class keeps each list typed to its own kind of row.
     */
    public static class Nickname extends Item {
    }

    public static class Phone extends Item {
    }

    public static class Email extends Item {
    }

    public static class Event extends Item {
    }

    public static class Website extends Item {
    }

    /**
     * Holds the image as raw bytes; setImage keeps the array it is given and getImage returns that
     * same array, so changes through either reference are shared.
     */
    public static class Photo {
        private byte[] mImage;

        public byte[] getImage() {
            return mImage;
        }

        public void setImage(byte[] image) {
            mImage = image;
        }
    }

    /**
     * Item's value, type and label plus five more independent strings, all null until set.
     */
    public static class Organization extends Item {
        private String mTitle;
        private String mDepartment;
        private String mJobDescription;
        private String mSymbol;
        private String mOfficeLocation;

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public String getDepartment() {
            return mDepartment;
        }

        public void setDepartment(String department) {
            mDepartment = department;
        }

        public String getJobDescription() {
            return mJobDescription;
        }

        public void setJobDescription(String jobDescription) {
            mJobDescription = jobDescription;
        }

        public String getSymbol() {
            return mSymbol;
        }

        public void setSymbol(String symbol) {
            mSymbol = symbol;
        }

        public String getOfficeLocation() {
            return mOfficeLocation;
        }

        public void setOfficeLocation(String officeLocation) {
            mOfficeLocation = officeLocation;
        }
    }

    /**
     * Seven address parts stored beside Item's value; none is computed from the others.
     */
    public static class Postal extends Item {
        private String mStreet;
        private String mPobox;
        private String mNeighborhood;
        private String mCity;
        private String mRegion;
        private String mPostcode;
        private String mCountry;

        public String getStreet() {
            return mStreet;
        }

        public void setStreet(String street) {
            mStreet = street;
        }

        public String getPobox() {
            return mPobox;
        }

        public void setPobox(String pobox) {
            mPobox = pobox;
        }

        public String getNeighborhood() {
            return mNeighborhood;
        }

        public void setNeighborhood(String neighborhood) {
            mNeighborhood = neighborhood;
        }

        public String getCity() {
            return mCity;
        }

        public void setCity(String city) {
            mCity = city;
        }

        public String getRegion() {
            return mRegion;
        }

        public void setRegion(String region) {
            mRegion = region;
        }

        public String getPostcode() {
            return mPostcode;
        }

        public void setPostcode(String postcode) {
            mPostcode = postcode;
        }

        public String getCountry() {
            return mCountry;
        }

        public void setCountry(String country) {
            mCountry = country;
        }
    }

    public static class IM extends Item {
        /**
         * Defaults to 0 until set; the custom protocol string is stored separately and nothing
         * here links the two.
         */
        private int mProtocol;
        private String mCustomProtocol;

        public int getProtocol() {
            return mProtocol;
        }

        public void setProtocol(int protocol) {
            mProtocol = protocol;
        }

        public String getCustomProtocol() {
            return mCustomProtocol;
        }

        public void setCustomProtocol(String customProtocol) {
            mCustomProtocol = customProtocol;
        }
    }

    /**
     * Holds only a value with no type or label, which is why it does not extend Item.
     */
    public static class Note {
        private String mValue;

        public String getValue() {
            return mValue;
        }

        public void setValue(String value) {
            mValue = value;
        }
    }
}
