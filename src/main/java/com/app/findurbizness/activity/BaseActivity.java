/*
 * An empty AppCompatActivity subclass whose onCreate only defers to the platform's default setup.
 */
package com.app.findurbizness.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

}
