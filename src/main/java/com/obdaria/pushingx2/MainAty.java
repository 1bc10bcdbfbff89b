/*
 * Runs the app's main screen: five tab fragments switched by a bottom radio group, a left drawer
 * with an animated arrow and a menu list, an update check, and press-back-twice-to-exit. onCreate
 * opens the splash screen, finds the views, sets up tabs and drawer, starts the update request,
 * and only then attaches listeners. Tab switching shares the fragments list and
 * mCurrentFragmentTag between processBiz and switchFragment. The update reply comes back through
 * handler, which may show a dialog or start an UpdateApkThread download.
 */
package com.obdaria.pushingx2;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdaria.pushingx2.adapter.TextAdapter;
import com.obdaria.pushingx2.bean.RequestBaseBean;
import com.obdaria.pushingx2.bean.RequestBean;
import com.obdaria.pushingx2.bean.UpdateBean;
import com.obdaria.pushingx2.fragment.DiscussFragment;
import com.obdaria.pushingx2.fragment.NewsFragment;
import com.obdaria.pushingx2.fragment.NotifyFragment;
import com.obdaria.pushingx2.fragment.ProposalFragment;
import com.obdaria.pushingx2.fragment.VedioFragment;
import com.obdaria.pushingx2.http.RequestDataUtils;
import com.obdaria.pushingx2.util.JsonTools;
import com.obdaria.pushingx2.util.StorageUtils;
import com.obdaria.pushingx2.util.UpdateApkThread;
import com.obdaria.pushingx2.util.Util;
import com.obdaria.pushingx2.view.DrawerArrowDrawable;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/** * 首页 * */
public class MainAty extends BaseAty {
	private DrawerLayout drawer;
	private ImageView imageView;
	private DrawerArrowDrawable drawerArrowDrawable;
	/**
	 * Last drawer slide fraction, from 0 (closed) to 1 (open), passed to the arrow drawable.
	 */
	private float offset;
	/**
	 * Arrow direction; changed only when the drawer reaches either end of its slide.
	 */
	private boolean flipped;
	private Resources resources;
	/**
	 * Index order must match the flag values in setListener: 0 news, 1 discuss, 2 notify, 3 vedio,
	 * 4 proposal.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Tag of the visible tab fragment; the tab's title string doubles as its fragment tag.
	 */
	private String mCurrentFragmentTag;
	/**
	 * Back presses counted within the current two-second window; reset to 0 by the timer in
	 * exitApp.
	 */
	private int exitCount;
	private ListView mDrawerList;
	private RadioGroup redio_group;
	private TextView txt_title;
	private UpdateApkThread updateThread;
	private UpdateBean updateBean;

