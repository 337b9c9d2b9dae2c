/*
 * Node of a doubly linked list that pairs a DSRIRecord with a long position. Record and position
 * are fixed at construction, while prev and next start null and are linked by the caller through
 * the setters.
 */
package com.sap.js.statistics.api.reader;

import com.sap.js.statistics.api.DSRIRecord;

class ListItem {
    private DSRIRecord record;
    private long position;
    private ListItem prev;
    private ListItem next;
    
    
    public ListItem(DSRIRecord record, long position) {
        this.record = record;
        this.position = position;
    }

    public ListItem getNext() {
        return this.next;
    }
    
    public void setNext(ListItem next) {
        this.next = next;
    }
    
    public long getPosition() {
        return position;
    }
    
    public ListItem getPrev() {
        return this.prev;
    }
    
    public void setPrev(ListItem prev) {
        this.prev = prev;
    }
    
    public DSRIRecord getRecord() {
        return record;
    }
    
    
}
