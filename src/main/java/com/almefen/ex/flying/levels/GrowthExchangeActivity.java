/*
 * Lets the user turn points into growth. onCreate binds the views and shows the current points
 * along with the amount they allow. Tapping the exchange button runs validateAndExchange, which
 * checks the entered amount and opens a confirm dialog. Confirming sends the update through
 * LevelManager, reports the result in a toast and closes the screen on success. The allowed
 * amount, exchangeableCount, is set once in showGrowthInfo and read by the checks.
 */
package com.almefen.ex.flying.levels;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.base.BaseActivity;
import com.almefen.ex.flying.levels.dialog.ExchangeGrowthDialog;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.util.AppEnvironment;
import com.almefen.ex.flying.util.StatusBarUtil;
import com.almefen.ex.flying.util.StringUtils;
import com.almefen.ex.flying.util.ToastUtil;

public class GrowthExchangeActivity extends BaseActivity {

    @Bind(R.id.tv_my_growth)
    TextView tvGrowth;

    @Bind(R.id.tv_growth_num)
    TextView tvGrowthNum;

    @Bind(R.id.btn_change_growth)
    TextView tvChangeView;


    @Bind(R.id.et_growth)
    EditText etGrowthView;

    ExchangeGrowthDialog exchangeDialog;

    /**
     * Upper bound for an exchange, equal to a tenth of the user's points. It stays 0 when no user
     * is loaded, so every non-zero amount is then refused.
     */
    private int exchangeableCount;

    private void showGrowthInfo() {
        UserBean bean = LoginDelegate.getInstance().loadUser();
        if (bean != null) {
            // Integer division, so 255 points give 25.
            exchangeableCount = bean.getPoints()/10;
            tvGrowth.setText(bean.getPoints()+"");
            tvGrowthNum.setText(getString(R.string.points_growth_num,exchangeableCount));
        }
    }

    private void showExchangeDialog(final int growth){
        // The dialog is made once and reused. Calling setGrowth and setting a fresh listener each
        // time keep it on the latest amount.
        if (exchangeDialog ==null)
            exchangeDialog = new ExchangeGrowthDialog(this,growth);
        exchangeDialog.setGrowth(growth);
       exchangeDialog.setSubmitListener(new ExchangeGrowthDialog.OnSubmitListener() {
           @Override
           public void onSubmit() {
               Log.e(activityTag, "submit growth "+growth);
               LevelManager.getInstance().updateGrowth(growth, new LevelManager.GrowthUpdateCallback() {
                       @Override
                       public void onSuccess(int growth) {
                           ToastUtil.show(GrowthExchangeActivity.this,getString(R.string.points_exchange_success,growth),Toast.LENGTH_LONG);
                           finish();
                       }

                       @Override
                       public void onError(int code, String reason) {
                           ToastUtil.show(GrowthExchangeActivity.this,getString(R.string.points_exchange_fail),Toast.LENGTH_LONG);
                       }
                   });
               // The dialog closes as soon as the request is sent, before its result arrives, so
               // the outcome is shown only by the toast.
               exchangeDialog.dismiss();
           }
       });
       exchangeDialog.show();
    }

    private void validateAndExchange(){
        // An empty field, or one not yet bound, gets the same message as an entry of 0.
        if (etGrowthView !=null && ! StringUtils.isEmpty(etGrowthView.getText().toString())){
            int num = Integer.parseInt(etGrowthView.getText().toString());
            if (num == 0){
                ToastUtil.show(this,R.string.points_growth_num_tag,2);
                return;
            }
            // The rules run in order: the amount must not be 0, must be a multiple of 10 and must
            // be at most exchangeableCount. With 255 points the limit is 25, so 20 passes, 25
            // fails the multiple check and 30 fails the limit.
            if (num % 10 >0){
                ToastUtil.show(this,R.string.points_growth_num_tag2,2);
                return;
            }
            if ( num > exchangeableCount){
                ToastUtil.show(this,R.string.points_growth_num_tag3,2);
                return;
            }
            showExchangeDialog(num);
        }else ToastUtil.show(this,R.string.points_growth_num_tag,2);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_exchange);
        StatusBarUtil.setStatusBarDarkFont(this, true);
        ButterKnife.bind(this);
        initTopBar(getString(R.string.level_exchange_growth));
        showGrowthInfo();
    }
    /**
     * Only the exchange button is wired to this method.
     */
    @OnClick({R.id.btn_change_growth})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_change_growth:
                validateAndExchange();
                break;

        }
    }


    @Override
    protected void onResume() {
        // Page timing starts only when analytics is enabled, and onPause ends it under the same
        // check.
        if(AppEnvironment.isAnalyticsEnabled(this)){
            MobclickAgent.onPageStart(getClass().getName());
            MobclickAgent.onResume(this);
        }
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if(AppEnvironment.isAnalyticsEnabled(this)) {
            MobclickAgent.onPageEnd(getClass().getName());
            MobclickAgent.onPause(this);
        }
    }
}
