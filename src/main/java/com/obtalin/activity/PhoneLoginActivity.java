/*
 * Runs a two-step phone login screen: step one takes a region and phone number and asks for a
 * verification code, and step two takes the code and starts the login. The code request goes out
 * as an HttpJsonTask with id 4093 and comes back to onHttpResponse. On success that method starts
 * a countdown timer, reveals step two and stores the number and send time, so a retry within one
 * minute skips resending. Login runs through LoginController with the shared PhoneLoginWay, and
 * its outcome arrives as an EventBus event of type 2002 in onEventMainThread. Back presses unwind
 * in order: pending login, region picker, step two, then the launch activity when opened for an
 * account change.
 */
package com.obtalin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.picker.RegionTextUpdater;

import com.http.Response;
import com.braderix.login.LoginHelper;
import com.braderix.login.LoginWay;
import com.braderix.login.PhoneLoginWay;
import com.obtalin.AppApplication;
import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.component.ultraptr.mvc.NetworkUtils;
import com.obtalin.controller.LoginController;
import com.obtalin.event.EventData;
import com.obtalin.fragments.PhoneRegionFragment;
import com.obtalin.manager.GoogleAnalyticsManager;
import com.obtalin.manager.NewUserTracker;
import com.obtalin.model.PhoneRegion;
import com.obtalin.url.URLParam;
import com.obtalin.util.LengthLimitedTextWatcher;
import com.obtalin.util.TipHelper;
import com.task.HttpJsonTask;
import com.task.TaskManager;
import com.tencent.mmkv.MMKV;
import com.utils.GsonTools;
import com.utils.LogUtils;
import com.utils.PhoneMisc;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.lang.reflect.Field;

