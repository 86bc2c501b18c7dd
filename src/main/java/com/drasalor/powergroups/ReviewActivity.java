/*
 * Prepares an in-app review on create and launches it when the user presses Back. init asks the
 * manager for a ReviewInfo and stores it only when the request succeeds. onBackPressed launches
 * the flow if a ReviewInfo is present, then calls the default Back handling either way, so the
 * activity closes without waiting for the flow to finish.
 */
package com.drasalor.powergroups;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.android.play.core.tasks.Task;

public class ReviewActivity extends AppCompatActivity {

    private ReviewManager manager;
    private ReviewInfo reviewInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);

        init();
    }

    private void init() {
        Toast.makeText(this, "init", Toast.LENGTH_LONG).show();
        // FakeReviewManager comes from the library's testing package and does not show the store's
        // real review dialog.
        manager = new FakeReviewManager(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();

        // The request completes asynchronously, so a Back press before it finishes finds
        // reviewInfo null and skips the flow.
        request.addOnCompleteListener(task1 -> {
            if(task1.isSuccessful()){
                reviewInfo = task1.getResult();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if(reviewInfo != null){
            Toast.makeText(this, "Launching Flow", Toast.LENGTH_LONG).show();
            Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
            flow.addOnCompleteListener(task1 -> {

            });
            super.onBackPressed();
            return;
        }
        super.onBackPressed();
    }
}
