package com.landebex.photoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.landebex.photoeditor.R;

/**
 * Home screen: makes a new collage or opens the saved ones. Each button finishes this screen,
 * as the screens it opens start StartMenu again on Back. Back opens ExitActivity.
 */
public class StartMenu extends AppCompatActivity {

    Button btnMakeCollage, btnMyCollages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_menu);
        btnMakeCollage = (Button) findViewById(R.id.btnMakeCollage);
        btnMyCollages = (Button) findViewById(R.id.btnMyCollages);
        btnMakeCollage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartMenu.this, CollageFrameSelectionActivity.class));
                finish();
            }
        });
        btnMyCollages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartMenu.this, MyCollageActivity.class));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(StartMenu.this, ExitActivity.class));
        finish();
    }
}
