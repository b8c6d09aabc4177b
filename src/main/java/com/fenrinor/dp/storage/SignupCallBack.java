package com.fenrinor.dp.storage;

/**
 * Reports the outcome of a signup as success or failure.
 */
public interface SignupCallBack {

     void onSuccess();
     void onFail();
}
