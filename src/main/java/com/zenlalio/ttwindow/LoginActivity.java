/*
 * Runs a sign-in flow against a bound background service. The activity hosts one of three
 * fragments at a time: sign-in, registration by verification code, and a final step that sets a
 * nickname and password. showFragment swaps between them. Each fragment checks its input locally
 * and, when the static ttService binding is present, makes a service call and raises a shared
 * blocking progress dialog. Results arrive later as broadcasts handled by CoolCloudStateReceiver,
 * which closes the dialog, shows a toast, and either moves to another fragment or finishes the
 * activity, depending on which fragment is current. A handler message after 120 seconds ends a
 * wait that never got a broadcast.
 */
package com.zenlalio.ttwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlalio.log.Logger;
import com.zenlalio.standalone.ttwindow.R;
import com.zenlalio.ttservice.TTService;
import com.zenlalio.ttservice.TTServiceInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fragment tag constants are the keys showFragment uses to find and add fragments, and they
 * are the only three tags it acts on.
 */
public class LoginActivity extends Activity {
    private static final String TAG = "LoginActivity";
    private static final String FRAGMENT_LOGIN = "LoginFragment";
    private static final String FRAGMENT_REGISTE = "RegisteFragment";
    private static final String FRAGMENT_RESETPSWD = "ResetPswdFragment";

    private LayoutInflater inflater;
    private Resources resources;

    private FrameLayout contentLayout;
    private TextView titleBackButton;
    private ImageView maskView;
    /**
     * Static so the static nested fragments can reach the binding. It is null until
     * onServiceConnected and again after a disconnect, which is why every caller checks it first.
     */
    public static TTServiceInterface ttService;
    private ProgressDialog progressDialog;
    private AlertDialog exitDialog;
    private CoolCloudStateReceiver stateReceiver;
    /**
     * Holds the last state read from the service or from a broadcast. The value 1 leads to
     * finish() in both the timeout handler and the receiver.
     */
    private int loginState = 0;
    private ServiceConnection serviceConnection = null;
    /**
     * Mode value read from the service. The value 1 hides the overlay in updateMaskView, and any
     * other value shows it.
     */
    private int uiMode = 1;
    /**
     * The fragment currently attached. The receiver compares it by identity with the three
     * fragment fields to decide how to read a broadcast.
     */
    private Fragment currentFragment;
    private LoginFragment loginFragment;
    private RegisteFragment registerFragment;
    private ResetPswdFragment resetPswdFragment;
    private Handler handler;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resources = getResources();
        // The root is kept as a FrameLayout so updateMaskView can later add a full-size overlay on
        // top of it.
        contentLayout = (FrameLayout) inflater.inflate(R.layout.coolcloud_login, null);
        setContentView(contentLayout);

