/*
 * Shows the About screen: a fixed version label, a title built from the app_name string, and a
 * back icon that finishes the activity. Callers open it through start(context).
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;

public class AboutActivity extends BaseAppCompatActivity {
  private TextView versionText;

  /**
   * Puts no extras on the intent, so nothing on this screen depends on the caller.
   */
  public static void start(Context context) {
    Intent intent = new Intent(context, AboutActivity.class);
    context.startActivity(intent);
  }

  private void initViews() {
    ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
    // Kept in a field; the other views are only needed while wiring.
    versionText = (TextView) findViewById(R.id.tv_version);
    TextView tv_title = (TextView) findViewById(R.id.tv_title);

    versionText.setText("版本：1.7.5");
    tv_title.setText("关于" + getString(R.string.app_name));

    iv_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about);
    initViews();
  }
}
