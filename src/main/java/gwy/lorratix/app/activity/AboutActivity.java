/*
 * Shows the about screen: a title bar, the app version line and two tappable texts. Tapping the
 * underlined agreement text opens the agreement page through IntentUtils.commonToWeb. Tapping the
 * other text starts CommitActivity with isSupport set to true.
 */
package gwy.lorratix.app.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.Utils;
import gwy.lorratix.app.utils.ViewUtils;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }

    private void initView() {
        ViewUtils.titleInit(this, getResources().getString(R.string.adout));
        ViewUtils.titleTrans(this);

        TextView tv_about_version = (TextView) findViewById(R.id.tv_about_version);
        // The label is the localized prefix followed by whatever Utils.getVersion reports for the
        // application context.
        tv_about_version.setText(getResources().getString(R.string.appVersion) + Utils.getVersion(getApplicationContext()));
        TextView tv_about_agreement = (TextView) findViewById(R.id.tv_about_agreement);
        // setFlags replaces this paint's whole flag set with the underline flag alone.
        tv_about_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_about_agreement.setOnClickListener(this);
        findViewById(R.id.tv_about_release).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both clickable views share this handler and are told apart by view id; any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.tv_about_agreement:
                IntentUtils.commonToWeb(this, "http://203.0.113.10:8080/api/static/upload/agreement.htm", "用户协议", null, false);
                break;
            case R.id.tv_about_release:
                // Feedback is sent by CommitActivity (ReleaseActivity's isSupport mode sends nothing).
                Intent intent = new Intent(getApplicationContext(), CommitActivity.class);
                intent.putExtra("isSupport", true);
                startActivity(intent);
                break;
        }
    }
}
