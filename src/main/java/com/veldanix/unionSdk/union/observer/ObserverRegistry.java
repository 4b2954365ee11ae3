/*
 * Contract for registering and unregistering EventTask observers and firing all of them.
 */
package com.veldanix.unionSdk.union.observer;

public interface ObserverRegistry {
    void fireAll();

    void register(EventTask observer);

    void unregister(EventTask observer);
}