	/** * 提示更新 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message code is the string resource id that loadData gives the request, so the
			// update reply is routed here.
			case R.string.checkUpdate:
				// arg1 of 1 means obj holds an UpdateBean; otherwise obj is treated as an error
				// text for a toast.
				if (msg.arg1 == 1) {
					updateBean = (UpdateBean) msg.obj;
					if (updateBean != null) {
						// 检测是否需要更新
						try {
							PackageInfo pi = getPackageManager()
									.getPackageInfo(getPackageName(), 0);
							// Server version code is parsed as an int and compared with the
							// installed one, e.g. "12" against 10 triggers an update and "10"
							// against 10 does not.
							if (Integer.parseInt(updateBean.verCode) > pi.versionCode) {
								// 是否强制更新
								if (updateBean.forceUpdate.equals("1")) {
									downLoadApk(updateBean.verUrl);
								} else {
									updateVersion(updateBean.verUrl);
								}
							}
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
				} else {
					String str = (String) msg.obj;
					if (!TextUtils.isEmpty(str)) {
						Toast.makeText(MainAty.this, str + "", Toast.LENGTH_LONG)
								.show();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The splash activity is pushed on top while this screen builds underneath it.
		initSplash();
		// Views must be found before processBiz and setListener use them.
		initView();
		processBiz();
		// Listeners are attached after processBiz, so its setChecked on the first tab fires no
		// callback before the fragments are set up.
		setListener();
	}

	/** * 初始化欢迎页 */
	private void initSplash() {
		Intent intent = new Intent(this, SplashAty.class);
		startActivity(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void initView() {
		redio_group = (RadioGroup) findViewById(R.id.redio_group);
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		imageView = (ImageView) findViewById(R.id.drawer_indicator);
		txt_title = (TextView) findViewById(R.id.txt_title);
		mDrawerList = (ListView) findViewById(R.id.mDrawerList);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics page timing; the page name must match the one ended in onPause.
		MobclickAgent.onPageStart("MainAty");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainAty");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void processBiz() {
		txt_title.setText(R.string.tab_news);
		((RadioButton) redio_group.getChildAt(0)).setChecked(true);// 默认新闻
		View view = getLayoutInflater().inflate(R.layout.menu_header, null);
		// The header is added before setAdapter and is not selectable; it takes list position 0,
		// so menu entries start at 1.
		mDrawerList.addHeaderView(view, null, false);
		mDrawerList.setAdapter(new TextAdapter(this));

		resources = getResources();
		drawerArrowDrawable = new DrawerArrowDrawable(resources);
		drawerArrowDrawable.setStrokeColor(resources.getColor(R.color.white));
		imageView.setImageDrawable(drawerArrowDrawable);
		mCurrentFragmentTag = getResources().getString(R.string.tab_news);
		fragments.add(new NewsFragment());
		fragments.add(new DiscussFragment());
		fragments.add(new NotifyFragment());
		fragments.add(new VedioFragment());
		fragments.add(new ProposalFragment());
		FragmentManager fragmentManager = getFragmentManager();
		// After a restore the news fragment may already exist under its tag, so it is only added
		// when missing.
		if (fragmentManager.findFragmentByTag(mCurrentFragmentTag) == null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(R.id.tab_content, fragments.get(0),
					getResources().getString(R.string.tab_news));
			ft.commit();
		}
		// Starts the update check; the result arrives later in handler.
		loadData();
	}

	/** * 切换 fragment 上面的 tab * * @param tag * @param flag */
	private void switchFragment(String tag, int flag) {
		// Selecting the tab already shown does nothing.
		if (!TextUtils.equals(mCurrentFragmentTag, tag)) {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			Fragment oldFragment = fragmentManager
					.findFragmentByTag(mCurrentFragmentTag);
			ft.hide(oldFragment);
			Fragment fragment = fragmentManager.findFragmentByTag(tag);
			// A fragment added earlier is only shown again, with onResume called by hand;
			// otherwise the prebuilt instance at index flag is added under the new tag.
			if (fragment != null && fragment.isAdded()) {
				fragment.onResume();
				ft.show(fragment);
			} else {
				fragment = fragments.get(flag);
				ft.add(R.id.tab_content, fragment, tag);
			}
			mCurrentFragmentTag = tag;
			ft.commit();
			// Runs the transaction at once instead of on a later pass.
			fragmentManager.executePendingTransactions();
		}
	}

	private void loadData() {
		HashMap<String, String> datas = new HashMap<String, String>();
		// The update request body is sent as JSON under the key "zhengxie".
		datas.put("zhengxie", JsonTools.generateUpdateRequest(new RequestBean(
				this, getString(R.string.checkUpdate))));
		RequestBaseBean requestBean = new RequestBaseBean(this,
				R.string.checkUpdate, datas, handler);
		RequestDataUtils.getInatance().requestData(requestBean);
	}

	/** * 提示用户有可能要更新系统 */
	private void updateVersion(final String url) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("软件升级")
				.setMessage("尊敬的用户,您当前使用的版本过旧,为保证您正常使用,请下载安装最新版")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						downLoadApk(url);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alert.create().show();
	}

	/** * 下载 */
	private void downLoadApk(String url) {
		// Only one download thread runs at a time; a second request while it is alive just shows a
		// toast.
		if (updateThread != null && updateThread.isAlive()) {
			Toast.makeText(this, "正在下载，请稍后再试", Toast.LENGTH_SHORT).show();
		} else {
			String filePath = StorageUtils.getFileDir(this);
			// The saved file name is taken from the download URL.
			updateThread = new UpdateApkThread(url, filePath,
					Util.getNameByUrl(url), this);
			updateThread.start();
			handler.sendEmptyMessageDelayed(1, 500);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void setListener() {
		redio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {// 底部tab处理逻辑
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_news:
					txt_title.setText(R.string.tab_news);
					switchFragment(getResources().getString(R.string.tab_news),
							0);
					break;
				case R.id.radio_discuss:
					txt_title.setText(R.string.tab_discuss);
					switchFragment(
							getResources().getString(R.string.tab_discuss), 1);
					break;
				case R.id.radio_notify:
					txt_title.setText(R.string.tab_notify);
					switchFragment(getResources().getString(R.string.tab_notify),
							2);
					break;
				case R.id.radio_vedio:
					txt_title.setText(R.string.tab_vedio);
					switchFragment(getResources().getString(R.string.tab_vedio),
							3);
					break;
				case R.id.radio_proposal:
					txt_title.setText(R.string.tab_proposal);
					switchFragment(
							getResources().getString(R.string.tab_proposal), 4);
					break;
				default:
					break;
				}
			}
		});
		drawer.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			public void onDrawerSlide(View drawerView, float slideOffset) {
				offset = slideOffset;
				// Near-full (0.995) and near-zero (0.005) thresholds set the arrow direction;
				// between them flipped keeps its last value while the arrow still animates by
				// offset.
				if (slideOffset >= .995) {
					flipped = true;
					drawerArrowDrawable.setFlip(flipped);
				} else if (slideOffset <= .005) {
					flipped = false;
					drawerArrowDrawable.setFlip(flipped);
				}
				drawerArrowDrawable.setParameter(offset);
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (drawer.isDrawerVisible(Gravity.START | Gravity.LEFT)) {
					drawer.closeDrawer(Gravity.START | Gravity.LEFT);
				} else {
					drawer.openDrawer(Gravity.START | Gravity.LEFT);
				}
			}
		});
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = null;
				// Position 1 toggles the drawer; positions 2, 3 and 4 open the information,
				// settings and about screens.
				if (1 == position) {
					if (drawer.isDrawerVisible(Gravity.START | Gravity.LEFT)) {
						drawer.closeDrawer(Gravity.START | Gravity.LEFT);
					} else {
						drawer.openDrawer(Gravity.START | Gravity.LEFT);
					}
				} else {
					if (2 == position) {
						intent = new Intent(MainAty.this, InformationAty.class);
					} else if (3 == position) {
						intent = new Intent(MainAty.this, SetAty.class);

					} else if (4 == position) {
						intent = new Intent(MainAty.this, AboutAty.class);
					}
					startActivity(intent);
				}
			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here so it never closes the activity directly.
			exitApp();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key toggles the drawer, then still reaches the default handling below.
			if (drawer.isDrawerVisible(Gravity.START | Gravity.LEFT)) {
				drawer.closeDrawer(Gravity.START | Gravity.LEFT);
			} else {
				drawer.openDrawer(Gravity.START | Gravity.LEFT);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exitApp() {
		exitCount++;
		// First press shows a hint and starts a two-second timer that resets the count, so exiting
		// needs a second press within that window.
		if (exitCount == 1) {
			Toast.makeText(this, "再按一下返回键可退出程序", Toast.LENGTH_SHORT).show();
			new CountDownTimer(2000, 500) {

				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					exitCount = 0;
				}
			}.start();
		}
		// A second press in time finishes the activity and ends the whole process.
		if (exitCount == 2) {
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}
}
