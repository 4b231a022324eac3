/*
 * Implements ISpaceManager with fixed answers that ignore every argument: removeSpace and
 * isRegister report true, createUser, createAirSpace, getUserHandleFor and getSpaceDetailsIntent
 * give null, getSpaceInfoId gives 0, and the void methods do nothing. SpaceManagerFactory returns
 * it when supportEncrypt() holds.
 */
package com.miui.securityspace.spacemanager;

import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;

public class SDKSpaceManager implements ISpaceManager {

	public SDKSpaceManager(Context context) {
	}

	@Override
	public boolean removeSpace(UserHandle user) {
		boolean removeSuccess = true;

		return removeSuccess;
	}

	@Override
	public void startSpace(UserHandle user) {

	}

	@Override
	public UserHandle createUser() {
		UserHandle user = null;

		return user;
	}

	@Override
	public UserHandle createAirSpace(String name, String bigIconUri) {
		UserHandle user = null;

		return user;
	}

	@Override
	public Intent getSpaceDetailsIntent(UserHandle user) {
		Intent intent = null;

		return intent;
	}

	@Override
	public UserHandle getUserHandleFor(int userId) {
		UserHandle user = null;

		return user;
	}

	@Override
	public void switchUser(int userId) {

	}

	@Override
	public boolean isRegister(int userId) {
		// Unlike NormalSpaceManager, every user id counts as registered here.
		boolean isRegister = true;

		return isRegister;
	}

	@Override
	public void forceSscmConnection(int mcc, String[] extra) {

	}

	@Override
	public int getSpaceInfoId(UserHandle user) {
		return 0;
	}

}
