package com.talnezo.hexodec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class CopyrightActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copyright);
    }

    public void calculatorBtn(View v)
    {
        Intent intent = new Intent(v.getContext(), MainActivity.class);
        startActivity(intent);
        // Finishing drops this screen from the back stack, so Back does not return to it.
        finish();
    }
}
