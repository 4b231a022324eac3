/*
 * Declares what callers can ask of a space manager: remove, start and create spaces, look up a
 * user handle or a details intent, switch users, check registration, and read a space info id.
 */
package com.miui.securityspace.spacemanager;

import android.content.Intent;
import android.os.UserHandle;

public abstract interface ISpaceManager {

	public abstract boolean removeSpace(UserHandle user);

	public abstract void startSpace(UserHandle user);

	public abstract UserHandle createUser();

	public abstract UserHandle createAirSpace(String name, String bigIconUri);

	public abstract UserHandle getUserHandleFor(int userId);

	public abstract Intent getSpaceDetailsIntent(UserHandle user);

	public abstract void switchUser(int userId);

	public abstract boolean isRegister(int userId);

	public abstract void forceSscmConnection(int mcc, String[] extra);

	public abstract int getSpaceInfoId(UserHandle user);

}
