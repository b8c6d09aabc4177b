/*
 * Reports a logout outcome through a success method or a fail method.
 */
package com.fenrinor.dp.storage;

public interface LogOutCallBack {

     void onSuccess();
     void onFail();
}
