package com.app.findurbizness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.app.findurbizness.R;

/**
 * The landing screen shown on first launch to a logged-out user. It offers login, sign up, or
 * skipping to the dashboard as a guest. The first-launch flag is left as it is, so the dashboard
 * can still show its first-launch dialog.
 */
public class MainActivity extends AppCompatActivity {

    private Button btnLogin, btnSignUp, btnSkip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        initialize();
    }

    // Initializing all views and click events
    private void initialize() {
        btnLogin = findViewById(R.id.btnLogin);
        btnSignUp = findViewById(R.id.btnSignUp);
        btnSkip = findViewById(R.id.btnSkip);

        // Login and sign up keep this screen, so Back returns here.
        btnLogin.setOnClickListener(v -> startActivity(new Intent(this, LoginActivity.class)));
        btnSignUp.setOnClickListener(v -> startActivity(new Intent(this, SignUpActivity.class)));
        btnSkip.setOnClickListener(v -> {
            startActivity(new Intent(this, DashBoardActivity.class));
            finish();
        });
    }
}
