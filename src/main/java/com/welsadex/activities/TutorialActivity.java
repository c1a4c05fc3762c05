/*
 * Shows an image slider over three drawables with a row of dot indicators, plus a button that
 * opens HomeActivity. onCreate binds the button, and setListeners also builds the slider. Every
 * page change rebuilds the dots so the dot for the selected page is white.
 */
package com.welsadex.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsadex.R;
import com.welsadex.adapter.ImagePagerAdapter;
import com.welsadex.customer.activities.HomeActivity;
import com.welsadex.util.CommonMethods;

public class TutorialActivity extends AppCompatActivity implements View.OnClickListener {

    private Button getStartedButton;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private ImagePagerAdapter sliderAdapter;
    private int currentPage;
    /**
     * The length of this array sets both the page count and the dot count.
     */
    int[] bannerImages = new int[]{R.drawable.img1,R.drawable.img2,R.drawable.img3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        bindButton();
        setListeners();
    }

    private void bindButton(){

        getStartedButton = findViewById(R.id.tutorialGetStartedButton);

    }

    private void setListeners(){

        getStartedButton.setOnClickListener(this);
        setupSlider();
    }

    private void setupSlider() {

        viewPager = findViewById(R.id.slider);
        indicatorLayout = findViewById(R.id.tutorialSliderIndicator);
        // Dots are drawn before the adapter is attached, so page 0 is marked from the start.
        updateIndicators(0);
        sliderAdapter = new ImagePagerAdapter(this, bannerImages, true);
        viewPager.setAdapter(sliderAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                CommonMethods.logDebug("onPageSelected "," bannerimages position ========= "+currentPage);
                updateIndicators(i);

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

        });
    }


    /**
     * Rebuilds the row from scratch: it removes the old dots, adds one gray bullet per image, then
     * turns the dot at position white. For example, position 1 of 3 gives gray, white, gray.
     * position must lie in 0..length-1.
     */
    public void updateIndicators(int position) {
        TextView[] dots = new TextView[bannerImages.length];

        indicatorLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);

            // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists from API 24 (N); older
            // devices use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dots[i].setText(Html.fromHtml("&#8226;", Html.FROM_HTML_MODE_LEGACY));
            } else {
                dots[i].setText(Html.fromHtml("&#8226;"));
            }


            // Keeps the dot text when the view's state is saved and restored.
            dots[i].setFreezesText(true);
            dots[i].setTextSize(25);
            dots[i].setTextColor(CommonMethods.getColorCompat(this, android.R.color.darker_gray));
            indicatorLayout.addView(dots[i]);
        }

        // Guards an empty image array, where there is no dot to mark.
        if(dots.length > 0)
            dots[position].setTextColor(CommonMethods.getColorCompat(this, android.R.color.white));
    }


    @Override
    public void onClick(View view) {

        switch(view.getId()){

            case R.id.tutorialGetStartedButton:

                // Finishing keeps Back from Home from returning to the tutorial.
                startActivity(new Intent(TutorialActivity.this,HomeActivity.class));
                finish();
                break;
        }
    }


}
