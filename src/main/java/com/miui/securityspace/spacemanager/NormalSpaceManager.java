/*
 * Implements ISpaceManager without doing any work: the void methods return at once, removeSpace
 * reports true, isRegister reports false, getSpaceInfoId gives 0, and every handle or intent
 * lookup gives null. SpaceManagerFactory picks it when supportEncrypt() is false.
 */
package com.miui.securityspace.spacemanager;

import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;

public class NormalSpaceManager implements ISpaceManager {
	/**
	 * The context is not kept.
	 */
	public NormalSpaceManager(Context context) {
		
	}

	@Override
	public boolean removeSpace(UserHandle user) {
		return true;
	}

	@Override
	public void startSpace(UserHandle user) {
		
	}

	@Override
	public UserHandle createUser() {
		return null;
	}
	
	@Override
	public UserHandle createAirSpace(String name, String bigIconUri) {
		return null;
	}

	@Override
	public Intent getSpaceDetailsIntent(UserHandle user) {
		return null;
	}

	@Override
	public UserHandle getUserHandleFor(int userId) {
		return null;
	}

	@Override
	public void switchUser(int userId) {
		
	}

	@Override
	public boolean isRegister(int userId) {
		return false;
	}

	@Override
	public void forceSscmConnection(int mcc, String[] extra) {
		
	}

	@Override
	public int getSpaceInfoId(UserHandle user) {
		return 0;
	}
}
