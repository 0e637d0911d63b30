/*
 * Shows the user's account balance. onCreate binds the views, starts the request and wires the
 * back icon. requestData shows a loading dialog and fetches the balance with a cookie-carrying GET
 * on an AsyncTask worker. Then, on the main thread, it parses the JSON with Gson into
 * AccountBalance and shows either "￥" plus the amount formatted to two decimals or a fixed failure
 * text.
 */
package com.veldelin.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.entity.AccountBalance;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.DialogUtils;
import com.google.gson.Gson;

import java.text.DecimalFormat;

/**
 * 账户余额Activity
 */

public class AccountBalanceActivity extends BaseActivity {
    private ImageView drawable_left;
    private TextView title;
    private TextView txt_account_balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_account_balance);

        drawable_left=findViewById(R.id.drawable_left);
        title=findViewById(R.id.title);
        title.setText("账户余额");
        txt_account_balance=findViewById(R.id.txt_account_balance);

        requestData();

        initListener();
    }

    private void requestData() {
        DialogUtils.loading(this);

        new AsyncTask<Void,Void,String>(){
            @Override
            protected String doInBackground(Void... voids) {
                // Runs off the main thread. A null result is handled in onPostExecute as a failed
                // request.
                String result = HttpHelper.doCookieGet(appContext, UrlHelper.getBalance);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result!=null){
                    try {
                        Gson gson = new Gson();
                        AccountBalance accountBalance = gson.fromJson(result, AccountBalance.class);
                        // A response that parses but reports success false shows the same failure
                        // text as a network or parse error.
                        if (accountBalance.success){
                            txt_account_balance.setText("￥"+formatBalance(accountBalance.balance));
                        }else{
                            txt_account_balance.setText("账户余额：获取失败");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        txt_account_balance.setText("账户余额：获取失败");
                    }
                }else {
                    txt_account_balance.setText("账户余额：获取失败");
                }
                // Reached after each of the three branches above, so the loading dialog opened in
                // requestData is closed whether the request succeeded or not.
                DialogUtils.dismissLoading();
            }
        }.execute();
    }

    private void initListener() {
        drawable_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private String formatBalance(double balance){
        String result;

        try {
            // The "0.00" pattern always gives two decimals, at least one integer digit and no
            // grouping. For example, 12.5 becomes "12.50", 0.456 becomes "0.46" and 1234.5 becomes
            // "1234.50".
            DecimalFormat df=new DecimalFormat("0.00");
            result=df.format(balance);
        }catch (Exception e){
            e.printStackTrace();
            result="账户余额：获取失败";
        }

        return result;
    }
}
