/*
 * Lets the user change a display name and profile picture, then sends both through
 * SaveUserProfile. On start, the name comes from the "myData" preferences and the picture from
 * temp.png in the sm_images folder of external storage. Tapping the picture offers the camera or
 * the gallery. onActivityResult resizes the returned picture, makes it round, saves it with
 * Sm_utility.SaveImage, shows a density-scaled copy and keeps a 96x96 copy encoded as a string in
 * profilePic. The upload button stores the name, fills profilePic if it is still null, starts the
 * upload, clears one ImageLoader record and finishes; profilePic and _bitmp carry state between
 * these callbacks.
 */
package com.sm.LeaderBoard.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.sm.LeaderBoard.LazyLoading.ImageLoader;
import com.sm.LeaderBoard.server.SaveUserProfile;
import com.sm.LeaderBoard.utility.Constants;
import com.sm.LeaderBoard.utility.Sm_utility;
import com.sm.demo.R;

import java.io.IOException;
import java.io.InputStream;

public class ProfileActivity extends Activity {
	ImageView pic;
	EditText editText;
	Intent takePictureIntent;
	/**
	 * Stays null until a camera or gallery picture arrives, or until the upload button supplies a
	 * fallback.
	 */
	String profilePic=null;
/**
 * Holds the density-sized picture loaded at start, or null when no saved file could be decoded.
 */
Bitmap _bitmp=null;
		String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stores this activity in a global so code outside this class can use it while the profile
		// is edited; onDestroy clears it.
		Constants.globleContext=this;
		setContentView(R.layout.activity_profile);
		pic = (ImageView) findViewById(R.id.profilepicUpload);
		editText = (EditText) findViewById(R.id.editInp);
		final ImageButton upload = (ImageButton) findViewById(R.id.upload);

		// The same "myData"/"userName" pair is written when the profile is saved.
		SharedPreferences sharedpref = getSharedPreferences("myData", MODE_PRIVATE);
		// Null when no name was ever saved; the field then keeps its layout text.
		String name = sharedpref.getString("userName", null);
		if (name != null) {
			editText.setText(name);
		}

		//get image from sdcard
		String fpath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/sm_images/temp.png";
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

		// decodeFile gives null for a missing or unreadable file, so no saved picture is shown
		// then.
		Bitmap savedPic = BitmapFactory.decodeFile(fpath, opt);

		if (savedPic != null) {
			// The side is 96 times the density, truncated by the cast; at density 1.5 that is 144
			// pixels, and at 2.0 it is 192.
			_bitmp = Sm_utility.getResizedBitmap(savedPic,
					(int) (96 * Sm_utility.GetDeviceDensity(getApplicationContext())),
					 (int) (96 * Sm_utility.GetDeviceDensity(getApplicationContext())));
			pic.setImageBitmap(_bitmp);
		}

