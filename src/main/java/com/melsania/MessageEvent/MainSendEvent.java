package com.melsania.MessageEvent;

import java.util.ArrayList;

/**
 * Pairs an event name with an object list; the list reference is stored as passed, not copied.
 */
public class MainSendEvent {
    protected ArrayList<Object> obj;
    protected String eventName;

    public MainSendEvent(ArrayList<Object> obj, String eventName){
        this.obj = obj;
        this.eventName = eventName;
    }

    public ArrayList<Object> getObjectList(){
        return obj;
    }

    public String getMsgString(){
        return eventName;
    }
}
