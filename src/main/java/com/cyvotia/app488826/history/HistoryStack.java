/*
 * Keeps a bounded back-navigation history. push saves the current entry on the stack and makes the
 * new entry current. pop makes the most recently saved entry current again and returns it. The
 * saved entries plus the current one never exceed capacity, and the oldest saved entry is dropped
 * first.
 */
package com.cyvotia.app488826.history;

import java.util.Stack;

public final class HistoryStack {
    private int capacity = 10;
    private final HistoryEntry spare = new HistoryEntry();;
    private Stack stack = new Stack();
    private HistoryEntry current;
         
    public final HistoryEntry push(String url, String label, int position){
        // With capacity 10, nine saved entries and a current one, the oldest is removed, so the
        // push ends with nine saved entries plus the new current.
        while(stack.size() + (current == null ? 0 : 1) >= capacity)
            stack.remove(stack.firstElement());
        
        HistoryEntry he = new HistoryEntry();
        he.name = url;
        he.position = position;
        he.label = label;
		
		if(current != null)
			stack.add(current);
		
		current = he;
		
        return he;
    }
    
    public final HistoryEntry pop(){
    	// An empty stack returns null and leaves current unchanged.
    	if(stack.size() == 0) {
            return null;
    	}
            
        // The previous current entry is discarded, so a pop cannot be undone.
        current = (HistoryEntry) stack.pop();
        return current;
    }
    
    public final HistoryEntry peek(){
    	// The entry pop would return, left in place; current is not changed.
    	return stack.size() == 0 ? null : (HistoryEntry) stack.peek();
    }
}
