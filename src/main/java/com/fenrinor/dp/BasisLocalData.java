package com.fenrinor.dp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fenrinor.ble.LsBleManager;
import com.fenrinor.bs.AccountLoginManager;
import com.fenrinor.dp.bean.Account;
import com.fenrinor.dp.bean.AccountBinding;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.dp.storage.AsynParameter;
import com.fenrinor.dp.storage.BlockingQueue;
import com.fenrinor.dp.storage.InteriorCallBack;
import com.fenrinor.dp.storage.LoginCallBack;
import com.fenrinor.dp.storage.ServerThread;
import com.fenrinor.dp.storage.SignupCallBack;
import com.fenrinor.dp.winter.DataFactory;
import com.fenrinor.tools.LSLog;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class BasisLocalData {
	
	private static BasisLocalData localData = null;
	public static final int NORMAL = 0;
	public static final int READ_ONLY = 1;

	public static final int READ_WRITE = 0;
	public static final int FINISH = 0;
	public static final int PROCESSING = 1;
	private static final int ADDITION = 0;
	private static final int SUBTRACTION = 1;
	private int WorkMode = NORMAL;
	private int InitStatus = FINISH;
	
	public Context myContext = null;


	@Deprecated
	private int BLEStatus = FINISH;
	public static final int NOLOGIN = 2;
	public static final int OFFLINE = 1; 
	

	public int loginState = NOLOGIN;
	public int competence = READ_WRITE;
	

	public String accountId;
	public String agreement;
	
	private AccountLoginManager myAccountLoginManagerService = null;
	private MyServiceConnection conn = null;
	private LoginCallBack myLoginCallBack;
	public TipCallBack myNewTips = null;
	
	public ServerThread serverThread = null;
	public BlockingQueue queue = null;

	private IntentFilter filter = new IntentFilter();

	private LocalDateHandler localDateHandler = new LocalDateHandler();

	private BroadcastReceiver myBroad = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String pageName = context.getPackageName();
			if (intent.getAction().equals(
					pageName + ".server.datachange")) {
				LSLog.e(3, "BasisLocalData : com.example.server.datachange广播");
				if (accountId != null) {
					Account account = getAccount();
					if (account != null) {
						AsynParameter asynParameter = new AsynParameter();
						asynParameter.key = 2;
						asynParameter.ts = account.ts;
						queue.enqueue(asynParameter);
						serverThread.interrupt();
					}
				} else {
					LSLog.e(3, "BasisLocalData : accountId " + "" + "是 " + "空");
					
				}
			} else if (intent.getAction().equals(
					pageName + ".server.signupStatus")) {
				int signupStatus = intent.getIntExtra("signupStatus", -1);
				if (signupStatus == 0) {
					Account account = localDateHandler.account;
					List<Member> members = localDateHandler.members;
					List<AccountBinding> arrayBindsList = localDateHandler.accountBindList;
					if (account != null && members != null
							&& members.size() != 0) {
						try {
							DataFactory.getInstance(myContext).setDbname(
									account.username);
							if (arrayBindsList != null
									&& arrayBindsList.size() != 0) {
								DataFactory.getInstance(myContext).adds(
										arrayBindsList);
							}
							DataFactory.getInstance(myContext).add(account);
							DataFactory.getInstance(myContext)
									.replaces(members);
							accountId = account.id;
							loginState = 0;
							serverThread = null;
							serverThread = new ServerThread();
							serverThread.start();
							startBLEService();
						} catch (Exception e) {
							e.printStackTrace();
							signupCallBack.onFail();
						}
						signupCallBack.onSuccess();
					}
				
				} else if (signupStatus == 1) {
					signupCallBack.onFail();
				} else {
					signupCallBack.onFail();
				}
			} else if (intent.getAction().equals(
					pageName + ".server.loginStatus")) {
				int loginStatus = intent.getIntExtra("loginStatus", -1);
				String username = localDateHandler.username;
				String password = localDateHandler.password;
				if (loginStatus == 1) {
					if (loginState == 1) { 
						loginState = 0;
					} else {
						boolean isFirst = true;
						if (isExistDb(username) && isAccountExist(username, password)) {
							isFirst = false;
						}
						loginState = 0;
						localProcess(username, password);
						Account account = getAccount(accountId);
						if (account != null) {
							account.password = password;
							try {
								DataFactory.getInstance(myContext).replace(
										account);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						setBLEService();
						myLoginCallBack.backResult(1, 1, isFirst?1:0);
					}
					
				} else if (loginStatus == 2) {
					if (loginState == 2) {
						myLoginCallBack.backResult(2, 0, 0);
					} else {
						loginState = 2;
						closeBleModular();
						serverThread.stopProcess(new InteriorCallBack() {

							@Override
							public void logOut() {
								saveUntreated();
								DataFactory.getInstance(myContext).closeDB();
								if (myNewTips != null) {
									myNewTips.order(1);
								}
							}
						});
					}
					
				} else if (loginStatus == 0) {
					// Offline login is only possible in read-only mode with a local database
					if (WorkMode == READ_ONLY && DataFactory.getInstance(context).existDB(username)) {
						if (loginState == 2) {
							boolean result = offlineLogin(username, password);
							if (result) {
								loginState = OFFLINE;
								localProcess(username, password);
								setBLEService();
								myLoginCallBack.backResult(1, 0, 0);
								myAccountLoginManagerService.setOffLineState();
							} else {
								myLoginCallBack.backResult(2, 0, 0);
							}
						}
					} else {
						myLoginCallBack.backResult(3, 0, 0);
					}
					
				}
			} else if (intent.getAction().equals(
					pageName + ".server.logoutStatus")) {
				int logoutStatus = intent.getIntExtra("logoutStatus", -1);
				if (logoutStatus == 1) {
					localDateHandler.netLogOutIsOk = true;
				} else if (logoutStatus == 0) {
					localDateHandler.netLogOutIsOk = false;
				}
			}

		}
	};

	LsBleManager lsBleManager = null;
	BroadcastReceiver bluetoothReceiver = null;
	private SignupCallBack signupCallBack = null;
	
	private final class MyServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			myAccountLoginManagerService = ((AccountLoginManager.MsgBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

	}
	
	private class LocalDateHandler {
		public boolean netLogOutIsOk;
		public Account account;
		public List<Member> members;
		public List<AccountBinding> accountBindList;
		public String username;
		public String password;
	}
}
