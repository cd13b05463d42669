/*
 * Looks up vehicle details for a 17-character VIN and fills a fixed set of TextViews inside a
 * ScrollView with the result. query reads the VIN from the input and asks apiService first. If
 * that call fails, or reports no success without being a logout, queryOnline runs on a new thread,
 * fetches JSON with httpGet from the URL in the vin_api_url resource, and posts the parsed fields
 * back to the main thread. A successful online lookup is then reported to the server through
 * saveVinInfo. The vin field is written by query on the main thread and read by queryOnline on the
 * worker thread.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.VINInfoObj;
import com.zendenor.chedian.support.api.models.response.VINResponse;
import com.zendenor.chedian.support.utils.ApiUtils;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.support.rx.SchedulerTransformers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class VINQueryActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText vinInput;
    /**
     * Written by query from the input box before each lookup; the value passed in the intent only
     * seeds the input.
     */
    private String vin;
    private TextView vinView;
    private TextView manufacturerView;
    private TextView brandView;
    private TextView carTypeView;
    private TextView nameView;
    private TextView yearTypeView;
    private TextView emissionView;
    private TextView engineView;
    private TextView gearboxView;
    private TextView fuelView;
    private TextView driveModeView;
    private TextView frontTireView;
    private TextView rearTireView;
    /**
     * Hidden whenever the VIN is rejected or the online lookup fails, and shown when either lookup
     * returns data.
     */
    private ScrollView resultView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vin_query);
        // The extra exists only when the screen is started through startWithVin; start4 leaves it
        // null, so no automatic lookup runs.
        vin = getIntent().getStringExtra("vin");
        initViews();
        // Runs after initViews because query reads the VIN back from vinInput, which initViews has
        // filled with this value.
        if (!TextUtils.isEmpty(vin)) {
            query();
        }
    }

    public static void start4(Context context) {
        Intent starter = new Intent(context, VINQueryActivity.class);
        context.startActivity(starter);
    }

    /**
     * Opens the screen with a VIN that is queried as soon as the activity is created.
     */
    public static void startWithVin (Context context, String vin) {
        Intent intent = new Intent(context, VINQueryActivity.class);
        intent.putExtra("vin", vin);
        context.startActivity(intent);
    }

    private void initViews () {
        ImageView backIcon = (ImageView) findViewById(R.id.iv_back);
        vinInput = (EditText) findViewById(R.id.et_keyword);
        ImageView searchBtn = (ImageView) findViewById(R.id.iv_search);

        resultView = (ScrollView) findViewById(R.id.scrollView);
        vinView = (TextView) findViewById(R.id.tv1);
        manufacturerView = (TextView) findViewById(R.id.tv2);
        brandView = (TextView) findViewById(R.id.tv3);
        carTypeView = (TextView) findViewById(R.id.tv4);
        nameView = (TextView) findViewById(R.id.tv5);
        yearTypeView = (TextView) findViewById(R.id.tv6);
        emissionView = (TextView) findViewById(R.id.tv7);
        engineView = (TextView) findViewById(R.id.tv8);
        gearboxView = (TextView) findViewById(R.id.tv9);
        fuelView = (TextView) findViewById(R.id.tv10);
        driveModeView = (TextView) findViewById(R.id.tv11);
        frontTireView = (TextView) findViewById(R.id.tv12);
        rearTireView = (TextView) findViewById(R.id.tv13);

        vinInput.setText(vin);

        backIcon.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_search:
                query();
                break;
        }
    }

    /**
     * Rejects anything that is not exactly 17 characters before any network call: a 16-character
     * entry hides the result and shows an error toast. No loading indicator is shown for this
     * lookup.
     */
    private void query () {
        vin = vinInput.getText().toString();
        if (TextUtils.isEmpty(vin) || vin.length() != 17) {
            resultView.setVisibility(View.GONE);
            ToastUtil.showToast("车架号错误，请检查");
            return;
        }
        String token = ApiUtils.getToken();
        long ts = System.currentTimeMillis() / 1000;
        String sign = ApiUtils.getSign(ts);
        apiService.queryVin(vin, token, ts, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(
                        response -> onLoaded(response)
                        ,error -> onError(error)
                );
    }

    /**
     * A success with null data leaves the screen unchanged, a logout goes to handleLoginOut, and
     * any other failure starts the online lookup.
     */
    private void onLoaded (VINResponse response) {
        if (response.success()) {
            VINInfoObj data = response.getData();
            if (data != null) {
                resultView.setVisibility(View.VISIBLE);
                vinView.setText(data.getVin());
                manufacturerView.setText(data.getManufacturer());
                brandView.setText(data.getBrand());
                carTypeView.setText(data.getCartype());
                nameView.setText(data.getName());
                yearTypeView.setText(data.getYeartype());
                emissionView.setText(data.getEnvironmentalstandards());
                engineView.setText(data.getEngine());
                gearboxView.setText(data.getGearbox());
                fuelView.setText(data.getComfuelconsumption());
                driveModeView.setText(data.getDrivemode());
                frontTireView.setText(data.getFronttiresize());
                rearTireView.setText(data.getReartiresize());
            }
        } else if (response.loginOut()) {
            handleLoginOut(response.getMsg());
        }else {
            // fall back to the online VIN service on a background thread
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    queryOnline();
                }
            });
            t.start();
        }
    }

    /**
     * Any error from the server query, network or parsing, also falls back to queryOnline, on a
     * new thread because that method does blocking I/O.
     */
    private void onError (Throwable throwable) {
        throwable.printStackTrace();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                queryOnline();
            }
        });
        t.start();
    }

    /**
     * Blocking GET that returns the body decoded with the given charset and adds CRLF after every
     * line, so the result ends with a line break. getInputStream throws for HTTP error statuses,
     * and the reader and connection are closed in finally whether or not reading succeeds. Because
     * it does network I/O on the calling thread, it cannot be called from the main thread.
     */
    public static String httpGet(String url, String charset)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        connection.setRequestProperty(
                "User-Agent",
                "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.0; Trident/4.0; SLCC1; .NET CLR 2.0.50727; .NET CLR 3.0.04506; customie8)");
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(
                    connection.getInputStream(), charset));
            StringBuffer result = new StringBuffer();
            String line;
            while ((line = in.readLine()) != null) {
                result.append(line).append("\r\n");
            }
            return result.toString();
        } finally {
            if (in != null) {
                in.close();
            }
            connection.disconnect();
        }
    }

    /**
     * Runs on a worker thread and reads the vin field set by query(). Any exception, including a
     * missing JSON key, is logged, hides the result and shows the failure toast.
     */
    public void queryOnline () {
        // The VIN is appended as it stands; query has already checked its length.
        String online_url = getString(R.string.vin_api_url) + "query?appkey=YOUR_APP_KEY&vin=" + vin;
        String response = null;
        try {
            response = httpGet(online_url, "utf-8");

            JSONObject rootJson = new JSONObject(response);

            // Only status 0 counts as a hit; any other status shows the failure toast.
            int status = rootJson.getInt("status");
            if (status == 0) {
                // result is read as a string and parsed again; for a nested object getString
                // returns its JSON text, so both forms parse.
                String result = rootJson.getString("result");
                JSONObject resultJson = new JSONObject(result);
                // This local shadows the field, so the UI and saveVinInfo use the VIN echoed in
                // the response.
                final String vin = resultJson.getString("vin");
                final String manufacturer = resultJson.getString("manufacturer");
                final String brand = resultJson.getString("brand");
                final String carType = resultJson.getString("cartype");
                final String modelName = resultJson.getString("name");
                final String yearType = resultJson.getString("yeartype");
                final String emission = resultJson.getString("environmentalstandards");
                final String fuel = resultJson.getString("comfuelconsumption");
                final String engine = resultJson.getString("engine");
                final String gearbox = resultJson.getString("gearbox");
                final String driveMode = resultJson.getString("drivemode");
                // carBody is not shown on screen; it is only sent to saveVinInfo.
                final String carBody = resultJson.getString("carbody");
                final String frontTire = resultJson.getString("fronttiresize");
                final String rearTire = resultJson.getString("reartiresize");

                // Views may be touched only on the main thread, so the parsed values are held in
                // final locals and applied inside this Runnable.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resultView.setVisibility(View.VISIBLE);
                        vinView.setText(vin);
                        manufacturerView.setText(manufacturer);
                        brandView.setText(brand);
                        carTypeView.setText(carType);
                        nameView.setText(modelName);
                        yearTypeView.setText(yearType);
                        emissionView.setText(emission);
                        engineView.setText(engine);
                        gearboxView.setText(gearbox);
                        fuelView.setText(fuel);
                        driveModeView.setText(driveMode);
                        frontTireView.setText(frontTire);
                        rearTireView.setText(rearTire);

                        // report the online result back to the server
                        String token = ApiUtils.getToken();
                        long ts = System.currentTimeMillis() / 1000;
                        String sign = ApiUtils.getSign(ts);
                        // Inside this Runnable, onError and onResponse resolve to its own private
                        // methods, so a failed save is only logged and never starts another online
                        // lookup.
                        apiService.saveVinInfo(vin, manufacturer, brand, carType, modelName, yearType, emission, fuel, engine, gearbox, driveMode, carBody, frontTire, rearTire, token, ts, sign)
                                .compose(SchedulerTransformers.ioToMainThread())
                                .subscribe(
                                        response -> onResponse (response)
                                        , error -> onError(error)
                                );
                    }

                    private void onError (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    // Only a logout is acted on; any other result of the save is ignored.
                    private void onResponse (BaseResponse response) {
                        if (response.loginOut()) {
                            handleLoginOut(response.getMsg());
                        }
                    }
                });
            } else {
                // A non-zero status gets the same hidden result and message as an exception.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resultView.setVisibility(View.GONE);
                        ToastUtil.showToast("查询失败，请检查车架号是否正确");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resultView.setVisibility(View.GONE);
                    ToastUtil.showToast("查询失败，请检查车架号是否正确");
                }
            });
        }
    }
}
