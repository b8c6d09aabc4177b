/*
 * Reports a password change through modifyResult, with constants 0, 1 and 2 defined.
 */
package com.fenrinor.dp.storage;

public interface ModifyPassWordCallBack {
    int MODIFY_ONSUCCESS=0;
    int MODIFY_ONFAIL=1;
    int MODIFY_BACK_OLD_PASSWORD=2;

    void modifyResult(int resultType);
}
