/*
 * Integer operation codes, one per storage or account task: saving, deleting, uploading and
 * downloading data, adding or removing devices, binding members, and editing account details.
 * Every value is distinct, and the numbering has gaps, with 14, 15 and 17 to 37 unused here, so a
 * new code must avoid every value listed. The constants carry no behavior themselves.
 */
package com.fenrinor.dp.storage;

public class Order {

    public static final int UPDATE_MEMBER = 1;// 修改和新增成员
    public static final int DOWNLOAD = 2;// 下载
    public static final int UPLOAD = 3;// 上传
    public static final int ADD_DEVICE = 4;// 添加设备
    public static final int DELETE_DEVICE = 5;// 删除device
    public static final int SAVE_WEIGHTDATA = 6;// 保存weight
    public static final int DELETE_WEIGHTDATA = 7;// 删除weight
    public static final int SAVE_BPDATA = 8;// 保存血压
    public static final int SAVE_HEIGHT = 9;// 保存height
    public static final int SAVE_PDD = 10;// 保存计步
    public static final int DELETE_HEIGHTDATA = 11;// 删除height
    public static final int DELETE_BPDATA = 12;// 删除血压
    public static final int DELETE_PDD = 13;// 删除计步
    public static final int UPDATE_ACCOUNT = 16;// 修改登陆帐号
    public static final int DELETE_MEMBER = 38; // 删除成员
    public static final int GET_DEVICE_INFO = 39; // 获取设备
    public static final int GET_DEVICE_BINDING = 40; // 获取设备绑定
    public static final int GET_DEVICE_PICTURE = 41; // 获取设备图片
    public static final int BIND_MEMBER = 42; // 绑定成员
    public static final int UN_BIND_MEMBER = 43; // 解绑成员
    public final static int DOWNLOADPICTURE = 44; // 下载图片
    public final static int DOWNLOADDFILE = 45; // 下载文件
    public final static int CHANGE_ACCOUNT_PROFILE = 46; // 修改账号资料
    public static final int SET_MEMBERGOAL = 47; // 设置成员目标

}
