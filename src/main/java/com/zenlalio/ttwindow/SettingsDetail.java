/*
 * A settings panel that, once inflated, binds three on/off switches (night mode, save traffic,
 * auto update) and three tappable rows (check update, font, about) to the shared service held in
 * TTListView.service. Switch states are read from that service in onFinishInflate, and each
 * switch's listener writes changes back, with service failures only logged. On attach it walks up
 * its ancestors to find the enclosing SettingPopWnd and, above it, a TitleView that receives
 * night-mode changes and version dialogs. The owner pushes state in through setMode and
 * setUpdateIndicator.
 */
package com.zenlalio.ttwindow;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlalio.log.Logger;
import com.zenlalio.standalone.ttwindow.R;
import com.zenlalio.ttservice.VersionInfo;

import java.util.List;

public class SettingsDetail extends LinearLayout {
	private static final String TAG = "SettingsDetail";
	private SwitchView nightModeSwitch;
	private SwitchView saveTrafficSwitch;
	private SwitchView autoUpdateSwitch;
	private TextView checkUpdateText;
	private View checkUpdateItem, fontItem, aboutItem;
	private SettingPopWnd popWnd;
	/**
	 * Stays null until onAttachedToWindow finds a TitleView ancestor, so clicks before that cannot
	 * reach it.
	 */
	private TitleView callback;
	// 1: day mode, 0: night mode
	private int mode = 1;

	public SettingsDetail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SettingsDetail(Context context) {
		this(context, null, 0);
	}

