package com.veldanix.yx.ui.session;

import com.veldanix.yx.model.store.AccountStore;

/** Same as model.store.AccountStore (getInstance() is its singleton). */
public class SessionManager extends AccountStore {
}
