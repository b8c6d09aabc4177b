/*
 * Serves as the app-wide data layer around a per-user local database reached through DataFactory,
 * a bound AccountLoginManager service and a BLE manager. Login, signup and logout either finish
 * locally or are handed to the service and completed in a broadcast receiver, which opens the
 * user's database, restores saved work and starts a ServerThread. Readings from the BLE manager
 * are matched to members through device bindings, stored, queued as AsynParameter entries followed
 * by an interrupt of serverThread, and folded into day, week and month statistic rows. init must
 * run before login or signup, and most writes need an open session plus the queue and thread that
 * login or signup create.
 */
package com.fenrinor.dp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.IBinder;

import com.fenrinor.ble.LsBleManager;
import com.fenrinor.ble.ReceiveDataCallback;
import com.fenrinor.ble.bean.BloodPressureData;
import com.fenrinor.ble.bean.HeightData;
import com.fenrinor.ble.bean.HourSystem;
import com.fenrinor.ble.bean.LengthUnit;
import com.fenrinor.ble.bean.LsDeviceInfo;
import com.fenrinor.ble.bean.PedometerAlarmClock;
import com.fenrinor.ble.bean.PedometerData;
import com.fenrinor.ble.bean.PedometerUserInfo;
import com.fenrinor.ble.bean.SexType;
import com.fenrinor.ble.bean.SleepInfo_A4;
import com.fenrinor.ble.bean.UnitType;
import com.fenrinor.ble.bean.WeightData_A2;
import com.fenrinor.ble.bean.WeightData_A3;
import com.fenrinor.ble.bean.WeightUserInfo;
import com.fenrinor.ble.commom.DataTranslateUtil;
import com.fenrinor.bs.AccountLoginManager;
import com.fenrinor.dp.bean.Account;
import com.fenrinor.dp.bean.AccountBinding;
import com.fenrinor.dp.bean.BPRStat;
import com.fenrinor.dp.bean.BPRecord;
import com.fenrinor.dp.bean.DBSleepInfoDetail;
import com.fenrinor.dp.bean.DBStepInfoDetail;
import com.fenrinor.dp.bean.Device;
import com.fenrinor.dp.bean.DeviceBinding;
import com.fenrinor.dp.bean.HeightRecord;
import com.fenrinor.dp.bean.HeightStat;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.dp.bean.MemberGoal;
import com.fenrinor.dp.bean.PedometerForOneDay;
import com.fenrinor.dp.bean.PedometerRecord;
import com.fenrinor.dp.bean.SleepInfoA4;
import com.fenrinor.dp.bean.SleepTime;
import com.fenrinor.dp.bean.WeightRecord;
import com.fenrinor.dp.bean.WeightStat;
import com.fenrinor.dp.storage.AsynParameter;
import com.fenrinor.dp.storage.BlockingQueue;
import com.fenrinor.dp.storage.DataTools;
import com.fenrinor.dp.storage.InteriorCallBack;
import com.fenrinor.dp.storage.LogOutCallBack;
import com.fenrinor.dp.storage.LoginCallBack;
import com.fenrinor.dp.storage.ModifyPassWordCallBack;
import com.fenrinor.dp.storage.ServerThread;
import com.fenrinor.dp.storage.SignupCallBack;
import com.fenrinor.dp.storage.TimePointer;
import com.fenrinor.dp.storage.TimeTool;
import com.fenrinor.dp.storage.TimeUtil;
import com.fenrinor.dp.winter.DataFactory;
import com.fenrinor.net.ServerAPI;
import com.fenrinor.net.UrlBuilder;
import com.fenrinor.net.http.JsonHttpResponseHandler;
import com.fenrinor.net.request.MessagesRequest;
import com.fenrinor.tools.AccessSharedPreferences;
import com.fenrinor.tools.DevicePropertiesHandler;
import com.fenrinor.tools.LSLog;
import com.fenrinor.tools.Properties;
import com.fenrinor.tools.ServerPropertiesHandler;
import com.fenrinor.tools.SleepAndStep;
import com.fenrinor.tools.Tools;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本地接口实现类
 * Reads day, week and month statistics, sleep details and battery levels from the local database
 * through DataFactory. It also pushes device bindings and member settings to the BLE manager.
 * Turns measurement records into per-day, per-week and per-month rows and writes them through
 * DataFactory.
 * SimpleDateFormat is built with the default locale, and this lint check is silenced for the whole
 * class.
 */
@SuppressLint("SimpleDateFormat")
public class BasisLocalData {
	
	/**
	 * The one shared instance, created lazily by getInstance. The BLE callbacks, the broadcast
	 * receiver and every public method read and write fields on it, so accountId, queue,
	 * serverThread and loginState are shared across the whole app process.
	 */
	private static BasisLocalData localData = null;
	/**
	 * WorkMode values. READ_ONLY is the only mode in which a loginStatus broadcast of 0 may fall
	 * back to offlineLogin; the literal 2, tested in login, logout, signup and modifyPassWord,
	 * selects branches that work from the local database alone.
	 */
	public static final int NORMAL = 0;
	public static final int READ_ONLY = 1;

	/**
	 * Value of competence that lets DBcompetence return true; any other value makes every guarded
	 * write and several reads refuse to run.
	 */
	public static final int READ_WRITE = 0;
	/**
	 * InitStatus values. The field starts at FINISH (0), init sets it to 1 once setup is done, and
	 * login and signup return false while it is still 0, so init must run first.
	 */
	public static final int FINISH = 0;
	public static final int PROCESSING = 1;
	/**
	 * Names for the arithmetic argument that callers pass as the literals 0 and 1: 0 counts a
	 * record into its day, week and month statistics, and 1 takes a stored record out again before
	 * it is replaced, as addOrReplaceWeightRecord does.
	 */
	private static final int ADDITION = 0;
	private static final int SUBTRACTION = 1;
	/**
	 * Selects the login path. init writes NORMAL (0) every time it runs, and login, logout, signup
	 * and modifyPassWord compare the field with 2 to choose between local-only and service-backed
	 * branches.
	 */
	private int WorkMode = NORMAL;
	/**
	 * Guards init against a second run and guards login and signup against running before init;
	 * see FINISH.
	 */
	private int InitStatus = FINISH;
	
	/**
	 * Set by init and passed to every DataFactory, file and service call, so each of those needs
	 * init to have run with a non-null Context.
	 */
	public Context myContext = null;


	/**
	 * Only written, by initBleAdapter, which sets it to 3.
	 */
	@Deprecated
	private int BLEStatus = FINISH;
	/**
	 * loginState values. NOLOGIN (2) makes DBcompetence false. OFFLINE (1) is also what local-mode
	 * login and signup set, and 0 is what a successful network login or signup sets.
	 */
	public static final int NOLOGIN = 2;
	public static final int OFFLINE = 1; 
	

	/**
	 * Starts as NOLOGIN, so DBcompetence blocks guarded reads and writes until a login or signup
	 * moves it to 0 or 1; logout and a loginStatus broadcast of 2 set it back to 2.
	 */
	public int loginState = NOLOGIN;
	/**
	 * Compared with READ_WRITE in DBcompetence; nothing in this class assigns it after
	 * construction.
	 */
	public int competence = READ_WRITE;
	

	/**
	 * Id of the signed-in account. Nearly every write checks it is non-null and non-empty;
	 * localProcess sets it to an empty string when the local database has no row for the user,
	 * which those checks then reject.
	 */
	public String accountId;
	public String agreement;
	
	/**
	 * Set in onServiceConnected once binding finishes, so it is null for a while after init.
	 * Network-mode login returns false until then, and logout, signup and the offline branch of
	 * the receiver need the binding to have completed.
	 */
	private AccountLoginManager myAccountLoginManagerService = null;
	/**
	 * Kept so the binding made in initService has a connection object; its disconnect callback
	 * leaves the service reference as it was.
	 */
	private MyServiceConnection conn = null;
	/**
	 * Callback passed to login; myBroad calls backResult on it when the service reports the login
	 * result, so it must stay valid until that broadcast arrives.
	 */
	private LoginCallBack myLoginCallBack;
	/**
	 * UI listener for new readings and logout. Measurement callbacks and the logout teardown check
	 * it for null, but the three write-success callbacks call it directly, so it must be set
	 * before a device can report a successful write.
	 */
	public TipCallBack myNewTips = null;
	
	/**
	 * Replaced by a new thread on every successful login or signup. Methods that hand work over
	 * call interrupt on it right after enqueueing, so they need a login or signup to have happened
	 * first.
	 */
	public ServerThread serverThread = null;
	/**
	 * Created anew, with the argument 1000, by login and signup, which drops anything still queued
	 * from an earlier session unless saveUntreated has written it to a file first.
	 */
	public BlockingQueue queue = null;

	/**
	 * Filled once by initIntentFilter and registered together with myBroad.
	 */
	private IntentFilter filter = new IntentFilter();

	/**
	 * Holds the inputs of a login or signup request until the matching status broadcast arrives,
	 * because the service answers asynchronously and the broadcast carries only a status.
	 */
	private LocalDateHandler localDateHandler = new LocalDateHandler();

	/**
	 * Finishes the asynchronous login, signup and logout requests. Each action name is the package
	 * name plus a suffix, matching the names registered in initIntentFilter; an action with no
	 * branch here is received and ignored.
	 */
	private BroadcastReceiver myBroad = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Action names are prefixed with the package name so they match what initIntentFilter
			// registered.
			String pageName = context.getPackageName();
			// Data-change broadcast: asks serverThread to sync from the account's stored timestamp
			// by queueing key 2 with account.ts, the same kind of entry localProcess queues at
			// login.
			if (intent.getAction().equals(
					pageName + ".server.datachange")) {
				LSLog.e(3, "BasisLocalData : com.example.server.datachange广播");
				// Only a signed-in session can queue the sync; getAccount also returns null while
				// DBcompetence is false, so nothing is queued after logout.
				if (accountId != null) {
					Account account = getAccount();
					if (account != null) {
						// The entry carries only the key and the timestamp; no other AsynParameter
						// fields are set.
						AsynParameter asynParameter = new AsynParameter();
						asynParameter.key = 2;
						asynParameter.ts = account.ts;
						queue.enqueue(asynParameter);
						// Interrupting right after enqueueing is the pattern used throughout this
						// class whenever work is handed to serverThread.
						serverThread.interrupt();
					}
				} else {
					LSLog.e(3, "BasisLocalData : accountId " + "" + "是 " + "空");
					
				}
			} else if (intent.getAction().equals(
					pageName + ".server.signupStatus")) {
				// A missing extra reads as -1 and, like 1, ends in onFail.
				int signupStatus = intent.getIntExtra("signupStatus", -1);
				// Status 0: the service has created the account, so the data that signup held back
				// is now written to a new database named after the username.
				if (signupStatus == 0) {
					Account account = localDateHandler.account;
					List<Member> members = localDateHandler.members;
					List<AccountBinding> arrayBindsList = localDateHandler.accountBindList;
					// With no account or no members held, neither onSuccess nor onFail is called
					// for this status.
					if (account != null && members != null
							&& members.size() != 0) {
						try {
							// setDbname must come first so the bindings, account and members below
							// land in this user's database rather than in the one opened before.
							DataFactory.getInstance(myContext).setDbname(
									account.username);
							if (arrayBindsList != null
									&& arrayBindsList.size() != 0) {
								DataFactory.getInstance(myContext).adds(
										arrayBindsList);
							}
							// The account row is written after the bindings and before the
							// members; an exception at any step ends in onFail below.
							DataFactory.getInstance(myContext).add(account);
							DataFactory.getInstance(myContext)
									.replaces(members);
							// The new session state: accountId, loginState 0 and a fresh
							// ServerThread. The queue was already created by signup, so nothing
							// queued since then is lost.
							accountId = account.id;
							loginState = 0;
							serverThread = null;
							serverThread = new ServerThread();
							serverThread.start();
							// startBLEService only starts receiving; unlike setBLEService it does
							// not register the bound devices with the BLE manager.
							startBLEService();
						} catch (Exception e) {
							e.printStackTrace();
							signupCallBack.onFail();
							return;
						}
						// Success is reported only after every write, the thread start and the BLE
						// start have completed.
						signupCallBack.onSuccess();
					}
				
				} else if (signupStatus == 1) {
					// Status 1 and any unknown status both end in onFail; no local data is written
					// for them.
					signupCallBack.onFail();
				} else {
					signupCallBack.onFail();
				}
			} else if (intent.getAction().equals(
					pageName + ".server.loginStatus")) {
				// Login result from the service. username and password are the ones saved by
				// login, since the broadcast carries only the status.
				int loginStatus = intent.getIntExtra("loginStatus", -1);
				String username = localDateHandler.username;
				String password = localDateHandler.password;
				// Status 1: the service accepted the credentials.
				if (loginStatus == 1) {
					// loginState 1 means a local-mode or offline session is already open with this
					// user's data, so only the state changes and the callback is not called again.
					if (loginState == 1) { 
						loginState = 0;
					} else {
						// isFirst is decided before the password is written into the local account
						// below; after that write isAccountExist would always match. It ends true
						// when there is no local database yet or no stored row with this username
						// and password.
						boolean isFirst = true;
						// isAccountExist also switches DataFactory to this user's database, which
						// localProcess selects again next.
						if (isExistDb(username) && isAccountExist(username, password)) {
							isFirst = false;
						}
						loginState = 0;
						// Opens the user's database, sets accountId, requeues work saved at the
						// last logout, queues a sync from the stored timestamp and starts a new
						// serverThread.
						localProcess(username, password);
						// The private getAccount needs DBcompetence; loginState was set to 0 just
						// above, so the check passes here.
						Account account = getAccount(accountId);
						if (account != null) {
							// Storing the password the service just accepted lets a later
							// offlineLogin, which matches username and password, succeed with it.
							account.password = password;
							try {
								DataFactory.getInstance(myContext).replace(
										account);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Registers every active binding of the account with the BLE manager and
						// starts receiving.
						setBLEService();
						// Arguments are 1, 1 and 1 or 0 for isFirst; the local-mode path in login
						// reports 1, 0, 0 instead.
						myLoginCallBack.backResult(1, 1, isFirst?1:0);
					}
					
				} else if (loginStatus == 2) {
					// Status 2: when no session is open the caller is told with 2, 0, 0; otherwise
					// the open session is torn down and the UI is told through myNewTips.
					if (loginState == 2) {
						myLoginCallBack.backResult(2, 0, 0);
					} else {
						// loginState goes to 2 before the thread is stopped, so DBcompetence
						// rejects new writes while the stop is in progress.
						loginState = 2;
						closeBleModular();
						// The teardown runs in the callback that stopProcess invokes, after the
						// thread has stopped.
						serverThread.stopProcess(new InteriorCallBack() {

							@Override
							public void logOut() {
								// Pending queue entries go to a file named after accountId before
								// the database is closed; the next localProcess for this account
								// loads them back.
								saveUntreated();
								// saveUntreated writes a file, not the database, so closing the
								// database after it loses nothing it needs.
								DataFactory.getInstance(myContext).closeDB();
								// order(1) is the signal the UI gets for this teardown; without a
								// registered listener nobody is told.
								if (myNewTips != null) {
									myNewTips.order(1);
								}
							}
						});
					}
					
				} else if (loginStatus == 0) {
					// Offline login is only possible in read-only mode with a local database
					if (WorkMode == READ_ONLY && DataFactory.getInstance(context).existDB(username)) {
						// Offline login is tried only when no session is open (loginState 2); a
						// status of 0 arriving during an open session does nothing and calls no
						// callback.
						if (loginState == 2) {
							// offlineLogin opens the user's database and checks the stored
							// username and password, the pair the online path saved earlier.
							boolean result = offlineLogin(username, password);
							if (result) {
								// OFFLINE (1) lets DBcompetence pass, so the guarded methods work
								// against the local data for this session.
								loginState = OFFLINE;
								localProcess(username, password);
								setBLEService();
								myLoginCallBack.backResult(1, 0, 0);
								// The service is told the session is offline only after the local
								// setup and the callback have run.
								myAccountLoginManagerService.setOffLineState();
							} else {
								// A failed local check reports 2, 0, 0 and leaves loginState at 2.
								myLoginCallBack.backResult(2, 0, 0);
							}
						}
					} else {
						// 3, 0, 0 is reported when offline login is not allowed, because WorkMode
						// is not READ_ONLY or no local database exists for the user.
						myLoginCallBack.backResult(3, 0, 0);
					}
					
				}
			} else if (intent.getAction().equals(
					pageName + ".server.logoutStatus")) {
				// Only records the service's logout outcome in netLogOutIsOk; logout reads the
				// flag when its thread stop finishes.
				int logoutStatus = intent.getIntExtra("logoutStatus", -1);
				if (logoutStatus == 1) {
					localDateHandler.netLogOutIsOk = true;
				} else if (logoutStatus == 0) {
					localDateHandler.netLogOutIsOk = false;
				}
			}

		}
	};

	/**
	 * Set by initBleAdapter during init; BLE-related methods use it without a null check, so they
	 * need init first.
	 */
	LsBleManager lsBleManager = null;
	BroadcastReceiver bluetoothReceiver = null;
	/**
	 * Set by signup; myBroad reports the result of a service-side signup through it.
	 */
	private SignupCallBack signupCallBack = null;
	
