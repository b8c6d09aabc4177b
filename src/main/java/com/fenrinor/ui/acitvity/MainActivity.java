/*
 * Main screen of the app: a custom title bar over a swipeable pager with one page per enabled
 * module, plus a sliding side menu that opens the user, device and settings screens or launches
 * other apps. onCreate builds the title bar, menu and pager. Each onResume reloads the first
 * stored member and rebuilds the static module lists that the static adapter reads, so initMember
 * has to run before setViewPage. Data reported through the TipCallBack refreshes the matching
 * cached fragment, jumps to its page and slides down a prompt box that a timer thread hides again.
 * A version check runs once per instance and can download a newer APK, which the broadcast
 * receiver offers for install only when its signatures match this app's.
 */
package com.fenrinor.ui.acitvity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrinor.ble.LsBleInterface;
import com.fenrinor.ble.LsBleManager;
import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.TipCallBack;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.dp.storage.LogOutCallBack;
import com.fenrinor.net.ServerAPI;
import com.fenrinor.net.http.BinaryHttpResponseHandler;
import com.fenrinor.net.http.JsonHttpResponseHandler;
import com.fenrinor.tools.BitmapUtils;
import com.fenrinor.tools.LSLog;
import com.fenrinor.ui.UITemporaryData;
import com.fenrinor.ui.view.CustomDialog;
import com.fenrinor.ui.view.MyViewPager;
import com.hapiconnect.R;
import com.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements Handler.Callback {
	public static final String TAG="MAINACTIVITY";
	private TabFragmentPagerAdapter mAdapter;
	private MyViewPager mViewPager;// 页卡内容
	protected Button mTitleLeft, mTitleRight;
	protected TextView mTitleText, mTitleLastText, mTitleStartText;
	String path;
	private RelativeLayout panelContext;
	private LinearLayout promptBox;
	private TextView promptBoxText1,promptBoxText2;
	/**
	 * True while no prompt box is shown. showPromptBox only acts when it is true and then clears
	 * it; the hide handler and onPause set it back.
	 */
	boolean isOpenPrompt = true;
	/**
	 * Generation counter for prompt hide timers. Each auto-hiding prompt and each portrait onPause
	 * increments it, and a MyThread hides the box only if the value it read before sleeping is
	 * still current.
	 */
	private int openNumber = 0;
	boolean isOpenChange = true;
	private ImageView iv_user_header;
	private TextView tv_user_name;
	/**
	 * The dialog currently shown by showSimpleDialogTips. Button handlers dismiss it through this
	 * field, so a new dialog replaces and dismisses the previous one.
	 */
	public CustomDialog custom;
	/**
	 * Measured height of the prompt box in pixels. It is the slide distance of the panel and
	 * becomes the panel's margin once the slide ends.
	 */
	private int promptSize = 0;
	/**
	 * Index of the current pager page, kept in step with the title bar and carried across saved
	 * instance state.
	 */
	private int chartTypeModel = 0;
	private BasisLocalData basisLocalData;
	/**
	 * Module ids (0 to 4) in page order, rebuilt by setContext. The field is static so the static
	 * adapter can read it.
	 */
	private static List<Integer> modules;
	/**
	 * Page titles parallel to modules. When no module is enabled, setViewPage adds one app-name
	 * title so that index 0 still exists for setTitleText.
	 */
	private static List<String> titleList;
	/**
	 * Maps a module id to its page index, so moduleList.get(1) is the weight page's position; a
	 * disabled module has no entry.
	 */
	private static Map<Integer, Integer> moduleList; // sitemodule_id
	/**
	 * First member from BasisLocalData. initMember sets it, and the adapter's setContext and the
	 * new-data callback read it.
	 */
	private static Member member;
	private LsBleInterface myBleInterface;
	/**
	 * Set to the current instance in onCreate. The static adapter uses it for resources and for
	 * the module configuration.
	 */
	protected static Context mContext;
	private DownloadManager downloadManager;  
	/**
	 * Set once the version check has started, so onResume runs the check only once per instance.
	 */
	private boolean isCheckNewVersion=false;
	/**
	 * One cached fragment per module, created lazily by the adapter's getItem and reused
	 * afterwards. The new-data callback calls onDataToUpdate on these directly.
	 */
	static BaseFragment  mBPListener;
	static BaseFragment  mPedometerListener;
	static BaseFragment  mSleepListener;
	static BaseFragment  mWeightListener;
	static BaseFragment  mHeightListener; 
	
	/**
	 * Handles three broadcasts: logout sends the user to login, exit closes this screen, and a
	 * finished download is offered for install. The download action is only delivered after
	 * checkNewVersion or onRestoreInstanceState has registered it.
	 */
	BroadcastReceiver mDataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent!=null && intent.getAction().equals(UITemporaryData.LOGOUT_SUCCESS)) {
				Intent intent2=new Intent(mContext,LoginActivity.class);
				intent2.putExtra("Login", "login");
				startActivity(intent2);
				finish();
			}else if(intent!=null && UITemporaryData.EXIT_SUCCESS.equals(intent.getAction()))  {
				finish();
			}else if(intent!=null && intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
				DownloadManager.Query query = new DownloadManager.Query();
				// Reads the row of the download enqueued by checkNewVersion, whichever download
				// the broadcast reports.
				query.setFilterById(downloadID);  
				Cursor c = downloadManager.query(query);
				if(c.moveToFirst()){
					int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
					if(status == DownloadManager.STATUS_SUCCESSFUL){
						// The file is looked up by downloadFilename in the public Downloads
						// folder, the same destination the request was given.
						File Download=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
						File pickFile=new File(Download, downloadFilename);
						// The install view starts only when the downloaded archive's signature set
						// equals this app's; otherwise the file is left where it is.
						if (hasSameSignatures(pickFile)) {
							Intent intent2 = new Intent(Intent.ACTION_VIEW);
					        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					        intent2.setDataAndType(Uri.fromFile(pickFile),"application/vnd.android.package-archive");
					        startActivity(intent2);
						}
					}
				}
				// The cursor is closed whether or not a row was found.
				c.close();
			}
		}
	};
	/**
	 * File name of the update APK in the public Downloads folder, built from the offered version
	 * when the download is enqueued.
	 */
	public static String downloadFilename;

	public interface OnFragmentListener {
		public void onDataToUpdate();

		public void OpenSetting(boolean open);
	} 

	/**
	 * Sliding side menu created in initGadget. Whether it is open decides how page changes and
	 * onResume treat the title bar.
	 */
	SlidingMenu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is static and shared with the adapter, so it has to be set before initUI
		// creates the adapter.
		mContext = this;
		basisLocalData = BasisLocalData.getInstance();
		// Without an account the login screen is started. finish() only takes effect after this
		// method returns, so the setup below still runs.
		if (basisLocalData.getAccount() == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
		// Installed before the UI exists. newData later uses mAdapter and mViewPager, and any
		// exception it meets is caught.
		initTipCallBack();

		// The custom title feature has to be requested before setContentView; its layout is set
		// with setFeatureInt afterwards.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.main_title);

		// initTitle wires the left and right title buttons. initUI then builds the side menu, the
		// prompt views and the pager, whose header views initMember needs later.
		initTitle();
		initUI();

		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);  

		// Runs last because showPromptBox relies on panelContext and the prompt views created in
		// initUI.
		initBluetooth();

	}

	private void initTipCallBack() {
		basisLocalData.initTipCallBack(new TipCallBack() {

			@Override
			public void newData(final int DataType) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Updates are skipped in landscape, where onResume shows the module in
						// LandChartActivity instead.
						if(getResources().getConfiguration().orientation!= Configuration.ORIENTATION_LANDSCAPE){
							try {
								LSLog.d(1, "main回调" + DataType);
								// Because the adapter returns POSITION_NONE, this notify makes the
								// pager rebuild its pages.
								mAdapter.notifyDataSetChanged();
								// moduleList keys: 0 blood pressure, 1 weight, 2 activity, 3 sleep, 4 height
								if ((DataType == 1 || DataType == 7) && mWeightListener != null && member.enableWeight) {
									// Example: DataType 7 with weight enabled and the weight
									// fragment created shows the weight prompt, refreshes that
									// fragment and scrolls to moduleList.get(1). If weight has no
									// page, that get returns null, unboxing throws, and the catch
									// drops the step.
									showPromptBox(getString(R.string.accept_new_data_weight),false);
									mWeightListener.onDataToUpdate();
									mViewPager.setCurrentItem(moduleList.get(1), true);
								} else if ((DataType == 2 || DataType == 8) && mBPListener != null && member.enableBloodPressure) {
									showPromptBox(getString(R.string.accept_new_data_pb),false);
									mBPListener.onDataToUpdate();
									mViewPager.setCurrentItem(moduleList.get(0), true);
								} else if ((DataType == 4 || DataType == 10) && mPedometerListener != null && mSleepListener != null
										&& member.enablePedometer) {
									showPromptBox(getString(R.string.accept_new_data_sport),false);
									mPedometerListener.onDataToUpdate();
									mSleepListener.onDataToUpdate();
									mViewPager.setCurrentItem(moduleList.get(2), true);
								} else if ((DataType == 3 || DataType == 9) && mHeightListener != null && member.enableHeight) {
									showPromptBox(getString(R.string.accept_new_data_height),false);
									mHeightListener.onDataToUpdate();
									mViewPager.setCurrentItem(moduleList.get(4), true);
								} else if (DataType == 6) {
									initMember();
								}
							} catch (Exception e) {

							}
						}
					}
				});
			}

			@Override
			public void userInfoSetOnDeviceSuccess(String memberId, String deviceId) {
				// Records the clock as set and broadcasts CLOCK_SET_SUCCESS.
				UITemporaryData.setClock(1);
				sendBroadcast(new Intent(UITemporaryData.CLOCK_SET_SUCCESS));
			}
		});
	}

	private void initBluetooth() {
		myBleInterface = LsBleManager.newInstance();
		// Three outcomes: no BLE support, Bluetooth off, or Bluetooth on. Only the last one, with
		// stored devices, starts the BLE service.
		if (myBleInterface.isSupportLowEnergy()) {
			if (myBleInterface.isOpenBluetooth()) {
				if (basisLocalData.getDevices()==null||basisLocalData.getDevices().size()<=0) {
					// A missing or empty device list shows the prompt with its device link, and
					// that kind of prompt gets no hide timer.
					showPromptBox(getString(R.string.user_no_device),true);
				}else{
					basisLocalData.startBLEService();
				}
			} else {
				showPromptBox(getString(R.string.please_no_open_the_bluetooth),false);
			}
		} else {
			showPromptBox(getString(R.string.ble_not_support),false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// loginState 2 sends the user back to login. The rest of onResume still runs, because
		// finish() does not return early.
		if(basisLocalData.loginState==2){
			startActivity(new Intent(mContext, LoginActivity.class));
			finish();
		}
		// The counter is not reset here: the increment in onPause already makes any hide timer
		// started before the pause no longer match.
		checkNewVersion();
		// initMember has to come before setViewPage, because setContext reads the member's enable
		// flags.
		initMember();
		setViewPage();
		// setTitleText resets chartTypeModel to 0 if the rebuilt list is shorter than the saved
		// index.
		setTitleText(chartTypeModel);
		mViewPager.setCurrentItem(chartTypeModel, true);
		// When the screen resumes with the menu open, the title keeps the menu heading instead of
		// the page titles.
		if (menu.isMenuShowing()) {
			mTitleRight.setVisibility(View.GONE);
			mTitleText.setText(R.string.user_manage);
			mTitleStartText.setText("");
			mTitleLastText.setText("");
		}
		// In landscape the current page opens in LandChartActivity, which is passed the module id
		// rather than the page index. Example: pages [weight, sport] with chartTypeModel 1 pass 2.
		if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
			if (modules!=null&&modules.size()>0) {
				Intent mIntent = new Intent(this, LandChartActivity.class);
				mIntent.putExtra("chartTypeModel", modules.get(chartTypeModel));
				startActivity(mIntent);
			}
		}
	}

	private void setViewPage() {
		// Rebuilds the static module lists from the current member. The listeners below are set
		// again on every resume and replace the earlier ones.
		mAdapter.setContext();
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// While the menu is open the title shows the menu heading, so only the index is
				// recorded. onClose then writes the page titles.
				if (position != chartTypeModel) {
					if (menu.isMenuShowing()) {
						chartTypeModel = position;
					} else {
						setTitleText(position);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// With no enabled module the pager is empty, and this placeholder keeps titleList.get(0)
		// valid.
		if (modules.size() == 0) {
			titleList.add(getString(R.string.app_name));
		}

		mTitleLastText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The next arrow stops at the last title. With 3 titles it moves from 1 to 2 and
				// then does nothing.
				if (chartTypeModel < titleList.size() - 1) {
					chartTypeModel++;
					setTitleText(chartTypeModel);
					mViewPager.setCurrentItem(chartTypeModel, true);
				}
			}
		});
		mTitleStartText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The previous arrow stops at index 0.
				if (chartTypeModel > 0) {
					chartTypeModel--;
					setTitleText(chartTypeModel);
					mViewPager.setCurrentItem(chartTypeModel, true);
				}
			}
		});
	}

	private void initMember() {
		List<Member> members=basisLocalData.getMembers();
		// finish() does not stop this method, so it returns here before members.get(0).
		if(members==null || members.size()==0 || members.get(0)==null){
			startActivity(new Intent(mContext, LoginActivity.class));
			finish();
			return;
		}
		// Only the first member is shown, and its id becomes the current member id in
		// UITemporaryData.
		member = members.get(0);
		System.out.println("initmember: members not null");
		UITemporaryData.setMemberId(member.id);
		mTitleLeft.setBackgroundColor(android.R.color.white);
		// sex 1 selects the man icon and every other value the woman icon; a picture loaded below
		// replaces it.
		if (member.sex==1) {
			mTitleLeft.setBackgroundResource(R.drawable.lifesense_icon_man_b);
			iv_user_header.setBackgroundResource(R.drawable.lifesense_icon_man_b);
		} else {
			mTitleLeft.setBackgroundResource(R.drawable.lifesense_icon_woman_b);
			iv_user_header.setBackgroundResource(R.drawable.lifesense_icon_woman_b);
		}
		// member.picture is tried through BitmapUtils first. pictureUrl is downloaded only when
		// that attempt yields no bitmap.
		if (member.picture != null && member.picture.length() > 0) {
			Bitmap bitmap = BitmapUtils.toRoundBitmap(BitmapUtils.urlToBitmap(mContext, member.picture, null));
			if (bitmap != null) {
				mTitleLeft.setBackground(new BitmapDrawable(getResources(), bitmap));
				iv_user_header.setBackground(new BitmapDrawable(getResources(), bitmap));
			} else {
				if (member.pictureUrl != null && member.pictureUrl.length() > 0) {
					ServerAPI.downloadPicture(mContext, member.pictureUrl, new BinaryHttpResponseHandler() {
						@Override
						public void onSuccess(byte[] binaryData) {
							super.onSuccess(binaryData);
							// The decoded bitmap goes straight to pictureHandler.handleMessage.
							// That code therefore runs on whichever thread delivers onSuccess, not
							// through the handler's queue.
							Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
							Message msg = new Message();
							msg.obj = bitmap;
							pictureHandler.handleMessage(msg);
						}
					});
				}
			}
		}
		// Appending an empty string turns a null name into the text "null" instead of passing
		// null.
		tv_user_name.setText(member.name + "");

	}
	/**
	 * Saves the downloaded picture under member.picture in the portrait folder and stores it as
	 * Base64 in member.pictureBytes. It then shows a rounded copy in the title button and the menu
	 * header.
	 */
	final Handler pictureHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bitmap bitmap = (Bitmap) msg.obj;
			try {
				BitmapUtils.saveMyBitmap(bitmap, BitmapUtils.createPortraitUrl(mContext) + member.picture);
				member.pictureBytes = BitmapUtils.bitmapToBase64(bitmap);
				bitmap = BitmapUtils.toRoundBitmap(bitmap);
				mTitleLeft.setBackground(new BitmapDrawable(getResources(), bitmap));
				iv_user_header.setBackground(new BitmapDrawable(getResources(), bitmap));
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	};
	private void initTitle() {
		mTitleText = (TextView) findViewById(R.id.main_title_text);
		mTitleRight = (Button) findViewById(R.id.main_title_right);
		mTitleLeft = (Button) findViewById(R.id.main_title_left);
		mTitleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left title button opens or closes the side menu.
				menu.toggle();
			}
		});
		mTitleRight.setVisibility(View.VISIBLE);
		mTitleRight.setBackgroundResource(R.drawable.button_lifesense_share);
		mTitleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Share captures the pager view into shareview.jpeg in the portrait folder and
				// offers it through a chooser. Any failure shows a toast.
				path = BitmapUtils.createPortraitUrl(mContext) + "shareview.jpeg";
				try {
					takeScreenShot(findViewById(R.id.main_mainpanel_context2), path);
					Uri imageUri = Uri.fromFile(new File(path));
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
					shareIntent.setType("image/*");
					startActivity(Intent.createChooser(shareIntent, getString(R.string.share_to)));
				} catch (Exception e) {
					Toast.makeText(MainActivity.this, getString(R.string.get_a_picture_of_failure), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
		mTitleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Display width in pixels from initGadget, or 500 when the display reports 0.
	 */
	private int screenWidth;

	View.OnClickListener gadGetClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each of the three external-app cases tries to launch the installed app. It falls
			// back to the store page when openApp returns false or the package is not found.
			String packageName = "";
			Intent mIntent;
			switch (v.getId()) {
			case R.id.main_gadget_user:
				mIntent = new Intent(mContext, UserMessageActivity.class);
				startActivity(mIntent);
				break;
			case R.id.main_gadget_device:
				mIntent = new Intent(mContext, DeviceListActivity.class);
				startActivity(mIntent);
				break;
			case R.id.main_gadget_setting:
				mIntent = new Intent(mContext, SettingActivity.class);
				startActivity(mIntent);
				break;
			case R.id.main_gadget_com:
				System.out.println("点了com");
				packageName = "com.hapilabs";
				try {
					boolean result = openApp(packageName);
					if (!result) {
						openAppInGooglePlay(packageName);
					}
				} catch (PackageManager.NameNotFoundException e) {
					openAppInGooglePlay(packageName);
				}
				break;
			case R.id.main_gadget_coach:
				System.out.println("点了coach");
				packageName = "com.anxa.hapicoach";
				try {
					boolean result = openApp(packageName);
					if (!result) {
						openAppInGooglePlay(packageName);
					}
				} catch (PackageManager.NameNotFoundException e) {
					openAppInGooglePlay(packageName);
				}
				break;
			case R.id.main_gadget_fork:
				packageName = "com.hapiforklite";
				try {
					boolean result = openApp(packageName);
					if (!result) {
						openAppInGooglePlay(packageName);
					}
				} catch (PackageManager.NameNotFoundException e) {
					openAppInGooglePlay(packageName);
				}
				break;
			default:
				break;
			}

		}
	};

	private void initGadget() {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		screenWidth = mDisplayMetrics.widthPixels;
		// A zero width would give a zero menu width, so a fixed width is used instead.
		if (screenWidth == 0) {
			screenWidth = 500;
		}
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// The menu is five sixths of the screen wide: 1080 pixels gives 1080 - 180 = 900.
		menu.setBehindWidth(screenWidth - screenWidth / 6);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.main_gadget);
		// While the menu is open it owns the title bar: share and arrows are hidden, the heading
		// is set, and the screen is locked to portrait.
		menu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				mTitleRight.setVisibility(View.GONE);
				mTitleText.setText(R.string.user_manage);
				mTitleStartText.setText("");
				mTitleStartText.setVisibility(View.GONE);
				mTitleLastText.setText("");
				mTitleLastText.setVisibility(View.GONE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		});
		// Closing shows the titles for chartTypeModel, which page changes kept updating while the
		// menu was open, and returns orientation to the user setting.
		menu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
				mTitleRight.setVisibility(View.VISIBLE);
				mTitleStartText.setVisibility(View.VISIBLE);
				mTitleLastText.setVisibility(View.VISIBLE);
				setTitleText(chartTypeModel);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			}
		});
		// These views live in the menu layout, so they exist only after setMenu; initMember writes
		// to them.
		iv_user_header = (ImageView) menu.findViewById(R.id.main_gadget_user_header);
		tv_user_name = (TextView) menu.findViewById(R.id.main_gadget_user_name);
		menu.findViewById(R.id.main_gadget_user).setOnClickListener(gadGetClick);
		menu.findViewById(R.id.main_gadget_device).setOnClickListener(gadGetClick);
		menu.findViewById(R.id.main_gadget_setting).setOnClickListener(gadGetClick);
		menu.findViewById(R.id.main_gadget_com).setOnClickListener(gadGetClick);
		menu.findViewById(R.id.main_gadget_coach).setOnClickListener(gadGetClick);
		menu.findViewById(R.id.main_gadget_fork).setOnClickListener(gadGetClick);
	}

	private void initUI() {
		// initGadget has to run first because it creates the menu, its open and close listeners
		// and the header views.
		initGadget();
		panelContext = (RelativeLayout) findViewById(R.id.main_mainpanel_context1);
		mTitleLastText = (TextView) findViewById(R.id.main_title_last_text);
		mTitleStartText = (TextView) findViewById(R.id.main_title_start_text);
		promptBox = (LinearLayout) findViewById(R.id.main_prompt_box);
		promptBoxText1 = (TextView) findViewById(R.id.main_prompt_box_text1);
		promptBoxText2 = (TextView) findViewById(R.id.main_prompt_box_text2);
		promptBoxText2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The device link only acts while a prompt is shown, which is when isOpenPrompt is
				// false.
				if(!isOpenPrompt){
					Intent mIntent = new Intent(mContext, DeviceListActivity.class);
					startActivity(mIntent);
				}
			}
		});
		// Logout and exit are registered for the life of the screen. The download action is
		// registered separately by checkNewVersion or onRestoreInstanceState.
		IntentFilter filter=new IntentFilter();
		filter.addAction(UITemporaryData.LOGOUT_SUCCESS);
		filter.addAction(UITemporaryData.EXIT_SUCCESS);
		registerReceiver(mDataReceiver, filter);

		mViewPager = (MyViewPager) findViewById(R.id.main_mainpanel_context2);
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
	}
	/**
	 * Static pager adapter that reads and writes the outer class's static module lists, member and
	 * context, and hands out the static fragment cache.
	 */
	public static class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {
		Map<String,Integer> myModule =null;
		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Slot i from 0 to 4 takes the first enabled module whose configured position equals i.
		 * Because of the else-if chain each slot holds at most one module. Example: weight at 0
		 * and blood pressure at 1, both enabled: i=0 adds module 1 with moduleList{1:0}, and i=1
		 * adds module 0 with moduleList{0:1}.
		 */
		@SuppressLint("UseSparseArrays")
		public void setContext() {
			modules = new ArrayList<Integer>();
			titleList = new ArrayList<String>();
			moduleList = new HashMap<Integer, Integer>();
			Map<String,Integer> myModule = UITemporaryData.getModules(mContext);
			int j = 0;
			for (int i=0;i<5;i++) {
				// Each comparison unboxes an Integer from the configuration map, so every key read
				// in this chain must be present in it.
				if (myModule.get("enableBloodPressure") == i && member.enableBloodPressure){
					modules.add(0);
					titleList.add(mContext.getString(R.string.blood_pressure_shortening));
					moduleList.put(0, j++);
				} else if (myModule.get("enbaleWeight") == i && member.enableWeight) {
					modules.add(1);
					titleList.add(mContext.getString(R.string.weight));
					moduleList.put(1, j++);
				} else if (myModule.get("enableActivity") == i && member.enablePedometer) {
					modules.add(2);
					titleList.add(mContext.getString(R.string.sport));
					moduleList.put(2, j++);
				} else if (myModule.get("enableSleep") == i && member.enablePedometer) {
					modules.add(3);
					titleList.add(mContext.getString(R.string.sleep));
					moduleList.put(3, j++);// sitemodule_id
				} else if (myModule.get("enableHeight") == i && member.enableHeight) {
					modules.add(4);
					titleList.add(mContext.getString(R.string.height));
					moduleList.put(4, j++);// sitemodule_id
				}
			}
			// With getItemPosition returning POSITION_NONE, this makes the pager drop and rebuild
			// every page in the new order.
			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			// Each module id maps to one cached fragment, created the first time it is needed and
			// returned for every later position with that id.
			int module = modules.get(position);
			BaseFragment ft = null;
			if (module == 0) {
				if (mBPListener == null) {
					mBPListener = new BPFragment();
					ft = mBPListener;
				} else {
					ft = mBPListener;
				}
			} else if (1 == module) {
				if (mWeightListener == null) {
					mWeightListener = new WeightFragment();
					ft = mWeightListener;
				} else {
					ft = mWeightListener;
				}
			} else if (2 == module) {
				if (mPedometerListener == null) {
					mPedometerListener = new PedometerFragment();
					ft = mPedometerListener;
				} else {
					ft = mPedometerListener;
				}
			} else if (3 == module) {
				if (mSleepListener == null) {
					mSleepListener = new SleepFragment();
					ft = mSleepListener;
				} else {
					ft = mSleepListener;
				}
			} else if (4 == module) {
				if (mHeightListener == null) {
					mHeightListener = new HeightFragment();
					ft = mHeightListener;
				} else {
					ft = mHeightListener;
				}
			}
			// An id outside 0 to 4 would return null; setContext only adds ids 0 to 4.
			return ft;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) { 
			((MyViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			// Zero until setContext has built the list.
			return modules == null ? 0 : modules.size();
		}
		
		/**
		 * Every page is reported as changed, so notifyDataSetChanged recreates all of them.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	private void setTitleText(int item) {
		// An index past the end falls back to 0, and the neighbouring titles fill the arrows,
		// empty at either end. Example: titles [BP, Weight, Sport] with item 2 give Sport,
		// previous Weight and next empty; item 5 gives index 0 with next Weight.
		chartTypeModel = item >= titleList.size() ? 0 : item;
		mTitleText.setText(titleList.get(chartTypeModel));
		if (chartTypeModel > 0) {
			mTitleStartText.setText(titleList.get(chartTypeModel - 1));
		} else {
			mTitleStartText.setText("");
		}
		if (chartTypeModel + 1 < titleList.size()) {
			mTitleLastText.setText(titleList.get(chartTypeModel + 1));
		} else {
			mTitleLastText.setText("");
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Codes -1 to 2 map to the auth failed, auth canceled, share completed and auth success
		// toasts. Other codes do nothing, and false is always returned.
		switch (msg.what) {
		case -1:
			Toast.makeText(this, getString(R.string.toast_auth_failed), Toast.LENGTH_LONG).show();
			break;
		case 0:
			Toast.makeText(this, getString(R.string.toast_auth_canceled), Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(this, getString(R.string.share_completed), Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(this, getString(R.string.toast_auth_success), Toast.LENGTH_LONG).show();
			break;
		}
		return false;
	}

	private void sendEmail(String fp) {
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		// Without a file path the chooser opens with no attachment and no type set.
		if (fp != null) {
			email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fp)));
			email.setType("image/png");
		}
		startActivity(Intent.createChooser(email, getTitle()));
	}

	/**
	 * @param v 一个view
	 * @param filePath 文件路径
	 */
	public void takeScreenShot(View v, String filePath) throws Exception {
		// The drawing cache is enabled only for the capture. If saving throws, the two cleanup
		// steps below are skipped.
		v.setDrawingCacheEnabled(true);
		Bitmap bitmap = v.getDrawingCache();
		BitmapUtils.saveMyBitmap(bitmap, filePath);
		v.setDrawingCacheEnabled(false);
		v.destroyDrawingCache();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		try{
			// unregisterReceiver throws for a receiver that is not registered; swallowing it lets
			// teardown go on.
			unregisterReceiver(mDataReceiver);
		}catch(Exception e){
			
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back first closes the menu. With the menu closed it asks whether to log out instead of
		// leaving.
		if (menu.isMenuShowing()) {
			menu.showContent();
		} else {
			showSimpleDialogTips(R.string.logout,
					R.string.logout_prompt, R.string.confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Logout reports back through logOutCallBack, which finishes the
							// screen on success.
							basisLocalData.logout(logOutCallBack);
							custom.dismiss();
						}
					},
					R.string.cancel, null);
		}
	}

	LogOutCallBack logOutCallBack=new LogOutCallBack() {
		@Override
		public void onSuccess() {
			finish();
		}

		@Override
		public void onFail() {
			// A failed logout starts another logout call with the same callback, so it repeats
			// until one succeeds.
			basisLocalData.logout(logOutCallBack);
		}
	};

	protected void showSimpleDialogTips(int title, int message, int button1, DialogInterface.OnClickListener click1, int button2,
			DialogInterface.OnClickListener click2) {
		// Only one dialog is kept: any previous one is dismissed before the new one is built.
		if (custom != null) {
			custom.dismiss();
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(message).setTitle(title);
		// A null listener is replaced by one that only dismisses the dialog.
		builder.setPositiveButton(button1, click1 == null ? new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				custom.dismiss();
			}
		}
		: click1);
		builder.setNegativeButton(button2, click2 == null ? new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				custom.dismiss();
			}
		}
		: click2);
		custom = builder.create();
		custom.show();
	}

	public int getHeight(View view) {
		// Measuring with UNSPECIFIED specs gives the height the view wants for its content, even
		// before layout.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		int height = view.getMeasuredHeight();

		return height;
	}
	private void showPromptBox(String text,boolean showSetDevice) {
		// Ignored while another prompt is shown, so a second message never replaces the first.
		if (isOpenPrompt) {
			isOpenPrompt = !isOpenPrompt;
			promptSize = getHeight(promptBox);
			promptBoxText1.setText(text);
			if (showSetDevice) {
				promptBoxText2.setVisibility(View.VISIBLE);
			}else{
				promptBoxText2.setVisibility(View.GONE);
			}
			// The whole panel slides down by the prompt height over 700 ms. fillAfter holds it
			// there until the listener swaps the translation for margins.
			TranslateAnimation animation = new TranslateAnimation(0, 0, 0, promptSize);
			animation.setDuration(700);
			animation.setFillAfter(true);
			animation.setAnimationListener(listener);
			panelContext.startAnimation(animation);
			// Only prompts without the device link get a hide timer; the device prompt stays until
			// onPause resets the panel.
			if(!showSetDevice){
				openNumber++;
				new MyThread().start();
			}
		}
	}
	
	// Hides the prompt box after 5 seconds unless another prompt or a pause happened meanwhile
	public class MyThread extends Thread {

		@Override
		public void run() {
			try {
				// staus is read before sleeping, so a later prompt or pause that bumps openNumber
				// makes this timer do nothing. Example: a prompt sets 1, a pause sets 2, and the
				// timer wakes, sees 1 != 2 and skips the hide.
				int staus = openNumber;
				Thread.sleep(5000);
				if (staus == openNumber) {
					Message message = new Message();
					// The hide goes through handler so the animation runs on the thread that owns
					// the views.
					handler.sendMessage(message);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages and posts run
	 * there. It hides the prompt, and checkNewVersion also uses it to show the update dialog.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Slides the panel back up by promptSize. isOpenPrompt is already true when the
			// animation ends, so onAnimationEnd resets the margins to 0.
			TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -promptSize);
			animation.setDuration(700);
			animation.setFillAfter(true);
			animation.setAnimationListener(listener);
			panelContext.startAnimation(animation);
			isOpenPrompt = true;
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onPause() {
		// In portrait, pausing cancels any prompt: margins go back to zero, the animation is
		// cleared, and the counter bump voids a pending hide timer.
		if(getResources().getConfiguration().orientation!= Configuration.ORIENTATION_LANDSCAPE){
			if (panelContext != null) {
				panelContext.setEnabled(true);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panelContext.getLayoutParams();
				params.setMargins(0, 0, 0, 0);
				panelContext.setLayoutParams(params);
				panelContext.clearAnimation();
			}
			isOpenPrompt = true;
			openNumber++;
		}
		super.onPause();
	}

	Animation.AnimationListener listener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			// The panel is disabled while it slides and enabled again at the end.
			panelContext.setEnabled(false);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			panelContext.setEnabled(true);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panelContext.getLayoutParams();
			// At the end of a slide the translation becomes real layout. A shown prompt gives top
			// margin promptSize and bottom margin -promptSize, which moves the panel down without
			// changing its height; a hidden prompt gives zero margins.
			if (!isOpenPrompt) {
				params.setMargins(0, promptSize, 0, -promptSize);
			} else {
				params.setMargins(0, 0, 0, 0);
			}
			panelContext.setLayoutParams(params);
			// Clearing the animation removes the filled-after translation, which would otherwise
			// move the panel a second time on top of the new margins.
			panelContext.clearAnimation();
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving isCheckNewVersion stops a restored instance from starting the version check
		// again. onRestoreInstanceState registers for download completion instead.
		outState.putInt("chartTypeModel", chartTypeModel);
		outState.putBoolean("isCheckNewVersion", isCheckNewVersion);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// getInt returns 0 when the key is missing.
		chartTypeModel = savedInstanceState.getInt("chartTypeModel");
		isCheckNewVersion=savedInstanceState.getBoolean("isCheckNewVersion");
		if(isCheckNewVersion){
			registerReceiver(mDataReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
	}

	/**
	 * Id of the download enqueued from the update dialog; the receiver queries DownloadManager
	 * with it.
	 */
	public static long downloadID;
	protected void checkNewVersion(){
		// Registers the receiver before the request starts, so a completion broadcast cannot
		// arrive before the receiver exists.
		if(!isCheckNewVersion){
			isCheckNewVersion=true;
			registerReceiver(mDataReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			Thread thread=new Thread(new Runnable() {
				@Override
				public void run() {
					// The request is started from a new thread. The success callback posts the
					// dialog to handler because the dialog touches views.
					ServerAPI.getLatesAndroidVersion(MainActivity.this, "2", new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							try{
								String currentVersion=getVersionName();
								// optJSONObject returns null when appVersion is absent. The
								// optString after it then throws, and the catch ends the check
								// with no dialog.
								JSONObject appVersion=response.optJSONObject("appVersion");
								final String version=appVersion.optString("version");
								final String url=appVersion.optString("url");
								// A missing version or url comes back empty from optString and
								// ends the check.
								if(version!=null && !"".equals(version) && url!=null && !"".equals(url)){
									// Versions compare part by part as integers, so "1.10" counts
									// as newer than "1.9". A part that is not a number throws
									// NumberFormatException, and the catch below ends the check
									// without a dialog.
									if(compareVersions(currentVersion, version)<0){
										handler.post(new Runnable() {
											@Override
											public void run() {
												showSimpleDialogTips(R.string.prompt, R.string.has_new_version,R.string.confirm,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															Uri resource=Uri.parse(url);
															DownloadManager.Request request = new DownloadManager.Request(resource);
															// Allowed over Wi-Fi and mobile networks, but not
															// while roaming.
															request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI|DownloadManager.Request.NETWORK_MOBILE);
															request.setAllowedOverRoaming(false);
															MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
															// The MIME type comes from the URL's file extension;
															// an unknown extension gives null.
															String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
															request.setMimeType(mimeString);
															request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
															request.setVisibleInDownloadsUi(true);
															// The file name carries the offered version, so each
															// version downloads under its own name in Downloads.
															downloadFilename="LifesenseHealth_v"+version+".apk";
															request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadFilename);
															try{
																File Download=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
																File file=new File(Download, downloadFilename);
																// An earlier file with this name is removed before
																// enqueueing. If enqueueing throws, the error is
																// printed and downloadID keeps its old value.
																if(file.exists()){
																	file.delete();
																}
																downloadID = downloadManager.enqueue(request);
															}catch(Exception e){
																e.printStackTrace();
															}
															custom.dismiss();
														}
													},
													R.string.cancel,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															custom.dismiss();
														}
													});
											}
										});
									}
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					});
				}
			});
			thread.start();
		}
	}
	/**
	 * Compares the signature sets of the downloaded archive and the installed app, ignoring order.
	 * Missing archive info, an empty signature list or any exception gives false.
	 */
	private boolean hasSameSignatures(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| own.signatures == null || own.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(own.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Compares dot-separated versions part by part as integers; a missing part counts as 0. */
	static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		// Example: "2.0.1" against "2.1" compares 2 with 2, then 0 with 1, and returns -1. "1.2"
		// against "1.2.0" pads the missing part with 0 and returns 0.
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
			int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * Returns the installed versionName, which checkNewVersion compares with the server's version.
	 */
	private String getVersionName() throws Exception {
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
		String version = packInfo.versionName;
		return version;
	}

	/**
	 * Returns false for a null or empty name. getPackageInfo throws NameNotFoundException when the
	 * package is not installed, and callers treat that like false.
	 */
	protected boolean openApp(String appPackageName) throws PackageManager.NameNotFoundException {
		if (appPackageName == null || "".equals(appPackageName)) {
			return false;
		}
		PackageInfo pi;
		PackageManager pm = this.getPackageManager();
		pi = pm.getPackageInfo(appPackageName, 0);

		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(pi.packageName);

		// Launches the first activity answering MAIN with LAUNCHER in that package, through an
		// explicit component.
		List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
		ResolveInfo ri = apps.iterator().next();

		if (ri != null) {
			String packageName = ri.activityInfo.packageName;
			String className = ri.activityInfo.name;

			Intent intent2 = new Intent(Intent.ACTION_MAIN);
			intent2.addCategory(Intent.CATEGORY_LAUNCHER);

			ComponentName cn = new ComponentName(packageName, className);

			intent2.setComponent(cn);
			startActivity(intent2);
			return true;
		}
		return false;
	}

	/**
	 * Opens the package's store listing through a market URI.
	 */
	protected void openAppInGooglePlay(String appPackageName) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		// The market scheme needs an app that handles it. Without one, startActivity throws
		// ActivityNotFoundException, which is caught here.
		i.setData(Uri.parse("market://details?id=" + appPackageName));
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

}
