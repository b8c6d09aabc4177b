package com.fenrinor.dp;

import android.annotation.SuppressLint;
import android.content.Context;

import com.fenrinor.ble.LsBleManager;
import com.fenrinor.bs.AccountLoginManager;
import com.fenrinor.dp.bean.Account;
import com.fenrinor.dp.bean.AccountBinding;
import com.fenrinor.dp.bean.Device;
import com.fenrinor.dp.bean.DeviceBinding;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.dp.storage.AsynParameter;
import com.fenrinor.dp.storage.BlockingQueue;
import com.fenrinor.dp.storage.ModifyPassWordCallBack;
import com.fenrinor.dp.storage.ServerThread;
import com.fenrinor.dp.storage.SignupCallBack;
import com.fenrinor.dp.winter.DataFactory;
import com.fenrinor.net.ServerAPI;
import com.fenrinor.net.http.JsonHttpResponseHandler;
import com.fenrinor.tools.LSLog;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class BasisLocalData {
    public Context myContext;
    public String accountId;
    public BlockingQueue queue;
    public ServerThread serverThread;
    private static BasisLocalData localData = null;
    private int WorkMode = 0;
    private int InitStatus = 0;
    public int loginState = 2;

    private LocalDateHandler localDateHandler = new LocalDateHandler();
    LsBleManager lsBleManager = null;

    private SignupCallBack signupCallBack = null;
    private AccountLoginManager myAccountLoginManagerService = null;

    /**
     * 创建单例
     * @return 单例
     */
    public static BasisLocalData getInstance() {
        if (null == localData) {
            localData = new BasisLocalData();
        }
        return localData;
    }

    public void init(Context context){
        if (context == null) {
            return;
        }
        if (InitStatus == 1) {
            return;
        }
        myContext = context;

        WorkMode = 0;
        if (WorkMode != 2) {
            initService();
        }
        // 检查配置文件
        checkPropertiesFile();
        // 加载配置文件
        loadPropertiesFile();

        initBleAdapter();
        initIntentFilter();
        DataFactory.getInstance(context).setDateDBversion(3);
        LSLog.e(3, "init : 初始化");
        InitStatus = 1;
    }

    /** 启动蓝牙的服务线程
     * @return 是否成功
     */
    private boolean setBLEService() {
        LSLog.e(3, "启动蓝牙服务");
        boolean result = false;
        if (null == accountId) {
            LSLog.e(3, "localData.accountId =null");
        } else {
            lsBleManager.setMeasureDevice(new ArrayList<>());
            List<DeviceBinding> dus = DataFactory.getInstance(myContext).query(DeviceBinding.class," accountId = '?'  and deleted = ?", new String[]{accountId,"0"});
            if(dus != null && dus.size() != 0){
                for (DeviceBinding deviceBinding : dus) {
                    addDeviceMsg2BLE(deviceBinding);
                    setUserMsg2BLE(deviceBinding);
                }
            }
            lsBleManager.startDataReceiveService(myBleReceiveDataCallback);
            result = true;
        }
        return result;
    }

    /** 注册
     * @param account 用户信息
     * @param accountBindList 用户绑定信息
     * @param members 成员信息
     * @param signupCallBack2 回调对象
     * @return 是否触发注册
     */
    public boolean signup(Account account, List<AccountBinding> accountBindList, List<Member> members, SignupCallBack signupCallBack2) {
        boolean result = false;
        if (account == null || members==null || members.size() == 0) {
            return result;
        }
        if (InitStatus == 0) {
            return result;
        }
        result = true;
        this.signupCallBack = signupCallBack2;
        queue = new BlockingQueue(1000);
        localDateHandler.account = account;
        localDateHandler.accountBindList = accountBindList;
        localDateHandler.members = members;
        if (WorkMode == 2) {
            try
            {
                if(isExistDb(account.username)){
                    signupCallBack2.onFail();
                    return false;
                }
                DataFactory.getInstance(myContext).setDbname(account.username);
                DataFactory.getInstance(myContext).add(account); 
                if(accountBindList!=null&&accountBindList.size()!=0){
                    DataFactory.getInstance(myContext).adds(accountBindList);
                }
                DataFactory.getInstance(myContext).replaces(members);
                accountId = account.id;
                loginState =1;
                serverThread =null;
                serverThread = new ServerThread();
                serverThread.start();
                setBLEService();
                signupCallBack2.onSuccess();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                signupCallBack2.onFail();
            }
        } else {
            myAccountLoginManagerService.createAccount(account,accountBindList,members);
        }
        return result;
    }

    /** 获取账号信息
     * @return 账号信息
     */
    public Account getAccount() {
        Account result = null;
        if (DBcompetence()) {
            if (accountId == null) {
            } else {
                try {
                    result = (Account) DataFactory.getInstance(myContext).getEntity(Account.class,"id = '?'", new String[]{this.accountId});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /** 获取绑定的账号信息
     * @return 绑定的账号信息
     */
    public List<AccountBinding> getAccountBinding() {
        List<AccountBinding> result = null;
        if (DBcompetence()) {
            if (accountId == null) {
            } else {
                try {
                    result = DataFactory.getInstance(myContext).query(AccountBinding.class,"accounId = '?'",new String[]{this.accountId});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /** 更改账号相关配置
     * @param accountId 账号Id
     * @param bpUnit bp单位
     * @param hUnit h单位
     * @param wUnit w单位
     * @param dUnit d单位
     * @return 是否触发更改
     */
    public boolean changeAccountProfile(String accountId, String bpUnit, String hUnit, String wUnit, String dUnit) {
        boolean result = false;
        if (!DBcompetence()) {
        } else if (null == accountId || accountId.length() == 0 || "".equals(accountId)) {
        } else if (null == bpUnit) {
        } else if (null == hUnit) {
        } else if (null == wUnit) {
        } else if (null == dUnit) {
        } else {
            try {
                Account account = (Account) DataFactory.getInstance(myContext).getEntity(Account.class,"id = '?'", new String[]{accountId});
                account.bpUnit = bpUnit;
                account.heightUnit = hUnit;
                account.weightUnit = wUnit;
                account.distanceUnit = dUnit;
                DataFactory.getInstance(myContext).replace(account);
                AsynParameter asynP = new AsynParameter();
                asynP.bpUnit = bpUnit;
                asynP.heightUnit = hUnit;
                asynP.weightUnit = wUnit;
                asynP.distanceUnit = dUnit;
                asynP.key = 46;
                queue.enqueue(asynP);
                serverThread.interrupt();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /** 添加新的目标
     * @param memberNew 目标
     * @return 添加
     */
    public boolean addMember(Member memberNew) {
        boolean result = false;
        if (!DBcompetence()) {
        } else if (null == this.accountId || this.accountId.length() == 0 || "".equals(this.accountId)) {
        } else if (null == memberNew) {
        } else if (null == memberNew.accountId || memberNew.accountId.length() == 0 || "".equals(memberNew.accountId)) {
        } else {
            try {
                DataFactory.getInstance(myContext).replace(memberNew);
                AsynParameter asynP = new AsynParameter();
                asynP.memberInfo = memberNew;
                asynP.key = 1;
                queue.enqueue(asynP);
                serverThread.interrupt();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    /** 修改密码
     * @param oldPass 旧密码
     * @param newPass 新密码
     * @param modifyPassWordCallBack2 回调对象
     * @return 是否触发
     */
    public boolean modifyPassWord(String oldPass, String newPass, ModifyPassWordCallBack modifyPassWordCallBack2) {
        boolean result = false;
        if (loginState==2) {
        }else if (this.accountId == null || this.accountId.length() == 0 || "".equals(this.accountId)) {
        } else if (null == oldPass || oldPass.length() == 0 || "".equals(oldPass)) {
        } else if (null == newPass || newPass.length() == 0 || "".equals(newPass)) {
        } else if (null == modifyPassWordCallBack2) {
        } else if(WorkMode == 2 && loginState==1){
            try {
                Account account = (Account) DataFactory.getInstance(myContext).getEntity(Account.class, null, null);
                if(account.password.equals(oldPass)){
                    account.password = newPass;
                    DataFactory.getInstance(myContext).replace(account);
                    modifyPassWordCallBack2.modifyResult(0);
                    result = true;
                } else {
                    modifyPassWordCallBack2.modifyResult(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(WorkMode != 2 && loginState !=1){
            ServerAPI.changePassword(myContext, oldPass, newPass, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode,JSONObject response) {
                    super.onSuccess(statusCode,response);
                    if (response.optInt("responseCode")==200) {
                        modifyPassWordCallBack2.modifyResult(0);
                        try {
                            Account account = (Account) DataFactory.getInstance(myContext).getEntity(Account.class,"id = '?'", new String[]{BasisLocalData.this.accountId});
                            account.password = newPass;
                            DataFactory.getInstance(myContext).replace(account);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } 
                    } else if(response.optInt("responseCode")==402){
                        modifyPassWordCallBack2.modifyResult(2);
                    } else if(response.optInt("responseCode")==400){
                        modifyPassWordCallBack2.modifyResult(2);
                    } else {
                        modifyPassWordCallBack2.modifyResult(1);
                    }
                }
                @Override
                public void onFailure(Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(throwable, errorResponse);
                    modifyPassWordCallBack2.modifyResult(1);
                }
            }, false);
            result = true;
        } else {
            modifyPassWordCallBack2.modifyResult(1);
        }
        return result;
    }

    /**
     * 修改目标信息，HashMap可以修改字段：weight,height,waist,picture,pictureBytes,
     * weightOfBirth,heightOfBirth,fatherHeight,motherHeight,enableWeightGoal,weightGoal,weightGoalOfExpireDate
     * @param obj HashMap对象（须含id），键包括上述键值，数据融合成Member对象，Member对象将被本地和服务器存储。
     *            或Member对象
     * @return 修改是否成功
     */
    @SuppressWarnings("unchecked")
    public boolean modifyMember(Object obj) {
        boolean result = false;
        if (!DBcompetence()) {
        } else if (null == this.accountId) {
        } else if (null == obj) {
        } else if (obj instanceof Member) {
            Member tempMember = (Member) obj;
            if (null == tempMember.accountId
                    || tempMember.accountId.length() == 0
                    || "".equals(tempMember.accountId)) {
            } else if (null == tempMember.id
                    || tempMember.id.length() == 0
                    || "".equals(tempMember.id)) {
            } else {
                try {
                    DataFactory.getInstance(myContext).replace(tempMember);
                    AsynParameter asynP = new AsynParameter();
                    asynP.memberInfo =tempMember;
                    asynP.key = 1;
                    queue.enqueue(asynP);
                    serverThread.interrupt();
                    result = true;
                    List<DeviceBinding> dus = DataFactory.getInstance(myContext).query(DeviceBinding.class," memberId = '?' and deleted = ?", new String[]{tempMember.id,"0"});
                    if(dus != null && dus.size() != 0){
                        for (DeviceBinding deviceBinding : dus) {
                            setUserMsg2BLE(deviceBinding);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                }
            }
        } else if (obj instanceof HashMap) {
            HashMap<String, Object> map = (HashMap<String, Object>) obj;
            Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
            Member tempMember = null;
            try {
                String tempId = (String) map.get("id");
                if (null == tempId) {
                    throw new RuntimeException("map需要赋值id");
                }
                tempMember = (Member) DataFactory.getInstance(myContext).getEntity(Member.class, " id = '?'", new String[]{tempId});
            } catch (Exception e) {
                e.printStackTrace();
            }
            while (it.hasNext()) {
                Map.Entry<String, Object> val = it.next();
                Object key = val.getKey();
                Object value = val.getValue();
                if (null == tempMember) {
                    continue;
                }
                if (key.equals("weight")) {
                    tempMember.weight=(Double) value;
                } else if (key.equals("height")) {
                    tempMember.height=(Double) value;
                } else if (key.equals("waist")) {
                    tempMember.waist=(Double) value;
                } else if (key.equals("picture")) {
                    tempMember.picture=(String) value;
                } else if (key.equals("pictureBytes")) {
                    tempMember.pictureBytes=(String) value;
                } else if (key.equals("weightOfBirth")) {
                    tempMember.weightOfBirth=(Double) value;
                } else if (key.equals("heightOfBirth")) {
                    tempMember.heightOfBirth=(Double) value;
                } else if (key.equals("fatherHeight")) {
                    tempMember.fatherHeight=(Double) value;
                } else if (key.equals("motherHeight")) {
                    tempMember.motherHeight=(Double) value;
                } else if (key.equals("enableWeightGoal")) {
                    tempMember.enableWeightGoal=(Boolean) value;
                } else if (key.equals("weightGoal")) {
                    tempMember.weightGoal=(Double) value;
                } else if (key.equals("weightGoalOfExpireDate")) {
                    tempMember.weightGoalOfExpireDate=(Date) value;
                }
            }
            try {
                DataFactory.getInstance(myContext).replace(tempMember);
                AsynParameter asynP = new AsynParameter();
                asynP.memberProfile = map;
                asynP.key = 1;
                queue.enqueue(asynP);
                serverThread.interrupt();
                result = true;
                List<DeviceBinding> dus = DataFactory.getInstance(myContext).query(DeviceBinding.class," memberId = '?' and deleted = ?", new String[]{tempMember.id,"0"});
                if(dus != null && dus.size() != 0){
                    for (DeviceBinding deviceBinding : dus) {
                        setUserMsg2BLE(deviceBinding);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    /**
     * 删除目标
     * @param memberId 目标Id
     * @return 删除是否成功
     */
    public boolean deleteMember(String memberId) {
        boolean result = false;
        if (!DBcompetence()) {
        } else if (null == this.accountId || this.accountId.length() == 0 || "".equals(this.accountId)) {
        } else if (null == memberId || memberId.length() == 0 || "".equals(memberId)) {
        } else {
            try {
                Member member = (Member) DataFactory.getInstance(myContext).getEntity(Member.class, " accountId = '?' and id = '?' and deleted=?",
                        new String[]{accountId,memberId,"0"});
                member.deleted = 1;
                DataFactory.getInstance(myContext).replace(member);
                AsynParameter asynP = new AsynParameter();
                asynP.memberId = memberId;
                asynP.key = 38;
                queue.enqueue(asynP);
                serverThread.interrupt();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    /**
     * 获取所有目标信息
     * @return 目标List
     */
    public List<Member> getMembers() {
        List<Member> result = null;
        if (null == this.accountId || this.accountId.length() == 0 || "".equals(this.accountId)) {
        } else {
            try {
                result = DataFactory.getInstance(myContext).query(Member.class, " accountId = '?' and deleted=?", new String[]{this.accountId,"0"});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /** 获取目标
     * @param memberId 目标成员Id
     * @return 目标成员信息对象
     */
    public Member getMember(String memberId) {
        Member result = null;
        if (accountId == null || accountId.length() == 0 || "".equals(accountId)) {
        } else if (null == memberId || memberId.length() == 0 || "".equals(memberId)) {
        } else {
            try {
                result = (Member) DataFactory.getInstance(myContext).getEntity(Member.class, " accountId = '?' and id = '?' and deleted=?",
                        new String[]{accountId,memberId,"0"});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /** 获取目标的绑定
     * @param accountId 账号Id
     * @param memberId 目标Id
     * @param deviceId 设备Id
     * @param userNo 用户号码
     * @return DeviceBinding对象
     */
    public DeviceBinding getDeviceBinding(String accountId, String memberId, String deviceId, String userNo) {
        DeviceBinding result = null;
        if (deviceId != null
                && deviceId!="" && deviceId.length() != 0
                && null != accountId
                && accountId!="" && accountId.length() != 0
                && null != memberId
                && memberId!="" && memberId.length() != 0) {
            try {
                result = (DeviceBinding) DataFactory.getInstance(myContext).getEntity(DeviceBinding.class,"accountId = '?' and memberId = '?' and deviceId = '?' and userNo = '?'",
                        new String[]{accountId,memberId,deviceId,userNo});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /** 获取目标的绑定
     * @param accountId 账号Id
     * @param memberId 目标Id
     * @param deviceId 设备Id
     * @return DeviceBinding对象
     */
    public DeviceBinding getDeviceBindings(String accountId, String memberId, String deviceId) {
        DeviceBinding result = null;
        if (deviceId != null
                && deviceId!="" && deviceId.length() != 0
                && null != accountId
                && accountId!="" && accountId.length() != 0
                && null != memberId
                && memberId!="" && memberId.length() != 0) {
            try {
                result = (DeviceBinding) DataFactory.getInstance(myContext).getEntity(DeviceBinding.class,"accountId = '?' and memberId = '?' and deviceId = '?'",
                        new String[]{accountId,memberId,deviceId});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /** 根据目标ID获取设备的绑定
     * @param memberId 目标Id
     * @return DeviceBinding列表
     */
    public List<DeviceBinding> getDeviceBindingsByMemberId(String memberId) {
        List<DeviceBinding> result = null;
        try {
            result = DataFactory.getInstance(myContext).query(DeviceBinding.class,"memberId = '?' and deleted = 0", new String[]{memberId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** 根据设备ID获取设备的绑定
     * @param deviceId 设备Id
     * @return DeviceBinding列表
     */
    public List<DeviceBinding> getDeviceBindingsByDeviceId(String deviceId) {
        List<DeviceBinding> result = null;
        try {
            result = DataFactory.getInstance(myContext).query(DeviceBinding.class,"deviceId = '?' and deleted = 0", new String[]{deviceId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 绑定设备，添加设备
     * @param deviceNew 设备信息
     * @return 是否触发绑定
     */
    public boolean addDevice(Device deviceNew) {
        boolean result = false;
        if (!DBcompetence()) {
        } else if (null == this.accountId || this.accountId.length() == 0 || "".equals(this.accountId)) {
        } else if (null == deviceNew) {
        } else {
            try {
                deviceNew.id = deviceNew.id.toLowerCase();
                DataFactory.getInstance(myContext).replace(deviceNew);
                AsynParameter asynP = new AsynParameter();
                asynP.device = deviceNew;
                if (deviceNew.communicationType == 4
                        || deviceNew.communicationType == 5
                        || deviceNew.communicationType == 6) {
                    asynP.key = 4;
                    queue.enqueue(asynP);
                    serverThread.interrupt();
                }
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    /**
     * 添加设备绑定
     * @param deviceBinding 绑定信息
     * @return 是否触发请求成功
     */
    public boolean addBinding(DeviceBinding deviceBinding) {
        boolean result = false;
        if (!DBcompetence()) {
        } else if (this.accountId == null || this.accountId.length() == 0 || "".equals(this.accountId)) {
        } else if (null == deviceBinding) {
        } else {
            try {
                if (null != deviceBinding) {
                    deviceBinding.deviceId = deviceBinding.deviceId.toLowerCase();
                    DeviceBinding deviceBindingInDb = (DeviceBinding) DataFactory.getInstance(myContext).getEntity(DeviceBinding.class,
                            "accountId = '?' and memberId = '?' and deviceId = '?' and deleted = ?",
                            new String[]{deviceBinding.accountId,deviceBinding.memberId,deviceBinding.deviceId,"0"});
                    if (null != deviceBindingInDb) {
                        deviceBinding.id = deviceBindingInDb.id;
                    }
                    DataFactory.getInstance(myContext).replace(deviceBinding);
                    AsynParameter asynP = new AsynParameter();
                    List<DeviceBinding> deviceBindings = new ArrayList<DeviceBinding>();
                    deviceBindings.add(deviceBinding);
                    asynP.deviceUsers = deviceBindings;
                    asynP.key = 42;
                    queue.enqueue(asynP);
                    serverThread.interrupt();
                    addDeviceMsg2BLE(deviceBinding);
                    setUserMsg2BLE(deviceBinding);
                    result = true;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

}
