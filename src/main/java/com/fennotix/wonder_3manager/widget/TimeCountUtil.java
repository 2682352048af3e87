/*
 * Runs a countdown on a button. While the timer runs, each tick disables the button and shows the
 * remaining seconds in red. When it ends, the button shows a prompt to get the verification code
 * again and becomes clickable. Nothing happens until the caller starts the timer.
 */
package com.fennotix.wonder_3manager.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

public class TimeCountUtil extends CountDownTimer {
    private Activity mActivity;
    private Button btn;

    public TimeCountUtil(Activity mActivity, long millisInFuture, long countDownInterval, Button btn) {
        super(millisInFuture, countDownInterval);
        this.mActivity=mActivity;
        this.btn=btn;
    }

    @SuppressLint({ "NewApi", "ResourceAsColor" })
    @Override
    public void onTick(long millisUntilFinished) {
        btn.setClickable(false);
        // Integer division truncates, so 59500 ms left shows 59s.
        btn.setText("("+millisUntilFinished / 1000 + "s后重新发送)");
        SpannableString spannableString = new SpannableString(btn.getText().toString());  //获取按钮上的文字
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);//红色前景色
        spannableString.setSpan(span, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        btn.setText(spannableString);
    }

    @SuppressLint("NewApi")
    @Override
    public void onFinish() {
        btn.setText("重新获取验证码");
        btn.setClickable(true);
    }
}
