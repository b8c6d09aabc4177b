/*
 * Holds AsynParameter objects in a list behind one static instance; every method synchronizes on
 * it, and dequeue takes from the front, where the indexed enqueue can also insert.
 */
package com.fenrinor.dp.storage;

import java.util.LinkedList;
import java.util.List;

public class BlockingQueue {  
	private static BlockingQueue singleton=new BlockingQueue(1000);
	
	public static BlockingQueue getInstance(){		
		return singleton;
	}	
	public List  queue = new LinkedList();   
    private int   limit = 10;  
  
    public  BlockingQueue(int limit){  
        this.limit = limit;  
    }  
    
  
    public synchronized void enqueue(AsynParameter p){  
        this.queue.add(p);
    }  
    public synchronized void enqueue(AsynParameter p,int index){  
      this.queue.add(index,p);  
  }  
  
    
    /**
     * On an empty queue, remove(0) throws IndexOutOfBoundsException.
     */
    public synchronized AsynParameter dequeue(){  
        return (AsynParameter)this.queue.remove(0);  
    }  
      
    public synchronized int size(){
		return this.queue.size();
    	
    }
}
