package com.lorvadex.android.ssm;

/**
 * Contains various status codes for a space.
 * 
 */
public final class SpaceStatus {
    /**
     * Holds constants only. Zero and positive values are states of a space; negative values are
     * errors.
     */
    private SpaceStatus() {
    }

    /**
     * everything is ok
     */
    public static final int STATUS_ACTIVE = 0;

    /**
     * the space creation is in the registration phase
     */
    public static final int STATUS_REGISTERING = 1;

    /**
     * the space creation is in the authorization phase
     */
    public static final int STATUS_AUTHORIZING = 2;

    /** A generic policy related error occured. */
    public static final int ERROR_POLICY = -1;
    /** An invitation was tried to be used twice. */
    public static final int ERROR_INVITATION_REUSE = -2;
    /** A registration error occurred. */
    public static final int ERROR_REGISTRATION = -3;
    /** Some other unknown error occurred. */
    public static final int ERROR_UNKNOWN = -4;
    /** An invitation code was invalid. */
    public static final int ERROR_INVALID_INVITATION = -5;


}
