/*
 * Holds EventTask observers and runs them through fireAll, which executes each registered task
 * once and then removes it, so every registration fires at most once.
 */
package com.veldanix.unionSdk.union.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ObserverRegistryImpl implements ObserverRegistry{
    private List<EventTask> observers;

    public ObserverRegistryImpl(){
        // A copy-on-write list lets fireAll remove tasks inside its own loop, because the loop
        // walks a snapshot.
        observers = new CopyOnWriteArrayList<EventTask>();
    }


    @Override
    public void fireAll() {
        // runs every registered task once, then drops it
        for (final EventTask task : observers){
            task.execute();
            unregister(task);
        }
    }

    public void register(EventTask observer){
        // Duplicates are kept, so a task registered twice runs twice in the next fireAll.
        observers.add(observer);
    }


    public void unregister(EventTask observer){
        if(!observers.isEmpty()){
            // remove drops only the first matching entry.
            observers.remove(observer);
        }

    }
}
