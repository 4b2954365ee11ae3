/*
 * Single-method task, the observer type that ObserverRegistry registers and fires.
 */
package com.veldanix.unionSdk.union.observer;

public interface EventTask {
    void execute();
}
