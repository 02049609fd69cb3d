/*
 * Shows a web page under a title bar. The title, the URL and whether to show the Wikipedia logo
 * come from the launching intent's name, link and wikipedia extras, or after recreation from the
 * same keys in saved state, which onSaveInstanceState writes.
 */
package com.telvevel.logocore.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;

public class WikiActivity extends Activity
{
    private String title;
    private  String link;
    private boolean isWikipedia = true;
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            title = savedInstanceState.getString("name");
            link = savedInstanceState.getString("link");
            isWikipedia = savedInstanceState.getBoolean("wikipedia");
        }
        else {

            Intent intent = getIntent();

            title = intent.getStringExtra("name");
            link = intent.getStringExtra("link");
            // Without the extra, the logo stays visible.
            isWikipedia = intent.getBooleanExtra("wikipedia",true);
        }
       
        setContentView(ResourceIdsPrimary.activityWiki);

        TextView textView = findViewById(ViewIds.titleText);
        if (title != null) {
            textView.setText(title);

            // Titles over 18 characters drop to 18sp: a 20-character title is shrunk, while an
            // 18-character one keeps the layout size.
            if (title.length() > 18) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        }

        ImageView logoImage = findViewById(ViewIds.wikipediaLogo);
        if (!isWikipedia)
        {
            logoImage.setVisibility(View.GONE);
        }

        WebView webView = findViewById(ViewIds.webView);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(link);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("name", title);
        outState.putString("link", link);
        outState.putBoolean("wikipedia", isWikipedia);
        super.onSaveInstanceState(outState);
    }
}
