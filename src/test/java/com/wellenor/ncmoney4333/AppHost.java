package com.wellenor.ncmoney4333;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.denzcoskun.imageslider.ImageSlider;
import com.wellenor.ncmoney4333.activities.LoginActivity;

import org.junit.Test;

/**
 * Starts the app in its host: launches LoginActivity in Robolectric against the backend stand-in
 * and prints what the screen shows. Not part of the test run; README gives the command.
 */
public class AppHost extends AppTestBase {

    @Test
    public void showLoginScreen() {
        LoginActivity login = start(LoginActivity.class);
        ViewPager2 slides = (ViewPager2) ((ImageSlider) login.findViewById(R.id.image_slider)).getChildAt(0);
        waitFor("the slider images", () -> slides.getAdapter().getItemCount() > 0);
        System.out.println("\n==== " + login.getClass().getSimpleName() + " (backend " + login.getString(R.string.MAIN_URL) + ") ====");
        print(login.findViewById(android.R.id.content), "");
        System.out.println("slider: " + slides.getAdapter().getItemCount() + " images from the backend\n");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String shown = "";
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            shown = " \"" + textView.getText() + "\"";
            if (view instanceof EditText && textView.getHint() != null) {
                shown += " hint \"" + textView.getHint() + "\"";
            }
        }
        System.out.println(indent + view.getClass().getSimpleName() + id + shown);
        if (view instanceof ViewGroup && !(view instanceof ImageSlider)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
