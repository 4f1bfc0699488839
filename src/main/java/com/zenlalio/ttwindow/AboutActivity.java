/*
 * Shows an about screen with the app's version and a logout button whose visibility follows a
 * login state reported both by a bound service and by broadcasts. onCreate inflates the layout,
 * registers the state receiver, starts and binds the service, and builds the handler that
 * completes a logout. logout() then drives that handler through a success, failure or 60-second
 * timeout message. When the service connects it may overlay a night mask and sets the button's
 * first visibility, and onDestroy releases the binding, pending messages, dialog and receiver.
 */
package com.zenlalio.ttwindow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlalio.coolcloud.CoolCloudHelper;
import com.zenlalio.log.Logger;
import com.zenlalio.standalone.ttwindow.R;
import com.zenlalio.ttservice.TTServiceInterface;

public class AboutActivity extends Activity {

    private FrameLayout rootLayout;

    private View titleBackButton;
    private TextView versionText;
    private Button loginOutButton;

    private LayoutInflater layoutInflater;

    private Button serviceUrlButton;
    private EditText serviceUrlEdit;
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, so each use sits
     * inside a catch block.
     */
    private TTServiceInterface ttService;
    private ServiceConnection serviceConnection = null;

    private ProgressDialog progressDialog;
    private Handler logoutHandler;

    private ImageView nightMaskView;

    private BroadcastReceiver stateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Kept as a FrameLayout so a MATCH_PARENT night mask can later be added on top of all its
        // children.
        rootLayout = (FrameLayout) layoutInflater.inflate(
                R.layout.about_layout, null);
        setContentView(rootLayout);

        titleBackButton = findViewById(R.id.title_back_btn);
        titleBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        versionText = (TextView) findViewById(R.id.version_text);
        loginOutButton = (Button) findViewById(R.id.login_out_btn);

        PackageManager pkg = getPackageManager();
        // Stays empty if the package lookup throws, so the version string is then formatted with
        // an empty version.
        String currentVer = "";
        try {
            PackageInfo packInfo = pkg.getPackageInfo(getPackageName(), 0);
            currentVer = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException("AboutActivity", e);
        }
        versionText.setText(getString(R.string.version_name, currentVer));

        loginOutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logout();
            }
        });

        // The user cannot cancel the dialog; only the state receiver on state 0, the logout
        // handler or onDestroy dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.login_out_prompt_text));
        progressDialog.setIndeterminate(true);

        stateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The default of -1 marks a missing extra and is skipped, and states other than 0
                // and 1 leave the button as it is.
                int state = intent.getIntExtra("CoolCloudState", -1);
                if (state >= 0) {
                    // 0: logged out, 1: logged in
                    if (state == 0) {
                        progressDialog.dismiss();
                        loginOutButton.setVisibility(View.GONE);
                    }  else if (state == 1) {
                        loginOutButton.setVisibility(View.VISIBLE);
                    }
                }

            }
        };
        IntentFilter filter = new IntentFilter(
                "com.zenlalio.standalone.coolcloud.StateChanged");
        registerReceiver(stateReceiver, filter);

        // The URL controls are wired only when the debug container is visible in the layout;
        // otherwise both fields stay null.
        View container = findViewById(R.id.debug_container);
        if (container.getVisibility() == View.VISIBLE) {
        	serviceUrlEdit = (EditText)findViewById(R.id.service_url_edit);
        	serviceUrlButton = (Button)findViewById(R.id.service_url_btn);
        	serviceUrlButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String serverurl = serviceUrlEdit.getText().toString();
					// An empty field shows a prompt toast instead of calling the service.
					if (serverurl != null && !serverurl.isEmpty()){
						try {
							ttService.removeUrl(serverurl);
							Toast.makeText(AboutActivity.this, "设置成功！", Toast.LENGTH_SHORT).show();
						} catch (Exception e) { // RemoteException, or not bound yet
							Logger.logException("AboutActivity", e);
						}
					}else{
						Toast.makeText(AboutActivity.this, "请输入正确的Url地址！", Toast.LENGTH_SHORT).show();
					}
				}
			});
        }
        
        serviceConnection = new ServiceConnection() {

    		@Override
    		public void onServiceConnected(ComponentName className, IBinder service) {
    			ttService = TTServiceInterface.TTServiceStub.asInterface(service);
                // Defaults to 1, so if the remote call fails the screen is left without the mask.
                int curentMode = 1;
                try {
                    curentMode = ttService.getNightMode();
                } catch (RemoteException e) {
                    Logger.logException("AboutActivity", e);
                }
                // mode 0 covers the screen with the night mask
                if(curentMode == 0) {
                    // Added as the last child of rootLayout, so it is drawn above every other
                    // view.
                    nightMaskView = new ImageView(AboutActivity.this);
                    nightMaskView.setBackgroundColor(getResources().getColor(R.color.window_night_mask_color));
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    rootLayout.addView(nightMaskView,lp);
                }
                try {
                    if (ttService.getCoolCloudState() == 1) {
                        loginOutButton.setVisibility(View.VISIBLE);
                    } else {
                        loginOutButton.setVisibility(View.GONE);
                    }
                } catch (RemoteException e) {
                    Logger.logException("AboutActivity", e);
                }

    		}

    		@Override
    		public void onServiceDisconnected(ComponentName componentName) {
    			// Cleared so that later calls land in the catch blocks instead of using the lost
    			// binder; the service is then started and bound again with the same connection, so
    			// onServiceConnected runs once more.
    			ttService = null;
    			startService(new Intent("com.zenlalio.standalone.ttservice.ITTService").setPackage(getPackageName()));
    	        bindService(new Intent("com.zenlalio.standalone.ttservice.ITTService").setPackage(getPackageName()), serviceConnection, Context.BIND_AUTO_CREATE);
    		}
        };
        // Starting the service as well as binding keeps it running when this activity unbinds in
        // onDestroy.
        startService(new Intent("com.zenlalio.standalone.ttservice.ITTService").setPackage(getPackageName()));
        bindService(new Intent("com.zenlalio.standalone.ttservice.ITTService").setPackage(getPackageName()), serviceConnection, Context.BIND_AUTO_CREATE);
        // what: 1 = logout succeeded, 0 = logout failed, 2 = logout timed out
        logoutHandler = new Handler(){
            public void handleMessage(Message msg) {
                // Guards against a message that is handled after onDestroy has set the dialog to
                // null.
                if (progressDialog == null) {
                    return;
                }
                progressDialog.dismiss();
                // Any other what, including the timeout value 2, shows the failure toast; for
                // example, no callback within 60 seconds delivers 2, which dismisses the dialog
                // and shows that toast.
                if(msg.what == 1){
                    try {
                        ttService.isBound();
                    } catch (Exception e) {
                        Logger.logException("AboutActivity", e);
                    }
                }else{
                    Toast.makeText(AboutActivity.this, R.string.logout_fail_text, Toast.LENGTH_SHORT).show();
                }
                super.handleMessage(msg);
            };
        };
    }

    private void logout() {
        Logger.log("AboutActivity", "Login Out!");
        CoolCloudHelper.logout(this,new CoolCloudHelper.LogoutCallback() {
            
            @Override
            public void onLogout(boolean successed, String token) {
                // Drops the pending 60-second timeout so it cannot show a failure toast after a
                // real result has arrived.
                logoutHandler.removeMessages(2);
                if(successed){
                    logoutHandler.sendEmptyMessage(1);
                }else {
                    logoutHandler.sendEmptyMessage(0);
                } 
            }
        });
        // 60*1000 = 60000 ms; the timeout is posted after the logout request and the dialog is
        // shown after it.
        logoutHandler.sendEmptyMessageDelayed(2, 60*1000);
        progressDialog.show();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Set to null after unbinding so a second call cannot unbind it twice.
        if(serviceConnection!=null){
            unbindService(serviceConnection);
            serviceConnection=null;
        }
        if (logoutHandler != null) {
            // A null token removes every pending message, including the timeout, so the handler
            // does not touch the activity after it is destroyed.
            logoutHandler.removeCallbacksAndMessages(null);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (stateReceiver != null) {
            // Pairs with the registerReceiver call in onCreate; the field is cleared so the
            // receiver is unregistered only once.
            unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }

}
