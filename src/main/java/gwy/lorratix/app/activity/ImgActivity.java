/*
 * A single activity that inflates activity_img, shows one remote image and returns to the previous
 * screen when the image is tapped.
 */
package gwy.lorratix.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import gwy.lorratix.app.R;

/** Shows the picture at the imgUrl extra on its own; a tap closes it. */
public class ImgActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img);
        ImageView iv_img = (ImageView) findViewById(R.id.iv_img);
        // Glide fetches and decodes the image asynchronously, and with(this) ties the request to
        // this activity's lifecycle.
        Glide.with(this).load(getIntent().getStringExtra("imgUrl")).into(iv_img);
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
