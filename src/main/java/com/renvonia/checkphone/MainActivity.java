package com.renvonia.checkphone;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.renvonia.checkphone.history.HistoryActivity;
import com.renvonia.checkphone.search.SearchActivity;
import com.orhanobut.hawk.Hawk;

import ru.tinkoff.decoro.MaskImpl;
import ru.tinkoff.decoro.slots.PredefinedSlots;
import ru.tinkoff.decoro.watchers.MaskFormatWatcher;

public class MainActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    private Toolbar toolbar;

    private EditText editText;

    private Button button;

    private ImageView ivHistory;

    private BillingProcessor billingProcessor;

    private String
            LICENSE_KEY = "YOUR_LICENSE_KEY",
            SUBSCRIPTION_MONTH_ID = "month",
            SUBSCRIPTION_HALF_YEAR_ID = "halfyear",
            SUBSCRIPTION_YEAR_ID = "year";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Hawk.init(getApplicationContext()).build();
        initBilling();
        initViews();
    }


    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        editText = findViewById(R.id.phonenumber);
        button = findViewById(R.id.button);
        ivHistory = findViewById(R.id.ivHistory);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIfUserIsSubscribed();
            }
        });
        editText.requestFocus();
        ivHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Hawk.contains("phones")) {
                    Toast.makeText(getApplicationContext(), "у вас пока нет истории поиска", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(getApplicationContext(), HistoryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        button.setEnabled(false);
        button.setAlpha(0.5f);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // a fully masked Russian phone number is 18 characters long
                if (editText.length() == 18) {
                    button.setEnabled(true);
                    button.setAlpha(1f);
                } else {
                    button.setEnabled(false);
                    button.setAlpha(0.5f);
                }
            }
        });

        final MaskImpl maskTerminated = MaskImpl.createTerminated(PredefinedSlots.RUS_PHONE_NUMBER);
        final MaskFormatWatcher formatWatcher = new MaskFormatWatcher(maskTerminated);
        formatWatcher.installOn(editText);
    }

    private void initBilling() {

        billingProcessor = new BillingProcessor(this, LICENSE_KEY, this);
        billingProcessor.initialize();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    private void checkIfUserIsSubscribed() {
        if (billingProcessor.isSubscribed(SUBSCRIPTION_MONTH_ID)
                || billingProcessor.isSubscribed(SUBSCRIPTION_HALF_YEAR_ID)
                || billingProcessor.isSubscribed(SUBSCRIPTION_YEAR_ID)) {
            SearchActivity.startActivity(getApplicationContext(), editText.getText().toString());
        } else {
            SubscriptionActivity.startActivity(this);
        }
    }


    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {


    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

    }

}
