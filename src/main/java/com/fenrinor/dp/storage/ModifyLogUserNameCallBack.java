/*
 * Reports a login name change through modifyResult, with constants 0, 1 and 2 defined.
 */
package com.fenrinor.dp.storage;

public interface ModifyLogUserNameCallBack {
    int MODIFY_ONSUCCESS=0;
    int MODIFY_ONFAIL=1;
    int MODIFY_BACK_OLD_LONIGNAME=2;

    void modifyResult(int resultType);
}
