/*
 * Shows a two-screen introduction on the first launch, then hands over to the splash screen. A
 * stored string marks that the intro was completed, and later launches go straight to the splash
 * screen without inflating a layout.
 */
package com.landebex.photoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.landebex.photoeditor.Pref.AppPreferances;
import com.landebex.photoeditor.R;

public class AppIntro extends AppCompatActivity {

    Button btnNext;
    int flag = 0;
    ImageView mainImage;
    AppPreferances appPreferances;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPreferances = new AppPreferances(this);
        // The getter returns an empty string when the key is unset, so a first run fails this test
        // and shows the intro.
        if (appPreferances.getIsFirstTimeLoading().equals("TRUE")) {
            Intent i = new Intent(AppIntro.this, SplashScreenActivity.class);
            startActivity(i);
            finish();
        } else {
            setContentView(R.layout.activity_appintro);
            mainImage = (ImageView) findViewById(R.id.mainImage);
            btnNext = (Button) findViewById(R.id.btnNext);
            // flag tracks the step: 1 shows the first image, and 2 shows the second image with the
            // button reading Start.
            flag = 1;
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flag == 1) {
                        flag = 2;
                        mainImage.setImageResource(R.drawable.introtwo);
                        btnNext.setText("Start");
                    } else if (flag == 2) {
                        flag = 3;

                        Intent i = new Intent(AppIntro.this, SplashScreenActivity.class);
                        startActivity(i);
                        // The marker is saved only after Start is pressed, so leaving during the
                        // intro shows it again on the next launch.
                        appPreferances.setIsFirstTimeLoading("TRUE");
                        finish();
                    }
                }
            });

        }
    }
}
