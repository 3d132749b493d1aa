/*
 * Puts a settings menu in a left sliding drawer behind the content of every activity built on this
 * class. onCreate applies the saved theme, inflates the settings layout as the behind view and
 * wires each item to one shared click listener. That listener dispatches by view id to rating,
 * recommendations, theme, list animation, password change, launcher-icon hiding, backup, restore
 * and about. Backup and restore run on a worker thread and report back through mHandler, which
 * closes the waiting dialog, shows the result and, after a successful restore, calls the
 * refreshData hook. Resume and pause are reported to MobclickAgent.
 */
package cx.myNote;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.appflood.AppFlood;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.snsui.lib.recommend.RecommendActivity;
import com.umeng.analytics.MobclickAgent;

import cx.myNote.bean.NoteItem;
import cx.myNote.provider.BackUpConfig;
import cx.myNote.provider.BackUpUtil;
import cx.myNote.provider.ProviderOperator;
import cx.myNote.util.PackageUtil;
import cx.myNote.util.SSettings;
import cx.myNote.util.Util;

import java.util.List;

public abstract class MenuBaseActivity extends SlidingFragmentActivity {

	protected SlidingMenu slidingMenu;
	ViewGroup mBehindView;
	private TextView tv_rate;
	private TextView tv_theme;
	private TextView tv_recommend;
	private TextView tv_free;
	private TextView tv_backup;
	private TextView tv_restore;
	private TextView tv_about;
	private TextView tv_animation;
	private TextView tv_reset_pwd;
	private TextView tv_hide_icon;
	
	/**
	 * Message codes sent by the backup and restore threads; the Boolean result travels in msg.obj.
	 */
	private static final int MSG_BACKUP_DONE = 1;
	private static final int MSG_RESTORE_DONE = 2;


	ThemeDialogOnclick mThemeDialogOnclick;
	private Dialog mLoadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before the menu layout is inflated below.
		Util.setTheme(this);
		mBehindView = (ViewGroup) getLayoutInflater().inflate(R.layout.settings,
				null);
		setBehindContentView(mBehindView);
		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setSecondaryShadowDrawable(R.drawable.right_shadow);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The content stays visible over a third of the width while the menu is open; for example,
		// on a 720-pixel-wide screen the offset is (int)(720*0.33) = 237 pixels.
		slidingMenu.setBehindOffset((int) (dm.widthPixels * 0.33));
		slidingMenu.setFadeEnabled(true);
		slidingMenu.setFadeDegree(0.4f);
		// A scale of 0 keeps the menu still while the content slides over it.
		slidingMenu.setBehindScrollScale(0.0f);

