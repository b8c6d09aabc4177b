/*
 * Receives a login result as three ints passed to backResult.
 */
package com.fenrinor.dp.storage;

public interface LoginCallBack {

    /**登录结果回调*/
    void backResult(int processResult, int accountId, int done);

}
