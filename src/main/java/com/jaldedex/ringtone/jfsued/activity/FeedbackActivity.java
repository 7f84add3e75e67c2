/*
 * Shows a feedback form with a description field and a phone field. Tapping submit checks the two
 * fields, then either warns that required input is missing or thanks the user and closes the
 * screen. The top bar's back button just closes it.
 */
package com.jaldedex.ringtone.jfsued.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaldedex.ringtone.jfsued.ads.AdActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import phygros.hodjfvnf.com.jfsued.www.R;

public class FeedbackActivity extends AdActivity {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.edit_des)
    EditText editDes;
    @BindView(R.id.edit_phone)
    EditText editPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void init() {
        topBar.setTitle("意见反馈").setTextColor(Color.BLACK);
        topBar.addLeftImageButton(R.mipmap.feed_black_back, R.id.top_bar_right_image).setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }

    @OnClick({R.id.btnSubmit})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                String des = editDes.getText().toString();
                String phone = editPhone.getText().toString();
                // Input is rejected only when both fields are blank after trimming; for example, a
                // phone number with an empty description passes. The text is read for this check
                // only and is not passed on in this method.
                if (des.trim().isEmpty() && phone.trim().isEmpty()) {
                    Toast.makeText(activity, "必填项未填写", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "提交成功，非常感谢您的意见反馈，我们会及时查阅改进！", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }
}
