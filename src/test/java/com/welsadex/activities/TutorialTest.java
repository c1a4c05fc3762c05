/*
 * Reaches the tutorial the way a fresh install does, through the splash with no stored user. It
 * then checks that the indicator has one dot per slider page, that the white dot follows the
 * current page, and that Get Started opens home and finishes the tutorial.
 */
package com.welsadex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsadex.AppTest;
import com.welsadex.R;
import com.welsadex.customer.activities.HomeActivity;

import org.junit.Test;

/** The tutorial slider's dots follow the page; Get Started opens home. */
public class TutorialTest extends AppTest {

    /**
     * Each dot is a TextView child of the indicator, and its color is read as the current text
     * color.
     */
    private static int dotColor(LinearLayout dots, int i) {
        return ((TextView) dots.getChildAt(i)).getCurrentTextColor();
    }

    @Test
    public void dotsFollowThePageAndGetStartedOpensHome() {
        SplashActivity splash = launch(SplashActivity.class);
        sleep(2000);
        // The recorded intent is launched as a real activity, because Robolectric only records
        // started activities.
        Intent intent = awaitStarted(splash, TutorialActivity.class);
        TutorialActivity tutorial = launch(TutorialActivity.class, intent);

        LinearLayout dots = tutorial.findViewById(R.id.tutorialSliderIndicator);
        ViewPager pager = tutorial.findViewById(R.id.slider);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(Color.WHITE, dotColor(dots, 0));

        pager.setCurrentItem(2);
        // idle() lets the page-change callback repaint the dots before they are read. The count
        // staying at 3 checks that the repaint adds no extra dots.
        idle();
        assertEquals(3, dots.getChildCount());
        assertEquals(Color.WHITE, dotColor(dots, 2));
        assertTrue(dotColor(dots, 0) != Color.WHITE);

        tutorial.findViewById(R.id.tutorialGetStartedButton).performClick();
        awaitStarted(tutorial, HomeActivity.class);
        assertTrue(tutorial.isFinishing());
    }
}
