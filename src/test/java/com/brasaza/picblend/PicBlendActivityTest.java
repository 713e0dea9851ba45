/*
 * Drives PicBlendActivity with Robolectric, starting it fresh for each test through Start.launch.
 * Helpers open the picker dialog, feed gallery or camera results back with receiveResult, build
 * the crop screen from the intent the editor started, and touch views as a finger would. Expected
 * blend pixels are computed again through the same BitmapProcessing methods on 1x1 bitmaps. Most
 * tests call givePhoto first, because the blends and overlays need a photo to work on.
 */
package com.brasaza.picblend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brasaza.picblend.bitmap.BitmapProcessing;
import com.brasaza.picblend.touch.PhotoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/** The jobs of the editor, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PicBlendActivityTest {
	/**
	 * Each channel of the two colours differs by far more than the tolerance of 4 that assertColor
	 * allows, so they can't be mistaken for each other.
	 */
	private static final int RED = Color.rgb(200, 40, 40), BLUE = Color.rgb(30, 60, 220);
	private PicBlendActivity activity;
	private ViewGroup rlsave;

	@Before
	public void start() throws Exception {
		// External storage is mounted before launch, so the temp photo path starts outside the
		// files dir; one test removes it to reach the provider path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		launch();
	}
	private void launch() throws Exception {
		activity = (PicBlendActivity) Start.launch();
		rlsave = activity.findViewById(R.id.rlsave);
		// The camera and share paths write to the temp photo file, and the folder for it may not
		// exist yet under the test's file system.
		new File(Utils.mOriginalPhotoPath).getParentFile().mkdirs();
	}
	/**
	 * Runs the posted main-thread work, such as dialog and click handlers, before the test checks
	 * the outcome.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}
	private static void write(Bitmap bitmap, OutputStream out) throws Exception {
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
	/** A photo of two halves, left and right. */
	private static Bitmap photo(int width, int height, int left, int right) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(right);
		// Columns 0 to width/2 - 1 get the left colour; the rest keep the right colour from
		// eraseColor.
		for (int x = 0; x < width / 2; x++) for (int y = 0; y < height; y++) bitmap.setPixel(x, y, left);
		return bitmap;
	}
	private static File photoFile(int width, int height, int left, int right) throws Exception {
		File file = File.createTempFile("photo", ".png");
		write(photo(width, height, left, right), new FileOutputStream(file));
		return file;
	}
	private Intent chooseInPicker(int item) {
		// At launch the editor already shows the picker, so the dialog is used as it is. Once it
		// has been closed, btnCapture opens it again.
		if (!ShadowAlertDialog.getLatestAlertDialog().isShowing()) click(R.id.btnCapture);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
		// Robolectric records a started activity instead of running it, so the intent is read back
		// and answered by hand.
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}
	/** Picks the file in the photo picker; returns the crop screen. */
	private Activity pick(File file) {
		Intent picker = chooseInPicker(1);
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("image/*", picker.getType());
		// The gallery answers with a file Uri as its data, as a picker does.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		idle();
		return cropScreen();
	}
	private Activity cropScreen() {
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CropImageActivity.class.getName(), intent.getComponent().getClassName());
		// The crop screen is built from the exact intent the editor sent, so it gets the same
		// "image-path" extra.
		return Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
	}
	/** Presses a button of the crop screen and hands its result back to the editor. */
	private void finishCrop(Activity crop, int button) {
		crop.findViewById(button).performClick();
		idle();
		assertTrue(crop.isFinishing());
		// Handing back the crop's own start intent lets receiveResult match it to the editor's
		// pending request.
		shadowOf(activity).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		idle();
	}
	private void givePhoto(int color) throws Exception {
		// A photo of one colour makes the result independent of where the frame sits.
		finishCrop(pick(photoFile(640, 720, color, color)), R.id.btnCrop);
	}
	private Bitmap shown() {
		return ((BitmapDrawable) rlsave.getBackground()).getBitmap();
	}
	/** Taps thumbnail i of the strip as a user does. */
	private void tapItem(int i) {
		ViewGroup list = activity.findViewById(R.id.gridviewdeco);
		View item = list.getChildAt(i);
		// The tap lands 10 px down, at the middle of the item, as a down and up pair, so the
		// strip's own touch handling picks the item.
		touch(list, MotionEvent.ACTION_DOWN, (item.getLeft() + item.getRight()) / 2f, 10);
		touch(list, MotionEvent.ACTION_UP, (item.getLeft() + item.getRight()) / 2f, 10);
	}
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		idle();
	}
	private PhotoView overlay(int i) {
		return (PhotoView) rlsave.getChildAt(i);
	}
	private Bitmap image(View view) {
		return ((BitmapDrawable) view.getBackground()).getBitmap();
	}
	private int asset(String path) throws Exception {
		return BitmapFactory.decodeStream(activity.getAssets().open(path)).getPixel(0, 0);
	}
	private static boolean contains(Bitmap bitmap, int color) {
		for (int x = 0; x < bitmap.getWidth(); x++) for (int y = 0; y < bitmap.getHeight(); y++) if (bitmap.getPixel(x, y) == color) return true;
		return false;
	}
	private static void assertColor(int expected, int actual) {
		// Only red, green and blue are compared, each within 4, to allow for the rounding of JPEG
		// and scaling.
		for (int shift = 0; shift <= 16; shift += 8) assertEquals((expected >> shift) & 0xff, (actual >> shift) & 0xff, 4);
	}
	interface Mode {
		Bitmap blend(Bitmap photo, Bitmap filter, int strength);
	}
	/**
	 * The expected pixel comes from running the same blend on one-pixel bitmaps, so the test
	 * follows the formula without copying it.
	 */
	static int blended(Mode mode, int photo, int filter, int strength) {
		Bitmap a = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		a.eraseColor(photo);
		b.eraseColor(filter);
		return mode.blend(a, b, strength).getPixel(0, 0);
	}

	@Test
	public void theLauncherOpensTheEditorWithThePhotoPicker() {
		int width = activity.getResources().getDisplayMetrics().widthPixels, height = activity.getResources().getDisplayMetrics().heightPixels;
		assertEquals(width, rlsave.getWidth());
		// The working area fills the screen's width and its height less 110 dp for the bars.
		assertEquals(height - Utils.convertDpToPixel(110, activity), rlsave.getHeight());
		for (int id : new int[]{R.id.btnHome, R.id.btnCapture, R.id.btnMore, R.id.hsvcontrol, R.id.adView}) assertTrue(activity.findViewById(id).isShown());
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(picker.isShowing());
		assertEquals("Pick a photo", shadowOf(picker).getTitle().toString());
		// Two items: index 0 opens the camera and index 1 the gallery, as chooseInPicker is used
		// below.
		assertEquals(2, shadowOf(picker).getItems().length);
	}

	@Test
	public void aPickedPhotoReplacesThePhotoAndResetsTheEdits() throws Exception {
		// A sticker and a blend are applied first, so the second photo has edits to clear.
		givePhoto(RED);
		click(R.id.btnLoadStickerCute);
		tapItem(0);
		click(R.id.btnLoadBlend0);
		tapItem(0);
		givePhoto(BLUE);
		// After a new photo there are no overlays, no blend kind or effect, and the hue bar and
		// its label are back at 30.
		assertEquals(0, rlsave.getChildCount());
		assertColor(BLUE, shown().getPixel(10, 10));
		assertEquals(0, activity.kindBlend);
		assertEquals("", activity.kindeffect);
		assertEquals(30, ((SeekBar) activity.findViewById(R.id.sbhue)).getProgress());
		assertEquals("Hue 30", ((TextView) activity.findViewById(R.id.tvhue)).getText().toString());
	}

	/** The device's media store: for an app of an old target it takes over the camera's file Uri. */
	public static class MediaStoreScan extends ContentProvider {
		/**
		 * Answers any call by putting a file Uri for the path argument under EXTRA_STREAM.
		 */
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}
		public boolean onCreate() {
			return true;
		}
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}
		public String getType(Uri uri) {
			return null;
		}
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Test
	public void aPhotoTakenGoesThroughTheTempFileOrTheProvider() throws Exception {
		// Registered under the media store's authority, so calls the editor makes to the media
		// store reach this stub.
		Robolectric.setupContentProvider(MediaStoreScan.class, MediaStore.AUTHORITY);
		Intent camera = chooseInPicker(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// With storage mounted, the camera is told to write straight into the temp photo file.
		assertEquals(Uri.fromFile(new File(Utils.mOriginalPhotoPath)), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The editor is recreated from saved state while the camera app is open.
		activity = Robolectric.buildActivity(PicBlendActivity.class).setup(new Bundle()).get();
		rlsave = activity.findViewById(R.id.rlsave);
		write(photo(320, 360, RED, RED), new FileOutputStream(Utils.mOriginalPhotoPath));
		// A camera result carries no data intent; the editor reads the photo from the file it
		// named.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
		finishCrop(cropScreen(), R.id.btnCrop);
		assertColor(RED, shown().getPixel(10, 10));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		launch();
		// Without external storage the temp photo lives in the private files dir, the file that
		// InternalStorageContentProvider opens.
		assertEquals(new File(activity.getFilesDir(), "tempphoto.jpg").getPath(), Utils.mOriginalPhotoPath);
		camera = chooseInPicker(0);
		assertEquals(InternalStorageContentProvider.CONTENT_URI, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// Writing through CONTENT_URI goes through the provider's openFile into tempphoto.jpg, as
		// a camera app would.
		write(photo(320, 360, BLUE, BLUE), activity.getContentResolver().openOutputStream(InternalStorageContentProvider.CONTENT_URI));
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
		finishCrop(cropScreen(), R.id.btnCrop);
		assertColor(BLUE, shown().getPixel(10, 10));
	}

	@Test
	public void theCropFrameKeepsTheWorkingAreasShape() throws Exception {
		Activity crop = pick(photoFile(640, 360, RED, BLUE));
		View frame = crop.findViewById(R.id.ivframe);
		// For a 640 by 360 photo the frame is 160 by 180, the working area's shape at the largest
		// size the loaded photo allows.
		assertEquals(160, frame.getWidth());
		assertEquals(180, frame.getHeight());
		touch(frame, MotionEvent.ACTION_DOWN, 100, 50);
		// A 100 px drag to the left moves the frame onto the left edge, where the clamp holds it,
		// so the crop covers only the red half.
		touch(frame, MotionEvent.ACTION_MOVE, 0, 50);
		finishCrop(crop, R.id.btnCrop);
		Bitmap photo = shown();
		assertEquals(160, photo.getWidth());
		assertEquals(180, photo.getHeight());
		// Columns 2 and 157 lie near both edges of the 160 px crop; both red shows that no blue
		// column was taken in.
		assertColor(RED, photo.getPixel(2, 90));
		assertColor(RED, photo.getPixel(157, 90));

		finishCrop(pick(photoFile(640, 360, BLUE, BLUE)), R.id.btnCancel);
		// Cancel leaves the same bitmap object on screen, not a copy.
		assertSame(photo, shown());
		// An empty file can't be decoded, so the crop screen ends at once with a toast and
		// RESULT_CANCELED.
		crop = pick(File.createTempFile("broken", ".jpg"));
		assertTrue(crop.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		assertEquals("Couldn't read this photo", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aBlendMixesTheFilterInAtTheBarsStrength() throws Exception {
		// The picker dialog is closed first, so the blend button is pressed with no photo.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		click(R.id.btnLoadBlend0);
		assertEquals("You must take a photo before add blend", ShadowToast.getTextOfLatestToast());
		givePhoto(BLUE);
		int photo = shown().getPixel(5, 5);
		click(R.id.btnLoadBlend0);
		assertTrue(activity.findViewById(R.id.rlcontrol).isShown());
		// The blend strip for this set has two thumbnails.
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.gridviewdeco)).getChildCount());
		tapItem(0);
		int filter = asset("blend0/1.png");
		// The first blend uses a strength of 30, the hue bar's value at start.
		assertEquals(blended(BitmapProcessing::normalBlend, photo, filter, 30), shown().getPixel(5, 5));
		SeekBar bar = activity.findViewById(R.id.sbhue);
		// A tap at 80% of the bar's width sets progress above 50; the label and the shown photo
		// must both follow the new value.
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.8f, bar.getHeight() / 2f);
		touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 0.8f, bar.getHeight() / 2f);
		assertTrue(bar.getProgress() > 50);
		assertEquals("Hue " + bar.getProgress(), ((TextView) activity.findViewById(R.id.tvhue)).getText().toString());
		assertEquals(blended(BitmapProcessing::normalBlend, photo, filter, bar.getProgress()), shown().getPixel(5, 5));
	}

	@Test
	public void theModeButtonCyclesNormalScreenOverlay() throws Exception {
		givePhoto(BLUE);
		Bitmap photo = shown();
		click(R.id.btnLoadBlend2);
		click(R.id.btnChangeBlend);
		// Changing the mode before any filter has been chosen leaves the same photo object on
		// screen.
		assertSame(photo, shown());
		tapItem(1);
		int filter = asset("blend2/2.png");
		// Each click moves one step, screen then overlay then back to normal. Every expected value
		// is made from the original photo, so each blend starts from the photo, not from the last
		// result.
		for (Mode mode : new Mode[]{BitmapProcessing::screenBlend, BitmapProcessing::overlayBlend, BitmapProcessing::normalBlend}) {
			click(R.id.btnChangeBlend);
			assertEquals(blended(mode, photo.getPixel(5, 5), filter, 30), shown().getPixel(5, 5));
		}
	}

	@Test
	public void aStickerIsAddedHalfTheScreenWideAndSelected() throws Exception {
		givePhoto(BLUE);
		click(R.id.btnLoadStickerCute);
		tapItem(0);
		PhotoView sticker = overlay(0);
		assertEquals("sticker", sticker.getTag());
		// A sticker is a square half as wide as the working area.
		assertEquals(rlsave.getWidth() / 2, sticker.getLayoutParams().width);
		assertEquals(rlsave.getWidth() / 2, sticker.getLayoutParams().height);
		// The one child is the selection frame, so the new sticker is the selected one.
		assertEquals(1, sticker.getChildCount());
		assertColor(Color.parseColor("#E53935"), image(sticker).getPixel(50, 50));
	}

	@Test
	public void aTextSampleIsAddedAsAnOverlay() throws Exception {
		givePhoto(BLUE);
		click(R.id.btnLoadTextSample);
		tapItem(1);
		PhotoView text = overlay(0);
		assertEquals("sticker", text.getTag());
		// A text sample is 60 px high and is tagged "sticker", not "text".
		assertEquals(60, text.getLayoutParams().height);
		assertColor(Color.parseColor("#00ACC1"), image(text).getPixel(80, 30));
	}

	@Test
	public void typedTextBecomesOneOverlayThatColourAndFontRedraw() throws Exception {
		givePhoto(BLUE);
		click(R.id.btnLoadTextFont);
		assertTrue(activity.findViewById(R.id.rltext).isShown());
		((EditText) activity.findViewById(R.id.edttext)).setText("Hi");
		click(R.id.imgok);
		PhotoView text = overlay(0);
		assertEquals("text", text.getTag());
		// White is the colour typed text starts with.
		assertTrue(contains(image(text), Color.WHITE));
		((LinearLayout) activity.findViewById(R.id.llcolor)).getChildAt(2).performClick();
		assertTrue(contains(image(text), Color.parseColor("#E53935")));
		((LinearLayout) activity.findViewById(R.id.llfont)).getChildAt(0).performClick();
		assertEquals("font/Sweetness.ttf", activity.kindfont);
		assertSame(text, overlay(0));
		assertTrue(contains(image(text), Color.parseColor("#E53935")));
		click(R.id.btnLoadTextFont);
		((EditText) activity.findViewById(R.id.edttext)).setText(" ");
		click(R.id.imgok);
		assertEquals(0, rlsave.getChildCount());
	}

	private static MotionEvent twoFingers(int action, float x0, float x1, float y) {
		MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		properties[0].id = 0;
		properties[1].id = 1;
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		coords[0].x = x0;
		coords[1].x = x1;
		coords[0].y = coords[1].y = y;
		long now = SystemClock.uptimeMillis();
		// Builds an event with pointers 0 and 1 at the same height, so their distance is just x1 -
		// x0.
		return MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void overlaysAreSelectedDraggedZoomedAndEditedByTouchAndButtons() throws Exception {
		givePhoto(BLUE);
		click(R.id.btnLoadStickerCute);
		tapItem(0);
		tapItem(1);
		PhotoView first = overlay(0), second = overlay(1);
		assertEquals(1, second.getChildCount());
		// The sticker added last is the one selected, and a drag on the working area moves it by
		// (100, 20). So from 150 and 170 it started at (50, 150).
		touch(rlsave, MotionEvent.ACTION_DOWN, 100, 200);
		touch(rlsave, MotionEvent.ACTION_MOVE, 200, 220);
		touch(rlsave, MotionEvent.ACTION_UP, 200, 220);
		assertEquals(150, second.getTranslationX(), 0);
		assertEquals(170, second.getTranslationY(), 0);

		// A touch at x 60 is inside the first sticker only, since the second now begins at x 150.
		// The frame moves to the first sticker and the sticker controls replace the main ones.
		touch(rlsave, MotionEvent.ACTION_DOWN, 60, 200);
		assertEquals(1, first.getChildCount());
		assertEquals(0, second.getChildCount());
		assertTrue(activity.findViewById(R.id.rlstickercontrol).isShown());
		assertFalse(activity.findViewById(R.id.rlcontrol).isShown());
		// The second finger comes down 40 px from the first; moving it to 80 px gives a scale of 1
		// * 80 / 40 = 2.
		rlsave.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 100, 200));
		rlsave.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 60, 140, 200));
		assertEquals(2, first.getScaleX(), 0.01);
		touch(rlsave, MotionEvent.ACTION_UP, 60, 200);

		click(R.id.btnrotateleft);
		// Each rotate button turns by 10 degrees and each zoom button changes the scale by 0.1.
		assertEquals(-10, first.getRotation(), 0.01);
		click(R.id.btnrotateright);
		assertEquals(0, first.getRotation(), 0.01);
		click(R.id.btnzoomout);
		assertEquals(1.9, first.getScaleX(), 0.01);
		click(R.id.btnzoomin);
		assertEquals(2, first.getScaleY(), 0.01);
		click(R.id.btnleft);
		// Each move button shifts by 10 px: left takes x from 50 to 40, and up takes y from 150 to
		// 140.
		assertEquals(40, first.getTranslationX(), 0);
		click(R.id.btnright);
		click(R.id.btnup);
		assertEquals(140, first.getTranslationY(), 0);
		click(R.id.btndown);
		assertEquals(50, first.getTranslationX(), 0);
		assertEquals(150, first.getTranslationY(), 0);
		click(R.id.btndeleteSticker);
		// Deleting the selected first sticker leaves the second one at index 0.
		assertSame(second, overlay(0));
		assertEquals(1, rlsave.getChildCount());

		// (200, 220) lies inside the second sticker at (150, 170), and (20, 20) lies inside
		// neither, so the second touch leaves no overlay selected.
		touch(rlsave, MotionEvent.ACTION_DOWN, 200, 220);
		assertEquals(1, second.getChildCount());
		touch(rlsave, MotionEvent.ACTION_DOWN, 20, 20);
		assertEquals(0, second.getChildCount());
	}

	private void save() {
		// The save task runs inline, and idleFor then runs the main-thread work posted up to a
		// second later, such as the toast and the album start.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		click(R.id.btnMore);
		click(R.id.btnSave);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void saveWritesThePhotoWithItsOverlaysAndOpensTheAlbum() throws Exception {
		givePhoto(BLUE);
		click(R.id.btnLoadStickerCute);
		tapItem(0);
		save();
		assertEquals("Save successful", ShadowToast.getTextOfLatestToast());
		assertEquals(AlbumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		File[] saved = new File(Utils.targetPath).listFiles();
		assertEquals(1, saved.length);
		Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
		// The saved JPEG has the working area's size, not the photo's.
		assertEquals(rlsave.getWidth(), jpeg.getWidth());
		assertEquals(rlsave.getHeight(), jpeg.getHeight());
		assertColor(BLUE, jpeg.getPixel(10, 10));
		// The sticker starts at (50, 150), and 80 px in each way is inside it, so its colour is
		// found there.
		assertColor(Color.parseColor("#E53935"), jpeg.getPixel(50 + 80, 150 + 80));
	}

	@Test
	public void theAlbumShowsEverySavedPhoto() throws Exception {
		givePhoto(BLUE);
		save();
		save();
		// The first save's album intent is skipped; the second opens the album once two files
		// exist.
		shadowOf(activity).getNextStartedActivity();
		Activity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		idle();
		GridView grid = album.findViewById(R.id.gridview);
		// Two saves produce two files, and so two grid items.
		assertEquals(2, grid.getChildCount());
		assertNotNull(((ImageView) grid.getChildAt(1)).getDrawable());
	}

	@Test
	public void shareSendsTheRenderedPhoto() throws Exception {
		givePhoto(BLUE);
		click(R.id.btnMore);
		click(R.id.btnShare);
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// The shared stream is a file Uri, so its path decodes as the rendered photo.
		Bitmap jpeg = BitmapFactory.decodeFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(rlsave.getWidth(), jpeg.getWidth());
		assertColor(BLUE, jpeg.getPixel(10, 10));
	}

	@Test
	public void homeAsksBeforeLeaving() {
		click(R.id.btnHome);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to back to home?", shadowOf(ask).getMessage().toString());
		// The negative button keeps the editor open; the positive one finishes it.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());
		click(R.id.btnHome);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void moreTogglesItsPanel() {
		click(R.id.btnMore);
		assertTrue(activity.findViewById(R.id.rlMore).isShown());
		click(R.id.btnMore);
		assertFalse(activity.findViewById(R.id.rlMore).isShown());
	}

	@Test
	public void nextScrollsTheControlStripThenToItsEnd() {
		HorizontalScrollView strip = activity.findViewById(R.id.hsvcontrol);
		click(R.id.btnnextcontrol);
		// Each press scrolls the strip 100 px. The third press ends at the largest scroll, the
		// content's width less the strip's.
		assertEquals(100, strip.getScrollX());
		click(R.id.btnnextcontrol);
		click(R.id.btnnextcontrol);
		assertEquals(strip.getChildAt(0).getWidth() - strip.getWidth(), strip.getScrollX());
	}

	@Test
	public void theAppRunsOnWhenNoAdFills() {
		assertTrue(activity.findViewById(R.id.adView).isShown());
		// With no ad loaded the banner is still shown, no work is left pending, and the editor
		// neither finishes nor starts another screen.
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
