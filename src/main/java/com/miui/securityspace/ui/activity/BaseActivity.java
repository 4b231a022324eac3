package com.miui.securityspace.ui.activity;

/**
 * The second-space screens' base: the common BaseActivity under this package's name.
 */
public abstract class BaseActivity extends com.miui.common.base.ui.BaseActivity {
}
