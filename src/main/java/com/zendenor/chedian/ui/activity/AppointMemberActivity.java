/*
 * Asks how many items to send and to which members, for a send whose name, value, remark and
 * expiry time arrive in the starting Intent, then hands everything to EnsureSendCouponActivity and
 * closes. The audience is all members, one member type picked in SelectVipTypeActivity (request
 * 0), or one member picked in SelectMemberActivity (request 1). Picks are held in the selected
 * fields and copied into sendType and the target fields only when Next passes validation. The
 * member list loaded at start is used only to show the member count on the "all" option and to
 * refuse sending to zero members.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.VipCardObj;
import com.zendenor.chedian.support.api.models.bean.VipMemberTypeObj;
import com.zendenor.chedian.support.api.models.response.VipCardResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;

import java.util.List;

public class AppointMemberActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private RadioGroup memberGroup;
    private RadioButton allRadio;
    private TextView memberTypeText;
    private RadioButton memberTypeRadio;
    private RadioButton memberRadio;
    private TextView memberText;
    private EditText countEdit;
    /**
     * Stays null until the load succeeds; the "all" option is refused while it is null or empty.
     */
    private List<VipCardObj> members;
    private String name;
    private String value;
    private String remark;
    private String overTime;
    /**
     * 0 means no member type has been picked; the same holds for selectedMemberId.
     */
    private int selectedTypeId;
    private String selectedTypeName;
    private int selectedMemberId;
    private String selectedMemberName;

    // 0: all members, 1: by member type, 2: single member
    int sendType;
    /**
     * Set only on the member-type path; on the other paths it is passed on with its current value.
     */
    int targetTypeId;
    int targetMemberId;
    /**
     * Label passed to the next screen: "全体会员" (all members) for mode 0, otherwise the picked
     * type's or member's name.
     */
    private String targetName;

    /**
     * The four strings are carried unchanged to EnsureSendCouponActivity.
     */
    public static void start(Context context, String name, String value, String remark, String overTime) {
        Intent intent = new Intent(context, AppointMemberActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("value", value);
        intent.putExtra("remark", remark);
        intent.putExtra("over_time", overTime);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_vip);
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        value = intent.getStringExtra("value");
        remark = intent.getStringExtra("remark");
        overTime = intent.getStringExtra("over_time");

        initViews();
        loadMembers();
    }


    private void loadMembers() {
        String token = AccountPrefs.getUserToken();
        long ts = System.currentTimeMillis() / 1000L;
        String sign = AccountPrefs.encodeLong(ts);
        // Requests the VIP cards with an empty first argument; only the size of the result is used
        // here.
        apiService.getVipCards("", token, ts, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> handleMemberResponse(response), e -> logError(e));
    }

    private void handleMemberResponse(VipCardResponse response) {
        if (response.success()) {
            members = response.getData();
            // With 12 members the option reads "全部会员(12)"; on failure the label keeps its layout
            // text.
            allRadio.setText("全部会员(" + members.size() + ")");
        }
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    private void initViews() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        TextView tv_next = (TextView) findViewById(R.id.tv_next);
        memberGroup = (RadioGroup) findViewById(R.id.rg_memeber);
        allRadio = (RadioButton) findViewById(R.id.rb_all);
        memberTypeRadio = (RadioButton) findViewById(R.id.rb_member_type);
        memberRadio = (RadioButton) findViewById(R.id.rb_member);
        memberTypeText = (TextView) findViewById(R.id.tv_member_type);
        memberText = (TextView) findViewById(R.id.tv_member);
        countEdit = (EditText) findViewById(R.id.et_number);

        iv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        memberTypeRadio.setOnClickListener(this);
        memberTypeText.setOnClickListener(this);
        memberRadio.setOnClickListener(this);
        memberText.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return without RESULT_OK and are ignored, so an earlier pick stays in
        // place.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                // The extra keys "memeber_type" and "memeber" must match, as spelled, the keys the
                // picker screens use.
                VipMemberTypeObj memberTypeObj = (VipMemberTypeObj) data.getSerializableExtra("memeber_type");
                memberTypeText.setText(memberTypeObj.getName());
                selectedTypeId = memberTypeObj.getId();
                selectedTypeName = memberTypeObj.getName();
                break;
            case 1:
                VipCardObj vipCardObj = (VipCardObj) data.getSerializableExtra("memeber");
                memberText.setText(vipCardObj.getUser_name());
                selectedMemberId = vipCardObj.getId();
                selectedMemberName = vipCardObj.getUser_name();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_next:
                // The count must pass three checks (present, an integer, greater than 0), each
                // with its own toast; "abc" fails the parse and "0" fails the last check.
                String count = countEdit.getText().toString();
                if (TextUtils.isEmpty(count)) {
                    ToastUtil.showToast("请填写发送总数");
                    return;
                }
                int num;
                try {
                    num = Integer.valueOf(count);
                } catch (NumberFormatException e) {
                    ToastUtil.showToast("请填写正确的发送总数");
                    return;
                }
                if (num <= 0) {
                    ToastUtil.showToast("发送总数应大于0");
                    return;
                }

                // If no radio button is checked, no case matches and the mode and target fields
                // keep their current values.
                switch (memberGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_all:
                        if (members == null || members.size() == 0) {
                            ToastUtil.showToast("目标会员数量不能为0");
                            return;
                        }
                        sendType = 0;
                        targetName = "全体会员";
                        break;
                    case R.id.rb_member_type:
                        if (selectedTypeId == 0) {
                            ToastUtil.showToast("请选择一个会员类型");
                            return;
                        }
                        sendType = 1;
                        targetTypeId = selectedTypeId;
                        targetName = selectedTypeName;
                        break;
                    case R.id.rb_member:
                        if (selectedMemberId == 0) {
                            ToastUtil.showToast("请选择一个会员");
                            return;
                        }
                        sendType = 2;
                        targetMemberId = selectedMemberId;
                        targetName = selectedMemberName;
                        break;
                }
                // finish removes this step so that going back from the confirmation screen skips
                // it.
                EnsureSendCouponActivity.start(this, name, value, remark, overTime, num,
                        sendType, targetTypeId, targetMemberId, targetName);
                finish();
                break;
            case R.id.rb_member_type:
            case R.id.tv_member_type:
                // Tapping the label also checks its radio button, so the chosen mode always
                // matches the picker that was opened.
                memberTypeRadio.setChecked(true);
                startActivityForResult(new Intent(this, SelectVipTypeActivity.class), 0);
                break;
            case R.id.rb_member:
            case R.id.tv_member:
                memberRadio.setChecked(true);
                startActivityForResult(new Intent(this, SelectMemberActivity.class), 1);
                break;
        }
    }
}