        titleBackButton = (TextView) findViewById(R.id.title_back_btn);
        titleBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                ttService = TTServiceInterface.TTServiceStub.asInterface(service);
                try {
                    // Both reads share one try block. If the state read throws, uiMode keeps its
                    // previous value (1 at first) and the overlay stays hidden.
                    loginState = ttService.getCoolCloudState();
                    uiMode = ttService.getNightMode();
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                updateMaskView(uiMode);
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                // Clearing the field makes fragment clicks return early until the rebind connects.
                // The service is started again before rebinding, so it runs as a started service
                // and not only through this binding.
                ttService = null;
                startService(new Intent("com.zenlalio.standalone.ttservice.ITTService").setPackage(getPackageName()));
                bindService(new Intent("com.zenlalio.standalone.ttservice.ITTService").setPackage(getPackageName()), serviceConnection,
                        Context.BIND_AUTO_CREATE);
            }
        };
        //绑定服务
        startService(new Intent("com.zenlalio.standalone.ttservice.ITTService").setPackage(getPackageName()));
        // The same package-scoped intent is used to start and to bind. Starting first keeps the
        // service running after unbindService in onDestroy, while the binding delivers the stub to
        // serviceConnection.
        bindService(new Intent("com.zenlalio.standalone.ttservice.ITTService").setPackage(getPackageName()), serviceConnection, Context.BIND_AUTO_CREATE);
        // Handles the timeout message (what 0) posted by showProgress. It closes the dialog and
        // reports the timeout, and if the service now reports state 1 the activity finishes. If
        // the service call throws, the error is logged and the activity stays open.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissProgress();
                showToast(LoginActivity.this, R.string.cool_cloud_opt_timeout);
                try {
                    loginState = ttService.getCoolCloudState();
                    if (loginState == 1) {
                        finish();
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                super.handleMessage(msg);
            }
        };
        // The receiver is created once and registered for the state-changed action. onDestroy
        // unregisters it and clears the field.
        if (stateReceiver == null) {
            stateReceiver = new CoolCloudStateReceiver();
        }
        IntentFilter filter = new IntentFilter("com.zenlalio.standalone.coolcloud.StateChanged");
        registerReceiver(stateReceiver, filter);
        // The sign-in fragment is shown first, so loginFragment is assigned before any back press
        // or broadcast reads it.
        showFragment(FRAGMENT_LOGIN);
    }
    
    /**
     * Makes the fragment with the given tag the only visible one. A null or unknown tag does
     * nothing, and asking for the current fragment again makes no transaction.
     */
    public void showFragment(final String fragmentTag) {
        if(fragmentTag != null) {
            Fragment fragment = null;
            boolean recorded = false;
            final FragmentManager fm = getFragmentManager();
            // Reuses a fragment the manager still holds under this tag. The matching field is
            // filled only when it was null, so an existing field reference is kept.
            Fragment oldFragment = fm.findFragmentByTag(fragmentTag);
            if(oldFragment != null) {
                recorded = true;
                fragment = oldFragment;
                if(fragmentTag.equals(FRAGMENT_LOGIN) && loginFragment == null) {
                    loginFragment = (LoginFragment) fragment;
                } else if(fragmentTag.equals(FRAGMENT_REGISTE) && registerFragment == null) {
                    registerFragment = (RegisteFragment) fragment;
                } else if(fragmentTag.equals(FRAGMENT_RESETPSWD) && resetPswdFragment == null) {
                    resetPswdFragment = (ResetPswdFragment) fragment;
                }
            } else {
                // Otherwise a fresh instance replaces the field, so later reads of loginFragment,
                // registerFragment or resetPswdFragment point at the fragment just added.
                if (fragmentTag.equals(FRAGMENT_LOGIN)) {
                    loginFragment = LoginFragment.newInstance();
                    fragment = loginFragment;
                } else if (fragmentTag.equals(FRAGMENT_REGISTE)) {
                    registerFragment = RegisteFragment.newInstance();
                    fragment = registerFragment;
                } else if (fragmentTag.equals(FRAGMENT_RESETPSWD)) {
                    resetPswdFragment = ResetPswdFragment.newInstance();
                    fragment = resetPswdFragment;
                }
            }
            if(fragment != null && fragment != currentFragment) {
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                // A reused fragment is only shown. A new one is added to the container under its
                // tag, so a later findFragmentByTag can return it.
                if(recorded) {
                    fragmentTransaction.show(fragment);
                }else {
                    fragmentTransaction.add(R.id.fragment_container, fragment, fragmentTag);
                }
                // The previous fragment is removed rather than hidden, so its views are destroyed.
                // Returning to it later recreates them, and its onStart refills or clears the
                // fields.
                if(currentFragment != null){
                        fragmentTransaction.remove(currentFragment);
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                }
                currentFragment = fragment;
                // The commit is asynchronous and allows state loss, so it can run from a broadcast
                // even after the state has been saved. The new fragment's views may not exist yet
                // when this method returns, which is why the receiver calls
                // executePendingTransactions before autoLogin.
                fragmentTransaction.commitAllowingStateLoss();
                Logger.debug(TAG, "fragmentTransaction->" + fragmentTag);
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back from the set-password step asks for confirmation. Back from the register step
        // returns to sign-in with both fields cleared through fillAccount. Back from sign-in
        // closes the activity.
        if(currentFragment == resetPswdFragment) {
            showExitDialog();
        } else if(currentFragment != loginFragment) {
            showFragment(FRAGMENT_LOGIN);
            // fillAccount also stores the empty values, so the fragment's onStart writes empty
            // text even if its views are recreated after this call.
            loginFragment.fillAccount("", "");
        } else {
            finish();
        }
    }
    
    
    /**
     * The dialog is built once and reused. Yes finishes the activity; No only closes the dialog
     * and leaves the set-password fragment in place.
     */
    private void showExitDialog() {
        if(exitDialog == null) {
            final AlertDialog.Builder builder 
                = new AlertDialog.Builder(LoginActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setTitle(R.string.prompt);
            builder.setMessage(R.string.not_set_nicename_pswd_notify);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            exitDialog = builder.create();
        }
        exitDialog.show();
    }
    
    /**
     * Shows one shared, non-cancelable spinner with the given message and restarts the 120000 ms
     * (two minute) timeout. Any pending message 0 is removed first, so repeated calls push the
     * deadline back instead of stacking timeouts. The dialog closes only through dismissProgress,
     * which runs on broadcasts, on the timeout and in onDestroy.
     */
    private void showProgress(final Context context, final int msgId) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.setMessage(context.getResources().getText(msgId));
        progressDialog.show();
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 120000L);
    }

    /**
     * Cancelling the pending timeout here stops the handler from showing a timeout toast after a
     * result has already arrived. If the dialog was never created, nothing is removed, since no
     * timeout was posted either.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            handler.removeMessages(0);
        }
    }

    /**
     * The overlay is created on first need and added as the last child of the root FrameLayout, so
     * it is drawn over everything at full size. Later calls only toggle its visibility. Example:
     * mode 1 leaves it GONE or absent; mode 2 creates it and makes it VISIBLE.
     */
    private void updateMaskView(int currentMode) {
        if(currentMode == 1) {
            if(maskView != null) {
                maskView.setVisibility(View.GONE);
            }
        } else {
            if(maskView == null) {
                maskView = new ImageView(LoginActivity.this);
                maskView.setBackgroundColor(getResources().getColor(R.color.window_night_mask_color));
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, 
                        FrameLayout.LayoutParams.MATCH_PARENT);
                contentLayout.addView(maskView, lp);
            }
            maskView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Each resource is released once and its field cleared, so the null checks prevent a
        // second release.
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        // dismissProgress runs before the dialog field is cleared, so the pending timeout message
        // is removed as well.
        dismissProgress();
        progressDialog = null;
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }

    
    /**
     * Sign-in screen. Values passed to fillAccount are kept in pendingAccount and pendingPswd and
     * written into the fields on every onStart, because the fields may not exist yet, or may be
     * recreated, when the activity fills them.
     */
    public static class LoginFragment extends Fragment {
        private EditText accountEdit;
        private EditText passwordEdit;
        private Button loginButton;
        private Button registerButton;
        private TextView forgetPswdText;
        private String pendingAccount;
        private String pendingPswd;
        private View.OnClickListener loginListener;
        private View.OnClickListener registerListener;
        private View.OnClickListener forgetListener;
        
        public static final LoginFragment newInstance() {
            return new LoginFragment();
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View rootview = inflater.inflate(R.layout.login_fragment_layout, container, false);
            accountEdit = (EditText) rootview.findViewById(R.id.cool_cloud_account);
            passwordEdit = (EditText) rootview.findViewById(R.id.cool_cloud_password);
            loginButton = (Button) rootview.findViewById(R.id.cool_cloud_account_login);
            registerButton = (Button) rootview.findViewById(R.id.cool_cloud_register);
            forgetPswdText = (TextView)rootview.findViewById(R.id.cool_account_forget_password);
            forgetPswdText.getPaint().setUnderlineText(true);
            bindListeners();
            return rootview;
        }
        
        @Override
        public void onStart() {
            super.onStart();
            // pendingAccount and pendingPswd stay null until fillAccount runs, and setText(null)
            // leaves the field empty.
            accountEdit.setText(pendingAccount);
            passwordEdit.setText(pendingPswd);
        }
        
        private void bindListeners() {
            // Checks run in order: network, non-empty account, non-empty password, then a bound
            // service. A true result from login raises the waiting spinner, whose outcome arrives
            // later through CoolCloudStateReceiver. A false result shows the password-error toast
            // at once.
            loginListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Context context = v.getContext();
                    if(!TTService.isNetworkConnected(context)) {
                        showToast(context, R.string.network_unconnect_dialog_message);
                        return;
                    }
                    String account = accountEdit.getText().toString();
                    if (account.isEmpty()) {
                        showToast(context, R.string.cool_cloud_account_null);
                        return;
                    }
                    String password = passwordEdit.getText().toString();
                    if (password.isEmpty()) {
                        showToast(context, R.string.cool_cloud_setting_new_password_null);
                        return;
                    }
                    // With no binding yet, the click is silently ignored after the input checks
                    // have passed.
                    if(ttService == null) {
                        return;
                    }
                    try {
                        if (ttService.login(account, password)) {
                            showMessage(R.string.cool_cloud_login_prompt);
                        } else {
                            showToast(context, R.string.cool_cloud_password_error);
                        }
                    } catch (RemoteException e) {
                        Logger.error(TAG, e);
                    }
                }
            };
            // The cast relies on the hosting activity being LoginActivity.
            registerListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((LoginActivity)getActivity()).showFragment(FRAGMENT_REGISTE);
                }
            };
            // Opens WebDetailActivity in a new task, passing a localized title extra and a fixed
            // page address as the intent data.
            forgetListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent intent = new Intent(context, WebDetailActivity.class);
                    intent.putExtra("title", 
                            context.getResources().getString(R.string.cool_cloud_forget_password));
                    intent.setData(Uri.parse("http://m.account.example/forget.html"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            };
            loginButton.setOnClickListener(loginListener);
            registerButton.setOnClickListener(registerListener);
            forgetPswdText.setOnClickListener(forgetListener);
        }
        
        /**
         * onBackPressed calls this with empty strings. It updates the visible fields at once if
         * the view exists, and remembers the values for the next onStart.
         */
        public void fillAccount(String account, String pswd) {
           pendingAccount = account;
           pendingPswd = pswd;
           if(accountEdit != null ) {
               accountEdit.setText(account);
           }
           if(passwordEdit != null) {
               passwordEdit.setText(pswd);
           }
        }
        
        /**
         * Fills the fields and clicks the login button from code, so the same checks and login
         * call run as for a user tap. It does nothing if the view was never created, which is why
         * the receiver flushes pending transactions first. The values are captured through
         * setValues because the anonymous class has no constructor, and the runnable is posted to
         * the button's queue with a 50 ms delay.
         */
        public void autoLogin(String account, String pswd) {
            if(loginButton != null) {
                Runnable runable = new Runnable() {
                    private String accountText;
                    private String passwordText;
                    Runnable setValues(String account, String pswd) {
                        accountText = account;
                        passwordText = pswd;
                        return this;
                    }
                    @Override
                    public void run() {
                        if(accountEdit != null) {
                            accountEdit.setText(accountText);
                        }
                        if(passwordEdit != null) {
                            passwordEdit.setText(passwordText);
                        }
                        // performClick runs loginListener, which checks the network and input
                        // again before calling the service.
                        loginButton.performClick();
                    }
                }.setValues(account, pswd);
                loginButton.postDelayed(runable, 50);
            }
        }
        
        /**
         * Uses the activity's shared progress dialog, so its timeout and the receiver's dismissal
         * apply to this request.
         */
        private void showMessage(int msgId) {
            final LoginActivity activity = (LoginActivity)getActivity();
            activity.showProgress(activity, msgId);
        }
        
        @Override
        public void onDestroyView() {
            super.onDestroyView();
        }
    }
    
    /**
     * Registration step: request a verification code for a phone number or email address, then
     * submit the code. On success the verified account is kept so the receiver can hand it to the
     * set-password step.
     */
    public static class RegisteFragment extends Fragment {
        private EditText accountEdit;
        private EditText identifyingCodeEdit;
        private Button getCodeButton;
        private Button registerButton;
        private View.OnClickListener getCodeListener;
        private View.OnClickListener registerListener;
        private String account;
        
        static final RegisteFragment newInstance() {
            return new RegisteFragment();
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View rootview = inflater.inflate(R.layout.regist_fragment_layout, container, false);
            accountEdit = (EditText) rootview.findViewById(R.id.register_account_edit);
            identifyingCodeEdit = (EditText) rootview.findViewById(R.id.identifying_code_edit);
            getCodeButton = (Button) rootview.findViewById(R.id.get_identifying_code_btn);
            registerButton = (Button) rootview.findViewById(R.id.register_btn);
            bindListeners();
            return rootview;
        }
        
        @Override
        public void onStart() {
            super.onStart();
            // Both fields are cleared each time the fragment starts, including when it is shown
            // again after another step.
            accountEdit.setText(null);
            identifyingCodeEdit.setText(null);
        }
        
        private void bindListeners() {
            getCodeListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    String accountText = accountEdit.getText().toString();
                    if (accountText.isEmpty()) {
                        showToast(context, R.string.cool_cloud_account_null);
                        return;
                    }
                    boolean isemail = false;
                    int findfst = accountText.indexOf('@');
                    int findlst = accountText.lastIndexOf('@');
                    if(findfst > 0 && findfst == findlst) {
                        isemail = isEmailAddress(accountText);
                    }
                    boolean isphone = false;
                    if(!isemail) {
                        isphone = isPhoneNumber(accountText);
                    }
                    final boolean isAvailible = isphone || isemail;
                    // An invalid account is cleared so the user types it again.
                    if(!isAvailible) {
                        showToast(context, R.string.cool_cloud_account_invaliable);
                        accountEdit.setText("");
                        return;
                    }
                    if(ttService == null) {
                        return;
                    }
                    try {
                        // The isemail flag tells the service which kind of account the code is
                        // for. A true result starts the spinner, and the send outcome arrives as a
                        // broadcast.
                        if(ttService.requestVerifyCode(accountText, isemail)) {
                            showMessage(R.string.cool_cloud_send_idtfy_code);
                        } else {
                            showToast(context, R.string.cool_cloud_send_idtfy_code_error);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            };
            registerListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    String accountText = accountEdit.getText().toString();
                    if (accountText.isEmpty()) {
                        showToast(context, R.string.cool_cloud_account_null);
                        return;
                    }
                    String idcode = identifyingCodeEdit.getText().toString();
                    if (idcode.isEmpty()) {
                        showToast(context, R.string.cool_cloud_idtfy_code_null);
                        return;
                    }
                    if (ttService == null) {
                        return;
                    }
                    try {
                        // account is set only on a successful verifyCode and cleared on a false
                        // result; an exception leaves the previous value. The receiver reads it
                        // through getAccount when switching to the set-password step.
                        if (ttService.verifyCode(accountText, idcode)) {
                            account = accountText;
                            showMessage(R.string.cool_cloud_register_prompt);
                        } else {
                            account = null;
                            showToast(context, R.string.cool_cloud_register_failed);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            };
            getCodeButton.setOnClickListener(getCodeListener);
            registerButton.setOnClickListener(registerListener);
        }
        
        public String getAccount() {
            return this.account;
        }

        private static boolean isEmailAddress(String strEmail) {
            String strPattern = "^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
            Pattern p = Pattern.compile(strPattern);
            Matcher m = p.matcher(strEmail);
            return m.matches();
        }
        
        /**
         * matches() must cover the whole string, so exactly eleven digits are required: a
         * three-digit prefix from the listed groups plus eight more. Example: '13812345678'
         * matches; '15412345678' fails because the 15 group excludes 4; '1381234567' fails with
         * only ten digits.
         */
        private static boolean isPhoneNumber(String mobiles) {
            Pattern p = Pattern.compile("((13[0-9])|(15[^4,\\D])|(18[0,5-9])|(17[0-9]))\\d{8}");
            Matcher m = p.matcher(mobiles);
            return m.matches();
        }
        
        private void showMessage(int msgId) {
            final LoginActivity activity = (LoginActivity)getActivity();
            activity.showProgress(activity, msgId);
        }
    }
    
    /**
     * Final step: choose a nickname and a password for the verified account. The account arrives
     * through setAccount from the receiver, and the password the service accepted is kept in
     * newPassword so the receiver can sign in with it automatically.
     */
    public static class ResetPswdFragment extends Fragment {
        private EditText nickNameEdit;
        private EditText firstPswdEdit;
        private EditText secondPswdEdit;
        private TextView accountLabel;
        private String account;
        private String newPassword;
        private Button okButton;
        private View.OnClickListener okClickListener;
        
        static final ResetPswdFragment newInstance() {
            return new ResetPswdFragment();
        }
        
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View rootview = inflater.inflate(R.layout.setpswd_fragment_layout, container, false);
            accountLabel = (TextView) rootview.findViewById(R.id.user_account_show);
            nickNameEdit = (EditText) rootview.findViewById(R.id.cool_cloud_nice_name);
            firstPswdEdit = (EditText) rootview.findViewById(R.id.cool_cloud_fst_pswd);
            secondPswdEdit = (EditText) rootview.findViewById(R.id.cool_cloud_snd_pswd);
            okButton = (Button) rootview.findViewById(R.id.cool_cloud_setpswd_ok);
            okClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Context context = v.getContext(); 
                    String niceName = nickNameEdit.getText().toString();
                    String firstPsd = firstPswdEdit.getText().toString();
                    String secondPsd = secondPswdEdit.getText().toString();
                    Logger.debug(TAG, "niceName=" + niceName);
                    // Checks run in order and stop at the first failure: network, non-empty
                    // nickname, not all digits, allowed characters and length, both passwords
                    // present, both at least 6 characters, then equal. Example: nickname '12345'
                    // is rejected as all digits before the character check runs; passwords 'abc12'
                    // and 'abc123' fail on length, not on mismatch.
                    if(!TTService.isNetworkConnected(context)) {
                        showToast(context, R.string.network_unconnect_dialog_message);
                        return;
                    }
                    if(niceName.isEmpty()) {
                        showToast(context, R.string.nice_name_is_null);
                        return;
                    }
                    if(isAllNumber(niceName)) {
                        showToast(context, R.string.nice_name_is_all_number);
                        return;
                    }
                    if(!isValidNickname(niceName)) {
                        showToast(context, R.string.nice_name_not_match);
                        return;
                    }
                    if(firstPsd.isEmpty() || secondPsd.isEmpty()) {
                        showToast(context, R.string.cool_cloud_setting_new_password_null);
                        return;
                    }
                    if(firstPsd.length() < 6 || secondPsd.length() < 6 ) {
                        showToast(context, R.string.cool_cloud_setting_new_password_toolittle);
                        return;
                    }
                    // A mismatch clears both password fields and leaves the nickname as typed.
                    if (!firstPsd.equals(secondPsd)) {
                        showToast(context, R.string.first_not_equal_second_pswd);
                        firstPswdEdit.setText(null);
                        secondPswdEdit.setText(null);
                        return;
                    }
                    if(ttService == null) {
                        return;
                    }
                    try {
                        // account is the value stored by setAccount. newPassword is recorded only
                        // when register returns true, after the spinner has been raised.
                        if (ttService.register(account, niceName, secondPsd)) {
                            showMessage(R.string.cool_cloud_reset_pswd_hint);
                            newPassword = secondPsd;
                        } else {
                            showToast(context, R.string.cool_cloud_setting_password_unsuccessful);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            };
            okButton.setOnClickListener(okClickListener);
            return rootview;
        }
        
        @Override
        public void onStart() {
            super.onStart();
            // The label is written here as well as in setAccount, because setAccount can run
            // before the view exists. The input fields are cleared on every start.
            if(account != null && !account.isEmpty()) {
                String accountText = getText(R.string.cool_cloud_account_show) + account;
                accountLabel.setText(accountText);
            }
            nickNameEdit.setText(null);
            firstPswdEdit.setText(null);
            secondPswdEdit.setText(null);
        }
        
        public String getAccount() {
            return this.account;
        }
        
        public String getNewPassword(){
            return newPassword;
        }
        
        /**
         * Updates the label at once only if the view has been created; otherwise onStart shows it.
         */
        public void setAccount(final String account) {
            this.account = account;
            if(accountLabel != null) {
                accountLabel.setText(getText(R.string.cool_cloud_account_show) + this.account);
            }
        }

        private void showMessage(int msgId) {
            final LoginActivity activity = (LoginActivity)getActivity();
            activity.showProgress(activity, msgId);
        }

        /**
         * 判断是不是全是数字
         */
        private boolean isAllNumber(String text) {
            // Matches one to twenty digits and nothing else. '12345' returns true, while 'a1' or a
            // 21-digit string returns false.
            String strPattern = "\\d{1,20}";
            Pattern p = Pattern.compile(strPattern);
            Matcher m = p.matcher(text);
            try {
                if (m.matches()) {
                    return true;
                }
            } catch (Exception e) {
                
            }
            return false;
        }
        private boolean isValidNickname(String nicename){
            String strPattern = "[\u4e00-\u9fa50-9A-Za-z_-]{1,20}";
            boolean z = false;
            try{
                Pattern p = Pattern.compile(strPattern);
                Matcher m = p.matcher(nicename);
                z = m.matches();
            }catch(Exception e){}
            return z;
        }
    }
    
    /**
     * Receives state broadcasts from the service carrying a state, an extra code and a data
     * string. A missing state (-1) or any other negative value is ignored. The branch is chosen by
     * which fragment is current, so the same extra code can lead to different results on different
     * steps.
     */
    private class CoolCloudStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int currentState = intent.getIntExtra("CoolCloudState", -1);
            int extra = intent.getIntExtra("CoolCloudExtra", -1);
            String data = intent.getStringExtra("CoolCloudData");
            Logger.debug(TAG, "CoolCloudStateReceiver, currentState=" + currentState + ",extra=" + extra
                    + ",data=" + data);
            if (currentState < 0) {
                return;
            }
            // loginState is updated for every non-negative state before the branch is chosen.
            loginState = currentState;
            if(currentFragment == loginFragment) {
                // On sign-in, state 1 finishes the activity after a success toast. With state 0,
                // only extras 12, 11 and 13 close the spinner; any other extra leaves it for the
                // timeout.
                switch (loginState) {
                    case 0:
                        switch (extra) {
                            case 12:
                                dismissProgress();
                                showToast(context, R.string.cool_cloud_login_timeout);
                                break;
                            case 11:
                                dismissProgress();
                                showToast(context, R.string.cool_cloud_password_error);
                                break;
                            case 13:
                                dismissProgress();
                                showToast(context, R.string.cool_cloud_account_not_exists);
                                break;
                        }
                        break;
                    case 1:
                        dismissProgress();
                        showToast(context, R.string.cool_cloud_login_success);
                        finish();
                        break;
                }
            } else if(currentFragment == registerFragment) {
                // On register, state 1 finishes the activity. With state 0, each listed extra
                // closes the spinner with its own toast, and unlisted extras leave the spinner for
                // the timeout.
                switch(loginState) {
                    case 0:
                        switch(extra) {
                            case -1:
                                dismissProgress();
                                showToast(context, R.string.cool_cloud_register_failed);
                                break;
                            case 21:
                                dismissProgress();
                                showToast(context, R.string.cool_cloud_had_registed_prompt);
                                break;
                            case 22:
                                dismissProgress();
                                showToast(context, R.string.cool_cloud_register_failed_prompt);
                                break;
                            case 40:
                                dismissProgress();
                                // Extra 40 moves to the set-password step and passes the account
                                // stored by a successful verifyCode. showFragment assigns
                                // resetPswdFragment before its commit runs, so the field is
                                // non-null here.
                                showFragment(FRAGMENT_RESETPSWD);
                                resetPswdFragment.setAccount(registerFragment.getAccount());
                                break;
                            case 1:
                                dismissProgress();
                                showToast(context, R.string.cool_cloud_network_error);
                                break;
                            case 41:
                                dismissProgress();
                                showToast(context, R.string.cool_cloud_register_idcode_error);
                                break;
                            case 42:
                                dismissProgress();
                                showToast(context, R.string.cool_cloud_register_idcode_timeout);
                                break;
                            case 35:
                                dismissProgress();
                                showToast(context, R.string.cool_cloud_send_idtfy_code_had_binded);
                                break;
                            case 43:
                                dismissProgress();
                                showToast(context, R.string.cool_cloud_register_failed);
                                break;
                            case 44:
                                dismissProgress();
                                showToast(context, R.string.cool_cloud_register_account_had_actived);
                                break;
                            case 30:
                                dismissProgress();
                                showToast(context, R.string.cool_cloud_send_idtfy_code_ok);
                                break;
                            case 31:
                                dismissProgress();
                                showToast(context, R.string.cool_cloud_send_idtfy_code_had_binded);
                                break;
                            case 32:
                                dismissProgress();
                                showToast(context, R.string.cool_cloud_send_idtfy_code_account_repeat);
                                break;
                            case 33:
                                dismissProgress();
                                showToast(context, R.string.cool_cloud_send_idtfy_code_account_not_exist);
                                break;
                            case 34:
                                dismissProgress();
                                showToast(context, R.string.cool_cloud_send_idtfy_code_failed);
                                break;
                        }
                        break;
                    case 1:
                        dismissProgress();
                        finish();
                        break;
                }
            } else {
                // Any other current fragment, including set-password, closes the spinner on every
                // broadcast and maps the extra regardless of state; unlisted extras report
                // failure.
                dismissProgress();
                switch(extra) {
                    case 50:
                        showToast(context, R.string.cool_cloud_first_set_pswd_success);
                        showFragment(FRAGMENT_LOGIN);
                        // Runs the pending transaction at once so a newly added login fragment has
                        // its views before autoLogin; otherwise autoLogin would find loginButton
                        // null and do nothing. The account and accepted password then sign in
                        // automatically.
                        getFragmentManager().executePendingTransactions();
                        loginFragment.autoLogin(resetPswdFragment.getAccount(), 
                                resetPswdFragment.getNewPassword());
                        break;
                    case 1:
                        showToast(context, R.string.cool_cloud_network_error);
                        break;
                    case 52:
                        showToast(context, R.string.nice_name_exists);
                        break;
                    default:
                        showToast(context, R.string.cool_cloud_setting_password_unsuccessful);
                        break;
                }
                
            }
        }
    }
    
    /**
     * Static so the static nested fragments can call it; it shows the given string resource with
     * the short duration.
     */
    private static final void showToast(final Context context, final int msgId) {
        Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
    }
}