		upload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Shown before anything is stored or sent, whatever the outcome.
				Toast.makeText(getApplicationContext(), "Profile Saved!",
						Toast.LENGTH_LONG).show();
				String name = editText.getText().toString();
				// An empty field is stored too, as an empty string.
				if (name != null) {
					SharedPreferences sharedpref = getSharedPreferences(
							"myData", MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedpref.edit();
					editor.putString("userName", name);
					editor.commit();
				}
				// A picture picked in this session already set profilePic. Otherwise the picture
				// loaded at start is sent at 96x96 pixels, or failing that the default drawable.
				if(profilePic==null){
					// _bitmp is density-sized, so it is resized again to 96x96 pixels to match
					// what the camera and gallery paths send.
					if(_bitmp!=null)
						profilePic=Sm_utility.BitmapToString(Sm_utility.getResizedBitmap(_bitmp,96,96));
					else{
						Bitmap bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.user);
						profilePic=Sm_utility.BitmapToString(bitmap);
					
				}
				}
				// upload profile
				SaveUserProfile saveUserPro = new SaveUserProfile();
				// The arguments go in the order name, then encoded picture.
				saveUserPro.execute(name, profilePic);
				//clear image cache
				ImageLoader imageLoader=new ImageLoader(getApplicationContext());
				if(profilePic!=null)
				{
					// The record cleared is the address ending in the trimmed user id's
					// String.hashCode() plus ".png"; a hash of 12345 gives ".../12345.png". Only
					// that one record is cleared.
					String cacheuserImage = "http://leaderboard.example/LeaderBoardProfilePics/"+ Constants.Value_userId.trim().hashCode()+".png";
					imageLoader.clearCacheRecord(cacheuserImage);
					finish();
				}
				else
				{
					finish();
				}
			}
		});
		pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The positive button opens the camera and the negative one the gallery; both
				// results arrive in onActivityResult.
				AlertDialog alertDialog = new AlertDialog.Builder(
						ProfileActivity.this).create();
				alertDialog.setTitle("UPLOAD PICTURE");
				alertDialog.setMessage("CHOOSE LOCATION");
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "CAMERA",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								captureImage();
							};
						});
				alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "GALLERY",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {								
									callGallery();
							};
						});
				alertDialog.show();
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points at this instance, so a global set by a newer instance is
		// kept.
		if (Constants.globleContext == this)
			Constants.globleContext = null;
		super.onDestroy();
	}

	public void callGallery() {
		 Intent intent = new Intent();
		 intent.setType("image/*");
		 intent.setAction(Intent.ACTION_GET_CONTENT);
		// Request a cropped image
		 
		   intent.putExtra("crop", "true");
		   // These crop extras are requests that only some picker apps honor; apps that ignore
		   // them return the full picture, which onActivityResult handles.
		   intent.putExtra("aspectX",0);
		   intent.putExtra("aspectY", 0);
		   intent.putExtra("outputX",128);
			intent.putExtra("outputY", 128);
			// If no app can handle the chooser, the exception is swallowed and the tap does
			// nothing.
			try {
				  intent.putExtra("return-data", true);
			      startActivityForResult(Intent.createChooser(intent, "Complete action using"), 1);
		
			} catch (ActivityNotFoundException e) {
			}
		
	}

	private void captureImage() {
		takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// resolveActivity is null when no camera app exists; the tap then does nothing.
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			// Request code 100 is what onActivityResult matches for the camera.
			startActivityForResult(takePictureIntent, 100);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 100 is camera call back
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				// No output file is given to the camera, so the picture comes back as a small
				// bitmap under the "data" extra.
				Bundle extras = data.getExtras();
				Bitmap bitmap2 = (Bitmap) extras.getParcelable("data");
				
				// Two sizes are made from one source: a density-scaled copy for the screen and a
				// fixed 96x96 copy for saving and upload.
				Bitmap bitmapshow = Sm_utility.getResizedBitmap(bitmap2,
						(int) (96 * Sm_utility.GetDeviceDensity(this)),
						(int) (96 * Sm_utility.GetDeviceDensity(this)));
				
				// This 96x96 copy is the one made round, saved and encoded below.
				Bitmap bitmap = Sm_utility.getResizedBitmap(bitmap2,96,96);
				// Convert to Circular bitmap
				Bitmap bmapshow = Sm_utility.getCircleBitmap(bitmapshow);
				
				Bitmap bmap = Sm_utility.getCircleBitmap(bitmap);
			
				// save image in sdcard
				Sm_utility.SaveImage(bmap);

				// set imageView
				pic.setImageBitmap(bmapshow);
				// convert bitmap to string
				profilePic = Sm_utility.BitmapToString(bmap);
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(getApplicationContext(),
						"User cancelled image capture", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getApplicationContext(),
						"Sorry! Failed to capture image", Toast.LENGTH_SHORT)
						.show();
			}
		}
		else if (requestCode == 1){
			// Cancelling the gallery closes this screen as well, without saving.
			if(resultCode==RESULT_CANCELED)
			{
				// Goes through the normal Back path, which finishes the screen.
				super.onBackPressed();
			}
			else{
			// On selecting an image from gallery
	        Bundle extras2 = data.getExtras();
	        // Some pickers send no extras at all, so this guards against a null bundle.
	        Bitmap bitmap2 = extras2 != null ? (Bitmap) extras2.getParcelable("data") : null;
	        // Gallery apps that ignore "return-data" give only the picked image's address.
	        if (bitmap2 == null && data.getData() != null) {
				// try-with-resources closes the stream; an IOException or an undecodable stream
				// leaves bitmap2 null.
				try (InputStream in = getContentResolver().openInputStream(data.getData())) {
					bitmap2 = BitmapFactory.decodeStream(in);
				} catch (IOException e) {
				}
	        }
	        // Without a picture nothing changes, and profilePic keeps its earlier value.
	        if (bitmap2 != null) {
				
				// Same steps as the camera path, so both sources produce the same sizes and the
				// same round shape.
				Bitmap bitmapshow = Sm_utility.getResizedBitmap(bitmap2,
						(int) (96 * Sm_utility.GetDeviceDensity(this)),
						(int) (96 * Sm_utility.GetDeviceDensity(this)));
				
				Bitmap bitmap = Sm_utility.getResizedBitmap(bitmap2,96,96);
				// Convert to Circular bitmap
				Bitmap bmapshow = Sm_utility.getCircleBitmap(bitmapshow);
				
				Bitmap bmap = Sm_utility.getCircleBitmap(bitmap);
			
				// save image in sdcard
				Sm_utility.SaveImage(bmap);

				// set imageView
				pic.setImageBitmap(bmapshow);
				// convert bitmap to string
				profilePic = Sm_utility.BitmapToString(bmap);
	        }
	   }
		}
	}
}
