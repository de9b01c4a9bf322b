/*
 * Shows an about screen that fades in its image, title, details and contact button one after
 * another, displays the app's version name and opens a privacy policy dialog. onCreate posts four
 * delayed runnables; each starts the same fade-in animation on one view and makes it visible. The
 * contact button gets its click listener, which opens ContactsUs, only when its runnable runs. The
 * version text comes from getVersion and the dialog from openPrivacyPolicy.
 */
package com.telnelix.pacifica.gui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.telnelix.pacifica.BaseActivity;
import com.telnelix.pacifica.R;
import com.telnelix.pacifica.util.SetFonts;
import com.telnelix.pacifica.view.MyTextView;

public class PacificaActivity extends BaseActivity
{

    ImageView pacificImageView;
    /**
     * One fade-in Animation instance is shared by all four views.
     */
    Animation animation;
    /**
     * Each Handler is created in onCreate, so it binds to the main thread's looper and its
     * runnables may touch views.
     */
    Handler imageHandler, titleHandler,detailsHandler,contactHandler;
    MyTextView titleTextView,detailsTextView;
    MyTextView versionTextView,policyTextView;
    Button contactButton;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pacifica);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pacificImageView = (ImageView)findViewById(R.id.pacifica_img);
        animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fadein);
        titleTextView = (MyTextView)findViewById(R.id.pacifica_title);
        detailsTextView = (MyTextView)findViewById(R.id.pacifica_details);
        versionTextView = (MyTextView)findViewById(R.id.version);
        policyTextView = (MyTextView)findViewById(R.id.policy);
        contactButton = (Button)findViewById(R.id.contact_us_btn);
        // Appends the version name after whatever text the layout already gives this view.
        versionTextView.append(getVersion());
        SetFonts.setFonts(PacificaActivity.this,contactButton);


        imageHandler = new Handler();
        Runnable imageRun = new Runnable()
        {
            @Override
            public void run()
            {
                pacificImageView.startAnimation(animation);
                pacificImageView.setVisibility(View.VISIBLE);
            }
        };
        // Delays are counted from posting, not from the previous step. The image appears at 200
        // ms, the title at 1000, the details at 1400 and the button at 1900, leaving gaps of 800,
        // 400 and 500 ms.
        imageHandler.postDelayed(imageRun,200);

        titleHandler = new Handler();
        Runnable titleRun = new Runnable()
        {
            @Override
            public void run()
            {
                titleTextView.startAnimation(animation);
                titleTextView.setVisibility(View.VISIBLE);
            }
        };
        titleHandler.postDelayed(titleRun,1000);

        detailsHandler = new Handler();
        Runnable deteailsRun = new Runnable()
        {
            @Override
            public void run()
            {
                detailsTextView.startAnimation(animation);
                detailsTextView.setVisibility(View.VISIBLE);
            }
        };
        detailsHandler.postDelayed(deteailsRun,1400);

        contactHandler = new Handler();
        Runnable contactRun = new Runnable()
        {
            @Override
            public void run()
            {
                contactButton.startAnimation(animation);
                contactButton.setVisibility(View.VISIBLE);
                // The click listener is attached only here, so taps open ContactsUs only after
                // this runnable has run at 1900 ms.
                contactButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(getApplicationContext(),ContactsUs.class);
                        startActivity(intent);
                    }
                });
            }
        };
        contactHandler.postDelayed(contactRun,1900);
        policyTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                openPrivacyPolicy();
            }
        });
    }

    private void openPrivacyPolicy()
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null root because the dialog supplies the container once setView is
        // called.
        View dialogView = inflater.inflate(R.layout.privacy_policy, null);

        // The single "ok" button only dismisses the dialog.
        dialogBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.setView(dialogView);

        dialogBuilder.show();
    }
    private String getVersion()
    {
        // Looks up this app's own package with flags 0 and returns its versionName.
        PackageManager manager  = getApplicationContext().getPackageManager();
        PackageInfo info = null;
        try
        {
            info = manager.getPackageInfo(getApplicationContext().getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return info.versionName;
    }
}
