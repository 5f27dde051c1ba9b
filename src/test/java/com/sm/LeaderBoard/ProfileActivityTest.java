package com.sm.LeaderBoard;

import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;

import com.sm.LeaderBoard.Activities.ProfileActivity;
import com.sm.demo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

	@Test
	public void showsTheProfileLayout() {
		ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		assertNotNull(((ImageView) activity.findViewById(R.id.profilepicUpload)).getDrawable());
	}
}
