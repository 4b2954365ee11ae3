/*
 * A timer task that runs checkRealName on each tick, using the manager's activity and the
 * logged-in user name.
 */
package com.veldanix.yx.model.centre;

import java.util.TimerTask;

class RealNameCheckTask
extends TimerTask {
    final CentreManager manager;

    RealNameCheckTask(CentreManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.checkRealName(this.manager.activity, this.manager.sessionData.loginBean.getUsername());
    }
}