		// The menu can be opened by dragging anywhere on the content, not only at the edge.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		initView();
	}

	private void initView() {
		tv_rate = (TextView) mBehindView.findViewById(R.id.tv_rate);
		tv_rate.setOnClickListener(mSettingsListener);

		tv_about = (TextView) mBehindView.findViewById(R.id.tv_about);
		tv_about.setOnClickListener(mSettingsListener);

		tv_animation = (TextView) mBehindView.findViewById(R.id.tv_animation);
		tv_animation.setOnClickListener(mSettingsListener);
		// The label shows the current on/off state, formatted into menu_grid_animation.
		tv_animation
				.setText(getString(
						R.string.menu_grid_animation,
						SSettings.getInstance(
								App.getInstance().getApplicationContext())
								.isListAnimationOn() ? getString(R.string.on)
								: getString(R.string.off)));

		tv_reset_pwd = (TextView) mBehindView.findViewById(R.id.tv_reset_pwd);
		tv_reset_pwd.setOnClickListener(mSettingsListener);

		tv_theme = (TextView) mBehindView.findViewById(R.id.tv_theme);
		tv_theme.setOnClickListener(mSettingsListener);

		tv_recommend = (TextView) mBehindView.findViewById(R.id.tv_recommend);
		tv_recommend.setOnClickListener(mSettingsListener);

		tv_free = (TextView) mBehindView.findViewById(R.id.tv_free);
		tv_free.setOnClickListener(mSettingsListener);

		tv_backup = (TextView) mBehindView.findViewById(R.id.tv_backup);
		tv_backup.setOnClickListener(mSettingsListener);

		tv_restore = (TextView) mBehindView.findViewById(R.id.tv_restore);
		tv_restore.setOnClickListener(mSettingsListener);

		tv_hide_icon = (TextView) mBehindView.findViewById(R.id.tv_hide_icon);
		tv_hide_icon.setOnClickListener(mSettingsListener);
		tv_hide_icon.setText(getString(
				R.string.menu_hide_icon,
				SSettings.getInstance(this)
						.isIconHided() ? getString(R.string.on)
						: getString(R.string.off)));

	}

	/**
	 * A single listener serves all menu items and dispatches on the clicked view id.
	 */
	private View.OnClickListener mSettingsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_rate:
				PackageUtil.startDetailInPlay(MenuBaseActivity.this);
				break;
			case R.id.tv_recommend:
				Intent intent = new Intent();
				intent.setClass(MenuBaseActivity.this,
						RecommendActivity.class);
				String theme = SSettings.getInstance(MenuBaseActivity.this)
						.getTheme();
				// The theme reaches RecommendActivity as a number: 1 for dark, 2 for light with a
				// dark action bar, and 0 for anything else, including light or unset.
				if (SSettings.THEME_DARK.equals(theme)) {
					intent.putExtra("ext_theme", 1);
				} else if (SSettings.THEME_LIGHT_ACTIONBAR_DARK.equals(theme)) {
					intent.putExtra("ext_theme", 2);
				} else {
					intent.putExtra("ext_theme", 0);
				}
				startActivity(intent);
				break;
			case R.id.tv_free:
				AppFlood.showList(MenuBaseActivity.this, 2);
				break;
			case R.id.tv_theme:
				showThemeDialog();
				break;
			case R.id.tv_animation:
				// Toggles the state and then reads it back, so the label shows the stored value.
				SSettings.getInstance(
						App.getInstance().getApplicationContext())
						.toggleListAnimationState();
				tv_animation
						.setText(getString(
								R.string.menu_grid_animation,
								SSettings
										.getInstance(
												App.getInstance()
														.getApplicationContext())
										.isListAnimationOn() ? getString(R.string.on)
										: getString(R.string.off)));
				break;
			case R.id.tv_reset_pwd:
				Intent intent1 = new Intent();
				intent1.setClass(MenuBaseActivity.this,
						EntryActivity.class);
				intent1.putExtra(EntryActivity.EXT_CHANGE, true);
				startActivity(intent1);
				break;
			case R.id.tv_hide_icon:
				boolean isHiden = SSettings.getInstance(MenuBaseActivity.this)
						.isIconHided();
				// When the icon is hidden, the launcher component for EntryActivity is enabled
				// again. Otherwise hiding needs the com.snsui.calculator2 package, so this either
				// hands over to that app or offers to fetch it.
				if (isHiden) {
					ComponentName cName = new ComponentName("cx.myNote",
							"cx.myNote.EntryActivity");
					getPackageManager().setComponentEnabledSetting(cName,
							PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
							PackageManager.DONT_KILL_APP);
					Toast.makeText(MenuBaseActivity.this, R.string.restore_entry_hiden, Toast.LENGTH_LONG).show();
					tv_hide_icon.setText(getString(
							R.string.menu_hide_icon,
							SSettings.getInstance(MenuBaseActivity.this)
									.isIconHided() ? getString(R.string.on)
									: getString(R.string.off)));
				} else {
					if(PackageUtil.isPackageInstalled(MenuBaseActivity.this, "com.snsui.calculator2")){
						showAskHideEntryDialog();
					}else{
						showGetPlugInDialog();
					}
				}
				break;
			case R.id.tv_backup:
				// Both backup and restore stop at an alert when Util reports no SD card.
				if (checkSdCard()) {
					showBackUpDialog();
				}
				break;
			case R.id.tv_restore:
				if (checkSdCard()) {
					showRestoreDialog();
				}
				break;
			case R.id.tv_about:
				new AlertDialog.Builder(MenuBaseActivity.this)
						.setTitle(R.string.dialog_about_title)
						.setMessage(
								getString(
										R.string.dialog_about_msg,
										PackageUtil
												.getPackageInfo(
														MenuBaseActivity.this,
														App.getInstance()
																.getPackageName()).versionName))
						.setPositiveButton(android.R.string.ok, null).create()
						.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Created on the main thread, so handleMessage runs there and may touch dialogs and views
	 * after the worker threads post their results.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_BACKUP_DONE:
				dismissWaitingDialog();
				boolean success = (Boolean) msg.obj;
				// Built here only to name the backup file's location in the success toast.
				BackUpConfig config = new BackUpConfig(BackUpUtil.BACKUP_FILE_NAME);
				Toast.makeText(MenuBaseActivity.this, success ? getString(R.string.toast_backup_done, config.getFile().toString()) : getString(R.string.toast_backup_failed),
						Toast.LENGTH_LONG).show();
				break;
			case MSG_RESTORE_DONE:
				dismissWaitingDialog();
				boolean successR = (Boolean) msg.obj;
				Toast.makeText(MenuBaseActivity.this, successR ? getString(R.string.toast_restore_done) : getString(R.string.toast_restore_failed),
						Toast.LENGTH_LONG).show();
				// Only a successful restore calls refreshData, which is an empty hook in this
				// class.
				if(successR){
					refreshData();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Calls the three hooks in a fixed order; all of them are empty in this class.
	 */
	public void showFragmentView(int currentFrame) {
		onBeforeShow(currentFrame);
		showContentView(currentFrame);
		onAfterShow(currentFrame);
	}

	public void showContentView(int currentFrame) {

	}

	public void onBeforeShow(int currentFrame) {

	}

	public void onAfterShow(int currentFrame) {

	}

	/**
	 * Confirming starts the calculator activity and finishes this one; if that activity cannot be
	 * found, the exception is caught and nothing else happens.
	 */
	private void showAskHideEntryDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.dialog_title)
				.setMessage(R.string.dialog_ask_hide_entry_msg)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClassName("com.snsui.calculator2",
								"com.snsui.calculator2.Calculator");
						try {
							startActivity(intent);
							finish();
						} catch (ActivityNotFoundException e) {

						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
	private void showGetPlugInDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.dialog_title)
				.setMessage(R.string.dialog_get_plugin_msg)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						PackageUtil.startPkgInPlay(MenuBaseActivity.this,
								"com.snsui.calculator2");
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * The listener is created once and reused by later theme dialogs.
	 */
	private void showThemeDialog() {
		if (mThemeDialogOnclick == null) {
			mThemeDialogOnclick = new ThemeDialogOnclick();
		}
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.set_theme_title)
				.setItems(R.array.themes, mThemeDialogOnclick).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	class ThemeDialogOnclick implements DialogInterface.OnClickListener {

		/**
		 * which is an index into R.array.themes: 0 is light, 1 dark, 2 light with a dark action
		 * bar. The choice is only saved, and the toast names the picked entry; this screen is not
		 * rebuilt here.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String themes[] = getResources().getStringArray(R.array.themes);
			switch (which) {
			case 0:
				SSettings.getInstance(MenuBaseActivity.this).setTheme(
						SSettings.THEME_LIGHT);
				break;
			case 1:
				SSettings.getInstance(MenuBaseActivity.this).setTheme(
						SSettings.THEME_DARK);
				break;
			case 2:
				SSettings.getInstance(MenuBaseActivity.this).setTheme(
						SSettings.THEME_LIGHT_ACTIONBAR_DARK);
				break;

			default:
				break;
			}
			Toast.makeText(
					MenuBaseActivity.this,
					getString(R.string.toast_theme_setted, themes[which]),
					Toast.LENGTH_LONG).show();
		}

	}
	
	/**
	 * Returns false after showing an alert when no SD card is available, and true otherwise.
	 */
	private boolean checkSdCard() {
		if (!Util.isSDCardAvailable()) {
			new AlertDialog.Builder(this).setTitle(R.string.dialog_title)
					.setMessage(R.string.msg_no_sd)
					.setPositiveButton(android.R.string.ok, null).create()
					.show();
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Notes are counted before asking, so an empty store only shows a toast; the notes are read
	 * again on the worker thread once the user confirms.
	 */
	private void showBackUpDialog() {
		List<NoteItem> items = ProviderOperator.getInstance(this).getAllNotes(
				null, ProviderOperator.ORDER_BY_CRATE_DESC);
		if (items == null || items.size() == 0) {
			Toast.makeText(this, R.string.toast_no_note_to_backup,
					Toast.LENGTH_SHORT).show();
			return;
		}
		new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_title)
				.setMessage(R.string.msg_backup)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showWaitingDialog();
						// The backup runs off the main thread, and its result comes back through
						// mHandler as MSG_BACKUP_DONE.
						new Thread() {
							public void run() {
								super.run();
								//does backup...
								boolean suc = BackUpUtil.getInstance(MenuBaseActivity.this).doBackUp(ProviderOperator.getInstance(MenuBaseActivity.this).getAllNotes(null, ProviderOperator.ORDER_BY_CRATE_DESC), BackUpUtil.BACKUP_FILE_NAME);
								android.os.Message msg = mHandler.obtainMessage(MSG_BACKUP_DONE);
								msg.obj = suc;
								mHandler.sendMessage(msg);
							};
						}.start();
					}
				}).setNegativeButton(android.R.string.cancel, null).create()
				.show();
	}

	private void showRestoreDialog() {
		// Restore is offered only when the backup file exists; otherwise the toast names the path
		// that was checked.
		BackUpConfig config = new BackUpConfig(BackUpUtil.BACKUP_FILE_NAME);
		if(!config.getFile().exists()){
			Toast.makeText(this, getString(R.string.toast_no_note_to_restore, config.getFile().toString()), Toast.LENGTH_LONG).show();
			return;
		}
		new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_title)
				.setMessage(R.string.msg_restore)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showWaitingDialog();
						// The restore runs off the main thread, and its result comes back through
						// mHandler as MSG_RESTORE_DONE.
						new Thread() {
							public void run() {
								super.run();
								//does restore...
								boolean suc = BackUpUtil.getInstance(MenuBaseActivity.this).doRestore(BackUpUtil.BACKUP_FILE_NAME);
								android.os.Message msg = mHandler.obtainMessage(MSG_RESTORE_DONE);
								msg.obj = suc;
								mHandler.sendMessage(msg);
							};
						}.start();
					}
				}).setNegativeButton(android.R.string.cancel, null).create()
				.show();
	}
	
	/**
	 * The dialog is built once and reused, and shown only if it is not already showing, so
	 * repeated calls never stack dialogs.
	 */
	private void showWaitingDialog() {
		if (mLoadingDialog == null) {
			LayoutInflater infla = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View loadingView = infla.inflate(R.layout.loading_process_bar,
					null);
			mLoadingDialog = new Dialog(this, R.style.transDialog);
			mLoadingDialog.setCancelable(false);// 不可以用“返回键”取消
			mLoadingDialog.setContentView(loadingView);
		}
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}

	}

	/**
	 * Called from mHandler after a backup or restore, by which time showWaitingDialog has created
	 * the dialog.
	 */
	private void dismissWaitingDialog() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	public void refreshData(){
		
	}
	/**
	 * Pause and resume are reported to MobclickAgent for analytics.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
