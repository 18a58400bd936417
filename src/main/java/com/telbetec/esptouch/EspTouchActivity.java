/*
 * Lets the user send the current WiFi's SSID and a typed password to a waiting device through
 * EsptouchTask, and shows whether a device answered. onResume reads the connected SSID, and
 * onClick runs the task on a worker thread. It posts the result back to the UI thread, and
 * onDestroy interrupts a running task.
 */
package com.telbetec.esptouch;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telbetec.base.BaseActivity;
import com.telbetec.www.R;

/**
 * 配置设备网络: sends the connected WiFi's SSID and the password the user types to the device
 * that waits for them, and shows the outcome.
 */
public class EspTouchActivity extends BaseActivity implements View.OnClickListener {
    private TextView esp_ssid;
    private EditText esp_password;
    private Button esp_confirm;
    private TextView esp_result;
    private String ssid;
    private IEsptouchTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esptouch);
        SetPageTitle("配置设备网络");
        esp_ssid = (TextView) findViewById(R.id.esp_ssid);
        esp_password = (EditText) findViewById(R.id.esp_password);
        esp_confirm = (Button) findViewById(R.id.esp_confirm);
        esp_result = (TextView) findViewById(R.id.esp_result);
        esp_confirm.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so connecting to WiFi in the system settings and coming back
        // updates the SSID.
        ssid = new EspWifiAdminSimple(this).getWifiConnectedSsid();
        esp_ssid.setText(ssid == null ? "WiFi：未连接" : "WiFi：" + ssid);
    }

    @Override
    public void onClick(View v) {
        // With no WiFi there is no SSID to send, so nothing starts.
        if (ssid == null) {
            esp_result.setText("请先连接WiFi");
            return;
        }
        // Disabled until the result arrives, so a second tap cannot start a second task over the
        // first.
        esp_confirm.setEnabled(false);
        esp_result.setText("正在配置，请稍候…");
        task = new EsptouchTask(ssid, esp_password.getText().toString(), this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // executeForResult blocks until a device answers or the task stops, which is why
                // it runs on its own thread.
                final IEsptouchResult result = task.executeForResult();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        esp_confirm.setEnabled(true);
                        // On success the device's BSSID is shown as it came from the task.
                        if (result.isSuc()) {
                            esp_result.setText("配置成功，设备：" + result.getBssid());
                        } else {
                            esp_result.setText("配置失败，请检查WiFi密码后重试");
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (task != null) {
            // Stops a task still running when the screen closes, so the worker thread ends instead
            // of waiting for its timeout.
            task.interrupt();
        }
    }
}