	/**
	 * Captures the service instance when binding completes; nothing else depends on the disconnect
	 * notice.
	 */
	private final class MyServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder must be the in-process MsgBinder of AccountLoginManager for this cast to
			// work.
			myAccountLoginManagerService = ((AccountLoginManager.MsgBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

	}
	
	/**
	 * Plain holder shared between the request methods and myBroad; it is not cleared after use, so
	 * the values of the last request stay in it.
	 */
	private class LocalDateHandler {
		/**
		 * Written by the logoutStatus branch of myBroad: true for status 1, false for 0, unchanged
		 * for anything else.
		 */
		public boolean netLogOutIsOk;
		/**
		 * account, members and accountBindList are filled by signup and written to the database by
		 * the signupStatus branch.
		 */
		public Account account;
		public List<Member> members;
		public List<AccountBinding> accountBindList;
		/**
		 * username and password are filled by network-mode login and used by every loginStatus
		 * branch.
		 */
		public String username;
		public String password;
	}


    /**
     * 初始化接收广播过滤器
     */
    private void initIntentFilter() {
        // No branch in myBroad handles this action, so such broadcasts are received and dropped.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The four status actions use the same package-name prefix that onReceive builds when it
        // compares.
        String packageName = myContext.getPackageName();
        filter.addAction(packageName + ".server.datachange"); // 网络数据更新完成
        filter.addAction(packageName + ".server.loginStatus"); // 登陆状态广播更新
        filter.addAction(packageName + ".server.signupStatus"); // 注册状态广播更新
        filter.addAction(packageName + ".server.logoutStatus"); // 注销登陆状态广播更新
        // Registered once, since init returns early after its first complete run.
        myContext.registerReceiver(myBroad, filter);
    }

    /**
     * blue数据回调
     */
    ReceiveDataCallback myBleReceiveDataCallback = new ReceiveDataCallback() {
        // Handles an A2 scale reading. Each active binding of the reporting device decides what
        // happens: style 1 fills body-composition values from the bound member, stores the
        // reading, queues it and adds it to the member's statistics; style 2 is ignored; style 3
        // stores and counts it only when the binding belongs to the current account, but queues it
        // either way. The same WeightRecord object is reused for every binding, so fields set for
        // one binding carry into the next.
        @Override
        public void onReceiveWeightDta_A2(WeightData_A2 weightData) {
            // 将其转化为WeightRecord
            if (weightData != null) {

                // Conversion happens before the permission check, but nothing is written unless
                // DBcompetence holds and accountId is non-empty.
                WeightRecord weight = DataTools
                        .weightData2WeightRecord(weightData);
                if (DBcompetence() && BasisLocalData.this.accountId != null
                        && BasisLocalData.this.accountId.length() != 0 && !BasisLocalData.this.accountId.equals("")) {
                    // Default owner; the style 3 branch overwrites it with the binding's account.
                    weight.accountId = BasisLocalData.this.accountId;
                    // 得到绑定记录,完成体成分
                    try {
                        // Only non-deleted bindings of this device are read; with none, the loop
                        // does nothing and the reading is not stored at all.
                        List<DeviceBinding> deviceBindings = DataFactory
                                .getInstance(myContext).query(
                                        DeviceBinding.class,
                                        " deviceId = '?' and deleted = 0",
                                        new String[]{weight.deviceId});
                        for (DeviceBinding deviceBinding : deviceBindings) {
                            if (deviceBinding.bindStyle == 1) {
                                // 自己的体重
                                String memberId = deviceBinding.memberId;
                                // The bound member supplies age, sex and height for the formulas;
                                // a binding that points at a missing member throws when member is
                                // used, and the catch below then skips any remaining bindings.
                                Member member = (Member) DataFactory.getInstance(
                                        myContext).getEntity(Member.class,
                                        " id = '?'", new String[]{memberId});
                                weight.memberId = memberId;
                                double waist = 0;
                                // 完成体成分计算
                                if (member.waist != 0){
                                    waist = member.waist;
                                }
                                // A member with no birthday is treated as age 0.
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
                                // A stored height of 0 is passed on as 1 so the formulas never
                                // receive zero; the BMI line below reads member.height directly.
                                double height = member.height == 0.0 ? 1 : member.height;


                                // Order matters: muscle is derived from pbf and bone from muscle,
                                // so pbf must be computed first. The member's sex is passed minus
                                // 1, so a stored 1 becomes 0 and 2 becomes 1.
                                weight.pbf = DataTools.getInterceptValue(DataTools
                                        .getFAT(weight.weight,
                                                weight.resistance, height, age,
                                                member.sex - 1));
                                // Resistance is truncated to int for the body-water formula, while
                                // getFAT receives it unconverted.
                                weight.bodyWater = DataTools
                                        .getInterceptValue(DataTools.getBodyWater(
                                                weight.weight, (int) weight.resistance,
                                                height, member.sex - 1));
                                weight.muscle = DataTools
                                        .getInterceptValue(DataTools.getMuscle(
                                                weight.weight, weight.pbf, member.sex - 1));
                                weight.bone = DataTools.getInterceptValue(DataTools.getBone(weight.muscle,
                                        member.sex - 1));
                                // BMI is weight divided by height in metres squared: 70 kg at 175
                                // cm gives 70 / (1.75 * 1.75) = 22.857..., which then passes
                                // through getInterceptValue twice.
                                weight.bmi = DataTools
                                        .getInterceptValue(DataTools.getInterceptValue(weight.weight / (member.height / 100.0 * (member.height / 100.0))));
                                // replace rather than add, so a reading that arrives again with
                                // the same id overwrites the stored one.
                                DataFactory.getInstance(myContext).replace(weight);
                                // 发送
                                AsynParameter AP = new AsynParameter();
                                // The queued entry holds a reference to this record, so changes
                                // made to it while a later binding is handled also show in the
                                // entry.
                                AP.weight = weight;
                                //上传体重的数据信息
                                AP.key = 6;
                                // Key 6 is the key every weight entry in this class uses, as in
                                // bindWeight and addOrReplaceWeightRecord.
                                queue.enqueue(AP);
                                serverThread.interrupt();
                                //修改体重的汇总信息
                                weightedStatisticalForWeight(weight, 0);
                            } else if (deviceBinding.bindStyle == 2) {
                                // 访客的体重,不做处理

                            } else if (deviceBinding.bindStyle == 3) {
                                // 家属的体重
                                weight.accountId = deviceBinding.accountId;
                                // The family member and account named by the binding become the
                                // reading's owner.
                                weight.memberId = deviceBinding.memberId;
                                // Only a binding owned by the signed-in account stores and counts
                                // the reading locally; a binding of another account only queues
                                // it.
                                if (BasisLocalData.this.accountId.equals(deviceBinding.accountId)) {
                                    // This branch stores with add; the matching branch of the A3
                                    // handler uses replace.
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
                            // Sent after the loop even when no binding matched, so the UI may
                            // refresh without a new stored reading.
                            myNewTips.newData(1);
                        }
                    } catch (Exception e) {
                        // An exception ends the whole loop; bindings handled before it keep their
                        // stored rows and queued entries.
                        e.printStackTrace();
                    }

                }
            }
        }

        // Handles an A3 scale reading the same way as the A2 handler, but stores only BMI and no
        // body-composition values, and skips a style 1 binding whose user number differs from the
        // one the scale reported.
        @Override
        public void onReceiveWeightData_A3(WeightData_A3 weightData) {
            if (weightData != null) {
                // The whole reading is logged before any check.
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
                            // The member is read for every binding before its style is checked;
                            // only style 1 uses it, for BMI.
                            Member member = (Member) DataFactory.getInstance(
                                    myContext).getEntity(Member.class,
                                    " id = '?'", new String[]{deviceBinding.memberId});
                            if (deviceBinding.bindStyle == 1) {
                                // A reported userId of 0 matches any style 1 binding; otherwise
                                // only the binding whose userNo equals it takes the reading. For
                                // example, userId 2 skips bindings with userNo 1 and 3.
                                if (weightData.getUserId() != 0 && weightData.getUserId() != deviceBinding.userNo){
                                    continue;
                                }
                                // 自己的体重
                                String memberId = deviceBinding.memberId;
                                weight.memberId = memberId;
                                // Same BMI formula as the A2 handler, using the stored member
                                // height in centimetres.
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
                                // Statistics are updated after the record has been written and
                                // queued.
                                weightedStatisticalForWeight(weight, 0);
                            } else if (deviceBinding.bindStyle == 2) {
                                // 访客的体重,不做处理

                            } else if (deviceBinding.bindStyle == 3) {
                                // 家属的体重
                                weight.accountId = deviceBinding.accountId;
                                weight.memberId = deviceBinding.memberId;
                                // As in the A2 handler, only the signed-in account's family
                                // binding stores and counts the reading, but every style 3 binding
                                // queues it.
                                if (BasisLocalData.this.accountId.equals(deviceBinding.accountId)) {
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
                            // newData(1) is the same signal the A2 handler sends.
                            myNewTips.newData(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        // Handles a blood-pressure reading. Unlike the scale handlers, a reading from a device
        // with no active binding is still stored under the current account, with the member the
        // conversion produced; bound readings follow the style 1, 2 and 3 rules of the scale
        // handlers and are queued with key 8.
        @Override
        public void onReceiveBloodPressureData(BloodPressureData bpData) {
            // 血压计的记录
            if (bpData != null) {
                // A reading with systolic, diastolic or pulse equal to 0 is dropped before
                // anything else happens.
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
                            // The unbound reading is stored but neither queued nor counted in any
                            // statistic.
                            if (deviceBindings == null || deviceBindings.size() == 0) {
                                DataFactory.getInstance(myContext).add(bp);
                            }
                            // Substitutes an empty list so a null query result does not throw; the
                            // store for that case already happened above.
                            for (DeviceBinding deviceBinding : deviceBindings == null ? new ArrayList<DeviceBinding>() : deviceBindings) {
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
                                    // Compares the field accountId, which the outer check
                                    // guaranteed is non-null.
                                    if (accountId.equals(deviceBinding.accountId)) {
                                        DataFactory.getInstance(myContext).replace(bp);
                                        // Counts the reading into the day, week and month
                                        // blood-pressure statistics; 0 means the record is added.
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
                                // Sent for an unbound reading as well, since this call is outside
                                // the bound and unbound branches.
                                myNewTips.newData(2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Handles a height reading. A reading from an unbound device is stored under the current
        // account and nothing else happens; bound readings are stored with add, queued with key 9
        // and counted, following the same style rules as the scale handlers.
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
                        if (deviceBindings == null || deviceBindings.size() == 0) {
                            // No newData call on this path, unlike the blood-pressure handler.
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
                                    // 家属的身高
                                    height.accountId = deviceBinding.accountId;
                                    height.memberId = deviceBinding.memberId;
                                    // Same ownership rule as the other handlers: only the current
                                    // account's family binding stores and counts locally.
                                    if (accountId.equals(deviceBinding.accountId)) {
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
                                // Signals new height data only when at least one binding existed.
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
            // Forwards the device's acknowledgement. myNewTips is used without a null check here,
            // so a listener must be registered before user info is written to a pedometer.
            myNewTips.userInfoSetOnDeviceSuccess(memberId, deviceId);
        }

        @Override
        public void onWeightUserInfoWriteSuccess(String deviceId, String memberId) {
            // Same forwarding as for pedometer user info, for a scale.
            myNewTips.userInfoSetOnDeviceSuccess(memberId, deviceId);
        }

        @Override
        public void onAlarmClockWriteSuccess(String deviceId, String memberId) {
            // Same forwarding after an alarm write; setDBAlarm is what sends alarms to the BLE
            // manager.
            myNewTips.userInfoSetOnDeviceSuccess(memberId, deviceId);
        }

        // Handles a batch of A4 pedometer readings: all are converted, given the current account
        // and one member, stored in a single replaces call, queued together with key 3, and then
        // the day, week and month step statistics for the affected days are rebuilt from the
        // database.
        @Override
        public void onReceivePedometerDataForA4(List<PedometerData> allPedometerData, int onceReadPedometerdatas) {
            LSLog.e(3, "Receive PedometerData For A4");
            // An empty or null batch is ignored, which also keeps get(0) below from failing.
            if (allPedometerData != null && allPedometerData.size() > 0) {
                if (DBcompetence() && BasisLocalData.this.accountId != null
                        && BasisLocalData.this.accountId.length() != 0 && !("").equals(BasisLocalData.this.accountId)) {
                    // The whole batch is attributed using the device of its first item; the member
                    // is the first active binding's member, or null when the device has no active
                    // binding.
                    String deviceId = allPedometerData.get(0).getDeviceId();
                    List<DeviceBinding> deviceBindings = getDeviceBindingsByDeviceId(deviceId);
                    String memberId = null;
                    if (deviceBindings != null && deviceBindings.size() > 0) {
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
                        // Uses the outer class's accountId, already checked non-empty above.
                        temp.accountId = accountId;
                        temp.memberId = memberId;
                        records.add(temp);
                    }
                    //存储数据
                    try {
                        // A failed store is only logged; the batch is still queued and the
                        // statistics step still runs.
                        DataFactory.getInstance(BasisLocalData.getInstance().myContext)
                                .replaces(records);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Queueing and statistics come after the store because handleA4PedometerStat,
                    // called last, reads the stored rows back from the database rather than using
                    // this list.
                    AsynParameter AP = new AsynParameter();
                    AP.key = 3;
                    //上传计步的数据信息
                    AP.prlist = new ArrayList<>(records);
                    BasisLocalData.getInstance().queue.enqueue(AP);
                    BasisLocalData.getInstance().serverThread.interrupt();
                    //修改计步的汇总信息
                    handleA4PedometerStat(records, true);
                    // newData(4) is sent for both pedometer and sleep batches from A4 devices.
                    if (myNewTips != null) {
                        myNewTips.newData(4);
                    }
                }
            }

        }

        // Handles a batch of A4 sleep readings like the pedometer batch: converted, owned by the
        // current account and the first binding's member, stored, queued with key 3 after
        // conversion to pedometer records, and summarised by handleA4SleepInfoStat.
        @Override
        public void onReceiveSleepInfoForA4(List<SleepInfo_A4> sleepInfo_A4List) {
            LSLog.e(3, "Receive SleepInfo For A4");
            if (sleepInfo_A4List != null && sleepInfo_A4List.size() > 0) {
                if (DBcompetence() && BasisLocalData.this.accountId != null
                        && BasisLocalData.this.accountId.length() != 0 && !("").equals(BasisLocalData.this.accountId)) {

                    // As with pedometer batches, the first item's device decides the member for
                    // every item.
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
                        // Each device item is converted to the stored SleepInfoA4 type before
                        // owner fields are set.
                        SleepInfoA4 sleepInfoA4 = DataTools.sleepInfo_A42SleepInfoA4(sleepInfo);
                        sleepInfoA4.accountId = accountId;
                        sleepInfoA4.memberId = memberId;
                        sleepInfoA4List.add(sleepInfoA4);
                    }
                    //存储数据
                    try {
                        // handleA4SleepInfoStat reads these rows back, so a failed store leaves it
                        // nothing new to summarise.
                        DataFactory.getInstance(BasisLocalData.getInstance().myContext)
                                .replaces(sleepInfoA4List);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Key 3 is the same key pedometer batches use; the sleep rows are converted to
                    // PedometerRecord objects for the queue entry.
                    AsynParameter AP = new AsynParameter();
                    AP.key = 3;
                    //上传睡眠的数据信息
                    AP.prlist = DataTools.sleepInfoA42PedometerRecord(sleepInfoA4List);
                    BasisLocalData.getInstance().queue.enqueue(AP);
                    BasisLocalData.getInstance().serverThread.interrupt();
                    //修改睡眠的汇总信息
                    handleA4SleepInfoStat(sleepInfoA4List);
                    // Same newData(4) signal as the pedometer batch, sent once the statistics are
                    // rebuilt.
                    if (myNewTips != null) {
                        myNewTips.newData(4);
                    }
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
        // Returns true when a request was started or, in local mode, when login succeeded at once.
        // The outcome reaches backResult either here in local mode or later from myBroad when the
        // service answers. A blank user name or password returns false without any callback.
        if (useName == null || useName.equals("") || useName.length() == 0) {
            return false;
        }
        if (password == null || password.equals("") || password.length() == 0) {
            return false;
        }
//		配置成功后，才能进行登陆
        if (this.InitStatus == 0) {
            // Before init finishes nothing is started and no callback is made.
            return false;
        }
        // Stored before any branch so myBroad can report the network result later.
        this.myLoginCallBack = backResult;
        // A new queue for each attempt; entries saved at the last logout are restored into it by
        // localProcess after a successful network login.
        queue = null;
        queue = new BlockingQueue(1000);
        //判断当前工作模式是所处本地模式还是网络模式
        if (this.WorkMode == 2) {
            //local mode
            if (isExistDb(useName)) {
                // Local mode needs both a database for the name and an account row with this
                // password; isAccountExist also switches DataFactory to that database.
                if (isAccountExist(useName, password)) {
                    Account account = null;
                    try {
                        account = (Account) DataFactory.getInstance(myContext)
                                .getEntity(Account.class, "username = '?'",
                                        new String[]{useName});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.accountId = account.id;
                    // Local sessions use loginState 1, which DBcompetence accepts like 0.
                    this.loginState = 1;
                    // The BLE service is set up before serverThread starts, and the caller hears
                    // 1, 0, 0 only after both.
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
            // A missing database, unknown user or wrong password reports 2, 0, 0 and returns
            // false.
            return false;
        } else {
            // network mode
            if (this.myAccountLoginManagerService == null) {
                // The service binding from init has not completed yet; nothing is sent and no
                // callback will follow.
                return false;
            } else {
                // Arguments go in the order the service method takes them: name, password, type,
                // id. The answer comes back as a loginStatus broadcast.
                this.myAccountLoginManagerService.loginConnection(useName,
                        password, type, id);
                // Kept for myBroad, which needs them to open the database and store the password
                // once the service accepts the login.
                localDateHandler.username = useName;
                localDateHandler.password = password;
                return true;
            }
        }
    }

    //注销登陆，停止服务器处理线程
    public void logout(LogOutCallBack OBC) {
        // With a null callback nothing happens at all: BLE stays on and the session stays open.
        if (OBC != null) {
            // BLE is stopped and loginState set to 2 before the thread stops, so new readings and
            // guarded writes are refused from here on.
            closeBleModular();
            this.loginState = 2;
            if (this.WorkMode == 2) {
                // In local mode a missing serverThread means OBC is never called.
                if (serverThread != null) {
                    serverThread.stopProcess(new InteriorCallBack() {
                        @Override
                        public void logOut() {
                            // Both values of the flag report success to the caller.
                            if (localDateHandler.netLogOutIsOk) {
                                OBC.onSuccess();
                            } else {
                                OBC.onSuccess();
                            }
                        }
                    });
                }
            } else {
                // Network logout: the service is told first, then the thread is stopped; the
                // service and serverThread must both exist.
                this.myAccountLoginManagerService.logout();
                serverThread.stopProcess(new InteriorCallBack() {
                    @Override
                    public void logOut() {
                        // Queued work is saved to a file before the caller is told, so the next
                        // login of this account can requeue it.
                        saveUntreated();
                        OBC.onSuccess();
                    }
                });
            }
        }
    }

    /**
     * 创建单例
     * @return 单例
     */
    public static BasisLocalData getInstance() {
        // Creates the instance on first use; there is no locking around the check.
        if (null == localData) {
            localData = new BasisLocalData();
        }
        return localData;
    }

    /**
     * Sets up the context, account service, server endpoints, BLE manager and broadcast receiver.
     * It does nothing for a null context or after a completed run, and it must run before login or
     * signup.
     */
    public void init(Context context){
        if (context == null) {
            return;
        }
        if (InitStatus == 1) {
            return;
        }
        myContext = context;

        // init always writes NORMAL here, so the check below always starts the account service.
        WorkMode = 0;
        if (WorkMode != 2) {
            initService();
        }
        // 检查配置文件
        checkPropertiesFile();
        // 加载配置文件
        loadPropertiesFile();

        // checkPropertiesFile has already set the server endpoints by now. BLE is prepared before
        // the receiver is registered, and the database version is set before any login opens a
        // database.
        initBleAdapter();
        initIntentFilter();
        DataFactory.getInstance(context).setDateDBversion(3);
        LSLog.e(3, "init : 初始化");
        // Marked done only at the end; an exception earlier leaves InitStatus at 0, so login stays
        // blocked and init may run again.
        InitStatus = 1;
    }

    /** 启动蓝牙的服务线程
     * @return 是否成功
     */
    private boolean setBLEService() {
        // Resets the BLE manager's device list and rebuilds it from the account's active bindings,
        // sending each device and its member's user info, then starts receiving. Returns false,
        // doing nothing, when no account is signed in.
        LSLog.e(3, "启动蓝牙服务");
        boolean result = false;
        if (null == accountId) {
            LSLog.e(3, "localData.accountId =null");
        } else {
            // Clearing first drops devices whose bindings were removed since the list was last
            // built.
            lsBleManager.setMeasureDevice(new ArrayList<>());
            // Only this account's bindings that are not deleted; a device bound to several members
            // is handled once per binding.
            List<DeviceBinding> dus = DataFactory.getInstance(myContext).query(DeviceBinding.class," accountId = '?'  and deleted = ?", new String[]{accountId,"0"});
            if(dus != null && dus.size() != 0){
                for (DeviceBinding deviceBinding : dus) {
                    // addDeviceMsg2BLE and setUserMsg2BLE each skip devices whose communication
                    // type is not 4, 5 or 6.
                    addDeviceMsg2BLE(deviceBinding);
                    setUserMsg2BLE(deviceBinding);
                }
            }
            // Receiving starts even when the account has no bindings.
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
        // Returns true once a request is handed over, which in local mode includes a failed write
        // reported through onFail. It returns false without a callback for missing data or before
        // init, and with onFail when a local database for the name already exists.
        boolean result = false;
        if (account == null || members==null || members.size() == 0) {
            return result;
        }
        if (InitStatus == 0) {
            return result;
        }
        result = true;
        this.signupCallBack = signupCallBack2;
        // New queue, as in login; the account data is kept in localDateHandler for the
        // signupStatus broadcast.
        queue = new BlockingQueue(1000);
        localDateHandler.account = account;
        localDateHandler.accountBindList = accountBindList;
        localDateHandler.members = members;
        if (WorkMode == 2) {
            try
            {
                // A name that already has a local database cannot be signed up locally.
                if(isExistDb(account.username)){
                    signupCallBack2.onFail();
                    return false;
                }
                // Same order as the broadcast path: select the database, then write account,
                // bindings and members.
                DataFactory.getInstance(myContext).setDbname(account.username);
                DataFactory.getInstance(myContext).add(account); 
                if(accountBindList!=null&&accountBindList.size()!=0){
                    DataFactory.getInstance(myContext).adds(accountBindList);
                }
                DataFactory.getInstance(myContext).replaces(members);
                accountId = account.id;
                // Local sessions use loginState 1 and start BLE through setBLEService, which also
                // registers the new bindings.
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
            // The service answers with a signupStatus broadcast, handled in myBroad with the data
            // stored above; it needs the service binding to have completed.
            myAccountLoginManagerService.createAccount(account,accountBindList,members);
        }
        return result;
    }

    /** 获取账号信息
     * @return 账号信息
     */
    public Account getAccount() {
        // Returns null when DBcompetence is false, no account is signed in, or the lookup fails.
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
        // All binding rows for the account, deleted or not; null on the same conditions as
        // getAccount.
        List<AccountBinding> result = null;
        if (DBcompetence()) {
            if (accountId == null) {
            } else {
                try {
                    result = DataFactory.getInstance(myContext).query(AccountBinding.class,"accountId = '?'",new String[]{this.accountId});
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
        // Each empty branch is a failed precondition: the method returns false without touching
        // anything. The accountId argument, not the field, picks the row.
        boolean result = false;
        if (!DBcompetence()) {
        } else if (null == accountId || accountId.length() == 0 || "".equals(accountId)) {
        } else if (null == bpUnit) {
        } else if (null == hUnit) {
        } else if (null == wUnit) {
        } else if (null == dUnit) {
        } else {
            try {
                // A missing account row makes account null here, and the catch turns the failure
                // into false.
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
                // Key 46 carries all four units at once; the single-unit setters further down use
                // the same key with one unit filled.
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
        // memberNew.accountId must be set but is not compared with the signed-in account. replace
        // means an existing member with the same id is overwritten.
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
                // Key 1 is the member key also used by modifyMember and setDBAlarm.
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
        // Branches in order: a closed session or missing input returns false with no callback; a
        // local session (WorkMode 2, loginState 1) checks the old password against the database; a
        // network session (WorkMode not 2, loginState not 1) asks the server; any other
        // combination reports 1 at once. modifyResult receives 0 for success, 2 for a rejected old
        // password and 1 for every other outcome.
        boolean result = false;
        if (loginState==2) {
        }else if (this.accountId == null || this.accountId.length() == 0 || "".equals(this.accountId)) {
        } else if (null == oldPass || oldPass.length() == 0 || "".equals(oldPass)) {
        } else if (null == newPass || newPass.length() == 0 || "".equals(newPass)) {
        } else if (null == modifyPassWordCallBack2) {
        } else if(WorkMode == 2 && loginState==1){
            try {
                // A null where clause, so whichever Account row getEntity returns first is
                // checked.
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
            // Returns true as soon as the request is sent; the result reaches the callback later.
            ServerAPI.changePassword(myContext, oldPass, newPass, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode,JSONObject response) {
                    super.onSuccess(statusCode,response);
                    // 200 means changed; 402 and 400 both map to 2; any other code maps to 1.
                    if (response.optInt("responseCode")==200) {
                        modifyPassWordCallBack2.modifyResult(0);
                        // The local copy of the password changes only after the server confirms,
                        // so offline login then works with the new password.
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
                    // A transport failure reports 1.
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
        // Accepts a Member, saved whole, or a HashMap of changed fields merged into the stored
        // member. Either way the member is queued with key 1 and user info is resent for each of
        // its active device bindings, so a changed height or weight reaches the devices.
        boolean result = false;
        if (!DBcompetence()) {
        } else if (null == this.accountId) {
        } else if (null == obj) {
        } else if (obj instanceof Member) {
            Member tempMember = (Member) obj;
            // Both accountId and id must be set on the Member; otherwise false is returned and
            // nothing is saved.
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
                    // Resends user info for each active binding of this member; setUserMsg2BLE
                    // skips devices it does not handle.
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
            // The map must contain "id". Values must be of the types cast below (Double, String,
            // Boolean or Date); any other type throws ClassCastException to the caller, because
            // the loop is outside the try. Unknown keys are ignored locally.
            HashMap<String, Object> map = (HashMap<String, Object>) obj;
            Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
            Member tempMember = null;
            try {
                String tempId = (String) map.get("id");
                if (null == tempId) {
                    throw new RuntimeException("map需要赋值id");
                }
                // When the id is missing or the lookup fails, tempMember stays null and every key
                // below is skipped.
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
                // The queued entry carries the map itself, including keys the loop ignored, rather
                // than the merged Member.
                asynP.memberProfile = map;
                asynP.key = 1;
                queue.enqueue(asynP);
                serverThread.interrupt();
                result = true;
                // Uses tempMember.id, so a member that was not found ends in the catch and returns
                // false.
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
        // Soft delete: the member stays in the table with deleted = 1 and key 38 queues the id.
        // Bindings and records of the member are left as they are.
        boolean result = false;
        if (!DBcompetence()) {
        } else if (null == this.accountId || this.accountId.length() == 0 || "".equals(this.accountId)) {
        } else if (null == memberId || memberId.length() == 0 || "".equals(memberId)) {
        } else {
            try {
                // Only an active member of the signed-in account matches; anything else leaves
                // member null and the catch returns false.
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
        // No DBcompetence check, so this still reads after logout while accountId keeps its value.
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
        // Null for a missing account or id, for a deleted member, or on a lookup error.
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
        // The length checks are what reject empty ids; userNo is not checked and is passed into
        // the query as given.
        if (deviceId != null
                && deviceId!="" && deviceId.length() != 0
                && null != accountId
                && accountId!="" && accountId.length() != 0
                && null != memberId
                && memberId!="" && memberId.length() != 0) {
            try {
                // Deleted bindings are not filtered out here.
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
                // Matches any userNo; when bindings exist for several user numbers, whichever
                // getEntity returns is used. Deleted bindings are not filtered out.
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
            // Active bindings of the member across all accounts in the open database; null if the
            // query throws.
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
            // Active bindings of a device. The A4 callbacks use the first entry's member for whole
            // batches, and setSportsGoal sends user info for the first entry only.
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
        // Saves the device with its id in lower case and queues it with key 4 only for
        // communication types 4, 5 and 6; other devices are stored locally only. A null id throws
        // and returns false.
        boolean result = false;
        if (!DBcompetence()) {
        } else if (null == this.accountId || this.accountId.length() == 0 || "".equals(this.accountId)) {
        } else if (null == deviceNew) {
        } else {
            try {
                // Lower case so lookups by deviceId match the bindings, which addBinding also
                // lowers.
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
        // Saves a binding, reusing the id of an existing active binding for the same account,
        // member and device so replace overwrites it instead of adding a duplicate, then queues it
        // with key 42 and pushes device and user info to BLE. Any exception, a null deviceId
        // included, returns false without a log.
        boolean result = false;
        if (!DBcompetence()) {
        } else if (this.accountId == null || this.accountId.length() == 0 || "".equals(this.accountId)) {
        } else if (null == deviceBinding) {
        } else {
            try {
                if (null != deviceBinding) {
                    deviceBinding.deviceId = deviceBinding.deviceId.toLowerCase();
                    // The lookup uses the binding's own accountId, not the signed-in one.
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
                    // The queue entry takes a list even for a single binding.
                    asynP.deviceUsers = deviceBindings;
                    asynP.key = 42;
                    queue.enqueue(asynP);
                    serverThread.interrupt();
                    // Device first, then user info, the same order setBLEService uses.
                    addDeviceMsg2BLE(deviceBinding);
                    setUserMsg2BLE(deviceBinding);
                    result = true;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

	/**
	 * 删除某个设备
	 * 
	 * @param deviceId
	 *            设备的ID
	 * @return 删除成功，或者设备不存在会返回true，但不会删除设备 删除失败，或者设备还存在绑定关系，返回false，不删除设备
	 */
	public boolean deleteDevice(String deviceId) {
		// Refuses while any active binding still points at the device, from any account. A missing
		// device counts as success. The device is only marked deleted locally; nothing is queued.
		boolean handleState = false;
		if (!DBcompetence()) {
			return handleState;
		}
		if (accountId == null || accountId.length() == 0 || accountId.equals("")) {
			return handleState;
		}
		if (deviceId == null || deviceId.length() == 0 || deviceId.equals("")) {
			return handleState;
		}

		try {
			DeviceBinding tempDeviceBinding = (DeviceBinding) DataFactory.getInstance(myContext)
					.getEntity(DeviceBinding.class, " deviceId = '?' and deleted = ?", new String[] { deviceId, "0" });
			if (tempDeviceBinding != null) {
				LSLog.e(3, "绑定关系还存在不允许删除设备");
				return handleState;
			}

			Device tempDevice = (Device) DataFactory.getInstance(myContext).getEntity(Device.class,
					" id = '?' and deleted = ?", new String[] { deviceId, "0" });

			if (tempDevice != null) {
				tempDevice.deleted = 1;
				DataFactory.getInstance(myContext).replace(tempDevice);
				handleState = true;
				return handleState;
			} else {
				handleState = true;
			}
		} catch (Exception e) {
		}
		return handleState;
	}

	/**
	 * 解绑设备
	 * 
	 * @param memberId
	 *            成员Id
	 * @param deviceId
	 *            设备
	 * @return true：表示解绑成功 false:表示解绑失败 如果这个设备还绑定有成员，是得不到完全删除的，只是去掉了绑定关系
	 * 
	 */

	public boolean unBindDevice(String memberId, String deviceId, int userNo) {
		boolean handleState = false;
		if (!DBcompetence()) {
			return handleState;
		}
		if (accountId == null || accountId.length() == 0 || accountId.equals("")) {
			return handleState;
		}

		if (memberId == null || memberId.length() == 0 || memberId.equals("")) {
			return handleState;
		}

		if (deviceId == null || deviceId.length() == 0 || deviceId.equals("")) {
			return handleState;
		}

		try {

			// userNo is compared as text, so 1 becomes "1"; only an active binding of the
			// signed-in account matches.
			DeviceBinding tempDeviceBinding = (DeviceBinding) DataFactory.getInstance(myContext).getEntity(
					DeviceBinding.class,
					" accountId = '?' and  memberId = '?' and deviceId = '?' and userNo ='?' and deleted = ?",
					new String[] { accountId, memberId, deviceId, userNo + "", "0" });
			if (tempDeviceBinding == null) {
				return handleState;
			}
			tempDeviceBinding.deleted = 1;
			DataFactory.getInstance(myContext).replace(tempDeviceBinding);

			AsynParameter asynParameter = new AsynParameter();
			// Key 43 carries the device id, user number and member id of the removed binding.
			asynParameter.deviceId = deviceId;
			asynParameter.userNo = userNo;
			asynParameter.memberId = tempDeviceBinding.memberId;
			asynParameter.key = 43;
			queue.enqueue(asynParameter);
			serverThread.interrupt();
			
			// The BLE manager is given the binding's broadcast value, which deleteDeviceMsg2BLE
			// hands to deleteMeasureDevice; a false result there does not change the return value.
			deleteDeviceMsg2BLE(tempDeviceBinding.broadcast);
			handleState = true;

		} catch (Exception e) {
			handleState = false;
			e.printStackTrace();
		}
		return handleState;
	}


	/**
	 * 使用deviceid 直接解绑设备
	 * @param:deviceid
	 * @return boolean 
	 */
	public boolean unBindDeviceByDeviceId(String deviceId) {
		// Removes every active binding of the device under the signed-in account, with one key 43
		// entry each; no matching bindings still returns true.
		boolean handleState = false;
		if (!DBcompetence()) {
			return handleState;
		}
		if (accountId == null || accountId.length() == 0 || accountId.equals("")) {
			return handleState;
		}

		if (deviceId == null || deviceId.length() == 0 || deviceId.equals("")) {
			return handleState;
		}

		try {
			List<DeviceBinding> lists = DataFactory.getInstance(myContext).query(DeviceBinding.class,
					" accountId = '?' and deviceId = '?' and deleted = ?", new String[] { accountId, deviceId, "0" });
			if (lists == null) {
				return handleState;
			}

			// Each binding is saved and queued before the next, so an exception midway leaves
			// earlier ones removed and returns false.
			for (DeviceBinding tempDeviceBinding : lists) {
				tempDeviceBinding.deleted = 1;
				DataFactory.getInstance(myContext).replace(tempDeviceBinding);
				AsynParameter asynParameter = new AsynParameter();
				asynParameter.deviceId = deviceId;
				asynParameter.userNo = tempDeviceBinding.userNo;
				asynParameter.memberId = tempDeviceBinding.memberId;
				asynParameter.key = 43;
				queue.enqueue(asynParameter);
				serverThread.interrupt();
				
				deleteDeviceMsg2BLE(tempDeviceBinding.broadcast);
			}
			handleState = true;

		} catch (Exception e) {
			handleState = false;
			e.printStackTrace();
		}
		return handleState;
	}


	/**
	 * 获取所有设备
	 * @return 设备列表 ,如果为null,说明还没从服务器下载或者确实没这个设备
	 */

	public List<Device> getDevices() {
		// Returns every active device in the open database; accountId only gates the call and is
		// not used in the query.
		if (accountId == null || accountId.length() == 0 || accountId.equals("")) {
			return null;
		}

		List<Device> devices = DataFactory.getInstance(myContext).query(Device.class, " deleted = ?",
				new String[] { "0" });
		return devices;
	}

	/**
	 * 获取单个设备
	 * 
	 */

	public Device getDevice(String deviceId) {
		Device device = null;
		// Lookup by exact id; addDevice stores ids in lower case, so callers pass lower-case ids.
		if (deviceId == null || deviceId.length() == 0 || deviceId.equals("")) {
			return device;
		}
		try {
			device = (Device) DataFactory.getInstance(myContext).getEntity(Device.class, " id = '?' and deleted=?",
					new String[] { deviceId, "0" });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return device;
	}

	/**
	 * 新增或者更新体重的信息 同一个id可以看做是一结记录，可以覆盖，这样方便修改。
	 * 
	 * @param weight
	 * @retrurn true：表示更新成功，false：表示更新失败，或者没有
	 */

	public boolean addOrReplaceWeightRecord(WeightRecord weight) {
		// If an active record with the same id is stored, its contribution is first taken out of
		// the statistics (1), the new one is added (0), and only then is the record written and
		// queued with key 6.
		boolean handleState = false;
		if (!DBcompetence()) {
			return handleState;
		}
		if (accountId == null || accountId.length() == 0 || accountId.equals("")) {
			return handleState;
		}
		if (weight == null) {
			return handleState;
		}

		try {
			/**
			 *  首先判断这个是新增还是覆盖
			 *  如果是新增，放入统计
			 *  如果是覆盖，对统计进行部分处理
			 */

			WeightRecord weightRecord = (WeightRecord) DataFactory.getInstance(myContext).getEntity(WeightRecord.class,
					" id = ? and deleted = ?", new String[] { weight.id, "0" });

			// While the old values are subtracted the old row is still stored, so the period
			// lookups inside weightedStatisticalForWeight still find records for that day, week
			// and month.
			if (weightRecord != null) {
				weightedStatisticalForWeight(weightRecord, 1);
			}
			weightedStatisticalForWeight(weight, 0);
			DataFactory.getInstance(myContext).replace(weight);

			//添加队列
			AsynParameter asynParameter = new AsynParameter();
			asynParameter.weight = weight;
			asynParameter.key = 6;
			// No interrupt follows this enqueue, unlike bindWeight.
			queue.enqueue(asynParameter);

			handleState = true;
		} catch (Exception e) {
			handleState = false;
			e.printStackTrace();
		}

		return handleState;

	}



	/**
	 * 根据成员id获取最新的体重
	 * 
	 */

	public WeightRecord getLastWeightRecordByMemberId(String memberId) {
		// Latest active record of the member dated no later than now; measurementDate is compared
		// as yyyy-MM-dd HH:mm:ss text, so future-dated rows are skipped.
		WeightRecord weightRecord = null;
		if (memberId == null || memberId.length() == 0) {
			return weightRecord;
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String entityName = WeightRecord.class.getSimpleName();
		String sql = "SELECT * from " + entityName + " where deleted = 0 and  memberId = '" + memberId.replace("'", "''")
				+ "' and measurementDate  <='" + df.format(new Date())
				+ "' order by measurementDate desc limit 0,1";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			// At most one row comes back because of limit 0,1.
			while (cursor.moveToNext()) {
				weightRecord = new WeightRecord();
				weightRecord = WeightRecord.parse(cursor);
			}
			cursor.close();
		}
		return weightRecord;
	}

	/**
	 * 根据设备id获取最新的体重
	 * @param deviceId 如果为空，返回null
	 * @return 成功，返回最新一条体重记录，按测量时间排序。
	 * */

	public WeightRecord getLastWeightRecordDeviceId(String deviceId) {
		// Same as the member lookup, keyed by device.
		WeightRecord weightRecord = null;
		if (deviceId == null || deviceId.length() == 0) {
			return weightRecord;
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String entityName = WeightRecord.class.getSimpleName();
		String sql = "SELECT * from " + entityName + " where deleted = 0 and  deviceId = '" + deviceId.replace("'", "''")
				+ "' and measurementDate  <='" + df.format(new Date())
				+ "' order by measurementDate desc limit 0,1";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				weightRecord = new WeightRecord();
				weightRecord = WeightRecord.parse(cursor);
			}
			cursor.close();
		}
		return weightRecord;
	}

	/**
	 * 根据时间戳获取一段范围之内的体重
	 * @param memberId 
	 * @param beginTs 毫秒的时间戳
	 * @param endTs  毫秒的时间戳
	 */
	public List<WeightRecord> getWeightListByTime(String memberId, long beginTs, long endTs) {
		// Returns the member's active records in the range in ascending date order, both ends
		// inclusive at one-second precision. Null only for a missing memberId.
		List<WeightRecord> weightRecords = null;

		if (memberId == null || memberId.length() == 0) {
			return weightRecords;
		}

		weightRecords = new ArrayList<WeightRecord>();
		WeightRecord weightRecord;
		SimpleDateFormat dfBefore = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 开始时间前移一毫秒，使结果包含开始时间
		if (beginTs == 0) {
			// A start of 0 stays at the epoch instead of going negative.
			beginTs = 0;
		} else {
			// Example: beginTs at 10:00:00.000 becomes 09:59:59.999, formatted as 09:59:59, so ">
			// 09:59:59" keeps a row at 10:00:00. Likewise endTs at 10:59:59.999 plus one is
			// 11:00:00, and "< 11:00:00" keeps a row at 10:59:59.
			beginTs = beginTs - 1;
		}
		System.out.println("LocalDataManager.getWeightList()" + dfBefore.format(new Date(endTs)));
		// 结束时间后移一毫秒，使结果包含结束时间
		endTs = endTs + 1;
		// Sorted ascending; weightedStatisticalForWeight only uses the result to see whether any
		// rows remain in a period.
		String sql = "SELECT * from " + WeightRecord.class.getSimpleName() + " where deleted= 0 and measurementDate > '"
				+ dfBefore.format(new Date(beginTs)) + "' and measurementDate < '" + dfBefore.format(new Date(endTs)) + "' "
				+ (memberId == null ? "" : " and memberId ='" + memberId.replace("'", "''") + "'") + " order by measurementDate asc";
		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				weightRecord = new WeightRecord();
				weightRecord = WeightRecord.parse(cursor);
				weightRecords.add(weightRecord);
			}
			cursor.close();
		}
		return weightRecords;
	}


	/**
	 * 根据id删除一个体重
	 * @param weightId：体重ID
	 * @return true：删除成功，false：删除失败
	 * 
	 */

	public boolean deleteWeight(String weightId) {
		// Soft delete: the record is kept with deleted = 1, the statistics for its day, week and
		// month are rebuilt, and the id is queued with key 7. The lookup is by id alone, across
		// accounts.
		boolean handleState = false;
		if (!DBcompetence()) {
			return handleState;
		}
		if (accountId == null || accountId.length() == 0 || accountId.equals("")) {
			return handleState;
		}

		if (weightId == null || weightId.length() == 0) {
			return handleState;
		}

		try {
			WeightRecord tempWeightRecord = (WeightRecord) DataFactory.getInstance(myContext)
					.getEntity(WeightRecord.class, " id = '?'", new String[] { weightId });
			if (tempWeightRecord == null) {
				return handleState;
			}
			tempWeightRecord.deleted = 1;

			DataFactory.getInstance(myContext).replace(tempWeightRecord);



			List<WeightRecord> tempWeightRecords = new ArrayList<WeightRecord>();
			tempWeightRecords.add(tempWeightRecord);
			// The deleted flag is saved before refreshWeightStat rebuilds the statistics.
			refreshWeightStat(tempWeightRecords);

			AsynParameter asynParameter = new AsynParameter();
			asynParameter.weightId = tempWeightRecord.id;
			asynParameter.key = 7;
			queue.enqueue(asynParameter);
			serverThread.interrupt();
			handleState = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return handleState;
	}

	/**
	 * 批量删除体重
	 * @param weightRecords 列表
	 * */

	public void deleteWeightBatch(List<WeightRecord> weightRecords) {

		// No checks and no statistics update: each record is flagged and queued with key 7, all
		// are saved in one replaces call, and serverThread is interrupted once at the end. A null
		// list throws.
		for (WeightRecord tempUpdateWeight : weightRecords) {
			tempUpdateWeight.deleted = 1;
			AsynParameter asynParameter = new AsynParameter();
			asynParameter.weightId = tempUpdateWeight.id;
			asynParameter.key = 7;
			queue.enqueue(asynParameter);
		}

		try {
			DataFactory.getInstance(myContext).replaces(weightRecords);
		} catch (Exception e) {
			e.printStackTrace();
		}
		serverThread.interrupt();
	}


	/**
	 * 获取体体重
	 * @param memberId 成员ID
	 * @param limit 取值
	 * @param startIndex 分页起始位置
	 * @return 如果存在，返回数据
	 */
	public List<WeightRecord> getWeightList(String memberId, int limit, int startIndex) {
		// limit and startIndex go to pagingQquery over a view already ordered newest first;
		// deleted records are filtered by the where clause.
		List<WeightRecord> weightRecords = null;
		try {
			String entityName = WeightRecord.class.getSimpleName();
			String viewName = "(select * from " + entityName + " order by " + entityName + ".measurementDate desc)";
			weightRecords = DataFactory.getInstance(myContext).pagingQquery(WeightRecord.class, viewName,
					limit, startIndex, " memberId = '?' and deleted = ?", new String[] { memberId, "0" });

		} catch (Exception e) {
			e.printStackTrace();
		}
		return weightRecords;
	}

	/**
	 * 获取体重统计
	 * @return WeightStat 
	 * */
	private WeightStat getWeightStatsByTime(String memberId, long timeLong, int category) {
		// Finds the stored statistic row of a member for the day (1), week (2) or month (3)
		// containing timeLong. Any other category leaves marTime at 0. Statistic rows are keyed by
		// the first second of their period; if several match, the last one read wins.
		WeightStat weightStat = null;
		long beginTimeLong = 0;

		if (category == 1) {
			beginTimeLong = TimeUtil.getFirstSecondInDay(timeLong);
		} else if (category == 2) {
			beginTimeLong = TimeUtil.getFirstSecondInWeek(timeLong);
		}
		if (category == 3) {
			beginTimeLong = TimeUtil.getFirstSecondInMonth(timeLong);
		}

		// A null memberId is written into the query as the text null.
		String sql = "select * from " + WeightStat.class.getSimpleName() + " where marTime = " + beginTimeLong
				+ " and category = " + category + " and memberId ='" + (memberId == null ? null : memberId.replace("'", "''")) + "'";
		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				weightStat = WeightStat.parse(cursor);
			}
			cursor.close();
		}
		return weightStat;
	}

	/**
	 * 获取不属于任何成员的体重，并排序
	 * @param	accountId:  accountId 
	 * @return  List<WeightRecord>
	 */
	public List<WeightRecord> getNoBindWeight(String accountId) {

		// Unassigned weight records are matched by a memberId of one space; getNoBindBPR and
		// getNoBindHeight match an empty string instead. Sorted newest first.
		List<WeightRecord> weightRecords = null;
		try {
			weightRecords = DataFactory.getInstance(myContext).query(WeightRecord.class,
					" accountId='?' and memberId=' ' and deleted = 0", new String[] { accountId });
			if (weightRecords == null || weightRecords.size() == 0) {
				return weightRecords;
			}
			DataCompare dataCompare = new DataCompare();
			Collections.sort(weightRecords, dataCompare);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return weightRecords;
	}

	/**
	 * 将体重记录绑定到成员上
	 * 
	 * @param memberId
	 * @param weightRecord
	 * @return true表示使用成功，false表示绑定失败
	 */

	public boolean bindWeight(WeightRecord weightRecord, String memberId) {
		// Assigns the member and queues the record with key 6 but changes no statistics. A null
		// record throws inside the try and returns false.
		boolean handleState = false;
		if (!DBcompetence()) {
			return handleState;
		}
		if (accountId == null || accountId.length() == 0 || accountId.equals("")) {
			return handleState;
		}
		try {
			weightRecord.memberId = memberId;
			DataFactory.getInstance(myContext).replace(weightRecord);
			AsynParameter asynParameter = new AsynParameter();
			asynParameter.weight = weightRecord;
			asynParameter.key = 6;
			queue.enqueue(asynParameter);
			serverThread.interrupt();
			handleState = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return handleState;
	}

	/**
	 * 新增或者更新血压血糖
	 * @param  bprRecord：血压血糖的实体
	 * @return true：成功，false：数据不正确
	 */

	public boolean addOrReplaceBPRecord(BPRecord bprRecord) {

		// Same subtract-then-add statistics update as addOrReplaceWeightRecord, but with no
		// permission check and nothing queued.
		boolean handleState = false;
		if (bprRecord == null) {
			handleState = false;
			return handleState;
		}
		try {

			BPRecord newbprRecord = (BPRecord) DataFactory.getInstance(myContext).getEntity(BPRecord.class,
					" id = ? and deleted = ?", new String[] { bprRecord.id, "0" });
			if (newbprRecord != null) {
				weightedStatisticalForBPR(newbprRecord, 1);

			}

			weightedStatisticalForBPR(bprRecord, 0);
			DataFactory.getInstance(myContext).replace(bprRecord);
			handleState = true;
		} catch (Exception e) {
			handleState = false;
			e.printStackTrace();
		}

		return handleState;

	}

	/**
	 * 根据成员id获取最新的血压血糖
	 * @param memberId ：成员id
	 * @return BPRecord
	 */
	public BPRecord getLastBPRByMemberId(String memberId) {

		// Latest active blood-pressure record dated no later than now.
		BPRecord bprRecord = null;
		if (memberId == null || memberId.length() == 0) {
			return bprRecord;
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String entityName = BPRecord.class.getSimpleName();
		String sql = "SELECT * from " + entityName + " where deleted=0 and  memberId = '" + memberId.replace("'", "''")
				+ "' and measurementDate  <='" + df.format(new Date())
				+ "' order by measurementDate desc limit 0,1";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				bprRecord = BPRecord.parse(cursor);
			}
			cursor.close();
		}

		return bprRecord;

	}
	/**
	 * 根据设备id获取最新的血压血糖
	 * @param :deviceId
	 * @return BPRecord
	 */

	public BPRecord getLastBPRByDeviceId(String deviceId) {

		// Same as getLastBPRByMemberId, keyed by device.
		BPRecord bprRecord = null;
		if (deviceId == null || deviceId.length() == 0) {
			return bprRecord;
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String entityName = BPRecord.class.getSimpleName();
		String sql = "SELECT * from " + entityName + " where deleted=0 and  deviceId = '" + deviceId.replace("'", "''")
				+ "' and measurementDate  <='" + df.format(new Date())
				+ "' order by measurementDate desc limit 0,1";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				bprRecord = BPRecord.parse(cursor);
			}
			cursor.close();
		}
		return bprRecord;
	}

	/**
	 * 根据时间戳获取一段范围之内的血压血糖
	 * @param memberId：成员id
	 * @param beginTs：毫秒的时间戳
	 * @param endTs：毫秒的时间戳
	 * @return	List<BPRecord>
	 */
	@Deprecated
	public List<BPRecord> getBPRListByTime(String memberId, long beginTs, long endTs) {
		// Same inclusive one-second bounds as getWeightListByTime, but sorted newest first.
		List<BPRecord> bprRecords = null;

		if (memberId == null || memberId.length() == 0) {
			return bprRecords;
		}
		bprRecords = new ArrayList<BPRecord>();
		BPRecord bprRecord;


		SimpleDateFormat dfBefore = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// 开始时间前移一毫秒，使结果包含开始时间
		if (beginTs == 0) {
			beginTs = 0;
		} else {
			beginTs = beginTs - 1;
		}

		// 结束时间后移一毫秒，使结果包含结束时间
		endTs = endTs + 1;
		String sql = "SELECT * from " + BPRecord.class.getSimpleName() + " where deleted= 0 and measurementDate > '"
				+ dfBefore.format(new Date(beginTs)) + "' and measurementDate < '" + dfBefore.format(new Date(endTs)) + "' "
				+ (memberId == null ? "" : " and memberId ='" + memberId.replace("'", "''") + "'") + " order by measurementDate desc";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				bprRecord = new BPRecord();
				bprRecord = BPRecord.parse(cursor);
				bprRecords.add(bprRecord);
			}
			cursor.close();
		}
		return bprRecords;
	}

	/**
	 * 获取血压，血糖
	 * @param memberId 成员ID
	 * @param limit 取值
	 * @param startIndex 分页起始位置
	 * @return 如果存在，返回数据
	 */
	public List<BPRecord> getBPRList(String memberId, int limit, int startIndex) {
		// After paging, DataCompare re-sorts the page newest first, breaking ties by id.
		List<BPRecord> bloodPressures = null;
		try {
			String entityName = BPRecord.class.getSimpleName();
			String viewName = "(select * from " + entityName + " order by " + entityName + ".measurementDate desc)";
			bloodPressures = DataFactory.getInstance(myContext).pagingQquery(BPRecord.class, viewName, limit,
					startIndex, " memberId = '?' and deleted=?", new String[] { memberId, "0" });
			if (bloodPressures == null || bloodPressures.size() == 0) {
				return bloodPressures;
			}
			DataCompare mComparator = new DataCompare();
			Collections.sort(bloodPressures, mComparator);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bloodPressures;
	}

	/**
	 * 获取一段时间之内的血压血糖统计
	 * */
	@Deprecated
	public BPRStat getBPRStat(String memberId, long start, long end) {
		// Builds a statistic from the records of the range with category -1; getBPRStats
		// overwrites category, marTime and id afterwards.
		BPRStat bpRstat = null;

		if (memberId == null || memberId.length() == 0) {
			return bpRstat;
		}
		List<BPRecord> bloodPressures = getBPRListByTime(memberId, start, end);
		bpRstat = new BPRStat(memberId, bloodPressures, -1);

		return bpRstat;
	}


	/**
	 * 根据血压血糖的id删除血压血糖
	 *  @param :BprId：血压血糖的id
	 *  @return true：成功，false：删除失败
	 */
	public boolean deleteBPR(String bprId) {

		// Soft delete like deleteWeight, without the permission check, queued with key 12.
		boolean handleState = false;
		if (bprId == null || bprId.length() == 0) {
			return handleState;
		}

		try {

			BPRecord tempBPRecord = (BPRecord) DataFactory.getInstance(myContext).getEntity(BPRecord.class,
					" id='?'", new String[] { bprId });
			if (tempBPRecord == null) {
				return handleState;
			}

			tempBPRecord.deleted = 1;

			DataFactory.getInstance(myContext).replace(tempBPRecord);

			List<BPRecord> tempBPRecords = new ArrayList<BPRecord>();
			tempBPRecords.add(tempBPRecord);
			refreshBprStat(tempBPRecords);

			AsynParameter asynParameter = new AsynParameter();
			asynParameter.bpId = tempBPRecord.id;
			asynParameter.key = 12;
			queue.enqueue(asynParameter);
			serverThread.interrupt();
			handleState = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return handleState;
	}

	/**
	 * 批量删除血压血糖记录
	 * @param bloodPressures 列表
	 * */

	public void deleteBPRecordBatch(List<BPRecord> bloodPressures) {

		// Batch variant with no checks or statistics update; one interrupt after all entries are
		// queued.
		for (BPRecord tempUpdateBP : bloodPressures) {
			tempUpdateBP.deleted = 1;

			AsynParameter asynParameter = new AsynParameter();
			asynParameter.bpId = tempUpdateBP.id;
			asynParameter.key = 12;
			queue.enqueue(asynParameter);
		}
		try {
			DataFactory.getInstance(myContext).replaces(bloodPressures);
		} catch (Exception e) {
			e.printStackTrace();
		}
		serverThread.interrupt();
	}

	/**
	 * 获取不属于任何成员的血压，并排序
	 * @param accountId
	 * @return <BPRecord> JavaBean集合
	 */
	public List<BPRecord> getNoBindBPR(String accountId) {
		// Unassigned blood-pressure records are matched by an empty memberId. Sorted newest first.
		List<BPRecord> bloodPressures = null;
		try {
			bloodPressures = DataFactory.getInstance(myContext).query(BPRecord.class,
					" accountId='?' and memberId='' and deleted='0'", new String[] { accountId });
			if (bloodPressures == null || bloodPressures.size() == 0) {
				return bloodPressures;
			}
			DataCompare mComparator = new DataCompare();
			Collections.sort(bloodPressures, mComparator);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bloodPressures;
	}

	/**
	 * 将血压血糖记录绑定到成员上
	 * 
	 * @param memberId
	 * @param bprRecord
	 * @return true表示使用成功，false表示绑定失败
	 */
	public boolean bindBPRecord(BPRecord bprRecord, String memberId) {
		// Assigns the member and queues with key 8; a null record throws before the try and
		// reaches the caller. Statistics are not changed.
		boolean handleState = false;
		if (!DBcompetence()) {
			return handleState;
		}
		if (accountId == null || accountId.length() == 0 || accountId.equals("")) {
			return handleState;
		}
		bprRecord.memberId = memberId;
		try {
			DataFactory.getInstance(myContext).replace(bprRecord);
			AsynParameter asynParameter = new AsynParameter();
			asynParameter.bpr = bprRecord;
			asynParameter.key = 8;
			queue.enqueue(asynParameter);
			serverThread.interrupt();
			handleState = true;
		} catch (Exception e) {
			handleState = false;
			e.printStackTrace();
		}
		return handleState;
	}

    //***************************************************************
    //****************************************************状态分析：


    /***************************************************************
     * 血压分析：BPRStat
     * 参数：1.String ID 用户ID
     *      2.int 统计类型
     *      3.long 开始时间戳 （毫秒）
     *      4.long 结束时间戳 （毫秒）
     * 传回：List<BPRStat> 血压值统计列表
     * */
    @Deprecated
    public List<BPRStat> getBPRStats(String memberId, int TsType, long beginTs, long endTs) {
        // Splits the range into day, week or month slots and builds one statistic per slot from
        // the raw records. TsType must be 1, 2 or 3; any other value leaves pointer null and the
        // loop throws.
        List<BPRStat> bPRStats = new ArrayList<BPRStat>();
        BPRStat bprStat;
        long start;
        long end;
        TimePointer[] pointer = null;

        if (TsType == 1) {
            pointer = TimeUtil.getTimePointerArrayByDay(beginTs, endTs);
        }
        if (TsType == 2) {
            pointer = TimeUtil.getTimePointerArrayByWeek(beginTs, endTs);
        }
        if (TsType == 3) {
            pointer = TimeUtil.getTimePointerArrayByMonth(beginTs, endTs);
        }
        for (int i = 0; i < pointer.length; i++) {

            start = pointer[i].startTimeMillis;
            end = pointer[i].endTimeMillis;
            // Each slot's statistic comes from getBPRStat, which reads the raw records of the
            // slot.
            bprStat = getBPRStat(memberId, start, end);

            //日按整点
            if (TsType == 0) {
                bprStat.marTime = TimeUtil.getFirstSecondInHours(start);
                bprStat.category = 0;
            }

            //日按天
            if (TsType == 1) {
                bprStat.marTime = TimeUtil.getFirstSecondInDay(start);
                bprStat.category = 1;
            }
            if (TsType == 2) {
                bprStat.marTime = TimeUtil.getFirstSecondInWeek(start);
                bprStat.category = 2;
            }
            if (TsType == 3) {
                bprStat.marTime = TimeUtil.getFirstSecondInMonth(start);
                bprStat.category = 3;
            }
            // The slot id is C, the category, T and marTime: category 2 with marTime 1000 gives
            // C2T1000.
            bprStat.id = "C" + bprStat.category + "T" + bprStat.marTime;
            bPRStats.add(bprStat);
        }

        return bPRStats;
    }

    /**
     * Same lookup as getWeightStatsByTime for blood-pressure statistics; String.valueOf turns a
     * null memberId into the text null before quoting.
     */
    private BPRStat getBPRStatsByTime(String memberId, long ts, int category) {
        long marTime = 0;
        String sql = null;
        if (category == 1) {
            marTime = TimeUtil.getFirstSecondInDay(ts);
        } else if (category == 2) {
            marTime = TimeUtil.getFirstSecondInWeek(ts);
        } if (category == 3) {

            marTime = TimeUtil.getFirstSecondInMonth(ts);
        }


        sql = "select * from " + BPRStat.class.getSimpleName() +
                " where marTime= " + marTime + " and category= " + category + " and memberId ='" + String.valueOf(memberId).replace("'", "''") + "';";

        Cursor cursors = DataFactory.getInstance(myContext).query(sql);
        BPRStat bPRStat = null;
        if (cursors != null) {

            while (cursors.moveToNext()) {
                bPRStat = BPRStat.parse(cursors);
            }
            cursors.close();
        }
        return bPRStat;
    }


    //***************************************************************
    //****************************************************PED方法段：



    /***************************************************************
     * 特定用户的最新计步记录：PedometerRecord
     * 参数：1.String ID 用户ID
     * 传回：PedometerRecord 最新计步记录，null表示未找到该用户记录
     * */
    public PedometerRecord getLastPEDByMemberId(String memberId) {
        // Latest active pedometer record of the member not dated in the future; null for a blank
        // id or no rows.
        PedometerRecord ped = null;
        if (memberId == null || memberId.length() == 0 || memberId.equals("")) return null;
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
        String sql = "SELECT * from " + PedometerRecord.class.getSimpleName() +
                " where deleted=0 and  memberId = '" + memberId.replace("'", "''") + "' and measurementDate " + " <='" + df1.format(new Date()) + "' order by measurementDate desc limit 0,1";

        Cursor cursors = DataFactory.getInstance(myContext).query(sql);
        if (cursors != null) {
            while (cursors.moveToNext()) {
                //由于只要取最新的，所以只拿了最后一个
                ped = PedometerRecord.parse(cursors);
            }
            cursors.close();
        }
        return ped;
    }

    /***************************************************************
     * 特定手环最新计步记录：PedometerRecord
     * 参数：1.String ID 手环ID
     * 传回：PedometerRecord 最新计步记录，null表示未找到该手环记录
     * */
    public PedometerRecord getLastPEDByDeviceId(String deviceId) {
        // Same as getLastPEDByMemberId, keyed by device.
        PedometerRecord ped = null;
        if (deviceId == null || deviceId.length() == 0 || deviceId.equals("")) return null;
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
        String sql = "SELECT * from " + PedometerRecord.class.getSimpleName() +
                " where deleted=0 and  deviceId = '" + deviceId.replace("'", "''") + "' and measurementDate " + " <='" + df1.format(new Date()) + "' order by measurementDate desc limit 0,1";

        Cursor cursors = DataFactory.getInstance(myContext).query(sql);
        if (cursors != null) {
            while (cursors.moveToNext()) {
                //由于只要取最新的，所以只拿了最后一个
                ped = PedometerRecord.parse(cursors);
            }
            cursors.close();
        }
        return ped;
    }

    /***************************************************************
     * 计步列表：List<PedometerRecord>
     * 参数：1.String 用户ID
     *      2.long 开始时间戳
     *      3.long 结束时间戳
     * 传回：PedometerRecord 计步记录，null表示未找到该用户或无该用户在该段时间内的记录
     * */
    public List<PedometerRecord> getPEDListByTime(String memberId, long beginTs, long endTs) {
        // Only dataType 0 records are returned; getPedometerRecordA4ByMarTime reads dataType 1
        // separately. Bounds are inclusive at one-second precision as in getWeightListByTime, and
        // the order is ascending.
        List<PedometerRecord> peds = null;
        if (memberId == null || memberId.length() == 0 || memberId.equals("")) return null;
        PedometerRecord ped = null;
        peds = new ArrayList<PedometerRecord>();
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式

        String sql = "SELECT * from " + PedometerRecord.class.getSimpleName() +
                " where deleted= 0 and dataType = 0 and measurementDate" + " > '" + df1.format(new Date((beginTs == 0 ? 0 : (beginTs - 1)))) + "'" + " and measurementDate < '" + df1.format(new Date(endTs + 1)) + "'"
                + (memberId == null ? "" : (" and memberId ='" + memberId.replace("'", "''") + "'")) + " order by measurementDate asc";
        Cursor cursors = DataFactory.getInstance(myContext).query(sql);

        if (cursors != null) {
            int loop = 0;
            while (cursors.moveToNext()) {
                ped = PedometerRecord.parse(cursors);
                // add at loop++ appends, keeping the ascending cursor order.
                peds.add(loop++, ped);
            }
            cursors.close();
        }
        return peds;
    }

    /**
     * 计步列表：(分页版)
     *　已弃置
     * */

    @Deprecated
    public List<PedometerRecord> getPEDList(String memberId, int count, int position) {
        // A page of records, re-sorted newest first.
        List<PedometerRecord> peds = null;
        String sql;
        try {
            sql = "(select * from " + PedometerRecord.class.getSimpleName() + " order by "
                    + PedometerRecord.class.getSimpleName() + "." + "measurementDate desc)";

            peds = DataFactory.getInstance(myContext).pagingQquery(PedometerRecord.class, sql,
                    count, position, " memberId = '?' and deleted=?",
                    new String[]{memberId, "0"});
            if (peds != null && peds.size() != 0) {
                DataCompare comparator = new DataCompare();
                Collections.sort(peds, comparator);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return peds;
    }

    //***********************************************************
    //*******************************************Height方法段：

    /***************************************************************
     * 记录新身高记录，并为用户进行该记录记录的更新
     * 参数：1.HeightRecord 身高记录
     * 传回：boolean 表示该记录是否成功保存
     * */
    public boolean addOrReplaceHeightRecord(HeightRecord heightRecord) {
        // Subtracts the stored version of the record from the height statistics, adds the new one,
        // then writes the record; nothing is queued and no permission is checked.
        boolean output = false;
        if (heightRecord == null) return false;
        //如果之前已有该记录，则删除其记录算入总数据中，以便替换为新的heightRecord 数据
        HeightRecord heightRecordDB;
        try {
            heightRecordDB = (HeightRecord) DataFactory
                    .getInstance(myContext).getEntity(HeightRecord.class, " id='?' and deleted= ?",
                            new String[]{heightRecord.id, "0"});

            if (heightRecordDB != null) {
                weightedStatisticalForHeight(heightRecordDB, 1);
            }

            weightedStatisticalForHeight(heightRecord, 0);

            DataFactory.getInstance(myContext).replace(heightRecord);
            output = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /***************************************************************
     * 设置某一记录为已读
     * 参数：1.String 身高记录ID
     * 传回：boolean 表示该记录是否成功成功为已读
     * */
    @Deprecated
    public boolean setHadReadHeight(String heightId) {
        // A missing record throws when hadRead is set and returns false.
        boolean output = false;
        if (heightId == null || heightId.length() == 0 || heightId.equals("")) return false;
        else {
            HeightRecord heightRecord;
            try {
                heightRecord = (HeightRecord) DataFactory
                        .getInstance(myContext).getEntity(HeightRecord.class, " id='?' and deleted=0",
                                new String[]{heightId});

                heightRecord.hadRead = 1;

                DataFactory.getInstance(myContext).replace(heightRecord);
                output = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return output;
        }
    }

    /***************************************************************
     * 传回指定用户待读的所有身高记录
     * 参数：1.String ID 用户ID
     * 传回：int 未读身高记录条数
     * */
    @Deprecated
    public int getNoReadHeightCount(String memberId) {
        if (memberId == null || memberId.length() == 0 || memberId.equals(""))
            return 0;
        // Counts active unread height records of the member.
        return DataFactory.getInstance(myContext).getCount(HeightRecord.class,
                "  memberId='?' and  hadRead=? and deleted=0",
                new String[]{memberId, "0"});
    }


    /***************************************************************
     * 特定用户的最新身高记录：HeightRecord
     * 参数：1.String ID 用户ID
     * 传回：HeightRecord 最新身高记录，null表示未找到该用户记录
     * */
    public HeightRecord getLastHeightRecordByMemberId(String memberId) {
        // Latest active height record of the member not dated in the future.
        HeightRecord heightRecord = null;
        if (memberId == null || memberId.length() == 0 || memberId.equals("")) return null;
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");                 // 设置日期格式
        String sql = "SELECT * from " + HeightRecord.class.getSimpleName() +
                " where  deleted=0 and  memberId = '" + memberId.replace("'", "''") + "' and measurementDate "
                + " <='" + df1.format(new Date()) + "' order by measurementDate desc limit 0,1";

        Cursor cursors = DataFactory.getInstance(myContext).query(sql);
        if (cursors != null) {
            while (cursors.moveToNext()) {
                //由于只要取最新的，所以只拿了最后一个
                heightRecord = HeightRecord.parse(cursors);
            }
            cursors.close();
        }
        return heightRecord;
    }

    /***************************************************************
     * 特定手环最新身高记录：HeightRecord
     * 参数：1.String ID 手环ID
     * 传回：HeightRecord 最新身高记录，null表示未找到该手环记录
     * */
    public HeightRecord getLastHeightRecordByDeviceId(String deviceId) {
        // Same as the member lookup, keyed by device.
        HeightRecord heightRecord = null;
        if (deviceId == null || deviceId.length() == 0 || deviceId.equals("")) return null;
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
        String sql = "SELECT * from " + HeightRecord.class.getSimpleName() +
                " where  deleted=0 and  deviceId = '" + deviceId.replace("'", "''") + "' and measurementDate " + " <='" + df1.format(new Date()) + "' order by measurementDate desc limit 0,1";

        Cursor cursors = DataFactory.getInstance(myContext).query(sql);
        if (cursors != null) {
            while (cursors.moveToNext()) {
                //由于只要取最新的，所以只拿了最后一个
                heightRecord = HeightRecord.parse(cursors);
            }
            cursors.close();
        }
        return heightRecord;
    }


    /***************************************************************
     * 身高列表：List<HeightRecord>
     * 参数：1.String 用户ID
     *       2.long 开始时间戳
     *       3.long 结束时间戳
     * 传回：HeightRecord 身高记录，null表示未找到该用户或无该用户在该段时间内的记录
     * */
    private List<HeightRecord> getHeightListByTime(String memberId, long beginTs, long endTs) {
        // The member's active height records in the range, ascending, inclusive at one-second
        // precision; weightedStatisticalForHeight uses it to see whether a period still has
        // records.
        List<HeightRecord> heights = null;
        if (memberId == null || memberId.length() == 0 || memberId.equals("")) return null;
        HeightRecord heightRecord;

        heights = new ArrayList<HeightRecord>();
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式

        String sql = "SELECT * from " + HeightRecord.class.getSimpleName() +
                " where deleted = 0 and " + "measurementDate > '" + df1.format(new Date((beginTs == 0 ? 0 : (beginTs - 1)))) + "'" + " and measurementDate < '" + df1.format(new Date(endTs + 1)) + "'"
                + (memberId == null ? "" : (" and memberId ='" + memberId.replace("'", "''") + "'")) + " order by measurementDate asc";
        Cursor cursors = DataFactory.getInstance(myContext).query(sql);

        if (cursors != null) {
            while (cursors.moveToNext()) {
                heightRecord = HeightRecord.parse(cursors);
                heights.add(heightRecord);
            }
            cursors.close();
        }
        return heights;
    }

    /***************************************************************
     * 身高列表：(分页版)
     * 参数：1.String ID 用户ID
     * 传回：List<HeightRecord> 身高记录列表
     * */

    public List<HeightRecord> getHeightList(String memberId, int count, int position) {
        // Page of a member's height records, re-sorted newest first.
        List<HeightRecord> heights = null;
        String sql;
        try {
            sql = "(select * from " + HeightRecord.class.getSimpleName() + " order by "
                    + HeightRecord.class.getSimpleName() + "." + "measurementDate desc" + ")";

            heights = DataFactory.getInstance(myContext).pagingQquery(HeightRecord.class, sql,
                    count, position, " memberId = '?' and deleted = ?", new String[]{memberId, "0"});
            if (heights != null && heights.size() != 0) {
                DataCompare comparator = new DataCompare();
                Collections.sort(heights, comparator);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return heights;
    }

    /***************************************************************
     * 身高分析：HeightStat (先获取身高列表，在算其均值、极值等统计)
     * 参数：1.String ID 用户ID
     *       2.long 开始时间戳
     *       3.long 结束时间戳
     * 传回：HeightStat 身高统计，null表示未找到该用户统计
     * */
    @Deprecated
    public HeightStat getHeightStat(String memberId, long beginTs, long endTs) {
        // Statistic over the raw records of the range with category -1; getHeightStats sets the
        // real category, marTime and id.
        HeightStat heightStat = null;
        if (memberId == null || memberId.length() == 0 || memberId.equals("")) return null;
        else {
            List<HeightRecord> peds = getHeightListByTime(memberId, beginTs, endTs);
            heightStat = new HeightStat(memberId, peds, -1);
        }
        return heightStat;
    }

    /***************************************************************
     * 删除该身高记录
     * 参数：1.String HeightRecord Id 身高记录ID
     * 传回：boolean 表示该身高记录是否成功被删除
     * */
    public boolean deleteHeightRecord(String heightRecordId) {
        // Soft delete: the record is flagged, the statistics of its periods are rebuilt, and the
        // id is queued with key 11. The lookup is by id only, so an already deleted record is
        // processed again.
        boolean success;
        if (!DBcompetence()) return false;
        else if (accountId == null || accountId.length() == 0 || accountId.equals("")) {
            return false;
        } else if (heightRecordId == null || heightRecordId.length() == 0
                || heightRecordId.equals("")) return false;
        else {
            try {
                HeightRecord heightRecord = (HeightRecord) DataFactory
                        .getInstance(myContext).getEntity(HeightRecord.class, " id='?' ",
                                new String[]{heightRecordId});
                if (heightRecord == null)
                    return false;
                heightRecord.deleted = 1;
                DataFactory.getInstance(myContext).replace(heightRecord);
                List<HeightRecord> list = new ArrayList<HeightRecord>();
                list.add(heightRecord);
                refreshHeightStat(list);
                AsynParameter parameter = new AsynParameter();
                parameter.heightId = heightRecord.id;
                parameter.key = 11;
                queue.enqueue(parameter);
                serverThread.interrupt();
                return success = true;
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
                return success;
            }
        }
    }


    /***************************************************************
     * 批量删除身高记录
     *
     * 传回：无
     * */
    public void deleteHeightBatch(List<HeightRecord> heightRecords) {
        // Batch variant without checks or statistics; a single interrupt after all entries are
        // queued.
        for (HeightRecord heightRecord : heightRecords) {
            heightRecord.deleted = 1;
            AsynParameter parameter = new AsynParameter();
            parameter.heightId = heightRecord.id;
            parameter.key = 11;
            queue.enqueue(parameter);
        }
        try {
            DataFactory.getInstance(myContext).replaces(heightRecords);
        } catch (Exception e) {
            e.printStackTrace();
        }
        serverThread.interrupt();
    }


    /***************************************************************
     * 传回该用户待读的所有身高记录
     * 参数：1.String AccountId 用户账户ID
     * 传回：List<HeightRecord> 身高记录队列
     * */
    @Deprecated
    public List<HeightRecord> getNoReadHeightListA(String accountId) {
        // Unread active height records of the account, newest first.
        List<HeightRecord> records = null;
        if (accountId == null || accountId.length() == 0 || accountId.equals("")) return null;
        else {
            try {
                records = DataFactory.getInstance(myContext).query(
                        HeightRecord.class,
                        " accountId='?' and hadRead=? and deleted=? ",
                        new String[]{accountId, "0", "0"});
                if (records != null && records.size() != 0) {
                    DataCompare comparator = new DataCompare();
                    Collections.sort(records, comparator);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return records;
        }
    }


    /***************************************************************
     * 传回该手环待读的所有身高记录
     * 参数：1.String DeviceId 系列号
     * 传回：List<HeightRecord> 身高记录队列
     * */
    @Deprecated
    public List<HeightRecord> getNoReadHeightListD(String deviceId) {
        // Unread active height records of a device, newest first.
        List<HeightRecord> records = null;
        if (deviceId == null || deviceId.length() == 0 || deviceId.equals("")) return null;
        else {
            try {
                records = DataFactory.getInstance(myContext).query(
                        HeightRecord.class,
                        " deviceId='?' and hadRead=? and deleted=? ",
                        new String[]{deviceId, "0", "0"});
                if (records != null && records.size() != 0) {
                    DataCompare comparator = new DataCompare();
                    Collections.sort(records, comparator);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return records;
        }
    }


    /***************************************************************
     * 查询该父账号名下与所有未绑定任何成员的身高计列表
     * 参数：1.String:AccountID 账户ID
     * 传回：List<HeightRecord> 身高记录列表，null表示未找到该ID用户记录
     * */
    @Deprecated
    public List<HeightRecord> getNoBindHeight(String accountId) {
        // Height records of the account with an empty memberId, newest first.
        List<HeightRecord> records = null;
        if (accountId == null || accountId.equals("") || accountId.length() == 0) return null;
        try {
            records = DataFactory.getInstance(myContext).query(HeightRecord.class,
                    " accountId='?' and memberId='' and deleted='0' ",
                    new String[]{accountId});
            if (records != null && records.size() != 0) {
                DataCompare comparator = new DataCompare();
                Collections.sort(records, comparator);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

    /***************************************************************
     * 传回含有该用户身高记录的，记录类型集合：
     * 参数：1.String ID 用户ID
     *      2.int 	统计类型 （日：1，周：2，月：3）
     * 		 3.long 开始时间戳 （毫秒）
     *  	4.long 结束时间戳 （毫秒）
     * 传回：List<HeightStat> 身高记录集合
     * 已弃置
     * */
    @Deprecated
    public List<HeightStat> getHeightStats(String memberId, int tsType, long beginTs, long endTs) {
        // Same slotting as getBPRStats: tsType must be 1, 2 or 3, otherwise pointer stays null and
        // the loop throws.
        List<HeightStat> heightStats = new ArrayList<HeightStat>();
        HeightStat heightStat;
        long start;
        long end;
        TimePointer[] pointer = null;

        if (tsType == 1) {
            pointer = TimeUtil.getTimePointerArrayByDay(beginTs, endTs);
        }
        if (tsType == 2) {
            pointer = TimeUtil.getTimePointerArrayByWeek(beginTs, endTs);
        }
        if (tsType == 3) {
            pointer = TimeUtil.getTimePointerArrayByMonth(beginTs, endTs);
        }
        for (int i = 0; i < pointer.length; i++) {

            start = pointer[i].startTimeMillis;
            end = pointer[i].endTimeMillis;
            // getHeightStat reads the raw height records of each slot.
            heightStat = getHeightStat(memberId, start, end);
            //日按整点
            if (tsType == 0) {
                heightStat.marTime = TimeUtil.getFirstSecondInHours(start);
                heightStat.category = 0;
            }

            //日按天
            if (tsType == 1) {
                heightStat.marTime = TimeUtil.getFirstSecondInDay(start);
                heightStat.category = 1;
            }
            if (tsType == 2) {
                heightStat.marTime = TimeUtil.getFirstSecondInWeek(start);
                heightStat.category = 2;
            }
            if (tsType == 3) {
                heightStat.marTime = TimeUtil.getFirstSecondInMonth(start);
                heightStat.category = 3;
            }
            heightStat.id = "C" + heightStat.category + "T" + heightStat.marTime;
            heightStats.add(heightStat);
        }
        return heightStats;
    }



    /***************************************************************
     * 为当前身高记录绑定到某一用户
     * 参数1.HeightRecord：身高记录
     * 参数2.String 被绑定用户ID
     * 传回：boolean 表示是否绑定成功
     * */
    public boolean bindHeight(HeightRecord height, String memberId) {
        // Assigns the member and queues the record with key 9; statistics are not changed.
        if (!DBcompetence()) return false;

        else if (accountId == null || accountId.length() == 0 || accountId.equals("")) {
            return false;
        } else if (height == null) {
            return false;
        } else if (memberId == null || memberId.equals("") || memberId.length() == 0) {
            return false;
        } else {
            height.memberId = memberId;
            boolean success;
            try {
                DataFactory.getInstance(myContext).replace(height);
                AsynParameter parameter = new AsynParameter();
                parameter.heightDate = height;
                parameter.key = 9;
                queue.enqueue(parameter);
                serverThread.interrupt();
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
            return success;
        }
    }

    //***************************************************************
    //********************************************************接口方法段：

    public void cancelTips(){
        // After this, measurement callbacks skip their UI signal; the write-success callbacks need
        // a listener, so cancel only when no device write is pending.
        myNewTips =null;
    }

    /***************************************************************
     * 初始化TipCallBack
     * */
    public void initTipCallBack(TipCallBack tips) {
        // Registers the single UI listener; a later call replaces it.
        myNewTips = tips;
    }


    /**
     * Height statistic row for the day, week or month containing ts, found by the period's first
     * second.
     */
    private HeightStat getHeightStatsByTime(String memberId, long ts, int category) {
        long marTime = 0;
        String sql = null;
        if (category == 1) {
            marTime = TimeUtil.getFirstSecondInDay(ts);
        } else if (category == 2) {
            marTime = TimeUtil.getFirstSecondInWeek(ts);
        }
        if (category == 3) {
            marTime = TimeUtil.getFirstSecondInMonth(ts);
        }

        sql = "select * from " + HeightStat.class.getSimpleName() +
                " where marTime = " + marTime + " and category = " + category + " and memberId ='" + String.valueOf(memberId).replace("'", "''") + "'";

        Cursor cursors = DataFactory.getInstance(myContext).query(sql);
        HeightStat heightStat = null;
        if (cursors != null) {

            while (cursors.moveToNext()) {
                heightStat = HeightStat.parse(cursors);
            }
            cursors.close();
        }
        return heightStat;
    }

    /**
     * Row of the given category with the member's latest marTime; the subquery is limited to the
     * same member and category.
     */
    public DBStepInfoDetail getLastDBStepInfoDetail(String memberId, int category) {
        DBStepInfoDetail db = null;
        if (memberId == null || memberId.length() == 0) return db;

        String sql = "select * from " + DBStepInfoDetail.class.getSimpleName() +
                " where marTime = ( select max(marTime) from " + DBStepInfoDetail.class.getSimpleName() + " where memberId = '" + memberId.replace("'", "''") + "' and category = " + category + ") and memberId = '" + memberId.replace("'", "''") + "' and category = " + category;

        Cursor cursors = DataFactory.getInstance(myContext).query(sql);

        if (cursors != null) {

            while (cursors.moveToNext()) {
                db = new DBStepInfoDetail();
                db = DBStepInfoDetail.parse(cursors);
            }
            cursors.close();
        }
        return db;
    }

    /**
     * The max marTime is taken over the whole table, so a row is returned only when this member
     * and category own the newest marTime in it.
     */
    public DBSleepInfoDetail getLastSleepInfo(String memberId, int category) {
        DBSleepInfoDetail db = null;
        if (memberId == null || memberId.length() == 0) return db;

        String sql = "select * from " + DBSleepInfoDetail.class.getSimpleName() +
                " where marTime = ( select max(marTime) from " + DBSleepInfoDetail.class.getSimpleName() + " ) and memberId = '" + memberId.replace("'", "''") + "' and category = " + category;

        Cursor cursors = DataFactory.getInstance(myContext).query(sql);

        if (cursors != null) {

            while (cursors.moveToNext()) {
                db = new DBSleepInfoDetail();
                db = DBSleepInfoDetail.parse(cursors);
            }
            cursors.close();
        }
        return db;
    }

	// =========================================================================================================================
	// 统计数据
	// =========================================================================================================================

	/**
	 * 返回日统计数据
	 * @param beginTs
	 * @param endTs
	 * @param memberId
	 * @return
	 */
	public List<WeightStat> getWeightStatDay(long beginTs, long endTs, String memberId) {
		// Day statistics (category 1) whose marTime lies in [beginTs, endTs], ascending. marTime
		// is the first second of the day, so beginTs must be at or before midnight of the first
		// wanted day to include it.
		List<WeightStat> weightStatDays = null;
		if (memberId == null || memberId.equals("") || memberId.length() == 0) {
			return weightStatDays;
		}

		weightStatDays = new ArrayList<WeightStat>();

		String sql = "SELECT * from " + WeightStat.class.getSimpleName() + " where "
				+ (memberId == null ? "" : "  memberId ='" + memberId.replace("'", "''") + "' and ") + "  category = "
				+ 1 + " and (marTime >=  " + beginTs + " and marTime <= " + endTs + ") order by marTime asc";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				WeightStat weightStat = WeightStat.parse(cursor);
				if (weightStat != null) {
					weightStatDays.add(weightStat);
				}
			}

			cursor.close();
		}

		return weightStatDays;
	}

	/**
	 * 返回周统计数据
	 * @param beginTs
	 * @param endTs
	 * @param memberId
	 * @return
	 */
	public List<WeightStat> getWeightStatWeek(long beginTs, long endTs, String memberId) {

		// Week statistics (category 2) with marTime in [beginTs, endTs]; a week whose first second
		// is before beginTs is left out even if the range covers part of it.
		List<WeightStat> weightStatWeeks = null;
		if (memberId == null || memberId.equals("") || memberId.length() == 0) {
			return weightStatWeeks;
		}

		weightStatWeeks = new ArrayList<WeightStat>();

		// The where keyword sits inside the conditional here; memberId was checked above, so it is
		// always present.
		String sql = "SELECT * from " + WeightStat.class.getSimpleName() + (memberId == null ? "" : " where memberId ='"
				+ memberId.replace("'", "''") + "' and ") + "  category = " + 2 + " and (marTime >=  " + beginTs + " and marTime <= "
				+ endTs + ") order by marTime asc";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				WeightStat weightStat = WeightStat.parse(cursor);
				if (weightStat != null) {
					weightStatWeeks.add(weightStat);
				}
			}

			cursor.close();
		}

		return weightStatWeeks;
	}

	/**
	 * 返回月统计数据
	 * @param beginTs
	 * @param endTs
	 * @param memberId
	 * @return
	 */
	public List<WeightStat> getWeightStatMonth(long beginTs, long endTs, String memberId) {
		// Month statistics (category 3) with marTime, the first second of the month, in [beginTs,
		// endTs], ascending.
		List<WeightStat> weightStatMonths = null;
		if (memberId == null || memberId.equals("") || memberId.length() == 0) {
			return weightStatMonths;
		}

		weightStatMonths = new ArrayList<WeightStat>();

		String sql = "SELECT * from  " + WeightStat.class.getSimpleName() + " where "
				+ (memberId == null ? "" : "  memberId ='" + memberId.replace("'", "''") + "' and ") + "  category = "
				+ 3 + " and marTime >=  " + beginTs + " and marTime <= " + endTs + " order by marTime asc";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				WeightStat weightStat = WeightStat.parse(cursor);
				if (weightStat != null) {
					weightStatMonths.add(weightStat);
				}
			}

			cursor.close();
		}

		return weightStatMonths;
	}

	// ===========================身高链
	/**
	 * 身高测量日统计数据返回
	 * @param beginTs 开始日期
	 * @param endTs 结束日期
	 * @param memberId 成员id
	 * @return
	 */
	public List<HeightStat> getHeightStatDay(long beginTs, long endTs, String memberId) {
		// Height day statistics in the inclusive marTime range, ascending.
		List<HeightStat> heightStatDay = null;
		if (memberId == null || memberId.equals("") || memberId.length() == 0) {
			return heightStatDay;
		}

		heightStatDay = new ArrayList<HeightStat>();

		String sql = "SELECT * from " + HeightStat.class.getSimpleName() + " where "
				+ (memberId == null ? "" : " memberId ='" + memberId.replace("'", "''") + "' and ") + "  category = "
				+ 1 + " and marTime >=  " + beginTs + " and marTime <= " + endTs + " order by marTime asc";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				HeightStat heightStat = HeightStat.parse(cursor);
				if (heightStat != null) {
					heightStatDay.add(heightStat);
				}
			}

			cursor.close();
		}

		return heightStatDay;
	}

	/**
	 * 身高测量周统计数据
	 * @param beginTs
	 * @param endTs
	 * @param memberId
	 * @return
	 */
	public List<HeightStat> getHeightStatWEEK(long beginTs, long endTs, String memberId) {
		// Height week statistics in the inclusive marTime range, ascending.
		List<HeightStat> heightStatWEEK = null;
		if (memberId == null || memberId.equals("") || memberId.length() == 0) {
			return heightStatWEEK;
		}

		heightStatWEEK = new ArrayList<HeightStat>();

		String sql = "SELECT * from " + HeightStat.class.getSimpleName() + " where "
				+ (memberId == null ? "" : " memberId ='" + memberId.replace("'", "''") + "' and ") + "  category = "
				+ 2 + " and marTime >=  " + beginTs + " and marTime <= " + endTs + " order by marTime asc";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				HeightStat heightStat = HeightStat.parse(cursor);
				if (heightStat != null) {
					heightStatWEEK.add(heightStat);
				}
			}

			cursor.close();
		}
		return heightStatWEEK;
	}

	/**
	 * 身高测量月统计数据
	 * @param beginTs
	 * @param endTs
	 * @param memberId
	 * @return
	 */
	public List<HeightStat> getHeightStatMonth(long beginTs, long endTs, String memberId) {
		// Height month statistics; unlike the day and week variants, each parsed row is added
		// without a null check.
		List<HeightStat> heightStatMonth = null;
		if (memberId == null || memberId.equals("") || memberId.length() == 0) {
			return heightStatMonth;
		}
		heightStatMonth = new ArrayList<HeightStat>();
		String sql = "SELECT * from " + HeightStat.class.getSimpleName() + " where "
				+ (memberId == null ? "" : "  memberId ='" + memberId.replace("'", "''") + "' and ") + "  category = "
				+ 3 + " and marTime >=  " + beginTs + " and marTime <= " + endTs + " order by marTime asc";
		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				HeightStat heightStat = HeightStat.parse(cursor);
				heightStatMonth.add(heightStat);
			}
			cursor.close();
		}

		return heightStatMonth;
	}

	/**
	 * 血压日统计
	 * @param beginTs
	 * @param endTs
	 * @param memberId
	 * @return
	 */
	public List<BPRStat> getBPRStatDay(long beginTs, long endTs, String memberId) {
		// Blood-pressure day statistics in the inclusive marTime range, ascending.
		List<BPRStat> bPRStatDay = null;
		if (memberId == null || memberId.equals("") || memberId.length() == 0) {
			return bPRStatDay;
		}
		bPRStatDay = new ArrayList<BPRStat>();
		String sql = "SELECT * from  " + BPRStat.class.getSimpleName() + " where "
				+ (memberId == null ? "" : " memberId ='" + memberId.replace("'", "''") + "' and ") + "  category = "
				+ 1 + " and marTime >=  " + beginTs + " and marTime <= " + endTs + " order by marTime asc";
		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				BPRStat bPRStat = BPRStat.parse(cursor);
				if (bPRStat != null) {
					bPRStatDay.add(bPRStat);
				}
			}
			cursor.close();
		}

		return bPRStatDay;
	}

	/**
	 * 血压周统计
	 * @param beginTs
	 * @param endTs
	 * @param memberId
	 * @return
	 */
	public List<BPRStat> getBPRStatWEEK(long beginTs, long endTs, String memberId) {
		// Blood-pressure week statistics in the inclusive marTime range, ascending.
		List<BPRStat> bPRStatWEEK = null;
		if (memberId == null || memberId.equals("") || memberId.length() == 0) {
			return bPRStatWEEK;
		}
		bPRStatWEEK = new ArrayList<BPRStat>();
		String sql = "SELECT * from  " + BPRStat.class.getSimpleName() + " where "
				+ (memberId == null ? "" : " memberId ='" + memberId.replace("'", "''") + "' and ") + "  category = "
				+ 2 + " and marTime >=  " + beginTs + " and marTime <= " + endTs + " order by marTime asc";
		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				BPRStat bPRStat = BPRStat.parse(cursor);
				if (bPRStat != null) {
					bPRStatWEEK.add(bPRStat);
				}
			}
			cursor.close();
		}

		return bPRStatWEEK;
	}

	/**
	 * 血压月统计
	 * @param beginTs
	 * @param endTs
	 * @param memberId
	 * @return
	 */
	public List<BPRStat> getBPRStatMonth(long beginTs, long endTs, String memberId) {
		// Blood-pressure month statistics in the inclusive marTime range, ascending.
		List<BPRStat> bPRStatMonth = null;
		if (memberId == null || memberId.equals("") || memberId.length() == 0) {
			return bPRStatMonth;
		}
		bPRStatMonth = new ArrayList<BPRStat>();
		String sql = "SELECT * from  " + BPRStat.class.getSimpleName() + " where "
				+ (memberId == null ? "" : " memberId ='" + memberId.replace("'", "''") + "' and ") + "  category = "
				+ 3 + " and marTime >=  " + beginTs + " and marTime <= " + endTs + " order by marTime asc";
		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				BPRStat bPRStat = BPRStat.parse(cursor);
				if (bPRStat != null) {
					bPRStatMonth.add(bPRStat);
				}
			}
			cursor.close();
		}

		return bPRStatMonth;
	}

	// ===========================================================================================================
	// 睡眠详细信息表
	// ===========================================================================================================

	/**
	 * 获取某天的睡眠详细信息
	 * @param marTime
	 * @param memberId
	 * @param category
	 * @return
	 */
	public List<DBSleepInfoDetail> getSleepInfoDetail(long marTime, String memberId, int category) {
		// Rows whose marTime equals the given value exactly; always returns a list, empty when
		// nothing matches or the cursor is null.
		List<DBSleepInfoDetail> oneDayDBSleepInfoDetail = new ArrayList<DBSleepInfoDetail>();
		String sql = "SELECT * from  " + DBSleepInfoDetail.class.getSimpleName() + " where memberId = '"
				+ (memberId == null ? null : memberId.replace("'", "''")) + "' and marTime = "
				+ marTime + " and category = " + category;
		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				DBSleepInfoDetail dBSleepInfoDetail = DBSleepInfoDetail.parse(cursor);
				oneDayDBSleepInfoDetail.add(dBSleepInfoDetail);
			}
			cursor.close();
		}
		return oneDayDBSleepInfoDetail;
	}

	/**
	 * 获取时间段内的睡眠详细信息
	 * @param beginTs
	 * @param endTs
	 * @param memberId
	 * @param category
	 * @return
	 */
	public List<DBSleepInfoDetail> getSleepInfoDetail(long beginTs, long endTs, String memberId, int category) {
		// Rows of one category with marTime in [beginTs, endTs], ascending. handleA4SleepInfoStat
		// reads category 1 per day through it, and both sleep handlers read category 2 for week
		// and month totals.
		List<DBSleepInfoDetail> oneDayDBSleepInfoDetail = new ArrayList<DBSleepInfoDetail>();
		String sql = "SELECT * from  " + DBSleepInfoDetail.class.getSimpleName() + " where memberId = '"
				+ (memberId == null ? null : memberId.replace("'", "''")) + "' and category = "
				+ category + " and marTime >=  " + beginTs + " and marTime <= " + endTs + " order by marTime asc";
		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				DBSleepInfoDetail dBSleepInfoDetail = DBSleepInfoDetail.parse(cursor);
				oneDayDBSleepInfoDetail.add(dBSleepInfoDetail);
			}
			cursor.close();
		}
		return oneDayDBSleepInfoDetail;
	}

	/**
	 * Turns each character into one digit: "1203" gives [1, 2, 0, 3] and an empty string gives an
	 * empty array. A non-digit throws NumberFormatException and a null string throws
	 * NullPointerException.
	 */
	public int[] toIntegerArray(String str) {
		int[] intArray = new int[str.length()];
		for (int i = 0;i < str.length();i++) {
			intArray[i] = Integer.parseInt(str.charAt(i) + "");
		}
		return intArray;
	}

	/**
	 * Removes one entry from the BLE manager's measure list; false for a blank id or when the
	 * manager reports no removal. Callers pass a binding's broadcast value.
	 */
	public boolean deleteDeviceMsg2BLE(String deviceId) {
		boolean isOk = false;
		if (deviceId == null || deviceId.equals("") || deviceId.length() == 0) {
			return isOk;
		}
		if (lsBleManager.deleteMeasureDevice(deviceId)) {
			isOk = true;
		}
		return isOk;
	}

	// ===========================================================================================================
	// 添加设备
	// ===========================================================================================================
	/**  添加设备到蓝牙服务器 */
	public boolean addDeviceMsg2BLE(DeviceBinding deviceBinding) {
		// Registers a binding's device with the BLE manager, only for communication types 4, 5 and
		// 6. A deleted binding returns false; a missing device throws inside the try when it is
		// logged and also returns false.
		boolean isOk = false;

		if (deviceBinding == null) {
			return isOk;
		} else if (deviceBinding.deleted == 1) {
			return isOk;
		}

		try {
			Device device = (Device) DataFactory.getInstance(myContext).getEntity(Device.class, " id ='?'  and deleted = ? ",
					new String[] { deviceBinding.deviceId, "0" });
			LSLog.e(3, "PairingHandler device is " + device.toString());
			if (device.communicationType == 4
					|| device.communicationType == 5
					|| device.communicationType == 6) {
				// device2lsDevice combines the device and the binding; a null result skips
				// registration.
				LsDeviceInfo lsDevice = DataTools.device2lsDevice(device, deviceBinding);
				if (lsDevice != null) {
					LSLog.e(3, "PairingHandler addDeviceMsg2BLE is " + device.toString());
					if (LsBleManager.newInstance().addMeasureDevice(lsDevice)) {
						isOk = true;
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isOk;
	}

	/** 成员信息发送到蓝牙服务器
	 * @param deviceBinding
	 * @return
	 */
	public boolean setUserMsg2BLE(DeviceBinding deviceBinding) {
		// Sends the bound member's profile to a device: pedometer user info for device type "04"
		// and scale user info for "02". Other types, deleted bindings, missing members and devices
		// outside communication types 4 to 6 return false.
		boolean isOk = false;

		if (deviceBinding == null) {
			return isOk;
		} else if (deviceBinding.deleted == 1) {
			return isOk;
		}

		try {
			Device device = (Device) DataFactory.getInstance(myContext).getEntity(Device.class, " id ='?' and deleted = ?",
					new String[] { deviceBinding.deviceId, "0" });

			if (device != null
					&& (device.communicationType == 4
							|| device.communicationType == 5 || device.communicationType == 6)) {

				Member member = (Member) DataFactory.getInstance(myContext).getEntity(Member.class, " id = '?' and deleted = ?",
						new String[] { deviceBinding.memberId, "0" });

				/* 计步器用户信息方法 */
				if (device != null && member != null && device.deviceType.equals("04")) {
					// Latest daily sport goal (type 1, period 1) set at or before now; its value
					// times seven becomes the weekly target, so 8000 gives 56000, and 70000 is
					// used when no goal exists.
					MemberGoal memberGoal = getLastMemberGoalBeforTime(member.id, System
							.currentTimeMillis(), 1, 1);
					PedometerUserInfo peUserInfo = new PedometerUserInfo();
					peUserInfo.setProductUserNumber((byte) 1);
					peUserInfo.setMemberId(member.id);
					peUserInfo.setDeviceId(device.id);
					peUserInfo.setWeight((float) member.weight);
					// Member height is stored in centimetres and sent in metres: 175 becomes 1.75.
					peUserInfo.setHeight((float) member.height / 100.0F);
					peUserInfo.setAge(member.getAgeFromBirthday(member.birthday));
					peUserInfo.setAthlete(false);
					peUserInfo.setAthleteActivityLevel(1);// 运动员
					peUserInfo.setUserGender(member.sex == 1 ? SexType.MALE : SexType.FEMALE);
					if (memberGoal != null) {
						peUserInfo.setWeekTargetSteps(memberGoal.goal * 7);
					} else {
						peUserInfo.setWeekTargetSteps(70000);
					}
					// 24-hour display unless the shared preference says otherwise; a missing
					// preference counts as true.
					if (AccessSharedPreferences.readProperty(myContext, "setting_24hour", true)) {
						peUserInfo.setHourSystem(HourSystem.HOUR_24);
					} else {
						peUserInfo.setHourSystem(HourSystem.HOUR_12);
					}

					// Needs a readable account: getAccount returns null when DBcompetence fails,
					// and the resulting exception is caught, returning false.
					if ("mile".equals(getAccount().distanceUnit)) {
						peUserInfo.setLengthUnit(LengthUnit.MILE);
					} else {
						peUserInfo.setLengthUnit(LengthUnit.KILOMETER);
					}
					peUserInfo.setWeekStart(1);
					if (LsBleManager.newInstance().setPedometerUserInfo(peUserInfo)) {
						isOk = true;
					}
				} else {//  体脂肪用户信息方法 
					if (device != null && member != null && device.deviceType.equals("02")) {
						int age = 0;
						if (member.birthday == null) {
							age = 0;
						} else {
							age = member.getAgeFromBirthday(member.birthday);
						}
						WeightUserInfo weightUserInfo = new WeightUserInfo();
						weightUserInfo.setMemberId(member.id);
						weightUserInfo.setDeviceId(device.id);
						// The binding's user slot on the scale, narrowed to short.
						weightUserInfo.setProductUserNumber((short) (deviceBinding.userNo));
						if (member.sex == 1) {
							weightUserInfo.setSex(SexType.MALE);
						} else {
							weightUserInfo.setSex(SexType.FEMALE);
						}
						// Age is narrowed to byte, so values up to 127 pass through unchanged.
						weightUserInfo.setAge((byte) (age));
						weightUserInfo.setHeight((float) (member.height / 100.0));
						weightUserInfo.setAthleteActivityLevel(member.athleteActivityLevel);
						// Any non-zero activity level also marks the member as an athlete.
						if (member.athleteActivityLevel != 0) {
							weightUserInfo.setAthlete(true);
						}
						// The unit is the account's, as the pairing screen sends it. Any unit
						// other than "kg" or "lb", null included, leaves the unit unset.
						String weightUnit = getAccount().weightUnit;
						if ("kg".equals(weightUnit)) {
							weightUserInfo.setUnit(UnitType.UNIT_KG);
						} else if ("lb".equals(weightUnit)) {
							weightUserInfo.setUnit(UnitType.UNIT_LB);
						}
						// Goal weight is multiplied by ten before sending: 65.5 becomes 655.0.
						weightUserInfo.setGoalWeight((float) (member.weightGoal) * 10.0F);
						weightUserInfo.setWaistline((float) member.waist);
						if (LsBleManager.newInstance().setProductUserInfo(weightUserInfo)) {
							isOk = true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOk;
	}

	/**
	 * Starts receiving only; devices are not registered, unlike setBLEService. Returns false when
	 * Bluetooth is off, low energy is unsupported or no account is signed in.
	 */
	public boolean startBLEService() {
		boolean isOK = false;

		if (!lsBleManager.isOpenBluetooth()) {
			// 蓝牙没有打开
			return isOK;
		} else if (!lsBleManager.isSupportLowEnergy()) {
			// 不支持低功耗蓝牙
			return isOK;
		} else if (accountId == null) {
			return isOK;
		}
		lsBleManager.startDataReceiveService(myBleReceiveDataCallback);
		isOK = true;
		return isOK;
	}

	/**
	 * 按设备类型取对应记录表中最近一次测量的电量, 没有记录时返回 -1
	 * @param deviceId
	 * @return
	 */
	public int getBattery(String deviceId) {
		// Battery of the latest record in the table matching the device type. For types "01" and
		// "02" the weight table is filtered by this device; for "03" and "04" the newest row of
		// the height or pedometer table is used whatever device wrote it; the last branch reads
		// the newest blood-pressure row. -1 when the device or a row is missing.
		System.currentTimeMillis();
		int battery = -1;
		Device device = null;
		try {
			device = (Device) DataFactory.getInstance(myContext).getEntity(Device.class, "  id = '?' and deleted = ?",
					new String[] { deviceId, "0" });
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (device != null) {
			if (device.deviceType.equals("01")) {
				// Quotes in deviceId are doubled in both places it appears.
				String sql = "select battery from " + WeightRecord.class.getSimpleName() + " where deviceId = '" + deviceId.replace("'", "''") + "' and "
						+ WeightRecord.class.getSimpleName() + ".[measurementDate] = (select max(measurementDate) from "
						+ WeightRecord.class.getSimpleName() + " where deviceId = '" + deviceId.replace("'", "''") + "')";
				Cursor cursor = DataFactory.getInstance(myContext).query(sql);
				if (cursor != null) {
					// moveToLast picks the last of several rows that share the latest date.
					if (cursor.moveToLast()) {
						battery = cursor.getInt(0);
					}
					cursor.close();
				}
			} else if (device.deviceType.equals("02")) {
				String sql = "select battery from " + WeightRecord.class.getSimpleName() + " where deviceId = '" + deviceId.replace("'", "''") + "' and "
						+ WeightRecord.class.getSimpleName() + ".[measurementDate] = (select max(measurementDate) from "
						+ WeightRecord.class.getSimpleName() + " where deviceId = '" + deviceId.replace("'", "''") + "')";
				Cursor cursor = DataFactory.getInstance(myContext).query(sql);
				if (cursor != null) {
					if (cursor.moveToLast()) {
						battery = cursor.getInt(0);
					}
					cursor.close();
				}
			} else if (device.deviceType.equals("03")) {
				String sql = "select battery from " + HeightRecord.class.getSimpleName() + " where "
						+ HeightRecord.class.getSimpleName() + ".[measurementDate] = (select max(measurementDate) from "
						+ HeightRecord.class.getSimpleName() + ")";
				Cursor cursor = DataFactory.getInstance(myContext).query(sql);
				if (cursor != null) {
					if (cursor.moveToLast()) {
						battery = cursor.getInt(0);
					}
					cursor.close();
				}
			} else if (device.deviceType.equals("04")) {
				String sql = "select battery from " + PedometerRecord.class.getSimpleName() + " where "
						+ PedometerRecord.class.getSimpleName() + ".[measurementDate] = (select max(measurementDate) from "
						+ PedometerRecord.class.getSimpleName() + ")";
				Cursor cursor = DataFactory.getInstance(myContext).query(sql);
				if (cursor != null) {
					if (cursor.moveToLast()) {
						battery = cursor.getInt(0);
					}
					cursor.close();
				}
			} else if (!device.deviceType.equals("05") && !device.deviceType.equals("06")
					&& !device.deviceType.equals("07") && device.deviceType.equals("08")) {
				String sql = "select battery from " + BPRecord.class.getSimpleName() + " where "
						+ BPRecord.class.getSimpleName() + ".[measurementDate] = (select max(measurementDate) from "
						+ BPRecord.class.getSimpleName() + ")";
				Cursor cursor = DataFactory.getInstance(myContext).query(sql);
				if (cursor != null) {
					if (cursor.moveToLast()) {
						battery = cursor.getInt(0);
					}
					cursor.close();
				}
			}
		}
		return battery;
	}

	@Deprecated
	private Date getEarliestMeasurementDate(Class<?> clazz, String memberId) {
		Date firstMeasurementDate = null;
		if (memberId != null && clazz != null) {
			if (clazz.getSimpleName().equals("WeightRecord") || clazz.getSimpleName().equals("BPRecord")
					|| clazz.getSimpleName().equals("PedometerRecord") || clazz.getSimpleName().equals("HeightRecord")) {
				// quotes in memberId are doubled so it stays inside the SQL string literal
				String sql = "select min(measurementDate)measurementDate from " + "(select * from "
						+ clazz.getSimpleName() + " where memberId = '" + memberId.replace("'", "''") + "')";

				Cursor c = DataFactory.getInstance(myContext).query(sql);
				if (c != null) {
					while (c.moveToNext()) {
						firstMeasurementDate = TimeTool
								.StringToDate(c.getString(c.getColumnIndex("measurementDate")), 1);
					}
					c.close();
				}
			}
		}
		return firstMeasurementDate;
	}

	/**
	 * Account by id, or null when DBcompetence is false or the lookup fails.
	 */
	private Account getAccount(String accid) {
		Account account = null;
		if (!DBcompetence()) {
			return null;
		} else {
			try {
				account = (Account) DataFactory.getInstance(myContext).getEntity(Account.class, "id = '?'",
						new String[] { accid });
			} catch (Exception e) {
				e.printStackTrace();
			}
			return account;
		}
	}

	/**
	 * Copies the app name and carrier from the properties file into ServerAPI, then overrides each
	 * server endpoint only when the file provides it, leaving the built-in value otherwise. init
	 * runs it before the BLE setup and before any login request.
	 */
	private void checkPropertiesFile(){	//检查属性文件
		Properties properties = new Properties(myContext);
		ServerAPI.APPNAME = properties.getAppname();
		ServerAPI.CARRIER = properties.getCarrier();
		ServerPropertiesHandler handler = new ServerPropertiesHandler();
		properties.readProperties(handler);
		if(handler.baseURL!=null){
			UrlBuilder.URL_BASE = handler.baseURL;
		}
		if(handler.appserver!=null){
			MessagesRequest.appserver = handler.appserver;
		}
		if(handler.WsserverURL!=null){
			AccountLoginManager.WsserverURI = handler.WsserverURL;
		}
		if(handler.WssserverURL!=null){
			AccountLoginManager.WssserverURI = handler.WssserverURL;
		}
	}

	private void loadPropertiesFile(){

	}

	/**
	 * Initialises the BLE manager with the context and passes it the model number list read from
	 * the device properties through setEnableScanBroadcastName.
	 */
	private void initBleAdapter() {
		lsBleManager = LsBleManager.newInstance();
		lsBleManager.initialize(myContext);
		Properties properties = new Properties(myContext);
		DevicePropertiesHandler handler = new DevicePropertiesHandler();
		properties.readProperties(handler);
		lsBleManager.setEnableScanBroadcastName(handler.getModelNumberList());
		BLEStatus = 3;

	}

	private void initService() {
		// 启动后台服务的Intent
		Intent intent_s = new Intent(myContext, AccountLoginManager.class);
		// Started and bound: startService keeps the service running on its own, and bindService
		// with BIND_AUTO_CREATE delivers the binder to MyServiceConnection asynchronously.
		conn = new MyServiceConnection();
		myContext.startService(intent_s);
		myContext.bindService(intent_s, conn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Runs after a successful network or offline login: opens the user's database, sets accountId,
	 * requeues entries saved at the last logout, queues key 2 with the account's stored timestamp
	 * (0 when no account row exists) and starts a new serverThread. queue must already exist.
	 * Always returns true.
	 */
	private boolean localProcess(String username, String password) {
		DataFactory.getInstance(myContext).setDbname(username);
		Account account = null;
		try {
			account = (Account) DataFactory.getInstance(myContext).getEntity(Account.class, "username='?'",
					new String[] { username });
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		AsynParameter anAsynParameter = new AsynParameter();
		if (account != null) {
			accountId = account.id;
			// Saved entries go in before the key 2 entry, so they sit ahead of it in the queue.
			getUntreated(accountId);
			anAsynParameter.ts = account.ts;	//查询数据库该用名账户最新时间戳
		}
		if (account == null) {
			// With no account row accountId becomes empty, which the write methods then reject.
			accountId = "";
			anAsynParameter.ts = 0;
		}
		anAsynParameter.key = 2;
		queue.enqueue(anAsynParameter);	//登录信息入队列

		serverThread = null;
		serverThread = new ServerThread();
		serverThread.start();	//启动服务线程
		return true;
	}

	/**
	 * Reads the file saveUntreated wrote for this account, a serialized String holding a JSON
	 * array, turns each element back into an AsynParameter and enqueues it, then deletes the file
	 * so the entries are not replayed twice. A missing file or any parse error is only logged.
	 */
	private void getUntreated(String accountID) {	//获取缓存(上次离线处理信息,显示为未执行)
		try {
			// The file name is the account id followed by treatment.out, the same name
			// saveUntreated writes.
			FileInputStream fis = myContext.openFileInput(accountID + "treatment.out");
			ObjectInputStream ois = new ObjectInputStream(fis);
			String jsonstr = (String) ois.readObject();
			ois.close();
			JSONArray jsonArry = new JSONArray(jsonstr);
			for (int i = 0; i < jsonArry.length(); i++) {
				JSONObject asynParameterJ = jsonArry.getJSONObject(i);
				AsynParameter asynParameter = AsynParameter.JsonObjecttoAsynParameter(asynParameterJ);
				// 重新加入到队列中
				queue.enqueue(asynParameter);
			}
			// 删除缓存文件
			File file = myContext.getFileStreamPath(accountID + "treatment.out");
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			LSLog.e(3, "返序列化文件不存在 或 反序列化失败");
		}
	}

	/**
	 * Drains the queue into a list, converts each entry to JSON and writes the array as one
	 * serialized String to accountId plus treatment.out; MODE_PRIVATE replaces an older file. Null
	 * entries are skipped. Only IOException is caught.
	 */
	private void saveUntreated() {	//保存未处理信息
		try {
			FileOutputStream fos = myContext.openFileOutput(accountId + "treatment.out", Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			List<AsynParameter> list = new ArrayList<AsynParameter>();
			// The size is read once, so exactly that many entries are taken off the queue.
			int length = queue.size();
			for (int i = 0; i < length; i++) {
				AsynParameter asynParametera = queue.dequeue();
				list.add(asynParametera);
			}
			JSONArray jsonArray = new JSONArray();
			for (AsynParameter asynParameter : list) {
				if (asynParameter != null)
					jsonArray.put(asynParameter.toJsonObject());
			}
			oos.writeObject(jsonArray.toString());
			oos.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	@SuppressWarnings("unused")
	private boolean offlineLogin(String username, String password) {
		boolean id = false;
		DataFactory.getInstance(myContext).setDbname(username);

		try {
			/*
			 * 从数据库读取账户信息
			 */
			Account account = (Account) DataFactory.getInstance(myContext).getEntity(Account.class,
					"username = '?' and  password = '?' ", new String[] { username, password });
			if (account != null)
				id = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;

	}

	/**
	 * True when competence is READ_WRITE and a session is open: loginState 0 or 1 both pass, only
	 * NOLOGIN (2) fails.
	 */
	public boolean DBcompetence() {
		return (competence == 0 && loginState != 2) ? true : false;
	}

	/**
	 * Blank arguments give false. Otherwise it switches DataFactory to the user's database as a
	 * side effect and checks for a row with this username and password.
	 */
	private boolean isAccountExist(String useName, String passWord) {
		boolean id = false;
		if (useName == null || useName.length() == 0 || useName.equals("") || passWord == null
				|| passWord.length() == 0 || passWord.equals("")) {
			return id;
		}
		DataFactory.getInstance(myContext).setDbname(useName);
		/*
		 * 从数据库读取账户信息
		 */
		try {
			Account a = (Account) DataFactory.getInstance(myContext).getEntity(Account.class, " username = '?' and password = '?'",
					new String[] { useName, passWord });
			if (a != null) {
				id = true;
			} else if (a == null) {
				id = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			id = false;
		}
		return id;
	}

	/**
	 * Checks for a database named after the user without selecting it.
	 */
	private boolean isExistDb(String useName) {
		if (useName == null || useName.length() == 0 || useName.equals("")) {
			return false;
		} else {
			return DataFactory.getInstance(myContext).existDB(useName);
		}
	}

	/**
	 * Stops receiving and clears the device list, so setBLEService has to rebuild it for the next
	 * session.
	 */
	private void closeBleModular() {
		lsBleManager.stopDataReceiveService();
		lsBleManager.setMeasureDevice(new ArrayList<>());
	}

	/**
	 * 获取 apk版本
	 */
	private String getVersionName() throws Exception {
		// 获取packClass管理器
		PackageManager packageManager = myContext.getPackageManager();
		// 根据包名接收包的信息类 PackageInfo
		PackageInfo packInfo = packageManager.getPackageInfo(myContext.getPackageName(), 0);
		// versionName from the installed package info.
		String version = packInfo.versionName;
		return version;
	}

	/**
	 * Starts a background thread that requests the latest version; it always returns true at once
	 * and reports nothing to the caller. Version strings are parsed as doubles, so a name such as
	 * 2.1.3 throws and is caught.
	 */
	public boolean checkNewVersion() {
		Thread thre = new Thread(new Runnable() {
			@Override
			public void run() {
				ServerAPI.getLatesAndroidVersion(myContext, "2", new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, JSONObject json) {
						try {
							JSONObject appVersion = json.optJSONObject("appVersion");
							String version = appVersion.optString("version");
							String url = appVersion.optString("url");
							if (version != null && !"".equals(version) && url != null && !"".equals(url)) {
								double currVer = Double.parseDouble(getVersionName());
								double newVer = Double.parseDouble(version);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
					}
				});
			}
		});
		thre.start();
		return true;
	}

	public boolean downloadNewVersion() {
		return false;
	}

	public String getDevicePicture(Device dev) {
		String picName = dev.deviceName.trim() + "_Img.png";
		String imageUrl = dev.picture.trim() + "_Img.png";
		String imgLocalPath = dev.deviceName.trim() + "_Img.png";
		String imgUrl = dev.picture.trim() + "_Img.png";
		return null;

	}

	/**
	 * Groups records by memberId, keeping input order inside each group. ids mirrors the map's
	 * keys; a null memberId forms its own group.
	 */
	public Map<String, List<WeightRecord>> WeightRecordListByMemberId(List<WeightRecord> weightRecordList) {
		Map<String, List<WeightRecord>> map = new HashMap<String, List<WeightRecord>>();
		List<WeightRecord> list = new ArrayList<WeightRecord>();
		Set<String> ids = new HashSet<String>();
		for (WeightRecord wr : weightRecordList) {
			// map.get returns the list already stored, so the put that follows stores the same
			// list again.
			if (ids.contains(wr.memberId)) {
				List<WeightRecord> tempList = map.get(wr.memberId);
				tempList.add(wr);
				map.put(wr.memberId, tempList);
			} else {
				ids.add(wr.memberId);
				List<WeightRecord> tempList = new ArrayList<WeightRecord>();
				tempList.add(wr);
				map.put(wr.memberId, tempList);
			}
		}
		return map;
	}

	/**
	 * Same grouping as WeightRecordListByMemberId, for blood-pressure records.
	 */
	public Map<String, List<BPRecord>> BPRecordListByMemberId(List<BPRecord> bpRecordList) {
		Map<String, List<BPRecord>> map = new HashMap<String, List<BPRecord>>();
		List<BPRecord> list = new ArrayList<BPRecord>();
		Set<String> ids = new HashSet<String>();
		for (BPRecord br : bpRecordList) {
			if (ids.contains(br.memberId)) {
				List<BPRecord> tempList = map.get(br.memberId);
				tempList.add(br);
				map.put(br.memberId, tempList);
			} else {
				ids.add(br.memberId);
				List<BPRecord> tempList = new ArrayList<BPRecord>();
				tempList.add(br);
				map.put(br.memberId, tempList);
			}
		}
		return map;
	}

	/**
	 * Same grouping as WeightRecordListByMemberId, for height records.
	 */
	public Map<String, List<HeightRecord>> HeightRecordListByMemberId(List<HeightRecord> bpRecordList) {
		Map<String, List<HeightRecord>> map = new HashMap<String, List<HeightRecord>>();
		List<HeightRecord> list = new ArrayList<HeightRecord>();
		Set<String> ids = new HashSet<String>();
		for (HeightRecord br : bpRecordList) {
			if (ids.contains(br.memberId)) {
				List<HeightRecord> tempList = map.get(br.memberId);
				tempList.add(br);
				map.put(br.memberId, tempList);
			} else {
				ids.add(br.memberId);
				List<HeightRecord> tempList = new ArrayList<HeightRecord>();
				tempList.add(br);
				map.put(br.memberId, tempList);
			}
		}
		return map;
	}

	/**
	 * Same grouping as WeightRecordListByMemberId, for pedometer records.
	 */
	public Map<String, List<PedometerRecord>> PedByMemberId(List<PedometerRecord> pedometerRecordList) {
		Map<String, List<PedometerRecord>> map = new HashMap<String, List<PedometerRecord>>();
		List<PedometerRecord> list = new ArrayList<PedometerRecord>();
		Set<String> ids = new HashSet<String>();
		for (PedometerRecord pr : pedometerRecordList) {
			if (ids.contains(pr.memberId)) {
				List<PedometerRecord> tempList = map.get(pr.memberId);
				tempList.add(pr);
				map.put(pr.memberId, tempList);
			} else {
				ids.add(pr.memberId);
				List<PedometerRecord> tempList = new ArrayList<PedometerRecord>();
				tempList.add(pr);
				map.put(pr.memberId, tempList);
			}
		}
		return map;
	}

	/**
	 * Updates weight statistics for a batch. The stored version of each record that exists is
	 * subtracted first. A single record is then added through weightedStatisticalForWeight; larger
	 * batches are grouped into day, week and month statistics, merged with stored rows through
	 * weighting, and written in one replaces call. The records themselves are not stored here, and
	 * every statistic takes the first record's memberId, so a batch should hold one member's
	 * records.
	 */
	public void handleWeightStat(List<WeightRecord> list) {
		if (list == null || list.size() == 0) {
			return;
		}

		for (WeightRecord wr : list) {
			WeightRecord nwr = null;
			try {
				nwr = (WeightRecord) DataFactory.getInstance(myContext).getEntity(WeightRecord.class,
						" id = '?' and deleted = ? ", new String[] { wr.id, "0" });
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (nwr != null) {
				this.weightedStatisticalForWeight(nwr, 1);
			}
		}

		List<WeightStat> dbStats = new ArrayList<WeightStat>();

		List<WeightRecord> listDay = new ArrayList<WeightRecord>();
		List<WeightRecord> listWeek = new ArrayList<WeightRecord>();
		List<WeightRecord> listMonth = new ArrayList<WeightRecord>();
		// The grouping helpers return an empty list for a one-item list, so a single record needs
		// this separate path.
		if (list.size() == 1) {
			WeightRecord weightRecord = list.get(0);
			this.weightedStatisticalForWeight(weightRecord, 0);
		} else {
			// Three separate copies are needed because each grouping helper sorts by removing
			// items, which empties the list it is given.
			listDay.addAll(list);
			listWeek.addAll(list);
			listMonth.addAll(list);

			List<WeightStat> weightStatDay = this.WeightRecordToWeightStatListByDay(listDay);
			List<WeightStat> weightStatWeek = this.WeightRecordToWeightStatListByWeek(listWeek);
			List<WeightStat> weightStatMonth = this.WeightRecordToWeightStatListByMonth(listMonth);
			for (WeightStat weightStatTemp : weightStatDay) {
				WeightStat newWeightStat = this.getWeightStatsByTime(weightStatTemp.memberId, weightStatTemp.marTime,
						weightStatTemp.category);
				if (newWeightStat != null) {
					// weighting merges the batch statistic into the stored one; the merged result
					// is what gets written.
					WeightStat NewResult = newWeightStat.weighting(weightStatTemp);
					dbStats.add(NewResult);
				} else {
					dbStats.add(weightStatTemp);
				}

			}
			for (WeightStat weightStatTemp : weightStatWeek) {
				WeightStat newWeightStat = this.getWeightStatsByTime(weightStatTemp.memberId, weightStatTemp.marTime,
						weightStatTemp.category);
				if (newWeightStat != null) {
					WeightStat NewResult = newWeightStat.weighting(weightStatTemp);
					dbStats.add(NewResult);
				} else {
					dbStats.add(weightStatTemp);
				}

			}
			for (WeightStat weightStatTemp : weightStatMonth) {
				WeightStat newWeightStat = this.getWeightStatsByTime(weightStatTemp.memberId, weightStatTemp.marTime,
						weightStatTemp.category);
				if (newWeightStat != null) {
					WeightStat NewResult = newWeightStat.weighting(weightStatTemp);
					dbStats.add(NewResult);
				} else {
					dbStats.add(weightStatTemp);
				}

			}
			try {
				DataFactory.getInstance(myContext).replaces(dbStats);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same batch flow as handleWeightStat, for blood-pressure statistics.
	 */
	public void handleBPRStat(List<BPRecord> list) {

		if (list == null || list.size() == 0) {
			return;
		}
		for (BPRecord br : list) {
			BPRecord nbr = null;
			try {
				nbr = (BPRecord) DataFactory.getInstance(myContext).getEntity(BPRecord.class,
						" id = '?' and deleted = ? ", new String[] { br.id, "0" });
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (nbr != null) {
				this.weightedStatisticalForBPR(nbr, 1);
			}
		}
		// Single-record path, because the grouping helpers produce nothing for a one-item list.
		if (list.size() == 1) {
			BPRecord bpRecord = list.get(0);
			this.weightedStatisticalForBPR(bpRecord, 0);
		} else {
			List<BPRStat> dbStats = new ArrayList<BPRStat>();

			List<BPRecord> listDay = new ArrayList<BPRecord>();
			List<BPRecord> listWeek = new ArrayList<BPRecord>();
			List<BPRecord> listMonth = new ArrayList<BPRecord>();

			// Copies again, since each grouping helper empties its input.
			listDay.addAll(list);
			listWeek.addAll(list);
			listMonth.addAll(list);

			List<BPRStat> bprStatDay = this.BPRecordToBPRStatListByDay(listDay);
			List<BPRStat> bprStatWeek = this.BPRecordToBPRStatListByWeek(listWeek);
			List<BPRStat> bprStatMonth = this.BPRecordToBPRStatListByMonth(listMonth);
			for (BPRStat bprStatTemp : bprStatDay) {
				BPRStat newStats = this.getBPRStatsByTime(bprStatTemp.memberId, bprStatTemp.marTime,
						bprStatTemp.category);
				if (newStats != null) {
					BPRStat NewResult = newStats.weighting(bprStatTemp);
					dbStats.add(NewResult);
				} else {
					dbStats.add(bprStatTemp);
				}
			}
			for (BPRStat bprStatTemp : bprStatWeek) {
				BPRStat newStats = this.getBPRStatsByTime(bprStatTemp.memberId, bprStatTemp.marTime,
						bprStatTemp.category);
				if (newStats != null) {
					BPRStat NewResult = newStats.weighting(bprStatTemp);
					dbStats.add(NewResult);
				} else {
					dbStats.add(bprStatTemp);
				}
			}
			for (BPRStat bprStatTemp : bprStatMonth) {
				BPRStat newStats = this.getBPRStatsByTime(bprStatTemp.memberId, bprStatTemp.marTime,
						bprStatTemp.category);
				if (newStats != null) {
					BPRStat NewResult = newStats.weighting(bprStatTemp);
					dbStats.add(NewResult);
				} else {
					dbStats.add(bprStatTemp);
				}
			}
			try {
				DataFactory.getInstance(myContext).replaces(dbStats);
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 * Same batch flow as handleWeightStat, for height statistics.
	 */
	public void handleHeightStat(List<HeightRecord> list) {

		if (list == null || list.size() == 0) {
			return;
		}

		for (HeightRecord wr : list) {
			HeightRecord nwr = null;
			try {
				nwr = (HeightRecord) DataFactory.getInstance(myContext).getEntity(HeightRecord.class,
						" id = '?' and deleted = ? ", new String[] { wr.id, "0" });
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (nwr != null) {
				this.weightedStatisticalForHeight(nwr, 1);
			}
		}
		if (list.size() == 1) {
			HeightRecord weightRecord = list.get(0);
			this.weightedStatisticalForHeight(weightRecord, 0);
		} else {
			List<HeightStat> dbStats = new ArrayList<HeightStat>();

			List<HeightRecord> listDay = new ArrayList<HeightRecord>();
			List<HeightRecord> listWeek = new ArrayList<HeightRecord>();
			List<HeightRecord> listMonth = new ArrayList<HeightRecord>();
			// Copies again, since each grouping helper empties its input.
			listDay.addAll(list);
			listWeek.addAll(list);
			listMonth.addAll(list);

			List<HeightStat> heightStatDay = this.HeightRecordToWeightStatListByDay(listDay);
			List<HeightStat> heightStatWeek = this.HeightRecordToWeightStatListByWeek(listWeek);
			List<HeightStat> heightStatMonth = this.HeightRecordToWeightStatListByMonth(listMonth);
			for (HeightStat heightStatTemp : heightStatDay) {
				HeightStat newHeightStat = this.getHeightStatsByTime(heightStatTemp.memberId, heightStatTemp.marTime,
						heightStatTemp.category);
				if (newHeightStat != null) {
					HeightStat NewResult = newHeightStat.weighting(heightStatTemp);
					dbStats.add(NewResult);
				} else {
					dbStats.add(heightStatTemp);
				}
			}
			for (HeightStat heightStatTemp : heightStatWeek) {
				HeightStat newHeightStat = this.getHeightStatsByTime(heightStatTemp.memberId, heightStatTemp.marTime,
						heightStatTemp.category);
				if (newHeightStat != null) {
					HeightStat NewResult = newHeightStat.weighting(heightStatTemp);
					dbStats.add(NewResult);
				} else {
					dbStats.add(heightStatTemp);
				}
			}
			for (HeightStat heightStatTemp : heightStatMonth) {
				HeightStat newHeightStat = this.getHeightStatsByTime(heightStatTemp.memberId, heightStatTemp.marTime,
						heightStatTemp.category);
				if (newHeightStat != null) {
					HeightStat NewResult = newHeightStat.weighting(heightStatTemp);
					dbStats.add(NewResult);
				} else {
					dbStats.add(heightStatTemp);
				}
			}

			try {
				DataFactory.getInstance(myContext).replaces(dbStats);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 工具方法
	 * 处理计步数据, 按天保存
	 */
	public void handlePedometerForOneDay(List<PedometerRecord> pedometerRecordItems, boolean updateToGoogleFit) {		

		// Rebuilds per-day pedometer data for every member and day in the batch, then refreshes
		// week and month totals. For each day it loads the member's dataType 0 records, fills them
		// using the sleep settings of that day and the day before, stores a PedometerForOneDay,
		// derives sleep details and a step summary from it, and stores those.
		if(pedometerRecordItems == null || pedometerRecordItems.size() == 0){
			return;
		}			
		// Sets keep each day, week and month start once however many records share it.
		Set<Long> dayMarTime = new HashSet<Long>();
		Set<Long> weekMarTime = new HashSet<Long>();
		Set<Long> monthMarTime = new HashSet<Long>();
		
		Set<String> memberIdSet = new HashSet<String>();
		Calendar calendar = Calendar.getInstance();
		for(PedometerRecord record : pedometerRecordItems) {
			calendar.setTime(record.measurementDate);
			
			// Days come from the batch; every member is processed for every day in the set, even a
			// day on which that member had no record in the batch.
			dayMarTime.add(TimeUtil.getFirstSecondInDay(record.measurementDate.getTime()));					
				
			memberIdSet.add(record.memberId);		
		}
		
		Iterator<String> memberIds = memberIdSet.iterator();
		while (memberIds.hasNext()) {
			String memberId = memberIds.next();
			
			for (Iterator<Long> iterator = dayMarTime.iterator(); iterator.hasNext();) {
				long pointerStart = (long) iterator.next();
				// The day's last second is the inclusive upper bound passed to getPEDListByTime.
				long pointerEnd = TimeUtil.getLastSecondInDay(pointerStart);	
				
				// Week and month starts are collected while the days are walked, so the loops
				// below see every period the batch touched.
				weekMarTime.add(TimeUtil.getFirstSecondInWeek(pointerStart));
				monthMarTime.add(TimeUtil.getFirstSecondInMonth(pointerStart));
				
				List<PedometerRecord> truePedmemterRecordByMemberByOneDay = getPEDListByTime(memberId, pointerStart, pointerEnd);				
				// Index 0 is the previous day's sleep setting and index 1 this day's, both
				// projected from the latest stored setting.
				SleepTime[] sleepTimes = getLastDoubleSleepTime(memberId, pointerEnd);				
			
				// A null fill result skips the day entirely.
				List<PedometerRecord> truePedmemterRecordByMemberByOneDayFill = SleepAndStep.fillPedometerRecord(truePedmemterRecordByMemberByOneDay, sleepTimes);				
				if(truePedmemterRecordByMemberByOneDayFill != null) {
					PedometerForOneDay pedometerForOneDay = new PedometerForOneDay(truePedmemterRecordByMemberByOneDayFill);							
					
					//存入数据库, 按天保存
					if(pedometerForOneDay != null) {
						try {
							DataFactory.getInstance(myContext).replace(pedometerForOneDay);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}	
					//分析每天的睡眠信息
					List<DBSleepInfoDetail> sleepList = SleepAndStep.getSleepInfoForDay(pedometerForOneDay);
					// Sleep rows and the step summary are both derived from the same one-day
					// object.
					DBStepInfoDetail stepInfo = SleepAndStep.analysisStepInfo(pedometerForOneDay);
					
					//存入数据库, 按天保存
					try {
						if(sleepList != null && sleepList.size()>0){
							DataFactory.getInstance(myContext).replaces(sleepList);

							//计算总的睡眠时间
							List<DBSleepInfoDetail> list = getSleepInfoDetail(pointerStart, memberId, 1);
							// The day's category 1 rows, read back by exact marTime just above,
							// are summarised into one row.
							DBSleepInfoDetail sleepInfo =  SleepAndStep.analysisSleepInfoDay(list);
							if(sleepInfo!=null){
								DataFactory.getInstance(myContext).replace(sleepInfo);
							}	
						}
						if (stepInfo != null)
							DataFactory.getInstance(myContext).replace(stepInfo);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}        	
			}
			
			for (Iterator<Long> iterator = weekMarTime.iterator(); iterator.hasNext();) {
				long time = (long) iterator.next();
				// Week totals are built from the stored category 1 step rows of the week, which
				// include the days just written.
				List<DBStepInfoDetail> steplist = getDbStepInfoDetails(memberId, time , TimeUtil.getLastSecondInWeek(time) ,1);				
				
				if(steplist != null && steplist.size() > 0){
					DBStepInfoDetail dbStepInfoDetail = SleepAndStep.analysisStepInfoWeek(steplist);
					addDBStepInfoDetail(dbStepInfoDetail);
				}
				
				// Sleep week totals read category 2 rows.
				List<DBSleepInfoDetail> sleepInfoList = getSleepInfoDetail(time, TimeUtil.getLastSecondInWeek(time), memberId, 2);
				if(sleepInfoList != null && sleepInfoList.size() > 0){
					DBSleepInfoDetail sleepInfo = SleepAndStep.analysisSleepInfoWeek(sleepInfoList);
					
					if(sleepInfo != null){
						try {
							DataFactory.getInstance(myContext).replace(sleepInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}			
			}
									
			for (Iterator<Long> iterator = monthMarTime.iterator(); iterator.hasNext();) {
				long time = (long) iterator.next();
				// Month totals follow the same pattern with the month's bounds.
				List<DBStepInfoDetail> steplist = getDbStepInfoDetails(memberId, time,
						TimeUtil.getLastSecondInMonth(time), 1);
				if (steplist != null && steplist.size() > 0) {
					DBStepInfoDetail dbStepInfoDetail = SleepAndStep.analysisStepInfoMonth(steplist);
					addDBStepInfoDetail(dbStepInfoDetail);
				}

				List<DBSleepInfoDetail> sleepInfoList = getSleepInfoDetail(time, TimeUtil.getLastSecondInMonth(time), memberId, 2);
				if (sleepInfoList != null && sleepInfoList.size() > 0) {
					DBSleepInfoDetail sleepInfo = SleepAndStep.analysisSleepInfoMonth(sleepInfoList);

					if (sleepInfo != null) {
						try {
							DataFactory.getInstance(myContext).replace(sleepInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
		
	/**
	 * 工具方法
	 * 对A4记步数据的统计计算
	 */
	public void handleA4PedometerStat(List<PedometerRecord> pedometerRecords, boolean updateToGoogleFit) {
		// Like handlePedometerForOneDay for A4 data: per member and day it reads the dataType 1
		// records, pretreats them, stores a one-day step row, and then refreshes week and month
		// step totals. Sleep data is not touched here.
		if(pedometerRecords == null || pedometerRecords.size() <= 0) {
			return;
		}
		
		Set<Long> weekMarTime = new HashSet<Long>();
		Set<Long> monthMarTime = new HashSet<Long>();
				
		Set<Long> dayMarTime = new HashSet<Long>();				
		Set<String> memberIdSet = new HashSet<String>();
		
		for(PedometerRecord record : pedometerRecords) {
			dayMarTime.add(TimeUtil.getFirstSecondInDay(record.measurementDate.getTime()));
			memberIdSet.add(record.memberId);
		}
		
		Iterator<String> memberIds = memberIdSet.iterator();
		while (memberIds.hasNext()) {
			String memberId = memberIds.next();
			LSLog.e(3, "handleA4PedometerStat, memberId is " + memberId);
			
			for (Iterator<Long> iterator = dayMarTime.iterator(); iterator.hasNext();) {
				long pointerStart = (long) iterator.next();
				long pointerEnd = TimeUtil.getLastSecondInDay(pointerStart);	
				
				weekMarTime.add(TimeUtil.getFirstSecondInWeek(pointerStart));
				monthMarTime.add(TimeUtil.getFirstSecondInMonth(pointerStart));
				
				// The upper bound is exclusive at one-second precision in
				// getPedometerRecordA4ByMarTime.
				List<PedometerRecord> pedometerRecordList = getPedometerRecordA4ByMarTime(memberId, pointerStart, pointerEnd);
				if(pedometerRecordList != null && pedometerRecordList.size() > 0) {
					// Pretreatment turns the list into an array that praesToDay summarises into
					// one day row.
					PedometerRecord[] pedometerRecordArray = SleepAndStep.pretreatmentA4PedometerRecord(pedometerRecordList);
										
					DBStepInfoDetail detail = DBStepInfoDetail.praesToDay(pedometerRecordArray);
					LSLog.e(3, "handleA4PedometerStat -- DBStepInfoDetail is " + detail.toString());
					
					//存入数据库
					if(detail != null) {
						try {
							DataFactory.getInstance(myContext).replace(detail);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}												
			}
			
			for (Iterator<Long> iterator = weekMarTime.iterator(); iterator.hasNext();) {
				long time = (long) iterator.next();
				// Week and month totals use the category 1 step rows stored for the period,
				// including the days just written.
				List<DBStepInfoDetail> steplist = getDbStepInfoDetails(memberId, time , TimeUtil.getLastSecondInWeek(time) ,1);				
				
				if(steplist != null && steplist.size() > 0){
					DBStepInfoDetail dbStepInfoDetail = SleepAndStep.analysisStepInfoWeek(steplist);
					addDBStepInfoDetail(dbStepInfoDetail);
				}												
			}	
			
			for (Iterator<Long> iterator = monthMarTime.iterator(); iterator.hasNext();) {
				long time = (long) iterator.next();
				List<DBStepInfoDetail> steplist = getDbStepInfoDetails(memberId, time,
						TimeUtil.getLastSecondInMonth(time), 1);
				if (steplist != null && steplist.size() > 0) {
					DBStepInfoDetail dbStepInfoDetail = SleepAndStep.analysisStepInfoMonth(steplist);
					addDBStepInfoDetail(dbStepInfoDetail);
				}
			}
		}
	}	
	
	/**
	 * 工具方法
	 * 对A4睡眠数据的统计计算
	 */
	public void handleA4SleepInfoStat(List<SleepInfoA4> sleepInfos) {
		// Builds sleep summaries for every member and day in the batch. For each day a sleep
		// window from 23:00 of the previous day to 07:00 is assumed, the member's A4 sleep rows
		// from two hours before to five hours after it are read, and a detail row is stored when
		// the analysis finds both a sleep and a wake time. The day's rows are then summarised,
		// followed by week and month totals.
		if(sleepInfos == null || sleepInfos.size() <= 0) {
			return;
		}
		
		Set<Long> weekMarTime = new HashSet<Long>();
		Set<Long> monthMarTime = new HashSet<Long>();				
		Set<Long> dayMarTime = new HashSet<Long>();				
		Set<String> memberIdSet = new HashSet<String>();
		
		for(SleepInfoA4 record : sleepInfos) {
			dayMarTime.add(TimeUtil.getFirstSecondInDay(record.measurementDate.getTime()));
			memberIdSet.add(record.memberId);
		}
		
		Iterator<String> memberIds = memberIdSet.iterator();
		while (memberIds.hasNext()) {
			String memberId = memberIds.next();
			LSLog.e(3, "handleSleepInfoA4, memberId is " + memberId);
			
			for (Iterator<Long> iterator = dayMarTime.iterator(); iterator.hasNext();) {
				long pointerStart = (long) iterator.next();
				long pointerEnd = TimeUtil.getLastSecondInDay(pointerStart);	
				
				weekMarTime.add(TimeUtil.getFirstSecondInWeek(pointerStart));
				monthMarTime.add(TimeUtil.getFirstSecondInMonth(pointerStart));
			
				SleepTime sleepTime = null;
				// The left side is always true, so the default window is built for every day.
				if(0 == 0 || sleepTime.isEnable == 0) {
					sleepTime = new SleepTime();
					Calendar sleepCalendar = Calendar.getInstance();
					sleepCalendar.setTimeInMillis(pointerStart);
					// Example for a day starting at midnight: start is 23:00 the previous evening,
					// and adding eight hours gives an end of 07:00.
					sleepCalendar.add(Calendar.DAY_OF_YEAR, -1);
					sleepCalendar.set(Calendar.HOUR_OF_DAY, 23);
					sleepTime.startTime = sleepCalendar.getTimeInMillis();					
					sleepCalendar.add(Calendar.HOUR_OF_DAY, 8);
					sleepTime.endTime = sleepCalendar.getTimeInMillis();					
				}
				
				LSLog.e(3, "handleSleepInfoA4, sleepTime is " + sleepTime.toString());				
				// Two hours earlier and five hours later: rows are read from 21:00 of the previous
				// day to 12:00 of this day.
				List<SleepInfoA4> sleepInfoList = getSleepInfoA4ByMarTime(memberId, sleepTime.startTime - (60 * 60 * 2 * 1000L), sleepTime.endTime + (60 * 60 * 5 * 1000L));
				if(sleepInfoList != null && sleepInfoList.size() > 0) {
					DBSleepInfoDetail detail = new DBSleepInfoDetail();
					detail.memberId = memberId;
					
					// The same window is passed to pretreatment and to the sleep checks so both
					// use the same bounds.
					SleepInfoA4[] sleepArray = SleepInfoA4.PretreatmentSleepInfo(sleepInfoList, sleepTime);
					boolean[] flags = SleepInfoA4.isSleep(sleepArray, sleepTime);
					// If either flag from isSleep is set, no detail is stored for this day.
					if(flags[0] || flags[1])
						continue;

					detail.startTime = SleepInfoA4.getTimeSleep(sleepArray, sleepTime);
					detail.endTime = SleepInfoA4.getTimeWakeup(sleepArray, sleepTime);	
					// A sleep or wake time of 0 means none was found, so the day is skipped.
					if(detail.startTime == 0 || detail.endTime == 0)
						continue;
									
					SleepInfoA4.analysisSleepInfo(detail, sleepArray);
					
					LSLog.e(3, "handleSleepInfoA4, startTime is " 
								+ TimeTool.DateToString(new Date(detail.startTime), 1));
					LSLog.e(3, "handleSleepInfoA4, endTime is " 
								+ TimeTool.DateToString(new Date(detail.endTime), 1));
					LSLog.e(3, "handleSleepInfoA4, DBSleepInfoDetail is " + detail.toString());
					//存入数据库
					if(detail != null) {
						try {
							DataFactory.getInstance(myContext).replace(detail);
							// Category 1 rows in the day's range are read back and summarised into
							// one row; the week and month totals below read category 2 rows.
							List<DBSleepInfoDetail> list = getSleepInfoDetail(pointerStart, pointerEnd, memberId, 1);
							DBSleepInfoDetail sleepInfo =  SleepAndStep.analysisSleepInfoDay(list);
							
							if(sleepInfo != null) {
								DataFactory.getInstance(myContext).replace(sleepInfo);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}	
				}												
			}					
						
			for (Iterator<Long> iterator = weekMarTime.iterator(); iterator.hasNext();) {
				long time = (long) iterator.next();				
				List<DBSleepInfoDetail> sleepList = getSleepInfoDetail(time, TimeUtil.getLastSecondInWeek(time), memberId, 2);
				if(sleepList != null && sleepList.size() > 0){
					DBSleepInfoDetail sleepInfo = SleepAndStep.analysisSleepInfoWeek(sleepList);
					
					if(sleepInfo != null){
						try {
							DataFactory.getInstance(myContext).replace(sleepInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}													
			}
									
			for (Iterator<Long> iterator = monthMarTime.iterator(); iterator.hasNext();) {
				long time = (long) iterator.next();
				List<DBSleepInfoDetail> sleepList = getSleepInfoDetail(time, TimeUtil.getLastSecondInMonth(time), memberId, 2);

				if (sleepList != null && sleepList.size() > 0) {
					DBSleepInfoDetail sleepInfo = SleepAndStep.analysisSleepInfoMonth(sleepList);
					if (sleepInfo != null) {
						try {
							DataFactory.getInstance(myContext).replace(sleepInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}		
		}				
	}
	
	/**
	 * 工具方法
	 * 对体重计量数据的统计计算
	 * 保存到数据库
	 */
	@Deprecated
	public void weightedStatisticalForWeight(WeightRecord weightRecord, int arithmetic) {	
		// Applies one record to its day, week and month weight statistics. arithmetic 0 adds it; 1
		// takes it out and then deletes any statistic whose period has no records left or whose
		// count or average is 0. A record without a date is counted at time 0.
		long measurementTs = 0;
		if(weightRecord.measurementDate != null) {
			measurementTs = weightRecord.measurementDate.getTime();
		}
		//获取原数据并替换
		WeightStat weightStatDay = getWeightStatsByTime(weightRecord.memberId, measurementTs, 1);
		WeightStat weightStatWeek = getWeightStatsByTime(weightRecord.memberId, measurementTs, 2);
		WeightStat weightStatMonth = getWeightStatsByTime(weightRecord.memberId, measurementTs, 3);
		// A missing statistic is created from the record itself, also when arithmetic is 1.
		if(weightStatDay != null){
			weightStatDay = weightStatDay.weighting(weightRecord, arithmetic);
		} else{
			weightStatDay = new WeightStat(weightRecord, 1);
		}
		if(weightStatWeek != null){
			weightStatWeek = weightStatWeek.weighting(weightRecord, arithmetic);
		} else{
			weightStatWeek = new WeightStat(weightRecord, 2);
		}
		if(weightStatMonth != null){
			weightStatMonth = weightStatMonth.weighting(weightRecord, arithmetic);
		} else{
			weightStatMonth = new WeightStat(weightRecord, 3);
		}		
	
		if(arithmetic == 1){
			long startDay = TimeUtil.getFirstSecondInDay(weightStatDay.marTime);
			long startWeek = TimeUtil.getFirstSecondInWeek(weightStatWeek.marTime);
			long startMonth = TimeUtil.getFirstSecondInMonth(weightStatMonth.marTime);
			
			long endDay = TimeUtil.getLastSecondInDay(weightStatDay.marTime);
			long endWeek = TimeUtil.getLastSecondInWeek(weightStatWeek.marTime);
			long endMonth = TimeUtil.getLastSecondInMonth(weightStatMonth.marTime);
			
			// The raw records still stored in each period decide whether the statistic is kept.
			List<WeightRecord> dayItem = this.getWeightListByTime(weightStatDay.memberId, startDay, endDay);
			List<WeightRecord> weekItem = this.getWeightListByTime(weightStatWeek.memberId, startWeek, endWeek);
			List<WeightRecord> monthItem = this.getWeightListByTime(weightStatMonth.memberId, startMonth, endMonth);
			
			try {
				if(dayItem == null || dayItem.size() == 0 || weightStatDay.avgWeight == 0 || weightStatDay.statCount == 0){
					DataFactory.getInstance(myContext).delete(WeightStat.class, " id = ? ", new String[]{weightStatDay.id});
				}else{
					DataFactory.getInstance(myContext).replace(weightStatDay);
				}
				
				if(weekItem == null || weekItem.size() == 0 || weightStatWeek.avgWeight == 0 || weightStatWeek.statCount == 0){
					DataFactory.getInstance(myContext).delete(WeightStat.class, " id = ? ", new String[]{weightStatWeek.id});
				}else{
					DataFactory.getInstance(myContext).replace(weightStatWeek);
				}
				
				if(monthItem == null || monthItem.size() == 0 || weightStatMonth.statCount == 0 || weightStatMonth.avgWeight == 0){
					DataFactory.getInstance(myContext).delete(WeightStat.class, " id = ? ", new String[]{weightStatMonth.id});
				}else{
					DataFactory.getInstance(myContext).replace(weightStatMonth);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try {
				DataFactory.getInstance(myContext).replace(weightStatDay);
				DataFactory.getInstance(myContext).replace(weightStatWeek);
				DataFactory.getInstance(myContext).replace(weightStatMonth);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 工具方法
	 * 对血压心率的统计计算
	 * 保存到数据库
	 */
	@Deprecated
	public void weightedStatisticalForBPR(BPRecord bpRecord, int arithmetic) {
		// Same add or subtract flow as weightedStatisticalForWeight for blood pressure; a
		// statistic is deleted when its period has no records or its count or average heart rate
		// is 0.
		long measurementTs = 0;
		if(bpRecord.measurementDate != null) {
			measurementTs = bpRecord.measurementDate.getTime();
		}
		//获取原数据并替换
		BPRStat bprStatDay = getBPRStatsByTime(bpRecord.memberId, measurementTs, 1);
		BPRStat bprStatWeek = getBPRStatsByTime(bpRecord.memberId, measurementTs, 2);
		BPRStat bprStatMonth = getBPRStatsByTime(bpRecord.memberId, measurementTs, 3);
		if(bprStatDay != null){
			bprStatDay = bprStatDay.weighting(bpRecord, arithmetic);
		} else{
			bprStatDay = new BPRStat(bpRecord, 1);
		}
		if(bprStatWeek != null){
			bprStatWeek = bprStatWeek.weighting(bpRecord, arithmetic);
		} else{
			bprStatWeek = new BPRStat(bpRecord, 2);
		}
		if(bprStatMonth != null){
			bprStatMonth = bprStatMonth.weighting(bpRecord, arithmetic);
		} else{
			bprStatMonth = new BPRStat(bpRecord, 3);
		}
		
		if(arithmetic == 1){
			long startDay = TimeUtil.getFirstSecondInDay(bprStatDay.marTime);
			long startWeek = TimeUtil.getFirstSecondInWeek(bprStatWeek.marTime);
			long startMonth = TimeUtil.getFirstSecondInMonth(bprStatMonth.marTime);
			
			long endDay = TimeUtil.getLastSecondInDay(bprStatDay.marTime);
			long endWeek = TimeUtil.getLastSecondInWeek(bprStatWeek.marTime);
			long endMonth = TimeUtil.getLastSecondInMonth(bprStatMonth.marTime);
			
			List<BPRecord> dayItem = this.getBPRListByTime(bprStatDay.memberId, startDay, endDay);
			List<BPRecord> weekItem = this.getBPRListByTime(bprStatWeek.memberId, startWeek, endWeek);
			List<BPRecord> monthItem = this.getBPRListByTime(bprStatMonth.memberId, startMonth, endMonth);
			
			try {
				if(dayItem == null || dayItem.size() == 0 || bprStatDay.statCount == 0 || bprStatDay.avgHheartRate == 0){
					DataFactory.getInstance(myContext).delete(BPRStat.class, " id = ? ", new String[]{bprStatDay.id});
				}else{
					DataFactory.getInstance(myContext).replace(bprStatDay);
				}
				
				if(weekItem == null || weekItem.size() == 0 || bprStatWeek.statCount == 0  || bprStatWeek.avgHheartRate == 0){
					DataFactory.getInstance(myContext).delete(BPRStat.class, " id = ? ", new String[]{bprStatWeek.id});
				}else{
					DataFactory.getInstance(myContext).replace(bprStatWeek);
				}
				
				if(monthItem == null || monthItem.size() == 0 || bprStatMonth.statCount == 0  || bprStatMonth.avgHheartRate == 0){
					DataFactory.getInstance(myContext).delete(BPRStat.class, " id = ? ", new String[]{bprStatMonth.id});
				}else{
					DataFactory.getInstance(myContext).replace(bprStatMonth);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try {
				DataFactory.getInstance(myContext).replace(bprStatDay);
				DataFactory.getInstance(myContext).replace(bprStatWeek);
				DataFactory.getInstance(myContext).replace(bprStatMonth);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Same add or subtract flow for height, except that a missing statistic is created only when
     * adding. If one is missing during a subtraction, reading its marTime throws and the catch
     * skips every write for this record.
     */
    @Deprecated
    public void weightedStatisticalForHeight(HeightRecord record, int operation) {
        long timeLong = 0;
        if (record.measurementDate != null) {
            timeLong = record.measurementDate.getTime();
        }
        HeightStat dayItem = getHeightStatsByTime(record.memberId, timeLong,
                1);
        HeightStat weekItem = getHeightStatsByTime(record.memberId, timeLong,
                2);
        HeightStat monthItem = getHeightStatsByTime(record.memberId, timeLong,
                3);

        // a missing statistic is only created when operation is 0
        if (null != dayItem) {
            // HeightStat.weighting also takes the category, unlike the weight and blood-pressure
            // versions.
            dayItem = dayItem.weighting(record, operation, 1);
        } else if (operation == 0) {
            dayItem = new HeightStat(record, 1);
        }

        if (null != weekItem) {
            weekItem = weekItem.weighting(record, operation, 2);
        } else if (operation == 0) {
            weekItem = new HeightStat(record, 2);
        }

        if (null != monthItem) {
            monthItem = monthItem.weighting(record, operation, 3);
        } else if (operation == 0) {
            monthItem = new HeightStat(record, 3);
        }

        try {
            long startDay = TimeUtil.getFirstSecondInDay(dayItem.marTime);
            long startWeek = TimeUtil.getFirstSecondInWeek(weekItem.marTime);
            long startMonth = TimeUtil.getFirstSecondInMonth(monthItem.marTime);
            long finishDay = TimeUtil.getLastSecondInDay(dayItem.marTime);
            long finishWeek = TimeUtil.getLastSecondInWeek(weekItem.marTime);
            long finishMonth = TimeUtil.getLastSecondInMonth(monthItem.marTime);
            List<HeightRecord> dayList = getHeightListByTime(dayItem.memberId,
                    startDay, finishDay);
            List<HeightRecord> weekList = getHeightListByTime(weekItem.memberId,
                    startWeek, finishWeek);
            List<HeightRecord> monthList = getHeightListByTime(monthItem.memberId,
                    startMonth, finishMonth);

            // operation 1: statistics left without records are deleted
            if (operation == 1) {
                // Deletion also happens when the statistic's maximum height is 0.
                if (dayList == null || dayList.size() == 0 || dayItem.statCount == 0 || dayItem.maxHeight == 0) {
                    DataFactory.getInstance(myContext).delete(HeightStat.class,
                            " id = ?", new String[]{dayItem.id});
                } else {
                    DataFactory.getInstance(myContext).replace(dayItem);
                }
                if (weekList == null || weekList.size() == 0 || weekItem.statCount == 0 || weekItem.maxHeight == 0) {
                    DataFactory.getInstance(myContext).delete(HeightStat.class,
                            " id = ?", new String[]{weekItem.id});
                } else {
                    DataFactory.getInstance(myContext).replace(weekItem);
                }
                if (monthList == null || monthList.size() == 0 || monthItem.statCount == 0 || monthItem.maxHeight == 0) {
                    DataFactory.getInstance(myContext).delete(HeightStat.class,
                            " id = ?", new String[]{monthItem.id});
                } else {
                    DataFactory.getInstance(myContext).replace(monthItem);
                }

            } else {
                DataFactory.getInstance(myContext).replace(dayItem);
                DataFactory.getInstance(myContext).replace(weekItem);
                DataFactory.getInstance(myContext).replace(monthItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 本地数据
     *
     * @param list 体重列表
     * @return 日统计数据
     */
    public List<WeightStat> WeightRecordToWeightStatListByDay(
            List<WeightRecord> list) {
        // Sorts the records, emptying the given list, and cuts them into runs of one day, one
        // statistic per run, all with the first record's memberId. Example with days A, A, B: at i
        // = 1 the two A records match; at i = 2 the day changes, so the A run closes as one
        // statistic and the last record B becomes a second one. A one-item list gives none and an
        // empty list throws.
        String memberID = list.get(0).memberId;
        List<WeightStat> tagertList = new ArrayList<WeightStat>();
        List<WeightRecord> tmplList = new ArrayList<WeightRecord>();
        List<WeightRecord> sortedList = sortWeightRecordBytime(list);

        // Neighbours are compared in pairs; the earlier record of each pair joins the current run.
        for (int i = 1; i < sortedList.size(); i++) {
            if (isInSameDay(sortedList.get(i - 1), sortedList.get(i))) {
                tmplList.add(sortedList.get(i - 1));
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    WeightStat info = new WeightStat(memberID, tmplList,
                            1);
                    tagertList.add(info);
                }
            } else {
                tmplList.add(sortedList.get(i - 1));
                WeightStat info = new WeightStat(memberID, tmplList,
                        1);
                tagertList.add(info);
                tmplList = new ArrayList<WeightRecord>();
                // A last record that starts a new day becomes a statistic on its own.
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    WeightStat info1 = new WeightStat(sortedList.get(i),
                            1);
                    tagertList.add(info1);
                }
            }
        }
        return tagertList;
    }

    /**
     * 本地数据
     *
     * @param list 体重列表
     * @return 周统计数据
     */
    public List<WeightStat> WeightRecordToWeightStatListByWeek(
            List<WeightRecord> list) {
        // Same grouping by week; unlike the day and month versions it returns null for a null or
        // empty list instead of throwing.
        List<WeightStat> tagertList = null;
        if (null != list && list.size() != 0) {
            String memberID = list.get(0).memberId;
            tagertList = new ArrayList<WeightStat>();
            List<WeightRecord> tmplList = new ArrayList<WeightRecord>();
            List<WeightRecord> sortedList = sortWeightRecordBytime(list);

            for (int i = 1; i < sortedList.size(); i++) {
                if (isInSameWeek(sortedList.get(i - 1), sortedList.get(i))) {
                    tmplList.add(sortedList.get(i - 1));
                    if (i == sortedList.size() - 1) {
                        tmplList.add(sortedList.get(i));
                        WeightStat info = new WeightStat(memberID, tmplList,
                                2);
                        tagertList.add(info);
                    }
                } else {
                    tmplList.add(sortedList.get(i - 1));
                    WeightStat info = new WeightStat(memberID, tmplList,
                            2);
                    tagertList.add(info);
                    tmplList = new ArrayList<WeightRecord>();
                    if (i == sortedList.size() - 1) {
                        tmplList.add(sortedList.get(i));
                        WeightStat info1 = new WeightStat(sortedList.get(i),
                                2);
                        tagertList.add(info1);
                    }
                }
            }
        }
        return tagertList;
    }

    /**
     * 本地数据
     *
     * @param list 体重列表
     * @return 月统计数据
     */
    public List<WeightStat> WeightRecordToWeightStatListByMonth(
            List<WeightRecord> list) {
        // Same grouping by calendar month; a one-item list gives an empty result.
        String memberID = list.get(0).memberId;
        List<WeightStat> tagertList = new ArrayList<WeightStat>();
        List<WeightRecord> tmplList = new ArrayList<WeightRecord>();
        List<WeightRecord> sortedList = sortWeightRecordBytime(list);

        for (int i = 1; i < sortedList.size(); i++) {
            if (isInSameMonth(sortedList.get(i - 1), sortedList.get(i))) {
                tmplList.add(sortedList.get(i - 1));
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    WeightStat info = new WeightStat(memberID, tmplList,
                            3);
                    tagertList.add(info);
                }
            } else {
                tmplList.add(sortedList.get(i - 1));
                WeightStat info = new WeightStat(memberID, tmplList,
                        3);
                tagertList.add(info);
                tmplList = new ArrayList<WeightRecord>();
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    WeightStat info1 = new WeightStat(sortedList.get(i),
                            3);
                    tagertList.add(info1);
                }
            }
        }
        return tagertList;
    }

    /**
     * Same grouping by day for blood pressure; a last record on a new day becomes its own one-item
     * statistic.
     */
    public List<BPRStat> BPRecordToBPRStatListByDay(List<BPRecord> list) {
        String memberID = list.get(0).memberId;
        List<BPRStat> tagertList = new ArrayList<BPRStat>();
        List<BPRecord> tmplList = new ArrayList<BPRecord>();
        List<BPRecord> sortedList = sortBPRecordBytime(list);

        for (int i = 1; i < sortedList.size(); i++) {
            if (isInSameDay(sortedList.get(i - 1), sortedList.get(i))) {
                tmplList.add(sortedList.get(i - 1));
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    BPRStat info = new BPRStat(memberID, tmplList,
                            1);
                    tagertList.add(info);
                }
            } else {
                tmplList.add(sortedList.get(i - 1));
                BPRStat info = new BPRStat(memberID, tmplList,
                        1);
                tagertList.add(info);
                tmplList = new ArrayList<BPRecord>();
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    BPRStat info1 = new BPRStat(memberID, tmplList,
                            1);
                    tagertList.add(info1);
                }
            }
        }
        return tagertList;
    }

    /**
     * Blood-pressure grouping by week, with the same run rules as the day version.
     */
    public List<BPRStat> BPRecordToBPRStatListByWeek(List<BPRecord> list) {
        String memberID = list.get(0).memberId;
        List<BPRStat> tagertList = new ArrayList<BPRStat>();
        List<BPRecord> tmplList = new ArrayList<BPRecord>();
        List<BPRecord> sortedList = sortBPRecordBytime(list);
        for (int i = 1; i < sortedList.size(); i++) {
            if (isInSameWeek(sortedList.get(i - 1), sortedList.get(i))) {
                tmplList.add(sortedList.get(i - 1));
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    BPRStat info = new BPRStat(memberID, tmplList,
                            2);
                    tagertList.add(info);
                }
            } else {
                tmplList.add(sortedList.get(i - 1));
                BPRStat info = new BPRStat(memberID, tmplList,
                        2);
                tagertList.add(info);
                tmplList = new ArrayList<BPRecord>();
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    BPRStat info1 = new BPRStat(memberID, tmplList,
                            2);
                    tagertList.add(info1);
                }
            }
        }
        return tagertList;
    }

    /**
     * Blood-pressure grouping by month, with the same run rules as the day version.
     */
    public List<BPRStat> BPRecordToBPRStatListByMonth(List<BPRecord> list) {
        String memberID = list.get(0).memberId;
        List<BPRStat> tagertList = new ArrayList<BPRStat>();
        List<BPRecord> tmplList = new ArrayList<BPRecord>();
        List<BPRecord> sortedList = sortBPRecordBytime(list);

        for (int i = 1; i < sortedList.size(); i++) {
            if (isInSameMonth(sortedList.get(i - 1), sortedList.get(i))) {
                tmplList.add(sortedList.get(i - 1));
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    BPRStat info = new BPRStat(memberID, tmplList,
                            3);
                    tagertList.add(info);
                }
            } else {
                tmplList.add(sortedList.get(i - 1));
                BPRStat info = new BPRStat(memberID, tmplList,
                        3);
                tagertList.add(info);
                tmplList = new ArrayList<BPRecord>();
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    BPRStat info1 = new BPRStat(memberID, tmplList,
                            3);
                    tagertList.add(info1);
                }
            }
        }
        return tagertList;
    }

    /**
     * Height grouping by day, building HeightStat rows with the same run rules as the weight
     * version.
     */
    public List<HeightStat> HeightRecordToWeightStatListByDay(
            List<HeightRecord> list) {
        String memberID = list.get(0).memberId;
        List<HeightStat> tagertList = new ArrayList<HeightStat>();
        List<HeightRecord> tmplList = new ArrayList<HeightRecord>();
        List<HeightRecord> sortedList = sortHeightRecordBytime(list);

        for (int i = 1; i < sortedList.size(); i++) {
            if (isInSameDay(sortedList.get(i - 1), sortedList.get(i))) {
                tmplList.add(sortedList.get(i - 1));
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    HeightStat info = new HeightStat(memberID,
                            tmplList, 1);
                    tagertList.add(info);
                }
            } else {
                tmplList.add(sortedList.get(i - 1));
                HeightStat info = new HeightStat(memberID,
                        tmplList, 1);
                tagertList.add(info);
                tmplList = new ArrayList<HeightRecord>();
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    HeightStat info1 = new HeightStat(memberID,
                            tmplList, 1);
                    tagertList.add(info1);
                }
            }
        }
        return tagertList;
    }

    /**
     * Height grouping by week, with the same run rules.
     */
    public List<HeightStat> HeightRecordToWeightStatListByWeek(
            List<HeightRecord> list) {
        String memberID = list.get(0).memberId;
        List<HeightStat> tagertList = new ArrayList<HeightStat>();
        List<HeightRecord> tmplList = new ArrayList<HeightRecord>();
        List<HeightRecord> sortedList = sortHeightRecordBytime(list);

        for (int i = 1; i < sortedList.size(); i++) {
            if (isInSameWeek(sortedList.get(i - 1), sortedList.get(i))) {
                tmplList.add(sortedList.get(i - 1));
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    HeightStat info = new HeightStat(memberID,
                            tmplList, 2);
                    tagertList.add(info);
                }
            } else {
                tmplList.add(sortedList.get(i - 1));
                HeightStat info = new HeightStat(memberID,
                        tmplList, 2);
                tagertList.add(info);
                tmplList = new ArrayList<HeightRecord>();
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    HeightStat info1 = new HeightStat(
                            memberID, tmplList, 2);
                    tagertList.add(info1);
                }
            }
        }
        return tagertList;
    }

    /**
     * Height grouping by month, with the same run rules.
     */
    public List<HeightStat> HeightRecordToWeightStatListByMonth(
            List<HeightRecord> list) {
        String memberID = list.get(0).memberId;
        List<HeightStat> tagertList = new ArrayList<HeightStat>();
        List<HeightRecord> tmplList = new ArrayList<HeightRecord>();
        List<HeightRecord> sortedList = sortHeightRecordBytime(list);

        for (int i = 1; i < sortedList.size(); i++) {
            if (isInSameMonth(sortedList.get(i - 1), sortedList.get(i))) {
                tmplList.add(sortedList.get(i - 1));
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    HeightStat info = new HeightStat(memberID,
                            tmplList, 3);
                    tagertList.add(info);
                }
            } else {
                tmplList.add(sortedList.get(i - 1));
                HeightStat info = new HeightStat(memberID,
                        tmplList, 3);
                tagertList.add(info);
                tmplList = new ArrayList<HeightRecord>();
                if (i == sortedList.size() - 1) {
                    tmplList.add(sortedList.get(i));
                    HeightStat info1 = new HeightStat(memberID,
                            tmplList, 3);
                    tagertList.add(info1);
                }
            }
        }
        return tagertList;
    }

    /**
     * 判断是否在同一天
     * @param record1
     * @param record2
     * @return
     */
    private boolean isInSameDay(Object record1, Object record2) {
        // Formats both dates and compares the first millisecond of their days; record2 must be the
        // same type as record1, and any other type counts as a different day.
        boolean result = true;
        SimpleDateFormat formater = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        if (record1 instanceof WeightRecord) {
            String dateStr1 = formater
                    .format(((WeightRecord) record1).measurementDate);
            String dateStr2 = formater
                    .format(((WeightRecord) record2).measurementDate);
            long time1 = DataTranslateUtil.getFristMillisecondInDay(dateStr1);
            long time2 = DataTranslateUtil.getFristMillisecondInDay(dateStr2);
            if (time1 == time2) {
            } else {
                result = false;
            }
        } else if (record1 instanceof HeightRecord) {
            String dateStr1 = formater
                    .format(((HeightRecord) record1).measurementDate);
            String dateStr2 = formater
                    .format(((HeightRecord) record2).measurementDate);
            long time1 = DataTranslateUtil
                    .getFristMillisecondInDay(dateStr1);
            long time2 = DataTranslateUtil
                    .getFristMillisecondInDay(dateStr2);
            if (time1 == time2) {
            } else {
                result = false;
            }
        } else if (record1 instanceof PedometerRecord) {
            String dateStr1 = formater
                    .format(((PedometerRecord) record1).measurementDate);
            String dateStr2 = formater
                    .format(((PedometerRecord) record2).measurementDate);
            long time1 = DataTranslateUtil
                    .getFristMillisecondInDay(dateStr1);
            long time2 = DataTranslateUtil
                    .getFristMillisecondInDay(dateStr2);
            if (time1 == time2) {
            } else {
                result = false;
            }
        } else if (record1 instanceof BPRecord) {
            String dateStr1 = formater
                    .format(((BPRecord) record1).measurementDate);
            String dateStr2 = formater
                    .format(((BPRecord) record2).measurementDate);
            long time1 = DataTranslateUtil
                    .getFristMillisecondInDay(dateStr1);
            long time2 = DataTranslateUtil
                    .getFristMillisecondInDay(dateStr2);
            if (time1 == time2) {
            } else {
                result = false;
            }
        }else {
            result = false;
        }
        return result;
    }

    /**
     * 判断两个数据，是否属于同一周
     *
     * @param record1
     * @param record2
     * @return
     */
    private boolean isInSameWeek(Object record1, Object record2) {
        // Same comparison by the first millisecond of the week; other types count as different
        // weeks.
        boolean result = true;
        SimpleDateFormat formater = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        if (record1 instanceof WeightRecord) {
            String dateStr1 = formater
                    .format(((WeightRecord) record1).measurementDate);
            String dateStr2 = formater
                    .format(((WeightRecord) record2).measurementDate);
            long time1 = DataTranslateUtil.getFristMillisecondInWeek(dateStr1);
            long time2 = DataTranslateUtil.getFristMillisecondInWeek(dateStr2);
            if (time1 == time2) {
            } else {
                result = false;
            }
        } else if (record1 instanceof HeightRecord) {
            String dateStr1 = formater
                    .format(((HeightRecord) record1).measurementDate);
            String dateStr2 = formater
                    .format(((HeightRecord) record2).measurementDate);
            long time1 = DataTranslateUtil
                    .getFristMillisecondInWeek(dateStr1);
            long time2 = DataTranslateUtil
                    .getFristMillisecondInWeek(dateStr2);
            if (time1 == time2) {
            } else {
                result = false;
            }
        } else if (record1 instanceof PedometerRecord) {
            String dateStr1 = formater
                    .format(((PedometerRecord) record1).measurementDate);
            String dateStr2 = formater
                    .format(((PedometerRecord) record2).measurementDate);
            long time1 = DataTranslateUtil
                    .getFristMillisecondInWeek(dateStr1);
            long time2 = DataTranslateUtil
                    .getFristMillisecondInWeek(dateStr2);
            if (time1 == time2) {
            } else {
                result = false;
            }
        } else if (record1 instanceof BPRecord) {
            String dateStr1 = formater
                    .format(((BPRecord) record1).measurementDate);
            String dateStr2 = formater
                    .format(((BPRecord) record2).measurementDate);
            long time1 = DataTranslateUtil
                    .getFristMillisecondInWeek(dateStr1);
            long time2 = DataTranslateUtil
                    .getFristMillisecondInWeek(dateStr2);
            if (time1 == time2) {
            } else {
                result = false;
            }
        }else {
            result = false;
        }
        return result;
    }

    /**
     * 判断两个数据，是否属于同一月
     *
     * @param record1
     * @param record2
     * @return
     */
    private boolean isInSameMonth(Object record1, Object record2) {
        // Same comparison by the first millisecond of the month; other types count as different
        // months.
        boolean result = true;
        SimpleDateFormat formater = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        if (record1 instanceof WeightRecord) {
            String dateStr1 = formater
                    .format(((WeightRecord) record1).measurementDate);
            String dateStr2 = formater
                    .format(((WeightRecord) record2).measurementDate);
            long time1 = DataTranslateUtil.getFristMillisecondInMonth(dateStr1);
            long time2 = DataTranslateUtil.getFristMillisecondInMonth(dateStr2);
            if (time1 == time2) {
            } else {
                result = false;
            }
        } else if (record1 instanceof HeightRecord) {
            String dateStr1 = formater
                    .format(((HeightRecord) record1).measurementDate);
            String dateStr2 = formater
                    .format(((HeightRecord) record2).measurementDate);
            long time1 = DataTranslateUtil
                    .getFristMillisecondInMonth(dateStr1);
            long time2 = DataTranslateUtil
                    .getFristMillisecondInMonth(dateStr2);
            if (time1 == time2) {
            } else {
                result = false;
            }
        } else if (record1 instanceof PedometerRecord) {
            String dateStr1 = formater
                    .format(((PedometerRecord) record1).measurementDate);
            String dateStr2 = formater
                    .format(((PedometerRecord) record2).measurementDate);
            long time1 = DataTranslateUtil
                    .getFristMillisecondInMonth(dateStr1);
            long time2 = DataTranslateUtil
                    .getFristMillisecondInMonth(dateStr2);
            if (time1 == time2) {
            } else {
                result = false;
            }
        } else if (record1 instanceof BPRecord) {
            String dateStr1 = formater
                    .format(((BPRecord) record1).measurementDate);
            String dateStr2 = formater
                    .format(((BPRecord) record2).measurementDate);
            long time1 = DataTranslateUtil
                    .getFristMillisecondInMonth(dateStr1);
            long time2 = DataTranslateUtil
                    .getFristMillisecondInMonth(dateStr2);
            if (time1 == time2) {
            } else {
                result = false;
            }
        }else {
            result = false;
        }

        return result;
    }

    /**
     * 由早到晚排序
     *
     * @param list
     * @return
     */
    private List<WeightRecord> sortWeightRecordBytime(
            List<WeightRecord> list) {
        // Selection sort by repeated removal of the earliest record: the given list ends up empty
        // and the result is ascending. Records with equal times keep their original order.
        List<WeightRecord> targetList = new ArrayList<WeightRecord>();
        while (list.size() > 0) {
            WeightRecord tempRecord = getEarlyWightRecord(list);
            targetList.add(tempRecord);
        }
        return targetList;
    }

    /**
     * Same removal sort for height records; the given list ends up empty.
     */
    private List<HeightRecord> sortHeightRecordBytime(
            List<HeightRecord> list) {
        List<HeightRecord> targetList = new ArrayList<HeightRecord>();

        while (list.size() > 0) {
            HeightRecord tempRecord = getEarlyHeightRecord(list);
            targetList.add(tempRecord);
        }
        return targetList;
    }

    /**
     * Same removal sort for blood-pressure records; the given list ends up empty.
     */
    private List<BPRecord> sortBPRecordBytime(List<BPRecord> list) {
        List<BPRecord> targetList = new ArrayList<BPRecord>();

        while (list.size() > 0) {
            BPRecord tempRecord = getEarlyBPRecord(list);
            targetList.add(tempRecord);
        }
        return targetList;
    }

    /**
     * 在指定数据集中，获取时间最早的记录，并将其从数据集中移除
     *
     * @param list 指定数据集
     * @return 时间最早的记录
     */
    private WeightRecord getEarlyWightRecord(List<WeightRecord> list) {

        // Strict less-than keeps the first of equal times, which makes the sort above stable. An
        // empty list would throw at get(0), but the sort only calls while the list is non-empty.
        WeightRecord tempRecord = null;

        long timeLong = list.get(0).measurementDate.getTime();
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            long timeLongTemp = list.get(i).measurementDate.getTime();
            if (timeLongTemp < timeLong) {
                timeLong = timeLongTemp;
                index = i;
            }
        }
        tempRecord = list.get(index);
        list.remove(index);
        return tempRecord;
    }


    /**
     * 取出测量时间最早的身高记录（从列表中移除并返回）
     */
    private HeightRecord getEarlyHeightRecord(List<HeightRecord> list) {
        // Same selection as getEarlyWightRecord for height records.
        long measurementDate = list.get(0).measurementDate.getTime();
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            long md = list.get(i).measurementDate.getTime();
            if (md < measurementDate) {
                measurementDate = md;
                index = i;
            }
        }
        HeightRecord re = list.get(index);
        list.remove(index);
        return re;
    }

    /**
     * 取出测量时间最早的血压记录（从列表中移除并返回）
     */
    private BPRecord getEarlyBPRecord(List<BPRecord> list) {
        // Same selection as getEarlyWightRecord for blood-pressure records.
        long measurementDate = list.get(0).measurementDate.getTime();
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            long md = list.get(i).measurementDate.getTime();
            if (md < measurementDate) {
                measurementDate = md;
                index = i;
            }
        }
        BPRecord re = list.get(index);
        list.remove(index);
        return re;
    }

    /**
     * 取出测量时间最早的计步记录（从列表中移除并返回）
     */
    private PedometerRecord getEarlyPedometerRecord(List<PedometerRecord> list) {
        // Same selection as getEarlyWightRecord for pedometer records.
        long measurementDate = list.get(0).measurementDate.getTime();
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            long md = list.get(i).measurementDate.getTime();
            if (md < measurementDate) {
                measurementDate = md;
                index = i;
            }
        }
        PedometerRecord re = list.get(index);
        list.remove(index);
        return re;
    }

    /**
     * 设置身高单位
     * @return 是否设置成功
     */
    public boolean setHeightUnit(String heightUnit) {
        // Saves the height unit on the account and queues key 46 with only that unit set. A
        // missing account row throws NullPointerException to the caller, since getAccount is used
        // outside the try.
        if (!DBcompetence()) return false;
        if (accountId == null) return false;
        Account a = getAccount();
        a.heightUnit = heightUnit;// 修改

        try {
            DataFactory.getInstance(myContext).replace(a);
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }

        // 放入队列 提交
        AsynParameter ap = new AsynParameter();
        ap.heightUnit = a.heightUnit;
        ap.key = 46;
        queue.enqueue(ap);
        serverThread.interrupt();
        return true;
    }

    /**
     * 设置血压单位
     * @return 是否设置成功
     */
    public boolean setBpUnit(String bpUnit) {
        // Same as setHeightUnit for the blood-pressure unit.
        if (!DBcompetence()) return false;
        if (accountId == null) return false;
        Account a = getAccount();
        a.bpUnit = bpUnit;// 修改

        try {
            DataFactory.getInstance(myContext).replace(a);
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }

        // 放入队列 提交
        AsynParameter ap = new AsynParameter();
        ap.bpUnit = a.bpUnit;
        ap.key = 46;
        queue.enqueue(ap);
        serverThread.interrupt();
        return true;
    }

    /**
     * 设置体重单位
     * @return 是否设置成功
     */
    public boolean setWeightUnit(String weightUnit) {
        // Same as setHeightUnit for the weight unit; setUserMsg2BLE reads this value when it sends
        // scale user info.
        if (!DBcompetence()) return false;
        if (accountId == null) return false;
        Account a = getAccount();
        a.weightUnit = weightUnit;// 修改

        try {
            DataFactory.getInstance(myContext).replace(a);
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }

        // 放入队列 提交
        AsynParameter ap = new AsynParameter();
        ap.weightUnit = a.weightUnit;
        ap.key = 46;
        queue.enqueue(ap);
        serverThread.interrupt();
        return true;
    }

    /**
     * 设置距离单位
     * @return 是否设置成功
     */
    public boolean setDistanceUnit(String distanceUnit) {
        // Same as setHeightUnit for the distance unit; setUserMsg2BLE sends miles only for the
        // exact text "mile".
        if (!DBcompetence()) return false;
        if (accountId == null) return false;
        Account a = getAccount();
        a.distanceUnit = distanceUnit;// 修改

        try {
            DataFactory.getInstance(myContext).replace(a);
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }

        // 放入队列 提交
        AsynParameter ap = new AsynParameter();
        ap.distanceUnit = a.distanceUnit;
        ap.key = 46;
        queue.enqueue(ap);
        serverThread.interrupt();
        return true;
    }

    /**
     * 获得一天计步记录详情
     * @param memberId 成员id
     * @param marTime 时间戳
     * @return 一天的计步记录
     */
    public PedometerForOneDay getPedometerForOneDay(String memberId,
                                                    long marTime) {
        // Stored one-day pedometer row for the member at that marTime; null when none exists or
        // the lookup fails.
        PedometerForOneDay pedo;
        try {
            pedo = (PedometerForOneDay) DataFactory.getInstance(myContext)
                    .getEntity(PedometerForOneDay.class,
                            "memberId = '?' and marTime = '?'",
                            new String[] {memberId, marTime + ""});
        } catch (Exception e) {
            pedo = null;
            e.printStackTrace();
        }
        return pedo;
    }

    /**
     * 设置计步闹钟
     * @return 是否设置成功
     */
    public boolean setDBAlarm(String memberId, PedometerAlarmClock alarm) {
        // Copies the alarm into the member, moving every switched-on alarm whose time has already
        // passed today to tomorrow, stores the member, queues it with key 1 as a profile map, then
        // sends the alarm to the BLE manager. A missing member throws and returns false.
        boolean result;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            long currentTime = System.currentTimeMillis();
            String ymd = TimeTool.DateToString(new Date(currentTime), 2);
            // Tomorrow is now plus 86,400,000 ms, that is 24 * 60 * 60 * 1000.
            String nymd = TimeTool.DateToString(new Date(currentTime + (1 * 24 * 60 * 60 * 1000)),
                    2);
            Member m = getMember(memberId);// 获取成员用来设置闹钟
            // Hours and minutes are not zero-padded: hour 7 and minute 5 give today's date
            // followed by 7:5, which the lenient parser below still reads as 07:05.
            m.alarmClock1 = ymd + " " + alarm.getHour1() + ":" + alarm.getMinute1();
            m.alarmClock2 = ymd + " " + alarm.getHour2() + ":" + alarm.getMinute2();
            m.alarmClock3 = ymd + " " + alarm.getHour3() + ":" + alarm.getMinute3();
            m.alarmCycle1 = alarm.getDay1();
            m.alarmCycle2 = alarm.getDay2();
            m.alarmCycle3 = alarm.getDay3();
            m.alarmCycle4 = alarm.getDay4();
            m.alarmSwitch1 = alarm.isSwitch1();
            m.alarmSwitch2 = alarm.isSwitch2();
            m.alarmSwitch3 = alarm.isSwitch3();
            m.alarmSwitch4 = alarm.isSwitch4();
            // 已开启且今天的时间已过的闹钟改到明天
            if(m.alarmSwitch1 == 1) {
                // A time equal to now stays today; only a strictly past time moves to tomorrow.
                if (currentTime - sdf.parse(ymd + " " + alarm.getHour1() + ":" + alarm.getMinute1()).getTime() > 0)
                {
                    m.alarmClock1 = nymd + " " + alarm.getHour1() + ":" + alarm.getMinute1();
                }
            }
            if (m.alarmSwitch2 == 1) {
                if (currentTime - sdf.parse(ymd + " " + alarm.getHour2() + ":" + alarm.getMinute2()).getTime() > 0)
                {
                    m.alarmClock2 = nymd + " " + alarm.getHour2() + ":" + alarm.getMinute2();
                }
            }
            if (m.alarmSwitch3 == 1) {
                if (currentTime - sdf.parse(ymd + " " + alarm.getHour3() + ":" + alarm.getMinute3()).getTime() > 0)
                {
                    m.alarmClock3 = nymd + " " + alarm.getHour3() + ":" + alarm.getMinute3();
                }
            }
            // The fourth alarm slot is stored as the wake-up time rather than as an alarm clock;
            // sleepTs is fixed at "00".
            m.sleepTs = "00";
            m.wakeUpTs = alarm.getHour4() + ":" + alarm.getMinute4(); // 唤醒时间
            m.sleepSwitch = m.wakeUpTs == null || m.wakeUpTs.equals("") ? 0 : 1; // 睡眠开关
            DataFactory.getInstance(myContext).replace(m);// 修改当前登录成员

            AsynParameter asynParameter = new AsynParameter();
            // The profile map repeats name, sex, birthday, height and weight alongside the alarm
            // fields, with the signed-in accountId.
            HashMap<String, Object> pMap = new HashMap<>();
            pMap.put("alarmClock1", m.alarmClock1);
            pMap.put("alarmClock2", m.alarmClock2);
            pMap.put("alarmClock3", m.alarmClock3);
            pMap.put("alarmClock4", m.alarmClock4);
            pMap.put("alarmSwitch1", m.alarmSwitch1);
            pMap.put("alarmSwitch2", m.alarmSwitch2);
            pMap.put("alarmSwitch3", m.alarmSwitch3);
            pMap.put("alarmSwitch4", m.alarmSwitch4);
            pMap.put("alarmCycle1", m.alarmCycle1);
            pMap.put("alarmCycle2", m.alarmCycle2);
            pMap.put("alarmCycle3", m.alarmCycle3);
            pMap.put("alarmCycle4", m.alarmCycle4);
            pMap.put("sleepTs", m.sleepTs);
            pMap.put("wakeUpTs", m.wakeUpTs);
            pMap.put("sleepSwitch", m.sleepSwitch);
            pMap.put("height", m.height);
            pMap.put("weight", m.weight);
            pMap.put("accountId", accountId);
            pMap.put("id", m.id);
            pMap.put("name", m.name);
            pMap.put("sex", m.sex);
            pMap.put("birthday", m.birthday);
            asynParameter.key = 1;
            asynParameter.memberProfile = pMap;
            if (asynParameter != null) {        //设置闹钟时 触发更新成员到服务器
                queue.enqueue(asynParameter);
                serverThread.interrupt();
            }
            result = true;

            // The BLE write comes last; an exception there still returns false after the member
            // was saved and queued.
            if (lsBleManager != null) {
                lsBleManager.setPedometerAlarmClock(alarm);// 发送到蓝牙
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 获取计步闹钟
     * @return 计步闹钟设置
     */
    public PedometerAlarmClock getAlarm(String memberId) {
        // Builds an alarm from the member's stored clocks. A switched-on alarm whose stored date
        // and time lie in the past is returned switched off with cycle 0; the member is not saved,
        // so that change lives only in the returned object. Any error returns the alarm built so
        // far.
        PedometerAlarmClock alarm = new PedometerAlarmClock();
        try {
            Member m = getMember(memberId);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            new Date();
            long now = System.currentTimeMillis();
            if (m.alarmClock1 != null && !m.alarmClock1.equals("") && m.alarmClock1.length() != 0) {
                // Stored clocks are a date, a space, then H:m; the part after the space is split
                // on the colon.
                String[] alarmArray = m.alarmClock1.split(" ")[1].split(":");
                alarm.setHour1(Integer.parseInt(alarmArray[0]));
                alarm.setMinute1(Integer.parseInt(alarmArray[1]));
                if (now - sdf.parse(m.alarmClock1).getTime() > 0) {
                    if (m.alarmSwitch1 == 1) {
                        m.alarmSwitch1 = 0;
                        m.alarmCycle1 = 0;
                    }
                }
            }
            if (m.alarmClock2 != null && !m.alarmClock2.equals("") && m.alarmClock2.length() != 0) {
                String[] alarmArray = m.alarmClock2.split(" ")[1].split(":");
                alarm.setHour2(Integer.parseInt(alarmArray[0]));
                alarm.setMinute2(Integer.parseInt(alarmArray[1]));
                if (now - sdf.parse(m.alarmClock2).getTime() > 0) {
                    if (m.alarmSwitch2 == 1) {
                        m.alarmSwitch2 = 0;
                        m.alarmCycle2 = 0;
                    }
                }
            }
            if (m.alarmClock3 != null && !m.alarmClock3.equals("") && m.alarmClock3.length() != 0) {
                String[] alarmArray = m.alarmClock3.split(" ")[1].split(":");
                alarm.setHour3(Integer.parseInt(alarmArray[0]));
                alarm.setMinute3(Integer.parseInt(alarmArray[1]));
                if (now - sdf.parse(m.alarmClock3).getTime() > 0) {
                    if (m.alarmSwitch3 == 1) {
                        m.alarmSwitch3 = 0;
                        m.alarmCycle3 = 0;
                    }
                }
            }
            if (m.alarmClock4 != null && !m.alarmClock4.equals("") && m.alarmClock4.length() != 0) {
                String[] alarmArray = m.alarmClock4.split(" ")[1].split(":");
                alarm.setHour4(Integer.parseInt(alarmArray[0]));
                alarm.setMinute4(Integer.parseInt(alarmArray[1]));
            }
            alarm.setDay1(m.alarmCycle1);
            alarm.setDay2(m.alarmCycle2);
            alarm.setDay3(m.alarmCycle3);
            alarm.setDay4(m.alarmCycle4);
            alarm.setSwitch1(m.alarmSwitch1);
            alarm.setSwitch2(m.alarmSwitch2);
            alarm.setSwitch3(m.alarmSwitch3);
            alarm.setSwitch4(m.alarmSwitch4);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return alarm;
    }

    /**
     * 添加一条微量运动详情
     */
    private void addDBStepInfoDetail(DBStepInfoDetail detail) {
        // Errors are only logged; callers get no result.
        try {
            DataFactory.getInstance(myContext).replace(detail);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得一段时间的微量运动详情列表。
     *
     * @param memberId  成员id （必需）
     * @param marTimes  开始时间戳 闭区间
     * @param marTimee  结束时间戳 闭区间
     * @param category  类型（必需）
     */
    public List<DBStepInfoDetail> getDbStepInfoDetails(String memberId,
                                                       long marTimes, long marTimee, int category) {
        // Inclusive range through between, ascending by marTime.
        List<DBStepInfoDetail> list = DataFactory.getInstance(myContext)
                .query(DBStepInfoDetail.class,
                        " memberId = '?' and category = '?' and  " +
                                "marTime between '?' and '?' order by marTime asc",
                        new String[]{memberId, category + "", marTimes + "", marTimee + ""});
        return list;
    }

    /**
     * 查询一条类别的微量详情
     * @param memberId 用户id
     * @param marTime 时间戳
     * @param category 类别
     */
    public DBStepInfoDetail getDbStepInfoDetail(String memberId, long marTime, int category) {
        // Exact match on member, marTime and category; null when none exists.
        DBStepInfoDetail db = null;
        try {
            db = (DBStepInfoDetail) DataFactory.getInstance(myContext)
                    .getEntity(DBStepInfoDetail.class,
                            "memberId = '?' and marTime = '?' and category ='?' ",

                            new String[]{memberId, marTime + "", category + ""});
        } catch (Exception e) {
            db = null;
            e.printStackTrace();
        }
        return db;
    }

    /**
     * 添加一条目标记录
     *
     * @param memberId
     *            成员id （必须）
     * @param period
     *            周期（必须）1、天；2、周。
     * @param settingTime
     *            设置时间long
     * @param goal
     *            目标值（必须）
     * @return 是否添加成功
     */
    public boolean setSportsGoal(String memberId, int period, long settingTime, int goal) {

        // Creates or updates the member's sport goal for the day (period 1) or week (period 2)
        // containing settingTime, keyed by member, type 1, period and the period's first second,
        // and queues it with key 47. A daily goal also sets the member's weekly target to seven
        // times the goal and resends user info to type "04" devices.
        if (memberId == null || memberId.equals("") || memberId.length() == 0) {
            return false;
        }

        String id = Tools.generateId();
        long dayOfSettingTime = 0;
        // Any period other than 1 or 2 keys the goal at marTime 0.
        if (period == 1) {
            dayOfSettingTime = TimeUtil.getFirstSecondInDay(settingTime);
        } else if (period == 2) {
            dayOfSettingTime = TimeUtil.getFirstSecondInWeek(settingTime);
        }
        MemberGoal m;
        boolean result = false;
        try {
            // The lookup has no deleted filter, so a soft-deleted goal in the same slot is reused
            // with its deleted flag unchanged.
            m = (MemberGoal) DataFactory.getInstance(myContext)
                    .getEntity(MemberGoal.class,
                            // 成员ID,类型(目标类型:1、运动目标;2、睡眠目标),时间戳,运动周期
                            " memberId = '?' and type = ? and  marTime = ? and period = ?  ",
                            new String[] {memberId, "1",dayOfSettingTime+"", period + ""});

            // settingTime is stored as text in TimeTool format 1, while marTime holds the slot
            // start in milliseconds.
            String setTime = TimeTool.DateToString(new Date(settingTime), 1);
            if (m != null) {
                m.settingTime = setTime;
                m.goal = goal;
                m.marTime = dayOfSettingTime;
            } else {
                m = new MemberGoal(id, accountId, memberId, 1, period,
                        setTime, goal, dayOfSettingTime);
            }
            DataFactory.getInstance(myContext).replace(m);

            AsynParameter ap = new AsynParameter();
            ap.memberGoal = m;
            ap.key = 47;
            // Key 47 is also used by setSleepGoal and setSleepTime.
            queue.enqueue(ap);
            serverThread.interrupt();

            result = true;

            if ((m.type == 1) && (period == 1)) {
                // 修改Member表的weekTargetSteps周运动目标
                Member myself = getMember(memberId);
                // A daily goal of 8000 gives a weekly target of 56000. A missing member throws
                // here, returning false after the goal was already saved and queued.
                myself.weekTargetSteps = goal * 7;
                DataFactory.getInstance(myContext).replace(myself);
                // 同步到蓝牙设备
                List<Device> devices = getDevices();
                if (devices != null && devices.size() > 0) {
                    for (Device d : devices) {
                        if ("04".equals(d.deviceType)) {
                            List<DeviceBinding> deviceBindings = getDeviceBindingsByDeviceId(d.id);
                            if (deviceBindings != null && deviceBindings.size() > 0) {
                                // Only the first active binding of each type "04" device gets the
                                // new user info.
                                setUserMsg2BLE(deviceBindings.get(0));
                            }
                        }
                    }
                    // Receiving is restarted after the user info has been sent.
                    lsBleManager.stopDataReceiveService();
                    lsBleManager.startDataReceiveService(myBleReceiveDataCallback);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 设置睡眠目标
     *
     * @param memberId
     *            成员id （必须）
     * @param period
     *            周期（必须）1、天；2、周
     * @param settingTime
     *            设置时间long
     * @param goal
     *            目标值（必须）
     * @return 是否设置成功
     */
    public boolean setSleepGoal(String memberId, int period, long settingTime,
                                int goal) {
        // Same as setSportsGoal for type 2, without the member or device updates; this lookup
        // excludes deleted goals.
        if (memberId == null || memberId.equals("") || memberId.length() == 0) {
            return false;
        }

        String id = Tools.generateId();
        long dayOfSettingTime = 0;
        if (period == 1) {
            dayOfSettingTime = TimeUtil.getFirstSecondInDay(settingTime);
        } else if (period == 2) {
            dayOfSettingTime = TimeUtil.getFirstSecondInWeek(settingTime);
        }
        MemberGoal m;
        boolean result;
        try {
            m = (MemberGoal) DataFactory.getInstance(myContext)
                    .getEntity(MemberGoal.class,
                            // 成员ID,类型(目标类型:1、运动目标;2、睡眠目标),所在天 or 星期的时间戳,周期,未删除
                            " memberId = '?' and type = ? and  marTime = ? and period = ? and deleted = ? ",
                            new String[] { memberId, "2", dayOfSettingTime + "", period + "", "0" });

            String setTime = TimeTool.DateToString(new Date(settingTime), 1);

            if (m != null) {
                m.settingTime = setTime;
                m.goal = goal;
                m.marTime = dayOfSettingTime;
            } else {
                m = new MemberGoal(id, accountId, memberId, 2, period, setTime,
                        goal, dayOfSettingTime);
            }

            DataFactory.getInstance(myContext).replace(m);
            DataFactory.getInstance(myContext).replace(m);

            AsynParameter ap = new AsynParameter();
            ap.memberGoal = m;
            ap.key = 47;
            queue.enqueue(ap);
            serverThread.interrupt();

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 获的成员运动目标
     *
     * @param memberId
     *            成员id （必须）
     * @param period
     *            周期（必须）1、天；2、周
     * @param settingTime
     *            设置时间long
     * @return 目标对象
     */
    public MemberGoal getSportsGoal(String memberId, int period, long settingTime) {
        // Active sport goal stored for exactly the day or week containing settingTime; goals set
        // for earlier slots are not carried forward, which getLastMemberGoalBeforTime does.
        long dayOfSettingTime = 0;
        if (period == 1) {
            dayOfSettingTime = TimeUtil.getFirstSecondInDay(settingTime);
        } else if (period == 2) {
            dayOfSettingTime = TimeUtil.getFirstSecondInWeek(settingTime);
        }
        MemberGoal m;
        try {
            m = (MemberGoal) DataFactory.getInstance(myContext)
                    .getEntity(MemberGoal.class,
                            // 成员ID,类型(目标类型:1、运动目标;2、睡眠目标),时间戳,运动周期,未删除
                            " memberId = '?' and type = ? and  marTime = ? and period = ? and deleted = ? ",
                            new String[] { memberId, "1",
                                    dayOfSettingTime + "", period + "", "0" });
        } catch (Exception e) {
            m = null;
            e.printStackTrace();
        }
        return m;
    }

    /**
     * 获的成员睡眠目标
     *
     * @param memberId
     *            成员id （必须）
     * @param period
     *            周期（必须）1、天；2、周
     * @param settingTime
     *            设置时间long
     * @return 目标对象
     */
    public MemberGoal getSleepGoal(String memberId, int period, long settingTime) {
        // Active sleep goal for exactly the slot containing settingTime.
        long dayOfSettingTime = 0;
        if (period == 1) {
            dayOfSettingTime = TimeUtil.getFirstSecondInDay(settingTime);
        } else if (period == 2) {
            dayOfSettingTime = TimeUtil.getFirstSecondInWeek(settingTime);
        }
        MemberGoal m;
        try {
            m = (MemberGoal) DataFactory.getInstance(myContext)
                    .getEntity(MemberGoal.class,
                            // 成员ID,类型(目标类型:1、运动目标;2、睡眠目标),时间戳,周期,未删除
                            " memberId = '?' and type = ? and  marTime = ? and period = ? and deleted = ? ",
                            new String[] { memberId, "2",
                                    dayOfSettingTime + "", period + "", "0" });
        } catch (Exception e) {
            m = null;
            e.printStackTrace();
        }
        return m;
    }

	/**
	 * Returns one sport goal per day (period 1) or week (period 2) covering the range, filling
	 * gaps with unsaved goals. A gap slot takes the latest stored goal at or before it, and slots
	 * after the last stored goal copy its value. Example with stored goals on days 3 and 5 of a
	 * range starting on day 1: fillers for days 1 and 2, day 3, a filler for day 4, day 5, then
	 * copies up to the end day.
	 */
	public List<MemberGoal> getSportsGoalByTimeFilled(String memberId, int period, long startTime, long endTime) {
		if (memberId != null && memberId.length() != 0 && !memberId.equals("")) {
			List<MemberGoal> memberGoalItems = new ArrayList<MemberGoal>();
			SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Rows are chosen by settingTime, compared as yyyy-MM-dd HH:mm:ss text, while the gap
			// logic works on marTime.
			String sql = "SELECT * from " + MemberGoal.class.getSimpleName() + " where deleted = 0 "
					+ " and period = " + period
					+ " and type = 1 "
					+ " and settingTime >= '" + df1.format(new Date(startTime == 0 ? 0 : startTime)) + "'"
					+ " and settingTime <= '" + df1.format(new Date(endTime)) + "'"
					+ (memberId == null ? "" : " and memberId ='" + memberId.replace("'", "''") + "'")
					+ " order by settingTime asc";
			Cursor cursor = DataFactory.getInstance(myContext).query(sql);
			if (cursor != null) {
				while(cursor.moveToNext()) {
					MemberGoal memberGoalItem = MemberGoal.parse(cursor);
					if (period == 1) {
						// Fills the start slot when the first stored goal is later than the range
						// start.
						if (memberGoalItems.size() == 0 && memberGoalItem.marTime != TimeUtil.getFirstSecondInDay(startTime)) {// para creates a memberGoalItem
							MemberGoal lastMemberGoalItemBeforTime = getLastMemberGoalBeforTime(memberId, TimeUtil.getFirstSecondInDay(startTime), 1, period);
							MemberGoal para = new MemberGoal(
									Tools.generateId(),
									accountId,
									memberId,
									1,
									period,
									TimeTool.DateToString(new Date(TimeUtil.getFirstSecondInDay(startTime)), 1),
									lastMemberGoalItemBeforTime == null ? 0 : lastMemberGoalItemBeforTime.goal,
									TimeUtil.getFirstSecondInDay(startTime));
							memberGoalItems.add(para);
						}

						// 86,400,000 ms is one day; a neighbour exactly one day ahead needs no
						// filler.
						if (memberGoalItems.size() == 0 || memberGoalItem.marTime - memberGoalItems.get(memberGoalItems.size() - 1).marTime == 86400000) {// no para creates a memberGoalItem
							// ignore to do
						} else { // para creates a memberGoalItem
							// Adds one filler per missing day until the stored goal is within a
							// day of the last slot.
							while (memberGoalItem.marTime - memberGoalItems.get(memberGoalItems.size() - 1).marTime > 86400000) {
								MemberGoal lastMemberGoalItemBeforTime = getLastMemberGoalBeforTime(memberId, memberGoalItems.get(memberGoalItems.size() - 1).marTime + 86400000, 1, period);

								MemberGoal para = new MemberGoal(
										Tools.generateId(),
										accountId,
										memberId,
										1,
										period,
										TimeTool.DateToString(new Date(memberGoalItems.get(memberGoalItems.size() - 1).marTime + 86400000), 1),
										lastMemberGoalItemBeforTime == null ? 0 : lastMemberGoalItemBeforTime.goal,
										memberGoalItems.get(memberGoalItems.size() - 1).marTime + 86400000);
								memberGoalItems.add(para);
							}
						}
					}

					if (period == 2) {
						// Same for weeks; 604,800,000 ms is seven days.
						if (memberGoalItems.size() == 0 && memberGoalItem.marTime != TimeUtil.getFirstSecondInWeek(startTime)) {
							MemberGoal lastMemberGoalItemBeforTime = getLastMemberGoalBeforTime(memberId, TimeUtil.getFirstSecondInWeek(startTime), 1, period);

							MemberGoal para = new MemberGoal(
									Tools.generateId(),
									accountId,
									memberId,
									1,
									period,
									TimeTool.DateToString(new Date(TimeUtil.getFirstSecondInWeek(startTime)), 1),
									lastMemberGoalItemBeforTime == null ? 0 : lastMemberGoalItemBeforTime.goal,
									TimeUtil.getFirstSecondInWeek(startTime));
							memberGoalItems.add(para);
						}
						if (memberGoalItems.size() == 0 || memberGoalItem.marTime - memberGoalItems.get(memberGoalItems.size() - 1).marTime == 604800000) {
						} else {
							while (memberGoalItem.marTime - memberGoalItems.get(memberGoalItems.size() - 1).marTime > 604800000) {
								MemberGoal lastMemberGoalItemBeforTime = getLastMemberGoalBeforTime(memberId, memberGoalItems.get(memberGoalItems.size() - 1).marTime + 604800000, 1, period);

								MemberGoal para = new MemberGoal(
										Tools.generateId(),
										accountId,
										memberId,
										1,
										period,
										TimeTool.DateToString(new Date(memberGoalItems.get(memberGoalItems.size() - 1).marTime + 604800000), 1),
										lastMemberGoalItemBeforTime == null ? 0 : lastMemberGoalItemBeforTime.goal,
										memberGoalItems.get(memberGoalItems.size() - 1).marTime + 604800000);
								memberGoalItems.add(para);
							}
						}
					}

					// The stored goal follows its fillers.
					memberGoalItems.add(memberGoalItem);
				}
				cursor.close();
			}

			if (period == 1) {
				if (memberGoalItems.size() == 0) {
					// With no stored goals, each day gets a filler carrying the latest goal before
					// the range start.
					int days = TimeUtil.countDaysBetweentimeMillis1(startTime, endTime);
					for (int i = 0; i < days; i++) {
						MemberGoal lastMemberGoalItemBeforTime = getLastMemberGoalBeforTime(memberId, TimeUtil.getFirstSecondInDay(startTime), 1, period);

						MemberGoal para = new MemberGoal(
								Tools.generateId(),
								accountId,
								memberId,
								1,
								period,
								TimeTool.DateToString(new Date(TimeUtil.getFirstSecondInDay(startTime) + 86400000L * i), 1),
								lastMemberGoalItemBeforTime == null ? 0 : lastMemberGoalItemBeforTime.goal,
								TimeUtil.getFirstSecondInDay(startTime) + 86400000L * i);
						memberGoalItems.add(para);
					}
				} else {
					// Extends with copies of the last slot's value up to the day containing
					// endTime.
					if (memberGoalItems.get(memberGoalItems.size() - 1).marTime != TimeUtil.getFirstSecondInDay(endTime)) {
						while (memberGoalItems.get(memberGoalItems.size() - 1).marTime < TimeUtil.getFirstSecondInDay(endTime)) {
							MemberGoal para = new MemberGoal(
									Tools.generateId(),
									accountId,
									memberId,
									1,
									period,
									TimeTool.DateToString(new Date(memberGoalItems.get(memberGoalItems.size() - 1).marTime + 86400000), 1),
									memberGoalItems.get(memberGoalItems.size() - 1).goal,
									memberGoalItems.get(memberGoalItems.size() - 1).marTime + 86400000);
							memberGoalItems.add(para);
						}
					}
				}
			} else if (period == 2) {
				if (memberGoalItems.size() == 0) {
					// The week count rounds the day count up: 10 days give (10 + 6) / 7 = 2 weeks.
					// These filler slots start at the first second of the start day and step seven
					// days.
					int weeks = (TimeUtil.countDaysBetweentimeMillis1(startTime, endTime) + 6) / 7;
					for (int i = 0; i < weeks; i++) {
						MemberGoal lastMemberGoalItemBeforTime = getLastMemberGoalBeforTime(memberId, TimeUtil.getFirstSecondInWeek(startTime), 1, period);

						MemberGoal para = new MemberGoal(
								Tools.generateId(),
								accountId,
								memberId,
								1,
								period,
								TimeTool.DateToString(new Date(TimeUtil.getFirstSecondInDay(startTime) + 604800000L * i), 1),
								lastMemberGoalItemBeforTime == null ? 0 : lastMemberGoalItemBeforTime.goal,
								TimeUtil.getFirstSecondInDay(startTime) + 604800000L * i);
						memberGoalItems.add(para);
					}
				} else {
					// Extends week by week up to the week containing endTime.
					if (memberGoalItems.get(memberGoalItems.size() - 1).marTime != TimeUtil.getFirstSecondInWeek(endTime)) {
						while (memberGoalItems.get(memberGoalItems.size() - 1).marTime < TimeUtil.getFirstSecondInWeek(endTime)) {
							MemberGoal para = new MemberGoal(
									Tools.generateId(),
									accountId,
									memberId,
									1,
									period,
									TimeTool.DateToString(new Date(memberGoalItems.get(memberGoalItems.size() - 1).marTime + 604800000), 1),
									memberGoalItems.get(memberGoalItems.size() - 1).goal,
									memberGoalItems.get(memberGoalItems.size() - 1).marTime + 604800000);
							memberGoalItems.add(para);
						}
					}
				}
			}
			return memberGoalItems;
		}
		return null;
	}

	/**
	 * A page of active sport goals for the period, re-sorted by settingTime newest first. pageNo
	 * is passed where pagingQquery takes its start position.
	 */
	public List<MemberGoal> getSportsGoalAll(String memberId, int period, int limit, int pageNo) {
		List<MemberGoal> memberGoalItems = null;
		if (memberId == null || memberId.length() == 0 || memberId.equals("")) {
			return memberGoalItems;
		}

		try {
			String sql = "(select * from " + MemberGoal.class.getSimpleName() + " order by " + MemberGoal.class.getSimpleName() + ".settingTime desc)";
			memberGoalItems = (List<MemberGoal>)DataFactory.getInstance(myContext).pagingQquery(MemberGoal.class,
					sql, limit, pageNo,
					" memberId = '?' and type = ?  and period = ? and deleted = ? ",
					new String[]{memberId, Integer.toString(1), period + "", "0"});

			if (memberGoalItems == null || memberGoalItems.size() == 0) {
				return memberGoalItems;
			}

			DataCompare compare=new DataCompare();
			Collections.sort(memberGoalItems, compare);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return memberGoalItems;
	}

	/**
	 * Same filling rules as getSportsGoalByTimeFilled, for sleep goals (type 2).
	 */
	public List<MemberGoal> getSleepGoalAllByTimeFilled(String memberId, int period, long startTime, long endTime) {
		if (memberId != null && memberId.length() != 0 && !memberId.equals("")) {
			List<MemberGoal> memberGoalItems = new ArrayList<MemberGoal>();
			SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String sql = "SELECT * from " + MemberGoal.class.getSimpleName() + " where deleted = 0 "
					+ " and period = " + period
					+ " and type = 2 "
					+ " and settingTime >= '" + df1.format(new Date(startTime == 0 ? 0 : startTime)) + "'"
					+ " and settingTime <= '" + df1.format(new Date(endTime)) + "'"
					+ (memberId == null ? "" : " and memberId ='" + memberId.replace("'", "''") + "'")
					+ " order by settingTime asc";
			Cursor cursor = DataFactory.getInstance(myContext).query(sql);
			if (cursor != null) {
				while(cursor.moveToNext()) {
					MemberGoal memberGoalItem = MemberGoal.parse(cursor);
					if (period == 1) {
						if (memberGoalItems.size() == 0 && memberGoalItem.marTime != TimeUtil.getFirstSecondInDay(startTime)) {
							MemberGoal lastMemberGoalItemBeforTime = getLastMemberGoalBeforTime(memberId, TimeUtil.getFirstSecondInDay(startTime), 2, period);

							MemberGoal para = new MemberGoal(
									Tools.generateId(),
									accountId,
									memberId,
									2,
									period,
									TimeTool.DateToString(new Date(TimeUtil.getFirstSecondInDay(startTime)), 1),
									lastMemberGoalItemBeforTime == null ? 0 : lastMemberGoalItemBeforTime.goal,
									TimeUtil.getFirstSecondInDay(startTime));
							memberGoalItems.add(para);
						}

						if (memberGoalItems.size() == 0 || memberGoalItem.marTime - memberGoalItems.get(memberGoalItems.size() - 1).marTime == 86400000) {
							// ignore to do
						} else {
							while (memberGoalItem.marTime - memberGoalItems.get(memberGoalItems.size() - 1).marTime > 86400000) {
								MemberGoal lastMemberGoalItemBeforTime = getLastMemberGoalBeforTime(memberId, memberGoalItems.get(memberGoalItems.size() - 1).marTime + 86400000, 2, period);

								MemberGoal para = new MemberGoal(
										Tools.generateId(),
										accountId,
										memberId,
										2,
										period,
										TimeTool.DateToString(new Date(memberGoalItems.get(memberGoalItems.size() - 1).marTime + 86400000), 1),
										lastMemberGoalItemBeforTime == null ? 0 : lastMemberGoalItemBeforTime.goal,
										memberGoalItems.get(memberGoalItems.size() - 1).marTime + 86400000);
								memberGoalItems.add(para);
							}
						}
					}

					if (period == 2) {
						if (memberGoalItems.size() == 0 && memberGoalItem.marTime != TimeUtil.getFirstSecondInWeek(startTime)) {
							MemberGoal lastMemberGoalItemBeforTime = getLastMemberGoalBeforTime(memberId, TimeUtil.getFirstSecondInWeek(startTime), 2, period);

							MemberGoal para = new MemberGoal(
									Tools.generateId(),
									accountId,
									memberId,
									2,
									period,
									TimeTool.DateToString(new Date(TimeUtil.getFirstSecondInWeek(startTime)), 1),
									lastMemberGoalItemBeforTime == null ? 0 : lastMemberGoalItemBeforTime.goal,
									TimeUtil.getFirstSecondInWeek(startTime));
							memberGoalItems.add(para);
						}
						if (memberGoalItems.size() == 0 || memberGoalItem.marTime - memberGoalItems.get(memberGoalItems.size() - 1).marTime == 604800000) {
							// ignore to do
						} else {
							while (memberGoalItem.marTime - memberGoalItems.get(memberGoalItems.size() - 1).marTime > 604800000) {
								MemberGoal lastMemberGoalItemBeforTime = getLastMemberGoalBeforTime(memberId, memberGoalItems.get(memberGoalItems.size() - 1).marTime + 604800000, 2, period);

								MemberGoal para = new MemberGoal(
										Tools.generateId(),
										accountId,
										memberId,
										2,
										period,
										TimeTool.DateToString(new Date(memberGoalItems.get(memberGoalItems.size() - 1).marTime + 604800000), 1),
										lastMemberGoalItemBeforTime == null ? 0 : lastMemberGoalItemBeforTime.goal,
										memberGoalItems.get(memberGoalItems.size() - 1).marTime + 604800000);
								memberGoalItems.add(para);
							}
						}
					}

					memberGoalItems.add(memberGoalItem);
				}
				cursor.close();
			}

			if (period == 1) {
				if (memberGoalItems.size() == 0) {
					int days = TimeUtil.countDaysBetweentimeMillis1(startTime, endTime);
					for (int i = 0; i < days; i++) {
						MemberGoal lastMemberGoalItemBeforTime = getLastMemberGoalBeforTime(memberId, TimeUtil.getFirstSecondInDay(startTime), 2, period);

						MemberGoal para = new MemberGoal(
								Tools.generateId(),
								accountId,
								memberId,
								2,
								period,
								TimeTool.DateToString(new Date(TimeUtil.getFirstSecondInDay(startTime) + 86400000L * i), 1),
								lastMemberGoalItemBeforTime == null ? 0 : lastMemberGoalItemBeforTime.goal,
								TimeUtil.getFirstSecondInDay(startTime) + 86400000L * i);
						memberGoalItems.add(para);
					}
				} else {
					if (memberGoalItems.get(memberGoalItems.size() - 1).marTime != TimeUtil.getFirstSecondInDay(endTime)) {
						while (memberGoalItems.get(memberGoalItems.size() - 1).marTime < TimeUtil.getFirstSecondInDay(endTime)) {
							MemberGoal para = new MemberGoal(
									Tools.generateId(),
									accountId,
									memberId,
									2,
									period,
									TimeTool.DateToString(new Date(memberGoalItems.get(memberGoalItems.size() - 1).marTime + 86400000), 1),
									memberGoalItems.get(memberGoalItems.size() - 1).goal,
									memberGoalItems.get(memberGoalItems.size() - 1).marTime + 86400000);
							memberGoalItems.add(para);
						}
					}
				}
			} else if (period == 2) {
				if (memberGoalItems.size() == 0) {
					// Same round-up of days to weeks as the sport version.
					int weeks = (TimeUtil.countDaysBetweentimeMillis1(startTime, endTime) + 6) / 7;
					for (int i = 0; i < weeks; i++) {
						MemberGoal lastMemberGoalItemBeforTime = getLastMemberGoalBeforTime(memberId, TimeUtil.getFirstSecondInWeek(startTime), 2, period);

						MemberGoal para = new MemberGoal(
								Tools.generateId(),
								accountId,
								memberId,
								2,
								period,
								TimeTool.DateToString(new Date(TimeUtil.getFirstSecondInDay(startTime) + 604800000L * i), 1),
								lastMemberGoalItemBeforTime == null ? 0 : lastMemberGoalItemBeforTime.goal,
								TimeUtil.getFirstSecondInDay(startTime) + 604800000L * i);
						memberGoalItems.add(para);
					}
				} else {
					if (memberGoalItems.get(memberGoalItems.size() - 1).marTime != TimeUtil.getFirstSecondInWeek(endTime)) {
						while (memberGoalItems.get(memberGoalItems.size() - 1).marTime < TimeUtil.getFirstSecondInWeek(endTime)) {
							MemberGoal para = new MemberGoal(
									Tools.generateId(),
									accountId,
									memberId,
									2,
									period,
									TimeTool.DateToString(new Date(memberGoalItems.get(memberGoalItems.size() - 1).marTime + 604800000), 1),
									memberGoalItems.get(memberGoalItems.size() - 1).goal,
									memberGoalItems.get(memberGoalItems.size() - 1).marTime + 604800000);
							memberGoalItems.add(para);
						}
					}
				}
			}

			return memberGoalItems;
		}
		return null;
	}

	/**
	 * A page of active sleep goals for the period, newest first.
	 */
	public List<MemberGoal> getSleepGoalAll(String memberId, int period, int limit, int pageNo) {
		List<MemberGoal> memberGoalItems = null;
		if (memberId == null || memberId.length() == 0 || memberId.equals("")) {
			return memberGoalItems;
		}

		try {
			String sql = "(select * from " + MemberGoal.class.getSimpleName() + " order by " + MemberGoal.class.getSimpleName() + ".settingTime desc)";
			memberGoalItems = (List<MemberGoal>)DataFactory.getInstance(myContext).pagingQquery(MemberGoal.class,
					sql, limit, pageNo,
					" memberId = '?' and type = ?  and period = ? and deleted = ? ",
					new String[]{memberId, Integer.toString(2), period + "", "0"});

			if (memberGoalItems == null || memberGoalItems.size() == 0) {
				return memberGoalItems;
			}

			DataCompare compare=new DataCompare();
			Collections.sort(memberGoalItems, compare);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return memberGoalItems;
	}

	/**
	 * Soft-deletes the active sport goal of the slot containing settingTime; nothing is queued,
	 * and a missing goal throws and returns false.
	 */
	public boolean deleteSportsGoal(String memberId, int period, long settingTime) {
		if (memberId == null || memberId.length() == 0 || memberId.equals("")) {
			return false;
		}

		long marTime = 0;
		if (period == 1) {
			marTime = TimeUtil.getFirstSecondInDay(settingTime); // get day of the first moment
		} else if (period == 2) {
			marTime = TimeUtil.getFirstSecondInWeek(settingTime); // get week of the first moment
		}

		try {
			MemberGoal item = (MemberGoal) DataFactory.getInstance(myContext).getEntity(MemberGoal.class,
					" memberId = '?' and type = ? and  marTime = ? and period = ? and deleted = ? ",
					new String[] {memberId, Integer.toString(1), marTime + "", period + "", "0"});
			item.deleted = 1;
			DataFactory.getInstance(myContext).replace(item);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Same as deleteSportsGoal for the sleep goal (type 2).
	 */
	public boolean deleteSleepGoal(String memberId, int period, long settingTime) {
		if (memberId == null || memberId.length() == 0 || memberId.equals("")) {
			return false;
		}

		long marTime = 0;
		if (period == 1) {
			marTime = TimeUtil.getFirstSecondInDay(settingTime); // get day of the first moment
		} else if (period == 2) {
			marTime = TimeUtil.getFirstSecondInWeek(settingTime); // get week of the first moment
		}

		try {
			MemberGoal item = (MemberGoal) DataFactory.getInstance(myContext).getEntity(MemberGoal.class,
					" memberId = '?' and type = ? and  marTime = ? and period = ? and deleted = ? ",
					new String[] {memberId, Integer.toString(2), marTime + "", period + "", "0"});
			item.deleted = 1;
			DataFactory.getInstance(myContext).replace(item);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Stored goal with the largest marTime not after time for the given member, type and period;
	 * null when none exists. Deleted goals are not excluded.
	 */
	public MemberGoal getLastMemberGoalBeforTime(String memberId, long time, int type, int period) {// type:1,2 period:1,2

		if (memberId == null || memberId.length() == 0) {
			return null;
		}

		// quotes are doubled so the id stays a plain SQL string literal
		String safeMemberId = memberId.replace("'", "''");
		MemberGoal memberGoalItem = null;
		// If several rows share that marTime, the last one read is returned.
		String sql =
				"select * from " + MemberGoal.class.getSimpleName() + " where " +
						" memberId = '" + safeMemberId + "' and type = " + type + " and period =" + period + " and " +
						"marTime = ( select max(marTime) from " + MemberGoal.class.getSimpleName() + " where memberId = '" + safeMemberId + "' and " +
						"type = " + type + " and period =" + period + " and marTime <= " + time + ");";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while(cursor.moveToNext()) {
				memberGoalItem = MemberGoal.parse(cursor);
			}
			cursor.close();
		}
		return memberGoalItem;
	}

	/**
	 * Changes the member's sleep window from today on. The current setting for today is compared
	 * with the new one: an equal setting changes nothing; otherwise it is updated unless an
	 * enabled new window would start before yesterday's enabled window ends, which returns false.
	 * The result is saved under the first second of startTime's day, queued with key 47, and with
	 * reStat that day's pedometer data is rebuilt.
	 */
	public boolean setSleepTime(String memberid, long startTime, long endTime, int isEnable, boolean reStat) {
		long currentTime = System.currentTimeMillis();
		SleepTime hisTime[] = getLastDoubleSleepTime(memberid, currentTime);
		SleepTime hisSleepTime = hisTime[0];
		SleepTime lastSleepTime = hisTime[1];
		if (lastSleepTime != null) {
			// An unchanged setting skips the save but still returns true.
			if (lastSleepTime.equals(isEnable, startTime, endTime)) {
				lastSleepTime = null;
			} else {
				// Example: yesterday's window runs from 23:00 to 07:00 today; an enabled new
				// window starting at 06:00 today overlaps it and is refused.
				if (hisSleepTime != null && isEnable != 0 && hisSleepTime.isEnable != 0 && startTime < hisSleepTime.endTime) {
					return false;
				}
				// Disabling keeps the previous start and end times and only clears isEnable.
				lastSleepTime.isEnable = isEnable;
				if (isEnable != 0) {
					lastSleepTime.startTime = startTime;
					lastSleepTime.endTime = endTime;
					lastSleepTime.marTime = TimeUtil.getFirstSecondInDay(startTime);
					lastSleepTime.generationId();
				}
			}
		} else {
			// With no stored setting, only enabling creates one.
			if (isEnable != 0) {
				lastSleepTime = new SleepTime();
				lastSleepTime.accountId = accountId;
				lastSleepTime.memberId = memberid;
				lastSleepTime.isEnable = 1;
				lastSleepTime.startTime = startTime;
				lastSleepTime.endTime = endTime;
				lastSleepTime.marTime = TimeUtil.getFirstSecondInDay(startTime);
				lastSleepTime.generationId();
			}
		}

		if (lastSleepTime != null) {
			try {
				// Saved first, then queued; a failure during the rebuild still returns false after
				// the save and queue.
				DataFactory.getInstance(myContext).replace(lastSleepTime);

				AsynParameter asynP = new AsynParameter();
				asynP.sleepTime = lastSleepTime;
				asynP.key = 47;
				queue.enqueue(asynP);
				serverThread.interrupt();

				if (reStat) {
					// The day's category 1 sleep rows are removed before the rebuild so rows the
					// new window no longer produces do not remain.
					DataFactory.getInstance(myContext).delete(DBSleepInfoDetail.class, " memberId = ? and marTime = ? and category = ?", new String[] {lastSleepTime.memberId, Long.toString(TimeUtil.getFirstSecondInDay(lastSleepTime.marTime)), 1 + ""});
					List<PedometerRecord> pedometerReocrds = getPEDListByTime(lastSleepTime.memberId, TimeUtil.getFirstSecondInDay(lastSleepTime.marTime), TimeUtil.getLastSecondInDay(lastSleepTime.marTime));
					handlePedometerForOneDay(pedometerReocrds, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		return true;
	}

	/**
	 * 查询某天之前的休息时间数据
	 */
	public List<SleepTime> getSleepTimeList(String memberid, long marTime) {
		// Every stored sleep setting of the member up to marTime, newest first; null only when the
		// cursor is null. SQLite matches the lower-case memberid column name regardless of case.
		List<SleepTime> list = null;
		String sql = "select * from " + SleepTime.class.getSimpleName()
				+ " where memberid = '"
				+ String.valueOf(memberid).replace("'", "''") + "' and marTime <= " + marTime + " order by marTime desc";
		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			list = new ArrayList<SleepTime>();
			while (cursor.moveToNext()) {
				SleepTime item = SleepTime.parse(cursor);
				list.add(item);
			}
			cursor.close();
		}
		return list;
	}
	
	/**
	 * 查询某天之前的最后一条记录（默认休息时间），包括那一天
	 */
	public SleepTime getLastSleepTimeByMarTime(String memberid, long marTime){
		// Latest stored setting whose marTime is not after the last second of that day.
		SleepTime sleepTime = null;
		String sql = "select * from " + SleepTime.class.getSimpleName()
				+ " where memberid = '"
				+ String.valueOf(memberid).replace("'", "''") + "' and marTime <= " + TimeUtil.getLastSecondInDay(marTime) + " order by marTime desc limit 0,1";
		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			// limit 0,1 leaves at most one row, so moveToLast reads it.
			if (cursor.moveToLast()) {
				sleepTime = SleepTime.parse(cursor);
			}
			cursor.close();
		}
		return sleepTime;
	}
	
	/**
	 * 查询最后一天的设定休息时间
	 */
	public SleepTime getLastSleepTime(String memberid){
		return getLastSleepTimeByMarTime(memberid, System.currentTimeMillis());
	}
	
	/**
	 * Index 1 is the setting projected onto the given day and index 0 onto the day before; either
	 * is null when no setting exists yet.
	 */
	public SleepTime[] getLastDoubleSleepTime(String memberid, long marTime){
		SleepTime[] sleepTimes = new SleepTime[2];
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(marTime);
		// 第二个为当天，第一个为前一天
		sleepTimes[1] = getSleepTimeByMarTime(memberid, calendar.getTimeInMillis());
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		sleepTimes[0] = getSleepTimeByMarTime(memberid, calendar.getTimeInMillis());
		return sleepTimes;
	}
	
	/**
	 * 查询某天的休息时间
	 */
	public SleepTime getSleepTimeByMarTime(String memberid, long marTime){
		// Projects the latest stored setting onto the given day: the clock time of its start is
		// kept, the date becomes that day, and the span is kept. Example: a stored 23:00 to 07:00
		// window has an eight-hour span, so for day D it becomes 23:00 on D to 07:00 on the next
		// day.
		SleepTime sleepTime = null;
		SleepTime lastSleep = getLastSleepTimeByMarTime(memberid, marTime);
		if (lastSleep != null) {
			sleepTime = new SleepTime();
			sleepTime.accountId = lastSleep.accountId;
			sleepTime.memberId = lastSleep.memberId;
			sleepTime.marTime = TimeUtil.getFirstSecondInDay(marTime);
			sleepTime.isEnable = lastSleep.isEnable;
			Calendar calendar = Calendar.getInstance();
			Calendar scalendar = Calendar.getInstance();
			scalendar.setTimeInMillis(marTime);
			calendar.setTimeInMillis(lastSleep.startTime);
			// Year and day of year come from the target day, keeping the hour and minute of the
			// stored start.
			calendar.set(Calendar.YEAR, scalendar.get(Calendar.YEAR));
			calendar.set(Calendar.DAY_OF_YEAR, scalendar.get(Calendar.DAY_OF_YEAR));
			sleepTime.startTime = calendar.getTimeInMillis();
			// The span is kept in milliseconds, so a window that crosses midnight still ends on
			// the next day.
			long span = lastSleep.endTime - lastSleep.startTime;
			sleepTime.endTime = sleepTime.startTime + span;
			sleepTime.generationId();
		}
		return sleepTime;
	}
	
	/**
	 * Recounts weight statistics for each distinct day, week and month of the records; a period
	 * with a count above 0 is saved and one with 0 is deleted. Every period uses the first
	 * record's memberId.
	 */
	public void refreshWeightStat(List<WeightRecord> list) {
		if (list == null || list.size() == 0) {
			LSLog.d(3, "refreshWeightStat:list为空");
			return;
		}
		List<Long> listD = new ArrayList<Long>();
		List<Long> listW = new ArrayList<Long>();
		List<Long> listM = new ArrayList<Long>();
		for (WeightRecord weightRecord : list) {
			// Each record contributes the starts of its day, week and month; contains keeps each
			// start once.
			long marTimeD = TimeUtil.getFirstSecondInDay(weightRecord.measurementDate.getTime());
			long marTimeW = TimeUtil.getFirstSecondInWeek(weightRecord.measurementDate.getTime());
			long marTimeM = TimeUtil.getFirstSecondInMonth(weightRecord.measurementDate.getTime());
			if (listD.contains(marTimeD) == false) {
				listD.add(marTimeD);
			}
			if (listW.contains(marTimeW) == false) {
				listW.add(marTimeW);
			}
			if (listM.contains(marTimeM) == false) {
				listM.add(marTimeM);
			}
		}
		for (long marTime : listD) {
			// statsWeightStat computes the statistic for that member and period start; the write
			// below depends only on its count.
			WeightStat weightStat = WeightStat.statsWeightStat(list.get(0).memberId,marTime, WeightStat.DAY);
			try {
				if(weightStat.statCount != 0){
					DataFactory.getInstance(myContext).replace(weightStat);
				}else if(weightStat.statCount == 0){
					DataFactory.getInstance(myContext).delete(weightStat);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (long marTime : listW) {
			WeightStat weightStat = WeightStat.statsWeightStat(list.get(0).memberId,marTime, WeightStat.WEEK);
			try {
				if(weightStat.statCount != 0){
					DataFactory.getInstance(myContext).replace(weightStat);
				}else if(weightStat.statCount == 0){
					DataFactory.getInstance(myContext).delete(weightStat);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (long marTime : listM) {
			WeightStat weightStat = WeightStat.statsWeightStat(list.get(0).memberId,marTime, WeightStat.MONTH);
			try {
				if(weightStat.statCount != 0){
					DataFactory.getInstance(myContext).replace(weightStat);
				}else if(weightStat.statCount == 0){
					DataFactory.getInstance(myContext).delete(weightStat);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * Same recount as refreshWeightStat, for blood-pressure statistics.
	 */
	public void refreshBprStat(List<BPRecord> list) {
		if (list == null || list.size() == 0) {
			LSLog.d(3, "refreshBprStat:list为空");
			return;
		}
		List<Long> listD = new ArrayList<Long>();
		List<Long> listW = new ArrayList<Long>();
		List<Long> listM = new ArrayList<Long>();
		for (BPRecord bpRecord : list) {
			long marTimeD = TimeUtil.getFirstSecondInDay(bpRecord.measurementDate.getTime());
			long marTimeW = TimeUtil.getFirstSecondInWeek(bpRecord.measurementDate.getTime());
			long marTimeM = TimeUtil.getFirstSecondInMonth(bpRecord.measurementDate.getTime());
			if (listD.contains(marTimeD) == false) {
				listD.add(marTimeD);
			}
			if (listW.contains(marTimeW) == false) {
				listW.add(marTimeW);
			}
			if (listM.contains(marTimeM) == false) {
				listM.add(marTimeM);
			}
		}
		for (long marTime : listD) {
			BPRStat bprStat = BPRStat.statsBPRStat(list.get(0).memberId,marTime, BPRStat.DAY);
			try {
				if(bprStat.statCount != 0){
					DataFactory.getInstance(myContext).replace(bprStat);
				}else if(bprStat.statCount == 0){
					DataFactory.getInstance(myContext).delete(bprStat);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (long marTime : listW) {
			BPRStat bprStat = BPRStat.statsBPRStat(list.get(0).memberId,marTime, BPRStat.WEEK);
			try {
				if(bprStat.statCount != 0){
					DataFactory.getInstance(myContext).replace(bprStat);
				}else if(bprStat.statCount == 0){
					DataFactory.getInstance(myContext).delete(bprStat);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (long marTime : listM) {
			BPRStat bprStat = BPRStat.statsBPRStat(list.get(0).memberId,marTime, BPRStat.MONTH);
			try {
				if(bprStat.statCount != 0){
					DataFactory.getInstance(myContext).replace(bprStat);
				}else if(bprStat.statCount == 0){
					DataFactory.getInstance(myContext).delete(bprStat);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Same recount as refreshWeightStat, for height statistics.
	 */
	public void refreshHeightStat(List<HeightRecord> list) {
		if (list == null || list.size() == 0) {
			LSLog.d(3, "refreshHeightStat:list为空");
			return;
		}
		List<Long> listD = new ArrayList<Long>();
		List<Long> listW = new ArrayList<Long>();
		List<Long> listM = new ArrayList<Long>();
		for (HeightRecord heightRecord : list) {
			long marTimeD = TimeUtil.getFirstSecondInDay(heightRecord.measurementDate.getTime());
			long marTimeW = TimeUtil.getFirstSecondInWeek(heightRecord.measurementDate.getTime());
			long marTimeM = TimeUtil.getFirstSecondInMonth(heightRecord.measurementDate.getTime());
			if (listD.contains(marTimeD) == false) {
				listD.add(marTimeD);
			}
			if (listW.contains(marTimeW) == false) {
				listW.add(marTimeW);
			}
			if (listM.contains(marTimeM) == false) {
				listM.add(marTimeM);
			}
		}
		for (long marTime : listD) {
			HeightStat heightStat = HeightStat.statsHeightStat(list.get(0).memberId,marTime, HeightStat.DAY);
			try {
				if(heightStat.statCount != 0){
					DataFactory.getInstance(myContext).replace(heightStat);
				}else if(heightStat.statCount == 0){
					DataFactory.getInstance(myContext).delete(heightStat);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (long marTime : listW) {
			HeightStat heightStat = HeightStat.statsHeightStat(list.get(0).memberId,marTime, HeightStat.WEEK);
			try {
				if(heightStat.statCount != 0){
					DataFactory.getInstance(myContext).replace(heightStat);
				}else if(heightStat.statCount == 0){
					DataFactory.getInstance(myContext).delete(heightStat);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (long marTime : listM) {
			HeightStat heightStat = HeightStat.statsHeightStat(list.get(0).memberId,marTime, HeightStat.MONTH);
			try {
				if(heightStat.statCount != 0){
					DataFactory.getInstance(myContext).replace(heightStat);
				}else if(heightStat.statCount == 0){
					DataFactory.getInstance(myContext).delete(heightStat);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Orders records newest first by measurementDate, or by settingTime for MemberGoal, breaking
	 * equal times by ascending id. Both sides must be the same type; unknown types compare as
	 * equal.
	 */
	private class DataCompare implements Comparator<Object> {

		@Override
		public int compare(Object lhs, Object rhs) {
			int flag = 0;
			if (lhs.getClass().getSimpleName().equals("WeightRecord")) {
				WeightRecord date1 = (WeightRecord) lhs;
				WeightRecord date2 = (WeightRecord) rhs;
				flag = date1.measurementDate.compareTo(date2.measurementDate);
				if (flag == 0) {
					flag = date1.id.compareTo(date2.id);
				} else {
					// Negating flips the date order to descending while the id tie-break stays
					// ascending.
					flag = -flag;
				}
			} else if (lhs.getClass().getSimpleName().equals("BPRecord")) {
				BPRecord date1 = (BPRecord) lhs;
				BPRecord date2 = (BPRecord) rhs;
				flag = date1.measurementDate.compareTo(date2.measurementDate);
				if (flag == 0) {
					flag = date1.id.compareTo(date2.id);
				} else {
					flag = -flag;
				}
			} else if (lhs.getClass().getSimpleName().equals("PedometerRecord")) {
				PedometerRecord date1 = (PedometerRecord) lhs;
				PedometerRecord date2 = (PedometerRecord) rhs;
				flag = date1.measurementDate.compareTo(date2.measurementDate);
				if (flag == 0) {
					flag = date1.id.compareTo(date2.id);
				} else {
					flag = -flag;
				}
			} else if (lhs.getClass().getSimpleName().equals("HeightRecord")) {
				HeightRecord date1 = (HeightRecord) lhs;
				HeightRecord date2 = (HeightRecord) rhs;
				flag = date1.measurementDate.compareTo(date2.measurementDate);
				if (flag == 0) {
					flag = date1.id.compareTo(date2.id);
				} else {
					flag = -flag;
				}
			} else if (lhs.getClass().getSimpleName().equals("MemberGoal")) {
				MemberGoal date1 = (MemberGoal) lhs;
				MemberGoal date2 = (MemberGoal) rhs;
				// settingTime is text, so goals are ordered by string comparison of their setting
				// times.
				flag = date1.settingTime.compareTo(date2.settingTime);
				if (flag == 0) {
					flag = date1.id.compareTo(date2.id);
				} else {
					flag = -flag;
				}
			} else {
				flag = -flag;
			}
			return flag;
		}

	}

	/**
	 * The member's sleep rows between the bounds, ascending. The start bound includes startTime at
	 * one-second precision; the end bound is strict, so with endTime at 12:00:00.000 the last
	 * included second is 11:59:58. An endTime of 0 stays at the epoch.
	 */
	public List<SleepInfoA4> getSleepInfoA4ByMarTime(String memberId, long startTime, long endTime) {
		List<SleepInfoA4> list = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sql = "select * from " + SleepInfoA4.class.getSimpleName() + " where memberid = '" + String.valueOf(memberId).replace("'", "''") + "' and " + "measurementDate" + " > '" + sdf.format(new Date((startTime == 0) ? 0 : startTime - 1)) + "' and " + "measurementDate" + " < '" + sdf.format(new Date((endTime == 0) ? 0 : endTime - 1)) + "'" + " order by " + "measurementDate" + " asc";
		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			list = new ArrayList<SleepInfoA4>();
			while (cursor.moveToNext()) {
				SleepInfoA4 sleepInfo = new SleepInfoA4();
				// parse is called on the new object and fills it from the current cursor row.
				sleepInfo.parse(cursor);
				list.add(sleepInfo);
			}
			cursor.close();
		}
		return list;
	}
	/**
	 * Same bounds as getSleepInfoA4ByMarTime, restricted to dataType 1 pedometer rows.
	 */
	public List<PedometerRecord> getPedometerRecordA4ByMarTime(String memberId, long startTime, long endTime) {
		List<PedometerRecord> list = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sql = "select * from " + PedometerRecord.class.getSimpleName() + " where memberid = '" + String.valueOf(memberId).replace("'", "''") + "' and " + "measurementDate" + " > '" + sdf.format(new Date((startTime == 0) ? 0 : startTime - 1)) + "' and " + "measurementDate" + " < '" + sdf.format(new Date((endTime == 0) ? 0 : endTime - 1)) + "'" +" and dataType = 1"+ " order by " + "measurementDate" + " asc";
		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			list = new ArrayList<PedometerRecord>();
			while (cursor.moveToNext()) {
				PedometerRecord pRecord = PedometerRecord.parse(cursor);
				list.add(pRecord);
			}
			cursor.close();
		}
		return list;
	}
}
