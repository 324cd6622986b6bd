package com.melsania.MessageEvent;

import java.util.ArrayList;

/**
 * Pairs an event name with an object list; the list reference is stored as passed, not copied.
 */
public class MainSendEvent {
    protected ArrayList<Object> objectList;
    protected String eventName;

    public MainSendEvent(ArrayList<Object> objectList, String eventName){
        this.objectList = objectList;
        this.eventName = eventName;
    }

    public ArrayList<Object> getObjectList(){
        return objectList;
    }

    public String getMsgString(){
        return eventName;
    }
}
