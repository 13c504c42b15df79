/*
 * Shows the pro-upgrade screen and turns on pro features by one of three routes: an in-app billing
 * purchase, a Paymentwall payment on Chinese builds, or watching a counted series of rewarded ads.
 * Each successful route ends in enablePro, which writes the pro flag and a purchase id into the
 * shared FileUtils.appState array, saves it, and finishes with RESULT_OK. The Paymentwall route is
 * asynchronous: after the payment screen returns, a Timer polls the backend every two seconds
 * through queryProStatus, which enables or disables pro from the reply. On Chinese builds the send
 * button first collects a phone number or email and posts it before payment starts.
 */
package com.telvevan.simplecameradisable.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.telvevan.simplecameradisable.R;
import com.telvevan.simplecameradisable.application.SimpleCameraDisableApp;
import com.telvevan.simplecameradisable.model.CheckPaymentResponse;
import com.telvevan.simplecameradisable.model.DeliveredResponse;
import com.telvevan.simplecameradisable.model.GetProductResponse;
import com.telvevan.simplecameradisable.model.UserDataBody;
import com.telvevan.simplecameradisable.receivers.UnblockCameraReceiver;
import com.telvevan.simplecameradisable.retrofit.PaymentwallClient;
import com.telvevan.simplecameradisable.sharedpref.MySharedPreference;
import com.telvevan.simplecameradisable.utils.AdsUtils;
import com.telvevan.simplecameradisable.utils.AppUtils;
import com.telvevan.simplecameradisable.utils.FileUtils;
import com.telvevan.simplecameradisable.utils.appforground.Utils;
import com.telvevan.simplecameradisable.utils.inapp.IabHelper;
import com.telvevan.simplecameradisable.utils.inapp.IabResult;
import com.telvevan.simplecameradisable.utils.inapp.Inventory;
import com.telvevan.simplecameradisable.utils.inapp.Purchase;
import com.paymentwall.pwunifiedsdk.core.PaymentSelectionActivity;
import com.paymentwall.pwunifiedsdk.core.UnifiedRequest;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuyProVersionActivity extends Activity {
    /**
     * Intent extra key; when it is true, onCreate hides the default description and shows the
     * alternate text plus the don't-show-again checkbox.
     */
    public static final String LAUNCHED_BY_BLOCKING_CAMERA_BY_USER = "launched_by_blocking_camera_by_user";
    private static final String MICBLOCKER_PLAY_MARKET = "https://play.google.com/store/apps/details?id=com.camerablocker.cameraandmicblocker";
    String TAG = getClass().getCanonicalName();
    private IabHelper mHelper;
    private boolean isIABSupported = true;
    private AppCompatButton buyMicPro;
    /**
     * Purchase id. The billing flow uses it as the developer payload, and enablePro writes it to
     * appState[15]. It is a random UUID for billing and for the ad route on Play Store builds, and
     * the stored user id for Paymentwall and for the ad route on Chinese builds.
     */
    private String uuid;
    // SKU of the pro upgrade
    final String SKU_BYLOCATION = "by_location";
    // Does the user have the byLocation feature
    private boolean byLocationIsPurchased = false;
    private Purchase byLocationObject;
    private Timer timer = new Timer();
    /**
     * Counts polling runs. Runs 1 to 14 each query the backend. Run 15 stops the timer and closes
     * the screen, so with a 2000 ms period polling gives up about 28 s after it starts.
     */
    private int attempts;
    /**
     * Runs on the Timer's own thread, not the UI thread. It is scheduled only from
     * onActivityResult after a Paymentwall payment returns.
     */
    TimerTask timerTaskObj = new TimerTask() {
        @Override
        public void run() {
            Log.d(TAG, "current attempt: " + attempts);
            attempts++;
            if (attempts < 15) {
                queryProStatus();
            } else {
                timer.cancel();
                finish();
            }
        }
    };
    AlertDialog progress;
    /**
     * Mirrors the last inventory result for the pro SKU; the inventory listener is the only code
     * that writes it.
     */
    private boolean mIsByLocationPurchased;
    @BindView(R.id.button_buy_pro_for_free)
    AppCompatButton buyProForFree;
    @BindView(R.id.loading_rewarded_ad_view)
    LinearLayout loadingRewardedAdView;
    @BindView(R.id.default_pro_version_description_view)
    LinearLayout defaultProVersionDescriptionView;
    @BindView(R.id.auto_unblock_notice)
    TextView autoUnblockNotice;
    @BindView(R.id.alternate_description_of_pro)
    TextView alternateDescriptionOfPro;
    @BindView(R.id.dont_show_this_again_checkbox_view)
    LinearLayout dontShowThisAgainCheckboxView;
    @BindView(R.id.dont_show_this_again_checkbox)
    CheckBox dontShowThisAgainCheckbox;
    @BindView(R.id.text_view_pro_version)
    TextView textViewProVersion;

    /**
     * Runs after queryInventoryAsync finishes. On success it sets appState[6] to "1" or "0" from
     * the inventory and keeps the Purchase when one exists. It only changes the in-memory array;
     * nothing here saves it to the state file. On failure nothing changes.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (!result.isFailure()) {
                // does the user have the pro upgrade?
                mIsByLocationPurchased = inventory.hasPurchase(SKU_BYLOCATION);

                if (mIsByLocationPurchased) {
                    FileUtils.appState[6] = "1";
                    byLocationObject = inventory.getPurchase(SKU_BYLOCATION);
                    byLocationIsPurchased = true;
                } else {
                    FileUtils.appState[6] = "0";
                    byLocationIsPurchased = false;
                }
            }

        }
    };

    /**
     * Uses the fields bound near the end of the class, so it must run after ButterKnife.bind in
     * onCreate.
     */
    private void adoptToChineseVersion() {
        if (Utils.isChineseVersion()) {
            locationTitle.setText(R.string.full_protection_title);
            locationDesc.setText(R.string.full_protection_text_chinese);
            locationPic.setImageResource(R.drawable.ic_camera);
        }
    }

    /**
     * Chinese builds always go through the contact dialog first, which calls buyProVersion once
     * the data is posted. Other builds start billing directly, unless billing setup failed and
     * cleared isIABSupported.
     */
    @OnClick(R.id.send_button)
    public void onClick() {
        if (Utils.isChineseVersion()) {
            showNameOrEmailDialog();
        } else {
            if (isIABSupported) {
                buyProVersion();
            } else {
                Toast.makeText(BuyProVersionActivity.this, R.string.msg_inspp_billing_service_unavailable, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick(R.id.button_buy_pro_mic)
    public void onClickButtonButProMic() {
        startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(MICBLOCKER_PLAY_MARKET)));
    }

    /**
     * The ad route works only while the saved counter is below the app's ad limit; at or above the
     * limit the click does nothing. The counter value is read once here and captured by the
     * callbacks below.
     */
    @OnClick(R.id.button_buy_pro_for_free)
    public void onClickBuyProForFree() {
        int buyProForFreeCount = MySharedPreference.getInstance(this).getFreeProCounter();
        if ((buyProForFreeCount < SimpleCameraDisableApp.getInstance().NUM_OF_ADS_THAT_ADDED_BEFORE_COMPLETE_REGISTRY_PROCESS)) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                }

                @Override
                public void onRewardedAdClosed() {
                    // Ad closed.
                }

                // Each reward raises the saved counter and refreshes the label with the remaining
                // count. If the captured count was limit - 1, this reward is the last one needed.
                // Example: limit 5, counter 4: the counter becomes 5, the label shows 0, and 4 ==
                // 5 - 1 triggers enablePro. A build that is neither Play Store nor Chinese records
                // the reward but never enables pro.
                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // User earned reward.

                    MySharedPreference.getInstance(BuyProVersionActivity.this).incrementAndSaveFreeProCounter(buyProForFreeCount);
                    buyProForFree.setText(getResources().getString(R.string.txt_buy_pro_for_free, Integer.toString(SimpleCameraDisableApp.getInstance().NUM_OF_ADS_THAT_ADDED_BEFORE_COMPLETE_REGISTRY_PROCESS - MySharedPreference.getInstance(BuyProVersionActivity.this).getFreeProCounter())));
                    if (buyProForFreeCount == (SimpleCameraDisableApp.getInstance().NUM_OF_ADS_THAT_ADDED_BEFORE_COMPLETE_REGISTRY_PROCESS - 1)) {

                        if (Utils.isPlaystoreVersion()) {
                            uuid = UUID.randomUUID().toString();
                            enablePro();
                        } else if (Utils.isChineseVersion()) {
                            uuid = MySharedPreference.getInstance(BuyProVersionActivity.this).getUserId();
                            enablePro();
                        }
                    }
                }

                @Override
                public void onRewardedAdFailedToShow(AdError adError) {
                    // Ad failed to display.
                    Toast.makeText(BuyProVersionActivity.this, getBaseContext().getResources().getString(R.string.txt_buy_pro_for_free_ad_cant_be_displayed), Toast.LENGTH_SHORT).show();
                }
            };
            // A preloaded ad is shown at once. Otherwise a reload is requested and the loading
            // view stays visible until the load callback shows the ad or reports the failure.
            if (AdsUtils.getInstance(this).getFreeProRewardedAd().isLoaded()) {
                AdsUtils.getInstance(this).getFreeProRewardedAd().show(this, adCallback);
            } else {
                RewardedAdLoadCallback rewardedAdLoadCallback = new RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdLoaded() {
                        // Ad successfully loaded.
                        AdsUtils.getInstance(BuyProVersionActivity.this).getFreeProRewardedAd().show(BuyProVersionActivity.this, adCallback);
                        loadingRewardedAdView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onRewardedAdFailedToLoad(LoadAdError adError) {
                        // Ad failed to load.
                        if (adError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                            Toast.makeText(BuyProVersionActivity.this, getBaseContext().getResources().getString(R.string.txt_buy_pro_for_free_ad_is_not_available), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BuyProVersionActivity.this, getBaseContext().getResources().getString(R.string.txt_buy_pro_for_free_internet_failure_during_watching_ads), Toast.LENGTH_SHORT).show();
                        }
                        loadingRewardedAdView.setVisibility(View.GONE);
                    }
                };
                AdsUtils.getInstance(BuyProVersionActivity.this).reloadRewardedAd(rewardedAdLoadCallback, getBaseContext());
                loadingRewardedAdView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and the views bound before adoptToChineseVersion and the
        // visibility changes below touch the bound views.
        setContentView(R.layout.pro_version_popup_layout);
        ButterKnife.bind(this);

        adoptToChineseVersion();
        buyMicPro = findViewById(R.id.button_buy_pro_mic);

        // The mic-blocker button is hidden below Lollipop and on Chinese builds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || Utils.isChineseVersion()) {
            this.buyMicPro.setVisibility(View.GONE);
        }
        if (SimpleCameraDisableApp.getInstance().SHOW_BUY_PRO_FOR_FREE_BUTTON) {
            buyProForFree.setVisibility(View.VISIBLE);
            // The label shows the ads still needed, computed as limit minus the saved counter.
            // Example: limit 5, counter 2 gives "3".
            buyProForFree.setText(getResources().getString(R.string.txt_buy_pro_for_free, Integer.toString(SimpleCameraDisableApp.getInstance().NUM_OF_ADS_THAT_ADDED_BEFORE_COMPLETE_REGISTRY_PROCESS - MySharedPreference.getInstance(this).getFreeProCounter())));
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getBoolean returns false when the key is absent, so only an explicit true switches
            // to the alternate layout.
            Boolean launchedByBlockingCameraByUser = bundle.getBoolean(LAUNCHED_BY_BLOCKING_CAMERA_BY_USER);
            if (launchedByBlockingCameraByUser) {
                defaultProVersionDescriptionView.setVisibility(View.GONE);
                // The title depends on whether limitations still apply; only when they do is the
                // auto-unblock notice also shown.
                if (!AppUtils.getInstance().areLimitationsExist_ver_5_0(this)) {
                    textViewProVersion.setText(R.string.txt_pro_version_congratulations);
                } else {
                    textViewProVersion.setText(R.string.txt_pro_version_alert);
                    autoUnblockNotice.setVisibility(View.VISIBLE);
                }
                alternateDescriptionOfPro.setText(getResources().getString(R.string.txt_upgrade_to_pro_alternate_description));
                alternateDescriptionOfPro.setVisibility(View.VISIBLE);
                dontShowThisAgainCheckboxView.setVisibility(View.VISIBLE);
                // Saves the preference on every tap, so unchecking it again also takes effect.
                dontShowThisAgainCheckbox.setOnClickListener(v -> {
                    MySharedPreference.getInstance(getBaseContext())
                            .setDontShowAlertPopupAgainAfterBlockingCameraByUser(dontShowThisAgainCheckbox.isChecked());
                });
            }
        }
        // The billing helper is created only on Play Store builds; on other builds mHelper stays
        // null.
        if (Utils.isPlaystoreVersion()) {

            String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
            mHelper = new IabHelper(this, base64EncodedPublicKey);
            // Setup finishes asynchronously. A failure clears isIABSupported, so onClick shows the
            // unavailable toast instead of starting a purchase.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {

                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        isIABSupported = false;
                        Log.e(TAG, result.getMessage());
                        Toast.makeText(BuyProVersionActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        isIABSupported = true;
                    }
                    // Hooray, IAB is fully set up!

                    if (FileUtils.appState[6] != null && FileUtils.appState[6].equals("0")) {
                        queryPurchasedItems();
                    }
                }
            });
        }

    }

    /**
     * A failed purchase sets RESULT_CANCELED but leaves the screen open. A successful one enables
     * pro only when the SKU matches and the payload equals the uuid generated for this flow in
     * buyProVersion.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            if (result.isFailure()) {
                setResult(RESULT_CANCELED);
                return;
            }
            if (purchase.getSku().equals(SKU_BYLOCATION) && purchase.getDeveloperPayload().equals(uuid)) {
                // bought the premium upgrade!
                byLocationIsPurchased = true;
                byLocationObject = purchase;
                enablePro();
            }
        }
    };

    final void buyProVersion() {
        // A fresh uuid is made for each billing attempt. Chinese builds replace it with the stored
        // user id, the same key queryProStatus polls with.
        uuid = UUID.randomUUID().toString();
        if (Utils.isChineseVersion()) {
            uuid = MySharedPreference.getInstance(this).getUserId();
            PaymentwallClient.getClient().getProduct().enqueue(new Callback<GetProductResponse>() {
                @Override
                public void onResponse(Call<GetProductResponse> call, Response<GetProductResponse> response) {
                    // A null body, such as from an error response, ends the flow silently without
                    // opening the payment screen.
                    GetProductResponse product = response.body();
                    Log.d(TAG, "onResponse: get product: " + product);
                    if (product == null) {
                        return;
                    }

                    // The payment request is built from the fetched product's price, currency,
                    // name and SKU, and tagged with the user id so the backend can match the
                    // payment to the user.
                    UnifiedRequest request = new UnifiedRequest();
                    request.setPwProjectKey("YOUR_PAYMENTWALL_PROJECT_KEY");
                    request.setPwSecretKey("YOUR_PAYMENTWALL_SECRET_KEY");
                    request.setAmount(product.getPrice());
                    request.setCurrency(product.getCurrency());
                    request.setItemName(product.getName());
                    request.setItemId(product.getSkuId());
                    request.setUserId(uuid);
                    request.setSignVersion(3);
                    request.setTimeout(30000);
                    request.addPwLocal();
                    Intent intent = new Intent(getApplicationContext(), PaymentSelectionActivity.class);
                    intent.putExtra("request_message", request);
                    // Paymentwall payment request
                    startActivityForResult(intent, 9477);
                }

                @Override
                public void onFailure(Call<GetProductResponse> call, Throwable t) {

                }
            });
        } else {
            try {
                // The same uuid goes in as the developer payload that mPurchaseFinishedListener
                // checks. The helper throws IabAsyncInProgressException if another async operation
                // is running; it is only logged here.
                mHelper.launchPurchaseFlow(this, SKU_BYLOCATION, 10212, mPurchaseFinishedListener, uuid);
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the Paymentwall request code is handled; other request codes only reach the super
        // call.
        switch (requestCode) {
            // Paymentwall payment request and its result codes
            case 9477:
                switch (resultCode) {
                    case 1:
                        Log.d(TAG, "PW SUCCESS");
                        break;
                    case 2:
                        Log.e(TAG, "PW ERROR");
                        setResult(-999);
                        finish();
                        break;
                    case 3:
                        Log.e(TAG, "PW FAILED");
                        setResult(-999);
                        finish();
                        break;
                    case 5:
                        Log.d(TAG, "PW CANCEL");
                        break;
                }
                // Any result other than RESULT_CANCELED (0) opens the blocking progress dialog and
                // starts polling: the first run after 1 ms, then every 2000 ms.
                if (resultCode != RESULT_CANCELED) {
                    initDialog();
                    progress.show();
                    timer.schedule(timerTaskObj, 1L, 2000);
                }
        }
    }

    /**
     * The dialog cannot be cancelled by the user, so it stays up until polling ends and the
     * activity finishes.
     */
    private void initDialog() {
        // setup a dialog window
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.progress_view);
        builder.setCancelable(false);
        progress = builder.create();
    }

    /**
     * Every response, whatever its type, first sends the delivery confirmation. Type 0 enables
     * pro, marks the payment verified and stops the timer. Type 2 disables pro and stops the
     * timer. Any other type, a null body, or a network failure leaves the timer running, so the
     * next tick asks again.
     */
    private void queryProStatus() {
        PaymentwallClient.getClient().checkPaymentForUser(MySharedPreference.getInstance(this).getUserId()).enqueue(new Callback<CheckPaymentResponse>() {
            @Override
            public void onResponse(Call<CheckPaymentResponse> call, Response<CheckPaymentResponse> response) {
                CheckPaymentResponse status = response.body();
                Log.d(TAG, "Response: " + status);
                sendConfirmDelivered();
                if (response.body() != null) {
                    switch (response.body().type) {
                        case 0:
                            enablePro();
                            MySharedPreference.getInstance(BuyProVersionActivity.this).setPaymentVerified(true);
                            setResult(RESULT_OK);
                            finish();
                            timer.cancel();
                            break;
                        case 2:
                            disablePro();
                            timer.cancel();
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckPaymentResponse> call, Throwable t) {
                Log.e(TAG, "Error while get status: " + Log.getStackTraceString(t));
            }
        });

    }

    /**
     * The delivery confirmation is sent and forgotten: the reply is only logged, and a failure is
     * ignored.
     */
    private void sendConfirmDelivered() {
        PaymentwallClient.getClient().deliveredState(MySharedPreference.getInstance(this).getUserId()).enqueue(new Callback<DeliveredResponse>() {
            @Override
            public void onResponse(Call<DeliveredResponse> call, Response<DeliveredResponse> response) {
                Log.d(TAG, "onResponse: " + String.valueOf(response.body()));
            }

            @Override
            public void onFailure(Call<DeliveredResponse> call, Throwable t) {

            }
        });
    }

    private void enablePro() {
        // Cancels any pending automatic unblock first, so a camera block scheduled to lift does
        // not do so after the upgrade.
        UnblockCameraReceiver.cancelUnblock(getBaseContext());
        FileUtils.appState[6] = "1";
        FileUtils.appState[15] = uuid;

        // Saves the whole appState array, so any other slots changed in memory earlier are written
        // out too.
        FileUtils.getInstance().updateStateTxtFile(this, FileUtils.appState);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Result -999 is the same code the Paymentwall error and failure branches return, so the
     * caller sees a rejected payment the same way.
     */
    private void disablePro() {
        FileUtils.appState[6] = "0";

        FileUtils.getInstance().updateStateTxtFile(this, FileUtils.appState);
        setResult(-999);
        finish();
    }

    private void queryPurchasedItems() {
        try {
            // The query is skipped when setup has not finished or another async operation is
            // running. Any exception is logged and swallowed.
            if (mHelper.isSetupDone() && !mHelper.isAsyncInProgress()) {
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These bound views are changed only by adoptToChineseVersion.
     */
    @BindView(R.id.locationPic)
    ImageView locationPic;
    @BindView(R.id.locationTitle)
    TextView locationTitle;
    @BindView(R.id.locationDescription)
    TextView locationDesc;

    private void showNameOrEmailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(R.string.order_explain);
        builder.setView(R.layout.dialog_email_phone);
        AlertDialog dialog = builder.create();
        // The views are looked up after show(), because the dialog's custom layout is not inflated
        // before then.
        dialog.show();
        EditText phone = dialog.findViewById(R.id.phoneNumber);
        EditText email = dialog.findViewById(R.id.email);
        TextView cancelBtn = dialog.findViewById(R.id.cancelBtn);
        TextView sendBtn = dialog.findViewById(R.id.sendBtn);
        RadioButton phoneNumberRb = dialog.findViewById(R.id.phonneNumberRb);
        RadioButton emailRb = dialog.findViewById(R.id.emailRb);
        // The two radio buttons are kept mutually exclusive by hand. Choosing one enables its
        // field and clears, disables and dims the other to half opacity, so only one value is ever
        // sent.
        phoneNumberRb.setOnClickListener(v -> {
            phoneNumberRb.setChecked(true);
            phone.setEnabled(true);
            phone.setAlpha(1f);
            email.setAlpha(0.5f);
            email.setText("");
            emailRb.setChecked(false);
             email.setEnabled(false);
        });

        emailRb.setOnClickListener(v -> {
            emailRb.setChecked(true);
            email.setEnabled(true);
            email.setAlpha(1f);
            phone.setAlpha(0.5f);
            phone.setText("");
            phone.setEnabled(false);
            phoneNumberRb.setChecked(false);
        });

        // Cancelling closes both the dialog and the activity, which abandons the purchase.
        cancelBtn.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
        // The contact data is posted with the stored user id. Only a server reply, of any status,
        // closes the dialog and starts payment. A network failure leaves the dialog open for
        // another try.
        sendBtn.setOnClickListener(v -> {
            String phoneNumber = phone.getText().toString();
            String emailAddress = email.getText().toString();
            if (validateFields(phoneNumber, emailAddress)) {
                PaymentwallClient.getClient().sendUserDataToServer(new UserDataBody(emailAddress, phoneNumber, MySharedPreference.getInstance(this).getUserId())).enqueue(new Callback<DeliveredResponse>() {
                    @Override
                    public void onResponse(Call<DeliveredResponse> call, Response<DeliveredResponse> response) {
                        Log.d(TAG, "onResponse: response " + response);
                        dialog.dismiss();
                        buyProVersion();
                    }

                    @Override
                    public void onFailure(Call<DeliveredResponse> call, Throwable t) {

                    }
                });
            }
        });
    }

    /**
     * Returns true when at least one field is non-empty and valid; an invalid second field is
     * ignored. Example: phone "+1234567890" and email "abc" give true. The toast appears only when
     * neither field passes.
     */
    private boolean validateFields(String phoneStr, String emailStr) {
        boolean phone = false;
        boolean email = false;
        boolean notEmpty = false;
        Log.d(TAG, "phne text " + phoneStr + " email text " + emailStr);
        if (phoneStr != null && phoneStr.length() > 0) {
            if (validatePhone(phoneStr)) {
                phone = true;
            }
        }
        if (emailStr != null && emailStr.length() > 0) {
            if (validateEmail(emailStr)) {
                email = true;
            }
        }
        if (email || phone) notEmpty = true;
        Log.d(TAG, "validateFields: email " + email + " phone " + phone);
        if (!notEmpty) {
            Toast.makeText(BuyProVersionActivity.this, R.string.provide_valid_phone_email, Toast.LENGTH_SHORT).show();
        }
        return notEmpty;
    }

    private boolean validateEmail(String email) {
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Allows an optional leading plus, then 10 to 13 digits with no spaces or dashes. Example:
     * "+12345678901" has 11 digits and matches, while "123-456-7890" fails.
     */
    private boolean validatePhone(String phoneNumber) {
        Pattern pattern = Pattern.compile("^[+]?[0-9]{10,13}$");
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }
}
