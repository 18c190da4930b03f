/*
 * Builds the launcher screen in code, without a layout resource. A vertical LinearLayout gets one
 * button per plan. Each tap creates a fresh plan object and calls runIntent with this activity as
 * context, so nothing is kept between taps.
 */
package com.Evrolia.Projects.plans6;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The launcher screen: one button a plan, labelled with its asset name; a tap opens that plan.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout plans = new LinearLayout(this);
        plans.setOrientation(LinearLayout.VERTICAL);
        // Buttons stack top to bottom in call order. The tests find each one by its label text, so
        // every label must differ from the others on screen.
        addPlan(plans, R.string.Pdf58099_pdf, v -> new Pdf58099().runIntent(this));
        addPlan(plans, R.string.Pdf58100_pdf, v -> new Pdf58100().runIntent(this));
        addPlan(plans, R.string.Pdf58101_pdf, v -> new Pdf58101().runIntent(this));
        addPlan(plans, R.string.Pdf58102_pdf, v -> new Pdf58102().runIntent(this));
        addPlan(plans, R.string.Pdf58103_pdf, v -> new Pdf58103().runIntent(this));
        addPlan(plans, R.string.Pdf58104_pdf, v -> new Pdf58104().runIntent(this));
        addPlan(plans, R.string.Pdf58105_pdf, v -> new Pdf58105().runIntent(this));
        addPlan(plans, R.string.Pdf58106_pdf, v -> new Pdf58106().runIntent(this));
        setContentView(plans);
    }

    /**
     * Appends the button at the end of plans. label is a string resource id, so setText(int)
     * resolves it to the displayed text.
     */
    private void addPlan(LinearLayout plans, int label, View.OnClickListener open) {
        Button plan = new Button(this);
        plan.setText(label);
        plan.setOnClickListener(open);
        plans.addView(plan);
    }
}