	public SettingsDetail(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		nightModeSwitch = (SwitchView) findViewById(R.id.night_mode_switch);
		saveTrafficSwitch = (SwitchView) findViewById(R.id.save_traffic_switch);
		autoUpdateSwitch = (SwitchView) findViewById(R.id.auto_update_switch);
		checkUpdateItem = findViewById(R.id.setting_check_update);
		checkUpdateText = (TextView) findViewById(R.id.check_update_text);
		fontItem = findViewById(R.id.setting_font);
		aboutItem = findViewById(R.id.about_ttwindow);

		nightModeSwitch
				.setOnStateChangeListener(new SwitchView.OnStateChangeListener() {
					@Override
					public void onStateChanged(SwitchView view, boolean isOn) {
						// The switch being on means night, so isOn true gives 0; with mode 1,
						// turning it on gives 0 and notifies the title view, while a repeat of the
						// stored value does not.
						int currentMode = isOn ? 0 : 1;
						if (currentMode != mode) {
							callback.setNightMode(currentMode);
						}
						if (TTListView.service != null) {
							try {
								// Sends the stored mode field, which this listener itself never
								// changes.
								TTListView.service.setMode(mode);
							} catch (Exception e) {
								Logger.error(TAG, e);
							}
						}
					}
				});
		// Each row container is optional; tapping it forwards to the switch's performClick, which
		// runs SwitchView's toggle and therefore the state listener.
		View nightContainer = findViewById(R.id.setting_night_mode);
		if (nightContainer != null) {
			nightContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					nightModeSwitch.performClick();
				}
			});
		}

		boolean isSaveTraffic = false;
		try {
			// A null service or failing call is caught here, leaving the default false.
			isSaveTraffic = TTListView.service.isSaveTraffic();
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
		if (isSaveTraffic) {
			saveTrafficSwitch.turnOn();
		} else {
			saveTrafficSwitch.turnOff();
		}
		saveTrafficSwitch
				.setOnStateChangeListener(new SwitchView.OnStateChangeListener() {
					@Override
					public void onStateChanged(SwitchView view, boolean isOn) {
						try {
							TTListView.service.setSaveTraffic(isOn);
						} catch (Exception e) {
							Logger.error(TAG, e);
						}
					}
				});
		View trafficContainer = findViewById(R.id.setting_save_traffic);
		if (trafficContainer != null) {
			trafficContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveTrafficSwitch.performClick();
				}
			});
		}

		// Unlike save traffic, auto update defaults to on when the service cannot be read.
		boolean isAutoUpdate = true;
		try {
			isAutoUpdate = TTListView.service.isAutoUpdate();
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
		if (isAutoUpdate) {
			autoUpdateSwitch.turnOn();
		} else {
			autoUpdateSwitch.turnOff();
		}
		autoUpdateSwitch
				.setOnStateChangeListener(new SwitchView.OnStateChangeListener() {
					@Override
					public void onStateChanged(SwitchView view, boolean isOn) {
						try {
							TTListView.service.setAutoUpdate(isOn);
						} catch (Exception e) {
							Logger.error(TAG, e);
						}
					}
				});
		View autoupdateContainer = findViewById(R.id.setting_auto_update);
		if (autoupdateContainer != null) {
			autoupdateContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					autoUpdateSwitch.performClick();
				}
			});
		}

		checkUpdateItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					VersionInfo vinfo = TTListView.service.getVersionInfo();
					// The lone else binds to the inner if, so info without a callback does
					// nothing, while missing info shows a toast and asks the service to check the
					// version.
					if (vinfo != null)
						if (SettingsDetail.this.callback != null)
							SettingsDetail.this.callback
									.showVersionUpdateDialog(vinfo);
						else
							;
					else {
						Toast.makeText(v.getContext(),
								R.string.version_info_not_ready,
								Toast.LENGTH_SHORT).show();
						TTListView.service.checkVersion();
					}
				} catch (Exception e) {
					Logger.error(TAG, e);
				}
			}
		});
		// The indicator is set once here from cached info; if none is cached yet it keeps its
		// layout default.
		try {
			VersionInfo vinfo = TTListView.service.getVersionInfo();
			if (vinfo != null)
				setUpdateIndicator(vinfo.hasNewVersion);
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
		boolean isNeedFontSetting = false;

		// The font row stays visible only when some activity resolves this action; with an empty
		// query result it is hidden instead of wired.
		Intent coolShowFontIntent = new Intent();
		coolShowFontIntent.setAction("com.zenlalio.android.coolshow.font.activity");
		coolShowFontIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		List<ResolveInfo> list = getContext().getPackageManager()
				.queryIntentActivities(coolShowFontIntent, 0);
		if (list.size() > 0) {
			isNeedFontSetting = true;
		}

		if (isNeedFontSetting) {
			fontItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction("com.zenlalio.android.coolshow.font.activity");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						getContext().startActivity(intent);
					} catch (Exception e) {
						Logger.error(TAG, e);
					}
				}
			});
		} else {
			fontItem.setVisibility(View.GONE);
		}
		aboutItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsDetail.this.getContext(),
						AboutActivity.class);
				// NEW_TASK lets the start succeed even when the view's context is not an Activity;
				// CLEAR_TOP reuses an existing AboutActivity in that task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				SettingsDetail.this.getContext().startActivity(intent);
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The second loop resumes where the first stopped, so a TitleView is only looked for above
		// the SettingPopWnd; if none is found parent is null and callback stays null.
		if (popWnd == null || callback == null) {
			ViewGroup parent = (ViewGroup) getParent();
			while (parent != null) {
				if (parent instanceof SettingPopWnd) {
					popWnd = (SettingPopWnd) parent;
					break;
				}
				parent = (ViewGroup) parent.getParent();
			}

			while (parent != null) {
				if (parent instanceof TitleView) {
					callback = (TitleView) parent;
					break;
				}
				parent = (ViewGroup) parent.getParent();
			}
		}
	}

	/**
	 * turnOn and turnOff do not fire the state listener, so syncing the switch here does not echo
	 * a change back to the title view or service.
	 */
	void setMode(int current) {
		if (mode == current)
			return;
		mode = current;
		if (mode == 1) {
			nightModeSwitch.turnOff();
			nightModeSwitch.setNightMode(false);
			saveTrafficSwitch.setNightMode(false);
			autoUpdateSwitch.setNightMode(false);
		} else {
			nightModeSwitch.turnOn();
			nightModeSwitch.setNightMode(true);
			saveTrafficSwitch.setNightMode(true);
			autoUpdateSwitch.setNightMode(true);
		}
	}

	/**
	 * A new version puts the drawable at the text's right; otherwise all four compound drawables
	 * are cleared.
	 */
	void setUpdateIndicator(boolean hasUpdate) {
		if (hasUpdate)
			checkUpdateText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.has_new_version, 0);
		else
			checkUpdateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}
}
