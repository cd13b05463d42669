/*
 * Form screen for creating a service project. onCreate binds the views and loads project
 * categories, preselecting the first so catId has a value before any dialog is used.
 * ProjectCatDialog lets the user change the category. Confirm requires a name and a price, then
 * sends the form strings and catId through apiService.addProject. The screen closes only on
 * success.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.ProjectCatObj;
import com.zendenor.chedian.support.api.models.response.ProjectCatResponse;
import com.zendenor.chedian.support.listener.ProjectCatCallback;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.dialog.ProjectCatDialog;

import java.util.List;

public class AddProjectActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText nameEdit;
    private TextView catView;
    private EditText priceEdit;
    private EditText commissionEdit;
    private EditText timeEdit;
    private EditText dayEdit;
    private EditText remarkEdit;


    /**
     * Filled by a successful load and given to ProjectCatDialog. catId holds the id of the chosen
     * or default entry, and is 0 until either happens.
     */
    private List<ProjectCatObj> catList;
    private int catId;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AddProjectActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_project);
        initViews();
        // The load runs after initViews because handleCatResponse writes into catView.
        loadProjectCats();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_fenlei:
                // The dialog is rebuilt on each tap. A selection updates the label and catId
                // together, and cancel leaves both unchanged.
                final ProjectCatDialog dialog = ProjectCatDialog.newInstance();
                dialog.setItems(catList);
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setListener(new ProjectCatCallback() {
                    @Override
                    public void onProjectCatSelected(ProjectCatObj obj) {
                        dialog.dismiss();
                        catView.setText(obj.getName());
                        catId = obj.getId();
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.tv_ensure:
                // Name and price must be non-empty. Commission, time, day count and remark may be
                // empty and are sent as typed, with no numeric checks.
                String name = nameEdit.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast("名称不能为空");
                    return;
                }
                String price = priceEdit.getText().toString();
                if (TextUtils.isEmpty(price)) {
                    ToastUtil.showToast("价格填写不正确");
                    return;
                }
                String commission = commissionEdit.getText().toString();
                String time = timeEdit.getText().toString();
                String dayCount= dayEdit.getText().toString();
                String remark = remarkEdit.getText().toString();
                // Request is signed with the user token and the Unix time in seconds
                String token = AccountPrefs.getUserToken();
                long timestamp = System.currentTimeMillis() / 1000;
                String sign = AccountPrefs.encodeLong(timestamp);

                // The result goes to handleSubmitResponse; errors are only logged.
                apiService.addProject(name, catId, price, commission, time, dayCount, remark, 0, 0, token, timestamp, sign)
                        .compose(SchedulerTransformers.ioToMainThread())
                        .subscribe(data -> handleSubmitResponse(data),
                                error -> logError(error));
                break;
        }
    }

    /**
     * Always shows the server message, but finishes only on success, so a failed submit keeps the
     * entered values.
     */
    private void handleSubmitResponse(BaseResponse response) {
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            finish();
        }
    }

    private static void logError(Throwable error) {
        error.printStackTrace();
    }

    /**
     * Uses the same signing as the submit: token, seconds timestamp and the encodeLong result for
     * it.
     */
    private void loadProjectCats() {
        String token = AccountPrefs.getUserToken();
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(timestamp);

        apiService.getProjectCatList(token, timestamp, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(data -> handleCatResponse(data),
                        error -> logFailure(error));
    }

    private static void logFailure(Throwable error) {
        error.printStackTrace();
    }

    /**
     * On success, stores the list and defaults to its first entry. An empty list or a non-success
     * response leaves catId and the label unchanged.
     */
    private void handleCatResponse(ProjectCatResponse response) {
        if (response.success()) {
            catList = response.getData();

            if (catList.size() > 0) {
                catView.setText(catList.get(0).getName());
                catId = catList.get(0).getId();
            }
        }
    }

    /**
     * Binds the form views and routes back, category and confirm taps to onClick.
     */
    private void initViews() {
        ImageView backImage = (ImageView) findViewById(R.id.iv_back);
        nameEdit = (EditText) findViewById(R.id.et_name);
        RelativeLayout catLayout = (RelativeLayout) findViewById(R.id.rl_fenlei);
        catView = (TextView) findViewById(R.id.tv_fenlei);
        priceEdit = (EditText) findViewById(R.id.et_price);
        commissionEdit = (EditText) findViewById(R.id.et_ticheng);
        timeEdit = (EditText) findViewById(R.id.et_time);
        dayEdit = (EditText) findViewById(R.id.et_day);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        TextView ensureView = (TextView) findViewById(R.id.tv_ensure);

        backImage.setOnClickListener(this);
        catLayout.setOnClickListener(this);
        ensureView.setOnClickListener(this);
    }
}
