/*
 * Holds a logOut hook whose body does nothing; subclasses may override it.
 */
package com.fenrinor.dp.storage;

public class InteriorCallBack {
    public void logOut(){
    }
}
