package com.fenrinor.dp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import com.fenrinor.ble.ReceiveDataCallback;
import com.fenrinor.ble.bean.BloodPressureData;
import com.fenrinor.ble.bean.HeightData;
import com.fenrinor.ble.bean.PedometerData;
import com.fenrinor.ble.bean.SleepInfo_A4;
import com.fenrinor.ble.bean.WeightData_A2;
import com.fenrinor.ble.bean.WeightData_A3;
import com.fenrinor.bs.AccountLoginManager;
import com.fenrinor.dp.bean.Account;
import com.fenrinor.dp.bean.BPRecord;
import com.fenrinor.dp.bean.DeviceBinding;
import com.fenrinor.dp.bean.HeightRecord;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.dp.bean.PedometerRecord;
import com.fenrinor.dp.bean.SleepInfoA4;
import com.fenrinor.dp.bean.WeightRecord;
import com.fenrinor.dp.storage.AsynParameter;
import com.fenrinor.dp.storage.BlockingQueue;
import com.fenrinor.dp.storage.DataTools;
import com.fenrinor.dp.storage.InteriorCallBack;
import com.fenrinor.dp.storage.LogOutCallBack;
import com.fenrinor.dp.storage.LoginCallBack;
import com.fenrinor.dp.storage.ServerThread;
import com.fenrinor.dp.winter.DataFactory;
import com.fenrinor.tools.LSLog;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class BasisLocalData {

    private int WorkMode = 0;
    private int InitStatus = 0;
    /**
     * 1 means logged in and 2 means logged out. The initial state is logged out.
     */
    public int loginState = 2;
    private LoginCallBack myLoginCallBack;
    private IntentFilter filter = new IntentFilter();
    public BlockingQueue queue;
    public ServerThread serverThread; // 服务器持续处理线程
    public Context myContext;
    public String accountId;   //当前用户ID
    private LocalDateHandler localDateHandler = new LocalDateHandler();
    public TipCallBack myNewTips;   //新的消息提醒
    private AccountLoginManager myAccountLoginManagerService = null;   //登录的服务


    /**
     * 初始化接收广播过滤器
     */
    private void initIntentFilter() {
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        String packageName = myContext.getPackageName();
        // Custom actions carry this app's package name as a prefix, so senders must build the
        // action string the same way.
        filter.addAction(packageName + ".server.datachange"); // 网络数据更新完成
        filter.addAction(packageName + ".server.loginStatus"); // 登陆状态广播更新
        filter.addAction(packageName + ".server.signupStatus"); // 注册状态广播更新
        filter.addAction(packageName + ".server.logoutStatus"); // 注销登陆状态广播更新
        myContext.registerReceiver(myBroad, filter);
    }

    /**
     * blue数据回调
     */
    ReceiveDataCallback myBleReceiveDataCallback = new ReceiveDataCallback() {
        // For an own binding, A2 weights are completed with body composition from the member's
        // profile. Visitor bindings are skipped, and family bindings are only saved and uploaded.
        @Override
        public void onReceiveWeightDta_A2(WeightData_A2 weightData) {
            // 将其转化为WeightRecord
            if (weightData != null) {

                WeightRecord weight = DataTools
                        .weightData2WeightRecord(weightData);
                // The reading is discarded unless DBcompetence() is true and an account id is set.
                if (DBcompetence() && BasisLocalData.this.accountId != null
                        && BasisLocalData.this.accountId.length() != 0 && !BasisLocalData.this.accountId.equals("")) {
                    // This one WeightRecord object is shared by every binding in the loop below,
                    // so accountId and memberId set for one binding carry over into the next
                    // iteration and into what is saved and queued for it.
                    weight.accountId = BasisLocalData.this.accountId;
                    // 得到绑定记录,完成体成分
                    try {
                        // Only bindings not marked deleted for this device are considered. Each
                        // one may route the reading differently.
                        List<DeviceBinding> deviceBindings = DataFactory
                                .getInstance(myContext).query(
                                        DeviceBinding.class,
                                        " deviceId = '?' and deleted = 0",
                                        new String[]{weight.deviceId});
                        for (DeviceBinding deviceBinding : deviceBindings) {
                            if (deviceBinding.bindStyle == 1) {
                                // 自己的体重
                                String memberId = deviceBinding.memberId;
                                Member member = (Member) DataFactory.getInstance(
                                        myContext).getEntity(Member.class,
                                        " id = '?'", new String[]{memberId});
                                weight.memberId = memberId;
                                double waist = 0;
                                // 完成体成分计算
                                if (member.waist != 0){
                                    waist = member.waist;
                                }
                                // A missing birthday makes age 0 for the body fat formula.
                                int age = 0;
                                if (member.birthday == null) {
                                    age = 0;
                                } else {
                                    age = member.getAgeFromBirthday(member.birthday);
                                }

                                double weightB = 0;
                                if (member.weight != 0){
                                    weightB = member.weight;
                                }
                                // A profile height of 0 is replaced by 1, so the body fat and body
                                // water formulas never receive a zero height.
                                double height = member.height == 0.0 ? 1 : member.height;


                                // Body fat is computed first because the muscle formula reads
                                // weight.pbf, and bone reads weight.muscle. Reordering these lines
                                // feeds zero or stale values forward.
                                weight.pbf = DataTools.getInterceptValue(DataTools
                                        .getFAT(weight.weight,
                                                weight.resistance, height, age,
                                                member.sex - 1));
                                weight.bodyWater = DataTools
                                        .getInterceptValue(DataTools.getBodyWater(
                                                weight.weight, (int) weight.resistance,
                                                height, member.sex - 1));
                                weight.muscle = DataTools
                                        .getInterceptValue(DataTools.getMuscle(
                                                weight.weight, weight.pbf, member.sex - 1));
                                weight.bone = DataTools.getInterceptValue(DataTools.getBone(weight.muscle,
                                        member.sex - 1));
                                // BMI is weight in kg divided by height in metres squared, using
                                // member.height directly. For example, 70 kg and 175 cm gives 70 /
                                // (1.75 * 1.75) ≈ 22.86 before getInterceptValue is applied.
                                weight.bmi = DataTools
                                        .getInterceptValue(DataTools.getInterceptValue(weight.weight / (member.height / 100.0 * (member.height / 100.0))));
                                DataFactory.getInstance(myContext).replace(weight);
                                // 发送
                                AsynParameter AP = new AsynParameter();
                                AP.weight = weight;
                                //上传体重的数据信息
                                AP.key = 6;
                                queue.enqueue(AP);
                                // The item is enqueued before the server thread is interrupted, so
                                // it is already in the queue when the thread is woken.
                                serverThread.interrupt();
                                //修改体重的汇总信息
                                weightedStatisticalForWeight(weight, 0);
                            } else if (deviceBinding.bindStyle == 2) {
                                // 访客的体重,不做处理

                            } else if (deviceBinding.bindStyle == 3) {
                                // 家属的体重
                                weight.accountId = deviceBinding.accountId;
                                weight.memberId = deviceBinding.memberId;
                                // Saving locally and updating statistics depend on this accountId
                                // comparison. The upload below happens for every family binding
                                // either way.
                                if (BasisLocalData.this.accountId == deviceBinding.accountId) {
                                    DataFactory.getInstance(myContext).add(weight);
                                    weightedStatisticalForWeight(weight, 0);
                                }
                                AsynParameter AP = new AsynParameter();
                                AP.weight = weight;
                                //上传体重的数据信息
                                AP.key = 6;
                                queue.enqueue(AP);
                                serverThread.interrupt();
                            }
                        }
                        // 返回数据刷新按钮
                        if (myNewTips != null) {
                            // Each handler passes its own tip code: 1 for weight, 2 for blood
                            // pressure, 3 for height and 4 for pedometer and sleep.
                            myNewTips.newData(1);
                        }
                    } catch (Exception e) {
                        // One exception ends the whole loop, so later bindings are skipped and no
                        // newData tip is raised.
                        e.printStackTrace();
                    }

                }
            }
        }

        // A3 weights get only BMI. The body composition fields computed in the A2 path are left as
        // converted.
        @Override
        public void onReceiveWeightData_A3(WeightData_A3 weightData) {
            if (weightData != null) {
                LSLog.e(3,"weight Data from BT is " + weightData.toString());
                WeightRecord weight = DataTools
                        .weightData2WeightRecord(weightData);
                if (DBcompetence() && BasisLocalData.this.accountId != null
                        && BasisLocalData.this.accountId.length() != 0 && !BasisLocalData.this.accountId.equals("")) {
                    weight.accountId = BasisLocalData.this.accountId;
                    // 得到绑定记录
                    try {
                        List<DeviceBinding> deviceBindings = DataFactory
                                .getInstance(myContext).query(
                                        DeviceBinding.class,
                                        " deviceId = '?' and deleted = 0",
                                        new String[]{weight.deviceId});
                        for (DeviceBinding deviceBinding : deviceBindings) {
                            // The member is looked up for every binding, including visitor
                            // bindings whose reading is ignored.
                            Member member = (Member) DataFactory.getInstance(
                                    myContext).getEntity(Member.class,
                                    " id = '?'", new String[]{deviceBinding.memberId});
                            if (deviceBinding.bindStyle == 1) {
                                // A userId of 0 from the scale matches every own-binding. Any
                                // other value keeps only the binding whose userNo equals it, so
                                // one scale can serve several users.
                                if (weightData.getUserId() != 0 && weightData.getUserId() != deviceBinding.userNo){
                                    continue;
                                }
                                // 自己的体重
                                String memberId = deviceBinding.memberId;
                                weight.memberId = memberId;
                                weight.bmi = DataTools
                                        .getInterceptValue(DataTools.getInterceptValue(weight.weight / (member.height / 100.0 * (member.height / 100.0))));
                                DataFactory.getInstance(myContext)
                                        .replace(weight);
                                // 发送
                                AsynParameter AP = new AsynParameter();
                                AP.weight = weight;
                                //上传体重的数据信息
                                AP.key = 6;
                                queue.enqueue(AP);
                                serverThread.interrupt();
                                weightedStatisticalForWeight(weight, 0);
                            } else if (deviceBinding.bindStyle == 2) {
                                // 访客的体重,不做处理

                            } else if (deviceBinding.bindStyle == 3) {
                                // 家属的体重
                                weight.accountId = deviceBinding.accountId;
                                weight.memberId = deviceBinding.memberId;
                                if (BasisLocalData.this.accountId == deviceBinding.accountId) {
                                    DataFactory.getInstance(myContext).replace(weight);
                                    weightedStatisticalForWeight(weight, 0);
                                }
                                AsynParameter AP = new AsynParameter();
                                AP.weight = weight;
                                //上传体重的数据信息
                                AP.key = 6;
                                queue.enqueue(AP);
                                serverThread.interrupt();
                            }
                        }
                        // 返回数据刷新按钮
                        if (myNewTips != null) {
                            myNewTips.newData(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        @Override
        public void onReceiveBloodPressureData(BloodPressureData bpData) {
            // 血压计的记录
            if (bpData != null) {
                // A reading with a zero systolic, diastolic or pulse value is dropped entirely,
                // before any storage.
                if (bpData.getSystolic() != 0 && bpData.getDiastolic() != 0 && bpData.getPulseRate() != 0) {
                    BPRecord bp = DataTools.bpData2bpRecord(bpData);
                    if (DBcompetence() && BasisLocalData.this.accountId != null && BasisLocalData.this.accountId.length() != 0 && !BasisLocalData.this.accountId.equals("")) {
                        //不同的绑定类型，需要存储的数据也不同
                        bp.accountId = BasisLocalData.this.accountId;
                        try {
                            List<DeviceBinding> deviceBindings = DataFactory
                                    .getInstance(myContext).query(
                                            DeviceBinding.class,
                                            " deviceId = '?' and deleted = 0",
                                            new String[]{bp.deviceId});
                            // With no binding, the reading is still stored under the logged-in
                            // account with no memberId. It is neither uploaded nor counted in
                            // statistics.
                            if (deviceBindings == null || deviceBindings.size() == 0) {
                                DataFactory.getInstance(myContext).add(bp);
                            }
                            for (DeviceBinding deviceBinding : deviceBindings) {
                                if (deviceBinding.bindStyle == 1) {
                                    String memberId = deviceBinding.memberId;
                                    bp.memberId = memberId;
                                    DataFactory.getInstance(myContext).replace(bp);
                                    //发送
                                    AsynParameter AP = new AsynParameter();
                                    AP.bpr = bp;
                                    //上传血压的数据信息
                                    AP.key = 8;
                                    queue.enqueue(AP);
                                    serverThread.interrupt();
                                    //修改血压的汇总信息
                                    weightedStatisticalForBPR(bp, 0);
                                } else if (deviceBinding.bindStyle == 2) {
                                    // 访客的血压,不做处理

                                } else if (deviceBinding.bindStyle == 3) {
                                    // 家属的血压
                                    bp.accountId = deviceBinding.accountId;
                                    bp.memberId = deviceBinding.memberId;
                                    if (accountId == deviceBinding.id) {
                                        DataFactory.getInstance(myContext).replace(bp);
                                        weightedStatisticalForBPR(bp, 0);
                                    }
                                    AsynParameter AP = new AsynParameter();
                                    AP.bpr = bp;
                                    //上传血压的数据信息
                                    AP.key = 8;
                                    queue.enqueue(AP);
                                    serverThread.interrupt();
                                }
                            }
                            // 返回数据刷新按钮
                            if (myNewTips != null) {
                                myNewTips.newData(2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        public void onReceiveHeightData(HeightData hData) {
            // 身高计的记录
            if (hData != null) {
                HeightRecord height = DataTools.heightData2HightRecord(hData);
                if (DBcompetence() && BasisLocalData.this.accountId != null
                        && BasisLocalData.this.accountId.length() != 0 && !BasisLocalData.this.accountId.equals("")) {
                    height.accountId = BasisLocalData.this.accountId;
                    // 得到绑定记录
                    try {
                        List<DeviceBinding> deviceBindings = DataFactory
                                .getInstance(myContext).query(
                                        DeviceBinding.class,
                                        " deviceId = '?' and deleted = 0",
                                        new String[]{height.deviceId});
                        // With no binding, the height is stored with no memberId and is not
                        // uploaded. The newData(3) tip is raised only in the else branch.
                        if (deviceBindings == null || deviceBindings.size() == 0) {
                            DataFactory.getInstance(myContext).add(height);
                        } else {
                            for (DeviceBinding deviceBinding : deviceBindings) {
                                if (deviceBinding.bindStyle == 1) {
                                    // 自己的身高
                                    String memberId = deviceBinding.memberId;
                                    height.memberId = memberId;
                                    DataFactory.getInstance(myContext).add(height);

                                    //发送
                                    AsynParameter AP = new AsynParameter();
                                    AP.heightDate = height;
                                    //上传身高的数据信息
                                    AP.key = 9;
                                    queue.enqueue(AP);
                                    serverThread.interrupt();
                                    //修改身高的汇总
                                    weightedStatisticalForHeight(height, 0);
                                } else if (deviceBinding.bindStyle == 2) {
                                    // 访客的身高,不做处理

                                } else if (deviceBinding.bindStyle == 3) {
                                    if (accountId == deviceBinding.id) {
                                        DataFactory.getInstance(myContext).add(height);
                                    }
                                    // 家属的身高
                                    height.accountId = deviceBinding.accountId;
                                    height.memberId = deviceBinding.memberId;
                                    if (accountId == deviceBinding.accountId) {
                                        DataFactory.getInstance(myContext).add(height);
                                        weightedStatisticalForHeight(height, 0);
                                    }
                                    AsynParameter AP = new AsynParameter();
                                    AP.heightDate = height;
                                    //上传身高的数据信息
                                    AP.key = 9;
                                    queue.enqueue(AP);
                                    serverThread.interrupt();
                                }
                            }
                            if (myNewTips != null) {
                                myNewTips.newData(3);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onPedometerUserInfoWriteSuccess(String deviceId, String memberId) {
            // Unlike the data handlers, this callback and the two below call myNewTips without a
            // null check, so it must be set before device writes complete.
            myNewTips.userInfoSetOnDeviceSuccess(memberId, deviceId);
        }

        @Override
        public void onWeightUserInfoWriteSuccess(String deviceId, String memberId) {
            myNewTips.userInfoSetOnDeviceSuccess(memberId, deviceId);
        }

        @Override
        public void onAlarmClockWriteSuccess(String deviceId, String memberId) {
            myNewTips.userInfoSetOnDeviceSuccess(memberId, deviceId);
        }

        @Override
        public void onReceivePedometerDataForA4(List<PedometerData> allPedometerData, int onceReadPedometerdatas) {
            LSLog.e(3, "Receive PedometerData For A4");
            if (allPedometerData != null && allPedometerData.size() > 0) {
                if (DBcompetence() && BasisLocalData.this.accountId != null
                        && BasisLocalData.this.accountId.length() != 0 && !("").equals(BasisLocalData.this.accountId)) {
                    // The device id comes from the first entry only. Every entry in the batch is
                    // filed under that device's first binding's memberId.
                    String deviceId = allPedometerData.get(0).getDeviceId();
                    List<DeviceBinding> deviceBindings = getDeviceBindingsByDeviceId(deviceId);
                    String memberId = null;
                    if (deviceBindings != null && deviceBindings.size() > 0) {
                        // Only the first binding's memberId is used. With no binding, memberId
                        // stays null, but the records are still stored, uploaded and counted.
                        memberId = deviceBindings.get(0).memberId;
                        LSLog.e(3, "memberId is " + memberId);
                    }  else {
                        LSLog.e(3, "deviceBinding is null");
                    }
                    List<PedometerRecord> records = new ArrayList<>();
                    //循环解析之后存储
                    for (PedometerData pedometerData : allPedometerData) {
                        LSLog.e(3, "PedometerData For A4 is " + pedometerData.toString());
                        PedometerRecord temp = DataTools.pedometerData2PedometerData_A4(pedometerData);
                        temp.accountId = accountId;
                        temp.memberId = memberId;
                        records.add(temp);
                    }
                    //存储数据
                    try {
                        // A storage failure is only logged. The upload and statistics below still
                        // run with the same records.
                        DataFactory.getInstance(BasisLocalData.getInstance().myContext)
                                .replaces(records);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AsynParameter AP = new AsynParameter();
                    AP.key = 3;
                    //上传计步的数据信息
                    AP.prlist = new ArrayList<>(records);
                    BasisLocalData.getInstance().queue.enqueue(AP);
                    BasisLocalData.getInstance().serverThread.interrupt();
                    //修改计步的汇总信息
                    handleA4PedometerStat(records, true);
                    myNewTips.newData(4);
                }
            }

        }

        @Override
        public void onReceiveSleepInfoForA4(List<SleepInfo_A4> sleepInfo_A4List) {
            LSLog.e(3, "Receive SleepInfo For A4");
            if (sleepInfo_A4List != null && sleepInfo_A4List.size() > 0) {
                if (DBcompetence() && BasisLocalData.this.accountId != null
                        && BasisLocalData.this.accountId.length() != 0 && !("").equals(BasisLocalData.this.accountId)) {

                    String deviceId = sleepInfo_A4List.get(0).getDeviceId();
                    List<DeviceBinding> deviceBindings = getDeviceBindingsByDeviceId(deviceId);
                    String memberId = null;
                    if (deviceBindings != null && deviceBindings.size() > 0) {
                        memberId = deviceBindings.get(0).memberId;
                    } else {
                        LSLog.e(3, "deviceBinding is null");
                    }
                    List<SleepInfoA4> sleepInfoA4List = new ArrayList<>();
                    //循环解析之后存储
                    for (SleepInfo_A4 sleepInfo : sleepInfo_A4List) {
                        LSLog.e(3, "SleepInfo For A4 is" + sleepInfo.toString());
                        SleepInfoA4 sleepInfoA4 = DataTools.sleepInfo_A42SleepInfoA4(sleepInfo);
                        sleepInfoA4.accountId = accountId;
                        sleepInfoA4.memberId = memberId;
                        sleepInfoA4List.add(sleepInfoA4);
                    }
                    //存储数据
                    try {
                        DataFactory.getInstance(BasisLocalData.getInstance().myContext)
                                .replaces(sleepInfoA4List);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AsynParameter AP = new AsynParameter();
                    // Sleep data is uploaded under the same key 3 as pedometer data, because it is
                    // first converted into a PedometerRecord list.
                    AP.key = 3;
                    //上传睡眠的数据信息
                    AP.prlist = DataTools.sleepInfoA42PedometerRecord(sleepInfoA4List);
                    BasisLocalData.getInstance().queue.enqueue(AP);
                    BasisLocalData.getInstance().serverThread.interrupt();
                    //修改睡眠的汇总信息
                    handleA4SleepInfoStat(sleepInfoA4List);
                    myNewTips.newData(4);
                }

            }

        }

    };


    /**
     * 登陆
     *
     * @param useName  用户名
     * @param password 密码
     * @return 是否发起了登陆
     */
    public boolean login(String useName, String password, String id, int type, LoginCallBack backResult) {
        if (useName == null || useName.equals("") || useName.length() == 0) {
            return false;
        }
        if (password == null || password.equals("") || password.length() == 0) {
            return false;
        }
//		配置成功后，才能进行登陆
        if (this.InitStatus == 0) {
            return false;
        }
        this.myLoginCallBack = backResult;
        // Each login starts with a fresh queue of capacity 1000, so items still pending in a
        // previous queue are dropped.
        queue = null;
        queue = new BlockingQueue(1000);
        //判断当前工作模式是所处本地模式还是网络模式
        if (this.WorkMode == 2) {
            //local mode
            if (isExistDb(useName)) {
                if (isAccountExist(useName, password)) {
                    Account account = null;
                    try {
                        account = (Account) DataFactory.getInstance(myContext)
                                .getEntity(Account.class, "username = '?'",
                                        new String[]{useName});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // accountId and loginState are set before the BLE service and server thread
                    // start, so incoming device data is accepted as soon as they run.
                    this.accountId = account.id;
                    this.loginState = 1;
                    setBLEService();
                    this.serverThread = null;
                    this.serverThread = new ServerThread();
                    this.serverThread.start();
                    backResult.backResult(1, 0, 0); // 配置成功
                    return true;
                }
            }

            // 用户名不存在或者密码不正确只能调用回调提醒
            backResult.backResult(2, 0, 0); // 失败
            return false;
        } else {
            // network mode
            if (this.myAccountLoginManagerService == null) {
                // With no login service, network login fails silently and the callback is never
                // called.
                return false;
            } else {
                this.myAccountLoginManagerService.loginConnection(useName,
                        password, type, id);
                localDateHandler.username = useName;
                localDateHandler.password = password;
                // True here only means the request was sent. The credentials are kept in
                // localDateHandler for the later result handling.
                return true;
            }
        }
    }

    //注销登陆，停止服务器处理线程
    public void logout(LogOutCallBack OBC) {
        // A null callback makes logout do nothing at all: BLE stays open and loginState is
        // unchanged.
        if (OBC != null) {
            closeBleModular();
            this.loginState = 2;
            if (this.WorkMode == 2) {
                // In local mode, if no server thread exists, the callback is never called.
                if (serverThread != null) {
                    serverThread.stopProcess(new InteriorCallBack() {
                        @Override
                        public void logOut() {
                            if (localDateHandler.netLogOutIsOk) {
                                OBC.onSuccess();
                            } else {
                                OBC.onSuccess();
                            }
                        }
                    });
                }
            } else {
                // The server logout is requested before the thread is stopped. Unprocessed items
                // are saved before success is reported.
                this.myAccountLoginManagerService.logout();
                serverThread.stopProcess(new InteriorCallBack() {
                    @Override
                    public void logOut() {
                        saveUntreated();
                        OBC.onSuccess();
                    }
                });
            }
        }
    }
}