public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener,
        HttpJsonTask.HttpResponseHandler , PhoneRegionFragment.OnPhoneRegionChangeListener {

    public static final int NONE_FLAG = 0;
    /**
     * Set from IS_CHANGE_TO_ACCOUNT; when true the passed region and number are locked and leaving
     * by back relaunches the app's launch activity.
     */
    public boolean isChangeToAccount;

    /**
     * The shared "Phone" login way from LoginWay; it receives the area, number and code right
     * before login and is passed to LoginHelper on success.
     */
    public PhoneLoginWay phoneLoginWay;
    public Button stepDoneButton;
    public Button nextStepButton;
    public TextView sendCaptchaButton;
    public EditText captchaInput;
    public EditText phoneNumberInput;
    public View regionLayout;
    public TextView fullPhoneNumText;
    /**
     * Region resolved from the AREA_CODE extra; every send and login reads its areaNumber.
     */
    public PhoneRegion phoneRegion;

    /**
     * Created on the first tap of the region row and then reused through show and hide.
     */
    public PhoneRegionFragment regionFragment;

    public TextView loginRegionText;
    public View stepOneLayout;
    public View stepTwoLayout;

    /**
     * At most one runs: a new one cancels the previous one, and onPreDestroy cancels the last.
     */
    public PhoneLoginCountDownTimer countdownTimer;


    /**
     * Returns true to swallow the back press. The checks run in a fixed order, so a visible region
     * picker closes before step two, and step two before the screen is left.
     */
    @Override
    public final boolean isBackBlocked() {
        // While a login is in progress, back is ignored entirely.
        if (LoginController.getInstance().isLogging) return true;
        if (null != regionFragment && regionFragment.isVisible()) {
            hideRegionFragment();
            return true;
        }
        // Step two slides out and the title returns to step one, leaving the typed number in place
        // for another try.
        if(stepTwoLayout.isShown()) {
            View mStep2Layout = stepTwoLayout;
            if (mStep2Layout.isShown()) {
                mStep2Layout.setVisibility(View.GONE);
                mStep2Layout.startAnimation(AnimationUtils.loadAnimation(
                        mStep2Layout.getContext(), R.anim.slide_right_out));
            }
            setTitle(R.string.phone_login_step_1_title);
            return true;
        }
        if (isChangeToAccount) {
            //手动回到登录页
            Intent componentName = getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            // CLEAR_TOP clears activities above the launch activity if it is already in the stack,
            // and the backToAccount extra goes with it; false is still returned, so back proceeds
            // as usual.
            componentName.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            componentName.putExtra("backToAccount", true);
            startActivity(componentName);
            LogUtils.debug("PhoneLoginActivity", "login back sp:");
        }
        return false;
    }

    @Override
    public final void onHttpResponse(int requestID, int statusCode, JSONObject data) {
        // Only the verify-code request from sendVerifyCode uses id 4093; other ids are ignored and
        // statusCode is not read.
        if(4093 == requestID) {
            findViewById(R.id.loading_layout).setVisibility(View.GONE);
            Response response = new Response(data);
            if (response.isSuccess()) {
                LogUtils.debug("PhoneLoginActivity", data.toString());
                TipHelper.showTip(R.string.phone_login_send_verify_code_success, 0);
                NewUserTracker.getInstance();
                // The full number is the region's areaNumber followed by the typed digits: "1" and
                // "5550100" give "15550100", shown as "+15550100" and stored below as the last
                // number a code was sent to.
                String mFullPhoneNum = phoneRegion.areaNumber + phoneNumberInput.getText().toString();
                fullPhoneNumText.setText("+" + mFullPhoneNum);
                // Send stays disabled after a success; in this method only the failure branch
                // turns it back on.
                sendCaptchaButton.setEnabled(false);
                // Cancels any earlier timer so a resend restarts the countdown instead of running
                // two.
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }

                countdownTimer = new PhoneLoginCountDownTimer(this);
                countdownTimer.start();
                showCaptchaStep();
                //保存下手机号和时间
                SharedPreferences.Editor p = Configure.getInstance().preferences;
                p.putString("NCONFIG_LAST_VERIFY_CODE_PHONE", mFullPhoneNum);
                p.putLong("NCONFIG_LAST_VERIFY_CODE_TIME", System.currentTimeMillis());
                p.apply();
            } else {
                // Looks up a message for each server code by reflection on R.string: code 12 looks
                // for phone_login_send_verify_code_error_12. A missing field throws, is caught,
                // and leaves load_failed as the message.
                String errorMessageId = "phone_login_send_verify_code_error_" + response.code;
                int mResId = R.string.load_failed;
                try {
                    Class stringClass = R.string.class;
                    Field field = stringClass.getField(errorMessageId);
                    mResId = (Integer) field.get(R.string.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String errorMessage = getString(mResId);
                NewUserTracker.getInstance();
                TipHelper.showTip(errorMessage, 1);
                // Turns send back on so the user can retry after a failed request.
                sendCaptchaButton.setEnabled(true);
            }
        }
    }

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_phone_login);
        stepDoneButton = (Button) findViewById(R.id.btn_step_done);
        stepDoneButton.setOnClickListener(this);
        nextStepButton = (Button) findViewById(R.id.next_step_1);
        nextStepButton.setOnClickListener(this);

        sendCaptchaButton = (TextView) findViewById(R.id.btn_send_captcha);
        sendCaptchaButton.setOnClickListener(this);

        captchaInput = (EditText) findViewById(R.id.captcha);
        phoneNumberInput = (EditText) findViewById(R.id.phone_num);
        regionLayout = findViewById(R.id.region_layout);
        regionLayout.setOnClickListener(this);

        fullPhoneNumText = (TextView) findViewById(R.id.full_phone_num);
        loginRegionText = (TextView) findViewById(R.id.login_region);

        stepOneLayout = findViewById(R.id.step_1);

        stepTwoLayout = findViewById(R.id.step_2);

        phoneLoginWay = (PhoneLoginWay) LoginWay.getWay("Phone");
        // Each input is tied to its step's button by a LengthLimitedTextWatcher given the value 4.
        phoneNumberInput.addTextChangedListener(new LengthLimitedTextWatcher(nextStepButton, new TextView[]{phoneNumberInput}, new int[]{4}));
        captchaInput.addTextChangedListener(new LengthLimitedTextWatcher(stepDoneButton, new TextView[]{captchaInput}, new int[]{4}));

        PhoneRegion region;
        final Intent intent = getIntent();
        if (intent != null) {
            isChangeToAccount = intent.getBooleanExtra("IS_CHANGE_TO_ACCOUNT", false);

            // A region is resolved only from a non-empty AREA_CODE; otherwise phoneRegion is not
            // set here.
            String region_key = intent.getStringExtra("AREA_CODE");
            if (!TextUtils.isEmpty(region_key)) {
                phoneRegion = PhoneMisc.getRegionByCode(region_key);
                // The region row is locked only when switching account and the code resolved to a
                // region.
                if (isChangeToAccount && phoneRegion != null) {
                    regionLayout.setEnabled(false);
                }
            }

            String phone_number = intent.getStringExtra("PHONE_NUM");
            if (!TextUtils.isEmpty(phone_number)) {
                phoneNumberInput.setText(phone_number);
                if (isChangeToAccount) {
                    phoneNumberInput.setEnabled(false);
                }
            }
        }

        region = phoneRegion;
        // The region label update is posted to the view's message queue, so it runs on the main
        // thread after this setup finishes.
        loginRegionText.post(new RegionTextUpdater(1, this, region));

        setTitle(R.string.phone_login_step_1_title);
        // Registering lets onEventMainThread receive login results; onPreDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onPreDestroy() {
        EventBus.getDefault().unregister(this);
        // Clears step two's animation and cancels the timer so neither keeps running after
        // teardown.
        stepTwoLayout.clearAnimation();

        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Hides the keyboard, then shows the region picker, adding it to R.id.content only on
        // first use.
        if (id == R.id.region_layout) {
            hideKeyboard(phoneNumberInput);
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            if (regionFragment == null) {
                PhoneRegion region = Configure.getInstance().getLastPhoneRegion();
                Bundle bundle = new Bundle();
                bundle.putParcelable("PhoneRegion", region);
                regionFragment = new PhoneRegionFragment();
                regionFragment.setArguments(bundle);
                transaction.add(R.id.content, regionFragment);
            }
            // Animations are set after the add, so they apply to the show step, not to the add.
            transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
            transaction.show(regionFragment);
            // commitAllowingStateLoss lets the transaction commit even after the activity state
            // was saved, where a plain commit would throw.
            transaction.commitAllowingStateLoss();
            setTitle(R.string.phone_login_title_phone_region);
        } else if (id == R.id.btn_send_captcha) {
            // Without network it only shows a tip; otherwise it shows the loading layer and
            // disables send until the response arrives.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                TipHelper.showTip(R.string.network_unavailable, 0);
                return;
            }
            findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
            hideKeyboard(phoneNumberInput);
            sendCaptchaButton.setEnabled(false);
            NewUserTracker.getInstance();
            sendVerifyCode(phoneRegion.areaNumber, phoneNumberInput.getText().toString());
        } else if (id == R.id.next_step_1) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                TipHelper.showTip(R.string.network_unavailable, 0);
                return;
            }
            //判断之前是否已经发送过验证码
            hideKeyboard(phoneNumberInput);
            boolean needSend = true;
            String mFullPhoneNum = phoneRegion.areaNumber + phoneNumberInput.getText().toString();
            SharedPreferences p = Configure.getInstance().preferences;
            String preFullPhoneNum = p.getString("NCONFIG_LAST_VERIFY_CODE_PHONE", "");
            // Reuses the last code when the same full number, compared ignoring case, had one sent
            // at most 60000 ms ago. A code sent at T and a tap at T+45 s gives 45000, so step two
            // opens without a new request; at T+61 s a new code is sent. A stored time of 0 means
            // none was saved.
            if (!TextUtils.isEmpty(preFullPhoneNum) && preFullPhoneNum.equalsIgnoreCase(mFullPhoneNum)) {
                long lastTime = p.getLong("NCONFIG_LAST_VERIFY_CODE_TIME", 0);
                if (lastTime > 0) {
                    long delay = System.currentTimeMillis() - lastTime;
                    if (delay <= 1 * 60 * 1000) {
                        needSend = false;
                        showCaptchaStep();
                    }
                }
            }
            if (needSend) {
                findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
                NewUserTracker.getInstance();
                sendVerifyCode(phoneRegion.areaNumber, phoneNumberInput.getText().toString());
            }
        } else if (id == R.id.btn_step_done) {
            // An empty code only shows a tip and stops here.
            if (captchaInput.getText().toString().length() == 0) {
                TipHelper.showTip(R.string.phone_login_input_verify_code, 0);
                return;
            }
            hideKeyboard(phoneNumberInput);
            findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
            String areaCode = phoneRegion.areaNumber;
            String phoneNumber = phoneNumberInput.getText().toString();
            String verifyCode = captchaInput.getText().toString();

            NewUserTracker.getInstance();
            // Records the login start time under a fixed label in
            // GoogleAnalyticsManager.eventTimes only when NewUserTracker.timingTracker is set.
            if (NewUserTracker.timingTracker != null) {
                GoogleAnalyticsManager.eventTimes.put("手机账号登入", System.currentTimeMillis());
            }

            // The arguments and the loading callback go onto phoneLoginWay before login runs,
            // since LoginController receives that same object.
            phoneLoginWay.setLoginArgs(areaCode, phoneNumber, verifyCode);
            phoneLoginWay.loadingHolder = new PhoneLoginWayCallback(this);

            LoginController.getInstance().login(phoneLoginWay);
        }
    }
    
    /**
     * EventBus calls this on the main thread. Type 2002 with a PhoneLoginWay in extra carries the
     * login result in data as an Integer: 1 exits through LoginHelper.handleLoginExit, and any
     * other value shows the failure dialog.
     */
    public void onEventMainThread(EventData eventData) {
        if (2002 == eventData.type) {
            if(eventData.extra instanceof PhoneLoginWay){
                int resultCode = (Integer)eventData.data;
                if(resultCode == 1){
                    LoginHelper.handleLoginExit(this, phoneLoginWay);
                } else{
                    LoginHelper.showLoginFailedDialog(this);
                }
            }
        }
    }

    @Override
    public final void onPhoneRegionChanged(PhoneRegion region) {
        loginRegionText.post(new RegionTextUpdater(1, this, region));
        Configure configure = Configure.getInstance();
        String regionJson = GsonTools.gson.toJson(region);
        MMKV preferences = configure.preferences;
        preferences.putString("NCONFIG_LAST_PHONE_REGION_NEW", regionJson);
        preferences.apply();
        hideRegionFragment();
    }

    /**
     * Does nothing when the picker was never opened; otherwise hides it with the slide animations
     * and restores the step-one title.
     */
    public final void hideRegionFragment() {
        if (regionFragment != null) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
            transaction.hide(regionFragment);
            transaction.commitAllowingStateLoss();
            setTitle(R.string.phone_login_step_1_title);
        }
    }

    /**
     * Builds the URL for mobilephone._sendLoginCode with area and phone parameters and queues an
     * HttpJsonTask whose response returns to onHttpResponse under id 4093.
     */
    public final void sendVerifyCode(String areaCode, String phoneNumber) {
        URLParam param = new URLParam("mobilephone._sendLoginCode");
        param.put("area", areaCode);
        param.put("phone", phoneNumber);
        String url = param.build(false);
        HttpJsonTask task = new HttpJsonTask(4093, url, 0);
        task.setResponseHandler(this);
        TaskManager.getInstance().addTask(task);
        findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
    }
    
    /**
     * Reveals step two with a slide-in and sets the step-two title. The task that focuses the code
     * field and forces the soft keyboard up goes to PhoneLoginAnimationListener on that animation.
     * If step two is already shown, neither the animation nor the task starts, but the title is
     * still set.
     */
    public final void showCaptchaStep() {
        View mStep2Layout = stepTwoLayout;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                View mCaptchaInput = captchaInput;
                mCaptchaInput.requestFocus();
                // Uses the application context's input method service; if the manager is null, the
                // keyboard is simply not shown.
                InputMethodManager mInputManager = (InputMethodManager)AppApplication.getAvalibleContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mInputManager != null) {
                    mInputManager.showSoftInput(mCaptchaInput, InputMethodManager.SHOW_FORCED);
                }
            }
        };

        if (!mStep2Layout.isShown()) {
            mStep2Layout.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(
                    mStep2Layout.getContext(), R.anim.slide_left_in);
            PhoneLoginAnimationListener listener = new PhoneLoginAnimationListener(task);
            anim.setAnimationListener(listener);
            mStep2Layout.startAnimation(anim);
        }
        setTitle(R.string.phone_login_step_2_title);
    }
}
