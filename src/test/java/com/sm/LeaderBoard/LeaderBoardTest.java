package com.sm.LeaderBoard;

import static com.sm.LeaderBoard.utility.Constants.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.View;
import android.widget.*;

import com.sm.LeaderBoard.Activities.*;
import com.sm.Launch;
import com.sm.demo.R;

import java.io.*;
import java.net.URL;
import java.nio.file.*;
import java.util.stream.Collectors;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import standin.StandInServer;

/** The leaderboard's jobs: the fetch (LeaderBoard), the screen (MainActivity) and the profile editor (ProfileActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeaderBoardTest {
	static final String ME = "YOUR_USER_ID", PIC = "http://leaderboard.example/LeaderBoardProfilePics/" + ME.hashCode() + ".png",
			FLAG = "http://leaderboard.example/flags/in.png";
	StandInServer server;

	@Before
	public void start() throws Exception {
		String json = "";
		// Each entry is "id name score level". Level 1 holds six players and level 2 holds two. ME
		// is replaced by the real user id, so the fourth level-1 row, with score 980, is the
		// user's.
		for (String r : "u1 Alice 1500 1,u2 Bob 1320 1,u3 Christopher 1210 1,ME You 980 1,u5 Maximus 760 1,u6 Eve 540 1,u7 Ann 50 2,u8 Ben 40 2".split(",")) {
			String[] f = r.replace("ME", ME).split(" ");
			boolean me = f[0].equals(ME);
			// Only the user's row gets the picture and flag addresses; every other row has empty
			// ones. Each row is written with a leading comma and single quotes so the JSON stays
			// readable here.
			json += ",{'id':'" + f[0] + "','name':'" + f[1] + "','score':" + f[2] + ",'level':" + f[3] + ",'profilePic':'" + (me ? PIC : "")
					+ "','flag':'" + (me ? FLAG : "") + "'}";
		}
		// substring(1) drops the first row's leading comma and the quotes are swapped for double
		// quotes, which turns the rows into a valid JSON array.
		Path data = Launch.data("scores.json", "[" + json.substring(1).replace('\'', '"') + "]").toPath();
		Files.createDirectories(data.resolve("LeaderBoardProfilePics"));
		Files.copy(Paths.get("stubs/data/pics/4.png"), data.resolve(PIC.substring(27)));
		server = StandInServer.start(data.toFile());
		// These Constants fields are static and shared with the activities, so they are reset for
		// every test. Type "1" hides the level column; tests that need the column set "4" before
		// opening.
		Value_userId = ME;
		Value_limit = "10";
		Value_leaderBordType = "1";
		list.clear();
		User_name = User_level = "";
	}

	@After
	public void stop() {
		server.stop();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("myData", 0);
	}

	/** Opens the leaderboard of the level; answers a name question with the name, or CANCEL for null. */
	static MainActivity open(String level, String name) throws Exception {
		// setup() runs the activity through onResume, which shows the name dialog when one is due.
		// Later opens in the same test show none, so d can be the old, dismissed dialog, and the
		// isShowing check skips it.
		LeaderBoard lb = Robolectric.buildActivity(LeaderBoard.class, new Intent().putExtra("level", level)).setup().get();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d != null && d.isShowing()) {
			((EditText) shadowOf(d).getView()).setText(name);
			// null presses the negative button. Any string, the empty one included, is typed in
			// and confirmed.
			d.getButton(name == null ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
		}
		// LeaderBoard fetches in the background and must be finishing, with MainActivity started,
		// within five seconds.
		assertTrue(Launch.idleUntil(lb::isFinishing, 5000));
		Intent main = shadowOf(lb).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, main).setup().get();
	}

	/**
	 * Each text is followed by "|", so an empty view appears as an empty field between bars in the
	 * expected strings.
	 */
	static String texts(View v, int... ids) {
		String s = "";
		for (int id : ids)
			s += ((TextView) v.findViewById(id)).getText() + "|";
		return s;
	}

	static Bitmap shown(Activity a, int id) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	/**
	 * Reports the width, the corner pixel and the pixel at (48, 48), the centre of a 96-pixel
	 * picture. A transparent corner (0) with a coloured centre marks a picture cut to a circle; a
	 * coloured corner marks one that was only scaled.
	 */
	static String look(Bitmap b) {
		return b.getWidth() + " " + b.getPixel(0, 0) + " " + b.getPixel(48, 48);
	}

	/**
	 * Downloads the profile picture the server currently holds, which is whatever the last upload
	 * stored.
	 */
	static Bitmap served() throws IOException {
		return BitmapFactory.decodeStream(new URL(PIC).openStream());
	}

	@Test
	public void fetchSendsTheNameAndOpensTheLeaderboard() throws Exception {
		open("1", "Neo");
		assertEquals("Enter Your Name", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("Neo", User_name);
		// Index 3 is the user's row, so the typed name shows up in the fetched list as well as in
		// User_name and the saved preference.
		assertEquals("Neo", list.get(3).get("Second"));
		assertEquals("Neo", prefs().getString("userName", null));
	}

	@Test
	public void fetchRanksRowsCutsNamesAndReadsTheUser() throws Exception {
		Value_leaderBordType = "4";
		open("1", null);
		// With type 4 each row keeps its level as "Sixth". "Christopher" comes back cut to
		// "Christ", while "Maximus", seven letters, stays whole.
		assertEquals("[1Alice1500/1, 2Bob1320/1, 3Christ1210/1, 4You980/1, 5Maximus760/1, 6Eve540/1]",
				list.stream().map(m -> m.get("First") + m.get("Second") + m.get("Third") + "/" + m.get("Sixth")).collect(Collectors.toList()).toString());
		// yourPosition is 3 for the fourth row because it counts from zero; the screen shows this
		// as 4 in the next test.
		assertEquals("You 980 1 " + PIC + " " + FLAG + " 3/6",
				String.join(" ", User_name, User_score, User_level, User_pic, User_flag) + " " + yourPosition + "/" + totalUsers);
		assertEquals("You", prefs().getString("userName", null));
		// This second open asks for no name even though the first was cancelled. Level 2 returns
		// two rows without the user, so yourPosition is -1 and User_name keeps the value read at
		// level 1.
		open("2", null);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(2, list.size());
		assertEquals(-1, yourPosition);
		assertEquals("You", User_name);
	}

	@Test
	public void anEmptyNameIsNotSentTheAnswerIsRememberedAndNoLevelFetchesNothing() throws Exception {
		prefs().edit().putString("userName", "Zed").commit();
		open("1", "");
		// An empty answer is not sent: User_name stays at the server's "You" and the stored "Zed"
		// is untouched.
		assertEquals("You", User_name);
		assertEquals("Zed", prefs().getString("userName", null));
		// The earlier answer counts, so this open shows no second dialog.
		open("1", null);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// Without a "level" extra nothing is fetched. After a second of waiting no activity has
		// started and LeaderBoard stays open.
		LeaderBoard lb = Robolectric.buildActivity(LeaderBoard.class).setup().get();
		Launch.idleUntil(() -> false, 1000);
		assertNull(shadowOf(lb).getNextStartedActivity());
		assertFalse(lb.isFinishing());
	}

	@Test
	public void leaderboardShowsTheUserTheTopThreeAndTheRestInTheList() throws Exception {
		MainActivity m = open("1", null);
		// In type 1 the user box shows the name and score with an empty level box. The three top
		// boxes show name and score on two lines, followed by the total of six players and the
		// one-based position 4.
		assertEquals("You||980|Alice\nscore-1500|Bob\nscore-1320|Christ\nscore-1210|6|4|", texts(m.getWindow().getDecorView(), R.id.user3,
				R.id.user4, R.id.user5, R.id.subText11, R.id.subText21, R.id.subText31, R.id.totalscore, R.id.yourPosition));
		assertEquals(View.GONE, m.findViewById(R.id.linearLayour3).getVisibility());
		ListView lv = m.findViewById(R.id.listView1);
		String rows = "";
		for (int i = 0; i < lv.getCount(); i++)
			rows += texts(lv.getAdapter().getView(i, null, lv), R.id.TextFirst, R.id.TextSecond, R.id.TextThird);
		assertEquals("4|You|980|5|Maximus|760|6|Eve|540|", rows);
		View row = lv.getAdapter().getView(0, null, lv);
		// measure(0, 0) passes UNSPECIFIED specs, which gives the row its natural height.
		row.measure(0, 0);
		// The list is sized to show every row without scrolling: three rows plus the two dividers
		// between them.
		assertEquals(3 * row.getMeasuredHeight() + 2 * lv.getDividerHeight(), lv.getLayoutParams().height);
	}

	@Test
	public void type4ShowsLevelsAndAShortListFillsOnlyItsBoxes() throws Exception {
		Value_leaderBordType = "4";
		MainActivity m = open("1", null);
		// Type 4 adds the level: user4 shows "1", and each top box reads "name[level]" before the
		// score.
		assertEquals("1|Alice[1]\n score-1500|", texts(m.getWindow().getDecorView(), R.id.user4, R.id.subText11));
		assertEquals(View.VISIBLE, m.findViewById(R.id.linearLayour3).getVisibility());
		ListView lv = m.findViewById(R.id.listView1);
		TextView level = lv.getAdapter().getView(0, null, lv).findViewById(R.id.TextSixth);
		assertEquals(View.VISIBLE + "1", level.getVisibility() + "" + level.getText());
		m = open("2", null);
		// Level 2 has only two players, so the third box stays empty. With no rows left over for
		// the list, no adapter is set.
		assertEquals("Ann[2]\n score-50|Ben[2]\n score-40||", texts(m.getWindow().getDecorView(), R.id.subText11, R.id.subText21, R.id.subText31));
		assertNull(((ListView) m.findViewById(R.id.listView1)).getAdapter());
	}

	@Test
	public void profileSavesTheNameAndPictureForTheNextLeaderboard() throws Exception {
		MainActivity m = open("1", null);
		Bitmap old = BitmapFactory.decodeFile("stubs/data/pics/4.png");
		// The first picture shown is the stub copied in start(), downloaded from PIC.
		assertTrue(Launch.idleUntil(() -> shown(m, R.id.user2).sameAs(old), 5000));
		m.findViewById(R.id.childButton2).performClick();
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), i.getComponent().getClassName());
		ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class, i).setup().get();
		EditText name = p.findViewById(R.id.editInp);
		assertEquals("You", name.getText().toString());
		name.setText("Neo");
		p.findViewById(R.id.upload).performClick();
		assertEquals("Profile Saved!", ShadowToast.getTextOfLatestToast());
		assertTrue(p.isFinishing());
		assertEquals("Neo", prefs().getString("userName", null));
		MainActivity next = open("1", null);
		Bitmap pic = served();
		// Saving with no picture chosen uploaded the app's default user drawable. look() compares
		// the size and two pixels, not every pixel.
		assertEquals(look(BitmapFactory.decodeResource(p.getResources(), R.drawable.user)), look(pic));
		assertEquals("Neo|", texts(next.getWindow().getDecorView(), R.id.user3));
		// The reopened leaderboard shows the new name at once and the uploaded picture once it has
		// downloaded.
		assertTrue(Launch.idleUntil(() -> shown(next, R.id.user2).sameAs(pic), 5000));
	}

	@Test
	public void aPictureSavedEarlierIsShownAndUploaded() throws Exception {
		Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		// ProfileActivity loads a picture left at sm_images/temp.png on external storage when it
		// starts.
		File f = new File(Environment.getExternalStorageDirectory(), "sm_images/temp.png");
		f.getParentFile().mkdirs();
		red.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
		ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		// The 10x10 red picture comes out 96 wide with a red corner, so it was scaled but not cut
		// to a circle.
		assertEquals("96 " + Color.RED + " " + Color.RED, look(shown(p, R.id.profilepicUpload)));
		p.findViewById(R.id.upload).performClick();
		open("1", null);
		assertEquals("96 " + Color.RED + " " + Color.RED, look(served()));
	}

	/**
	 * Taps the picture and checks that the chooser offers CAMERA as the positive button and
	 * GALLERY as the negative one. It presses one and runs the main looper so the click has
	 * started its activity before the intent is read.
	 */
	static Intent pick(ProfileActivity p, int button) {
		p.findViewById(R.id.profilepicUpload).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("CAMERA GALLERY", d.getButton(AlertDialog.BUTTON_POSITIVE).getText() + " " + d.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(p).getNextStartedActivity();
	}

	@Test
	public void aCameraPictureIsCutSavedShownAndUploadedAndCancelsAreHandled() throws Exception {
		// Registers an activity for ACTION_IMAGE_CAPTURE so the package manager can resolve the
		// capture intent.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
				ShadowResolveInfo.newResolveInfo("camera", "cam", "cam.Camera"));
		ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		Intent camera = pick(p, AlertDialog.BUTTON_POSITIVE);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(p).receiveResult(camera, Activity.RESULT_CANCELED, null);
		// A cancelled capture only shows a toast and leaves the activity open.
		assertEquals("User cancelled image capture", ShadowToast.getTextOfLatestToast());
		Bitmap blue = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		shadowOf(p).receiveResult(pick(p, AlertDialog.BUTTON_POSITIVE), Activity.RESULT_OK, new Intent().putExtra("data", blue));
		// The captured picture is scaled to 96 and cut to a circle, giving a transparent corner
		// and a blue centre. The same picture is written to temp.png and is what gets uploaded.
		String circle = "96 0 " + Color.BLUE;
		assertEquals(circle, look(shown(p, R.id.profilepicUpload)));
		assertEquals(circle, look(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/sm_images/temp.png")));
		p.findViewById(R.id.upload).performClick();
		open("1", null);
		assertEquals(circle, look(served()));
		p = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		// A cancelled gallery pick finishes the activity, unlike a cancelled capture.
		shadowOf(p).receiveResult(pick(p, AlertDialog.BUTTON_NEGATIVE), Activity.RESULT_CANCELED, null);
		assertTrue(p.isFinishing());
	}

	@Test
	public void aGalleryPictureGivenByItsAddressIsUsed() throws Exception {
		Bitmap green = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		green.eraseColor(Color.GREEN);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		green.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		// The resolver returns these PNG bytes for the address, so the picture has to be read
		// through the result's data address.
		shadowOf(p.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(p).receiveResult(pick(p, AlertDialog.BUTTON_NEGATIVE), Activity.RESULT_OK, new Intent().setData(uri));
		// A gallery picture gets the same 96-pixel circle as a camera picture.
		assertEquals("96 0 " + Color.GREEN, look(shown(p, R.id.profilepicUpload)));
	}
}
