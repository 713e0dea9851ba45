/*
 * Runs the single photo editing screen. The user captures or picks a photo, which is copied to a
 * temp file and cropped by CropImageActivity, then loaded as the background of the rlsave canvas.
 * Blend textures from asset folders are mixed onto it through BitmapProcessing, and stickers and
 * text become PhotoView overlays on the same canvas. The selected overlay is the one that holds
 * the shared ivBoder frame as a child, and the arrow, zoom, rotate and delete buttons act on it.
 * kindeffect routes gallery taps, kindBlend picks the blend mode, and listImage tracks overlays by
 * tag. Save and share write a JPEG snapshot of the canvas.
 */
package com.brasaza.picblend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brasaza.picblend.bitmap.BitmapLoader;
import com.brasaza.picblend.bitmap.BitmapProcessing;
import com.brasaza.picblend.touch.ComponentFactory;
import com.brasaza.picblend.touch.PhotoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Registers itself as PhotoView's listener, but onModifyPhoto is empty. Every handler reads its
 * fields when a click arrives, so views looked up near the end of Load are already assigned before
 * any user input.
 */
public class PicBlendActivity extends Activity implements PhotoView.OnPhotoListener{
	/**
	 * Cropped photo decoded within Utils.width by Utils.height bounds. It stays null until the
	 * first crop returns, and every edit, save and share button checks it first.
	 */
	private Bitmap bmOriginal;
	/**
	 * Result of the latest blend, set as the canvas background; overlays are not part of it.
	 */
	private Bitmap bmDisplay;
	/**
	 * Blend texture resized to bmOriginal's size. Null means no texture is chosen, and the hue
	 * listener and the change-blend button test for that.
	 */
	private Bitmap bmFilter;									
	private RelativeLayout rlsave;
	private HorizontalScrollView hsvcontrol;
	private ImageView btnnextcontrol;
	private SeekBar sbhue;
	private TextView tvhue;
	/**
	 * Overlays currently on the canvas, each tagged "sticker" or "text"; getPhotoView and
	 * removeList look entries up by that tag.
	 */
	private ArrayList<View> listImage;
	private RelativeLayout rlstickercontrol;
	private RelativeLayout rlcontrol;
	private RelativeLayout rltext;
	private RelativeLayout rlMore;
	private EditText edttext;
	private HorizontalListView gridviewdeco;
	/**
	 * Asset paths that back the bottom gallery. ImageAdapterSticker reads its count and thumbnails
	 * from this list, and the gallery click handler maps a position to a path through it, so each
	 * Load* method clears it before filling it again.
	 */
	public ArrayList<String> itemList;
	private TextView tvthongbao;
	/**
	 * A single frame view that marks the selected overlay. A View can have only one parent, so
	 * RemoveBoder must run before AddBoder attaches it to another overlay.
	 */
	private ImageView ivBoder;
	/**
	 * Last confirmed, trimmed text. While it is empty, the color and font pickers remove the text
	 * overlay instead of redrawing it.
	 */
	private String textContent="";
	private ImageView imgok;
	private LinearLayout llcolor;
	private LinearLayout llfont;	
	/**
	 * One of "", "sticker", "text" or "blend0" through "blend6"; it decides whether a gallery tap
	 * adds an overlay or applies a blend.
	 */
	public String kindeffect;
	/**
	 * Asset path of the text font; "" means the Sweetness font is filled in when text is drawn.
	 */
	public String kindfont;
	/**
	 * Color string given to Color.parseColor; "" means "#ffffff" is filled in when text is drawn.
	 */
	public String kindcolor;
	/**
	 * Blend mode for SelectBlend: 0 normal, 1 screen, 2 overlay.
	 */
	public int kindBlend;
	public ArrayList<String> colorList;
	private Typeface tf;
	/**
	 * Thumbnail bounds for gallery items, 70dp converted to pixels.
	 */
	public int heightIcon;
	private Dialog progressDialog = null;
	/**
	 * Request codes routed in onActivityResult; the share chooser uses 6, which has no case.
	 */
	private static final int PICK_FROM_CAMERA = 1;
	private static final int CROP_IMAGE = 2;
	private static final int PICK_FROM_FILE = 3;
	/**
	 * Half the screen width. Stickers are laid out this wide, and text is capped at twice this
	 * width.
	 */
	private int widthIcon;
	private InterstitialAd interstitial;
	private AlertDialog alert;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Makes sure AsyncTask is initialized on the main thread
		try {
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {
			// ignored
		}
		super.onCreate(savedInstanceState);		
		try {
			System.gc();
		} catch (Exception e) {
		}
		// The layout is built on every start, also after recreation with saved state.
		Load();				
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void Load() {
		// Must run before any findViewById below, since every lookup reads this layout.
		setContentView(R.layout.activity_picblend);
		File tmpfile;
		// The temp photo path receives the camera output and gallery copies, is the crop input,
		// and is overwritten by share snapshots. It sits under the external Pictures folder when
		// storage is mounted, and in app-private files otherwise.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			try {
				tmpfile = new File(Environment.getExternalStorageDirectory() + File.separator +  "Pictures", "tempphoto.jpg");
			} catch (Exception e) {
				tmpfile = new File(Environment.getExternalStorageDirectory(), "tempphoto.jpg");
			}		
		}
		else {
			tmpfile = new File(getFilesDir(), "tempphoto.jpg");
		}		
		Utils.mOriginalPhotoPath = tmpfile.getAbsolutePath();
		File f;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			try {
				// Folder for saved edits, placed by the same storage rule as the temp photo.
				f = new File(Environment.getExternalStorageDirectory() + File.separator +  "Pictures" + File.separator + Utils.FolderSaved);
			} catch (Exception e) {
				f = new File(Environment.getExternalStorageDirectory() + File.separator + Utils.FolderSaved);
			}
		} else {
			f = new File(getFilesDir() + File.separator + Utils.FolderSaved);
		}
		Utils.targetPath = f.getAbsolutePath();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Canvas height is the screen height minus 110dp reserved for the toolbar. At 3 pixels per
		// dp, a 1920-pixel screen gives 1920 - 330 = 1590.
		Utils.height = dm.heightPixels- Utils.convertDpToPixel(110, this);
		Utils.heightScreen = dm.heightPixels;
		Utils.width = dm.widthPixels;
		bannerAds();
		loadListColors();
		heightIcon = Utils.convertDpToPixel(70,this);
		listImage = new ArrayList<View>();
		itemList = new ArrayList<String>();

		hsvcontrol = (HorizontalScrollView) findViewById(R.id.hsvcontrol);
		btnnextcontrol = (ImageView) findViewById(R.id.btnnextcontrol);
		rlMore = (RelativeLayout) findViewById(R.id.rlMore);
		btnnextcontrol.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				// Steps the toolbar 100 px right unless that would come within 100 px of the end,
				// then jumps to the end. With scroll 500, width 720 and content 1400: 1320 < 1400,
				// so it scrolls to 600. With content 1300 it scrolls straight to 1300.
				if (hsvcontrol.getScrollX()+hsvcontrol.getWidth()+100<hsvcontrol.getChildAt(0).getMeasuredWidth()) hsvcontrol.smoothScrollTo(hsvcontrol.getScrollX()+100, 0);		
				else hsvcontrol.smoothScrollTo(hsvcontrol.getChildAt(0).getMeasuredWidth(), 0);
			}
		});	
		tvhue = (TextView) findViewById(R.id.tvhue);
		sbhue = (SeekBar) findViewById(R.id.sbhue);
		sbhue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar arg0) {
			}
			public void onStartTrackingTouch(SeekBar arg0) {
				
			}
			// Programmatic changes (fromUser false) always update the label and redraw. User drags
			// are ignored until a texture exists. Any exception from the redraw is swallowed.
			public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
				try
				{	
					if (fromUser==true && bmFilter==null) return;
					tvhue.setText(getResources().getString(R.string.hue) + " " + progress);
					SelectBlend();													
				}
				catch (Exception e) {
				}			
			}
		});
		
		// Cycles the blend mode only once a texture is loaded.
		findViewById(R.id.btnChangeBlend).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (bmFilter!=null) ChangeBlend();
			}
		});
		ImageView btnHome = (ImageView) findViewById(R.id.btnHome);
		btnHome.bringToFront();
		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Positive confirms and finishes the activity; negative just dismisses.
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        switch (which){
				        case DialogInterface.BUTTON_POSITIVE:				            
				            finish();
				            break;

				        case DialogInterface.BUTTON_NEGATIVE:				            
				            break;
				        }
				    }
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(PicBlendActivity.this);
				builder.setMessage("Do you want to back to home?").setPositiveButton("Yes", dialogClickListener)
				    .setNegativeButton("No", dialogClickListener).show();				
			}
		});
		ImageView btnMore = (ImageView) findViewById(R.id.btnMore);
		btnMore.bringToFront();
		// Hides the other panels and the selection frame, then toggles the extra-tools panel.
		btnMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RemoveBoder();
				rlcontrol.setVisibility(View.GONE);
                rltext.setVisibility(View.GONE);
                rlstickercontrol.setVisibility(View.GONE);						
				if (rlMore.getVisibility()==View.VISIBLE) rlMore.setVisibility(View.GONE);
				else rlMore.setVisibility(View.VISIBLE);
			}
		});		
		ImageView btnCapture = (ImageView) findViewById(R.id.btnCapture);
		btnCapture.bringToFront();
		btnCapture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialogClick();
			}
		});
		ImageView btnLoadStickerCute = (ImageView) findViewById(R.id.btnLoadStickerCute);
		btnLoadStickerCute.bringToFront();
		btnLoadStickerCute.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stickers share the bottom panel with blends but hide the hue slider, which only
				// affects blends.
				if (bmOriginal==null) Toast.makeText(getApplicationContext(), "You must take a photo before add sticker", Toast.LENGTH_SHORT).show();
				else
				{
					tvhue.setVisibility(View.GONE);
					sbhue.setVisibility(View.GONE);
					rlMore.setVisibility(View.GONE);													
					rlcontrol.setVisibility(View.VISIBLE);
					rltext.setVisibility(View.GONE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					tvthongbao.setText("Sticker - Using two fingers to zoom Sticker");					
					LoadCuteSticker();
					
				}
			}
		});
		// The seven blend buttons differ only in their label and asset folder; each shows the hue
		// slider and fills the gallery from its folder.
		ImageView btnLoadBlend0 = (ImageView) findViewById(R.id.btnLoadBlend0);
		btnLoadBlend0.bringToFront();
		btnLoadBlend0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (bmOriginal==null) Toast.makeText(getApplicationContext(), "You must take a photo before add blend", Toast.LENGTH_SHORT).show();
				else
				{	
					rlcontrol.setVisibility(View.VISIBLE);
                    rltext.setVisibility(View.GONE);
                    RemoveBoder();
                    rlstickercontrol.setVisibility(View.GONE);
                    rlMore.setVisibility(View.GONE);
                    tvhue.setVisibility(View.VISIBLE);
                    sbhue.setVisibility(View.VISIBLE);
					tvthongbao.setText("Filter Blend");
					LoadBlend0();
				}
			}
		});
		ImageView btnLoadBlend1 = (ImageView) findViewById(R.id.btnLoadBlend1);
		btnLoadBlend1.bringToFront();
		btnLoadBlend1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (bmOriginal==null) Toast.makeText(getApplicationContext(), "You must take a photo before add blend", Toast.LENGTH_SHORT).show();
				else
				{	
					rlcontrol.setVisibility(View.VISIBLE);
                    rltext.setVisibility(View.GONE);
                    RemoveBoder();
                    rlstickercontrol.setVisibility(View.GONE);
                    rlMore.setVisibility(View.GONE);
                    tvhue.setVisibility(View.VISIBLE);
                    sbhue.setVisibility(View.VISIBLE);
					tvthongbao.setText("Galaxy Blend");
					LoadBlend1();
				}
			}
		});
		ImageView btnLoadBlend2 = (ImageView) findViewById(R.id.btnLoadBlend2);
		btnLoadBlend2.bringToFront();
		btnLoadBlend2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (bmOriginal==null) Toast.makeText(getApplicationContext(), "You must take a photo before add blend", Toast.LENGTH_SHORT).show();
				else
				{	
					rlcontrol.setVisibility(View.VISIBLE);
                    rltext.setVisibility(View.GONE);
                    RemoveBoder();
                    rlstickercontrol.setVisibility(View.GONE);
                    rlMore.setVisibility(View.GONE);
                    tvhue.setVisibility(View.VISIBLE);
                    sbhue.setVisibility(View.VISIBLE);
					tvthongbao.setText("Water Blend");
					LoadBlend2();
				}
			}
		});
		ImageView btnLoadBlend3 = (ImageView) findViewById(R.id.btnLoadBlend3);
		btnLoadBlend3.bringToFront();
		btnLoadBlend3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (bmOriginal==null) Toast.makeText(getApplicationContext(), "You must take a photo before add blend", Toast.LENGTH_SHORT).show();
				else
				{	
					rlcontrol.setVisibility(View.VISIBLE);
                    rltext.setVisibility(View.GONE);
                    RemoveBoder();
                    rlstickercontrol.setVisibility(View.GONE);
                    rlMore.setVisibility(View.GONE);
                    tvhue.setVisibility(View.VISIBLE);
                    sbhue.setVisibility(View.VISIBLE);
					tvthongbao.setText("Texture Blend");
					LoadBlend3();
				}
			}
		});
		ImageView btnLoadBlend4 = (ImageView) findViewById(R.id.btnLoadBlend4);
		btnLoadBlend4.bringToFront();
		btnLoadBlend4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (bmOriginal==null) Toast.makeText(getApplicationContext(), "You must take a photo before add blend", Toast.LENGTH_SHORT).show();
				else
				{	
					rlcontrol.setVisibility(View.VISIBLE);
                    rltext.setVisibility(View.GONE);
                    RemoveBoder();
                    rlstickercontrol.setVisibility(View.GONE);
                    rlMore.setVisibility(View.GONE);
                    tvhue.setVisibility(View.VISIBLE);
                    sbhue.setVisibility(View.VISIBLE);
					tvthongbao.setText("City Blend");
					LoadBlend4();
				}
			}
		});
		ImageView btnLoadBlend5 = (ImageView) findViewById(R.id.btnLoadBlend5);
		btnLoadBlend5.bringToFront();
		btnLoadBlend5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (bmOriginal==null) Toast.makeText(getApplicationContext(), "You must take a photo before add blend", Toast.LENGTH_SHORT).show();
				else
				{	
					rlcontrol.setVisibility(View.VISIBLE);
                    rltext.setVisibility(View.GONE);
                    RemoveBoder();
                    rlstickercontrol.setVisibility(View.GONE);
                    rlMore.setVisibility(View.GONE);
                    tvhue.setVisibility(View.VISIBLE);
                    sbhue.setVisibility(View.VISIBLE);
					tvthongbao.setText("Nature Blend");
					LoadBlend5();
				}
			}
		});
		ImageView btnLoadBlend6 = (ImageView) findViewById(R.id.btnLoadBlend6);
		btnLoadBlend6.bringToFront();
		btnLoadBlend6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (bmOriginal==null) Toast.makeText(getApplicationContext(), "You must take a photo before add blend", Toast.LENGTH_SHORT).show();
				else
				{	
					rlcontrol.setVisibility(View.VISIBLE);
                    rltext.setVisibility(View.GONE);
                    RemoveBoder();
                    rlstickercontrol.setVisibility(View.GONE);
                    rlMore.setVisibility(View.GONE);
                    tvhue.setVisibility(View.VISIBLE);
                    sbhue.setVisibility(View.VISIBLE);
					tvthongbao.setText("Animal Blend");
					LoadBlend6();
				}
			}
		});
		ImageView btnSave = (ImageView) findViewById(R.id.btnSave);
		btnSave.bringToFront();
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (bmOriginal==null) Toast.makeText(getApplicationContext(), "No photo to save", Toast.LENGTH_SHORT).show();
				else
				{					
					// The frame is removed before saving so it is not captured in the snapshot.
					RemoveBoder();
                    rlcontrol.setVisibility(View.GONE);
                    rltext.setVisibility(View.GONE);
                    rlstickercontrol.setVisibility(View.GONE);
					rlMore.setVisibility(View.GONE);				
					// The snapshot and file write happen in SaveImage.onPostExecute, after the
					// loading dialog appears.
					new SaveImage().execute();									
				}
			}
		});
		ImageView btnShare = (ImageView) findViewById(R.id.btnShare);
		btnShare.bringToFront();
		btnShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (bmOriginal==null) Toast.makeText(getApplicationContext(), "No photo to share", Toast.LENGTH_SHORT).show();
				else
				{					
					RemoveBoder();
                    rlcontrol.setVisibility(View.GONE);
                    rltext.setVisibility(View.GONE);
                    rlstickercontrol.setVisibility(View.GONE);
					rlMore.setVisibility(View.GONE);				
					// Writes the snapshot over the temp photo path and shares that file. An empty
					// return means the write failed.
					String filename=saveImageTmp();
					if (filename=="") Toast.makeText(getApplicationContext(), "Couldn't share photo, error", Toast.LENGTH_SHORT).show();
					else
					{
						File file = new File(filename);
				        Intent shareIntent = new Intent(Intent.ACTION_SEND);
				        shareIntent.setType("image/jpeg");
				        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				        // Request code 6 lets onActivityResult skip its RESULT_OK check, but no
				        // case matches 6, so the chooser's result does nothing.
				        startActivityForResult(Intent.createChooser(shareIntent, "Share photo"), 6);
					}
				}
			}
		});
		ImageView btnLoadText = (ImageView) findViewById(R.id.btnLoadTextFont);
		btnLoadText.bringToFront();
		btnLoadText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the text editor prefilled with the last confirmed text. Drawing happens
				// when the OK button is pressed.
				if (bmOriginal==null) Toast.makeText(getApplicationContext(), "You must take a photo before add text", Toast.LENGTH_SHORT).show();
				else
				{
					rlcontrol.setVisibility(View.GONE);
	                rltext.setVisibility(View.VISIBLE);                
	                RemoveBoder();
	                rlstickercontrol.setVisibility(View.GONE);
	                rlMore.setVisibility(View.GONE);				
					edttext.setText(textContent);				
				}
			}
		});
		ImageView btnLoadTextSample = (ImageView) findViewById(R.id.btnLoadTextSample);
		btnLoadTextSample.bringToFront();
		btnLoadTextSample.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (bmOriginal==null) Toast.makeText(getApplicationContext(), "You must take a photo before add text", Toast.LENGTH_SHORT).show();
				else
				{		
					tvhue.setVisibility(View.GONE);
					sbhue.setVisibility(View.GONE);
					// Text samples are image assets placed like stickers through ApplySticker.
					tvthongbao.setText("Text - Using 2 fingers to zoom text");
					rlcontrol.setVisibility(View.VISIBLE);
	                rltext.setVisibility(View.GONE);
	                RemoveBoder();
	                rlstickercontrol.setVisibility(View.GONE);
	                rlMore.setVisibility(View.GONE);
					LoadTextSample();
				}
			}
		});
		// The rotate, zoom, move and delete buttons act on the overlay that currently holds the
		// frame; see RotateLeftSticker.
		ImageView btnrotateleft = (ImageView) findViewById(R.id.btnrotateleft);
		btnrotateleft.bringToFront();
		btnrotateleft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RotateLeftSticker();
			}
		});		
		ImageView btnrotateright = (ImageView) findViewById(R.id.btnrotateright);
		btnrotateright.bringToFront();
		btnrotateright.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RotateRightSticker();
			}
		});
		ImageView btnzoomin = (ImageView) findViewById(R.id.btnzoomin);
		btnzoomin.bringToFront();
		btnzoomin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ZoomInSticker();
			}
		});		
		ImageView btnzoomout = (ImageView) findViewById(R.id.btnzoomout);
		btnzoomout.bringToFront();
		btnzoomout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ZoomOutSticker();
			}
		});
		ImageView btnleft = (ImageView) findViewById(R.id.btnleft);
		btnleft.bringToFront();
		btnleft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MoveLeftSticker();
			}
		});		
		ImageView btnright = (ImageView) findViewById(R.id.btnright);
		btnright.bringToFront();
		btnright.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MoveRightSticker();
			}
		});
		ImageView btnup = (ImageView) findViewById(R.id.btnup);
		btnup.bringToFront();
		btnup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MoveUpSticker();
			}
		});		
		ImageView btndown = (ImageView) findViewById(R.id.btndown);
		btndown.bringToFront();
		btndown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MoveDownSticker();
			}
		});
		ImageView btndeleteSticker = (ImageView) findViewById(R.id.btndeleteSticker);
		btndeleteSticker.bringToFront();
		btndeleteSticker.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DeleteSticker();
			}
		});
		kindeffect="";
		kindcolor="";
		kindfont="";
		// Built once and reused for every selection; FIT_XY with fill-parent makes it cover
		// whichever overlay it is added to.
		ivBoder = new ImageView(this);
		ivBoder.setImageResource(R.drawable.bodertmp);
		ivBoder.setScaleType(ImageView.ScaleType.FIT_XY);
		ivBoder.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		rlstickercontrol= (RelativeLayout)findViewById(R.id.rlstickercontrol);
		rltext= (RelativeLayout)findViewById(R.id.rltext);		 
		imgok = (ImageView) findViewById(R.id.imgok);
		edttext=(EditText)findViewById(R.id.edttext);
		llcolor=(LinearLayout)findViewById(R.id.llcolor);
		llfont=(LinearLayout)findViewById(R.id.llfont);		
		// Confirms the typed text: hides the keyboard, then rebuilds or removes the single text
		// overlay.
		imgok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rltext.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);				
				imm.hideSoftInputFromWindow(edttext.getWindowToken(), 0);		
				textContent=edttext.getText().toString().trim();		
				// Empty text drops text entries from listImage and hands the canvas to
				// Utils.recycleImagesFromView with the "text" tag.
				if (textContent.isEmpty()) {
					removeList("text");
		        	Utils.recycleImagesFromView(rlsave,"text");
		        	return;		        	
		        }
				else
				{
					if (kindfont.equals("")) kindfont="font/Sweetness.ttf";
					if (kindcolor.equals("")) kindcolor="#ffffff";
					Typeface tf = Typeface.createFromAsset(getAssets(),kindfont);
					Bitmap btmp=Utils.convertStringtoBitmap(textContent, Color.parseColor(kindcolor), tf);						
					// Reuses an existing text overlay so only one exists. Its old list entries are
					// dropped and re-added once below, which keeps a single "text" entry in
					// listImage.
					PhotoView imageView=getPhotoView("text");
					removeList("text");					
					if (imageView==null) 
					{	
						imageView=(PhotoView)ComponentFactory.create(0, PicBlendActivity.this);
						imageView.setListener(PicBlendActivity.this,rlcontrol,rltext,rlstickercontrol,ivBoder,rlMore);
						// Wide text is capped at 2*widthIcon with its height scaled to keep the
						// ratio. On a 1080-pixel screen widthIcon is 540, so a 1500x300 bitmap
						// gets 1080 x 1080*300/1500 = 1080x216. Narrower bitmaps keep their own
						// size.
						if (btmp.getWidth()>widthIcon*2){
							LayoutParams params = new RelativeLayout.LayoutParams(widthIcon*2,widthIcon*2*btmp.getHeight()/btmp.getWidth());
							imageView.setLayoutParams(params);
						}							
						else {
							LayoutParams params = new RelativeLayout.LayoutParams(btmp.getWidth(),btmp.getHeight());
							imageView.setLayoutParams(params);
						}							
						// A new overlay is positioned with setXY(50, 150).
						imageView.setXY(50, 150);
						imageView.setTag("text");
						rlsave.addView(imageView);
					}							
					else
					{
						if (btmp.getWidth()>widthIcon*2){
							LayoutParams params = new RelativeLayout.LayoutParams(widthIcon*2,widthIcon*2*btmp.getHeight()/btmp.getWidth());
							imageView.setLayoutParams(params);
						}							
						else {
							LayoutParams params = new RelativeLayout.LayoutParams(btmp.getWidth(),btmp.getHeight());
							imageView.setLayoutParams(params);
						}							
					}					
					imageView.setImage(btmp);																					
					listImage.add(imageView);
					// Moves the frame from any other overlay onto this text, selecting it.
					RemoveBoder();					
					AddBoder(imageView);
				}
			}
		});
		widthIcon=Utils.width/2;
		rlsave = (RelativeLayout) findViewById(R.id.rlsave);
		// Gives the canvas the same bounds used to decode the photo, so the background and the
		// snapshot share one size.
		rlsave.setLayoutParams(new RelativeLayout.LayoutParams(Utils.width, Utils.height));
		// Any touch on the canvas clears the selection and hides the panels. Returning false
		// leaves the event to the canvas's normal handling.
		rlsave.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				rlcontrol.setVisibility(View.GONE);
				RemoveBoder();
				rlstickercontrol.setVisibility(View.GONE);
				return false;
			}
		});
		rlcontrol= (RelativeLayout)findViewById(R.id.rlcontrol);
		rlcontrol.bringToFront();
		tvthongbao= (TextView)findViewById(R.id.tvthongbao);
		rlcontrol.setVisibility(View.GONE);
		// A click listener makes the panel clickable, so taps on it are consumed there rather than
		// reaching views beneath it.
		rlcontrol.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				rlcontrol.setVisibility(View.VISIBLE);
			}
		});
		gridviewdeco = (HorizontalListView) findViewById(R.id.gridviewdeco);
		gridviewdeco.bringToFront();
		gridviewdeco.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long id) {
				// Sticker and text-sample taps add a new overlay, and blend taps replace the
				// texture. Taps with kindeffect "" do nothing.
				if (kindeffect.equals("sticker")||kindeffect.equals("text"))ApplySticker(itemList.get(position));
				else if (kindeffect.equals("blend0")||
						kindeffect.equals("blend1")||
						kindeffect.equals("blend2")||
						kindeffect.equals("blend3")||
						kindeffect.equals("blend4")||
						kindeffect.equals("blend5")||
						kindeffect.equals("blend6"))
					ApplyBlend(itemList.get(position));
			}
		});
		
		RelativeLayout rlmainroot = (RelativeLayout) findViewById(R.id.rlmainroot);
		tf = Typeface.createFromAsset(this.getAssets(),"font/Sweetness.ttf");
		// Applies the Sweetness font to every text view under the root layout.
		Utils.overrideFonts(this ,rlmainroot, tf);		
		// Builds the color and font pickers, requests ads, and opens the photo picker at once when
		// no photo is loaded yet.
		setColor();
		setFont();
		initAds();
		callShowDialog();
	}
	public void showDialogClick() {
		// Avoids opening a second picker while one is showing. Item 0 opens the camera, and any
		// other item opens the gallery.
		if (alert==null || alert.isShowing()==false)
		{
			RemoveBoder();
	        rlstickercontrol.setVisibility(View.GONE);    			        	            
	        rlMore.setVisibility(View.GONE);
	        rltext.setVisibility(View.GONE);
	        rlcontrol.setVisibility(View.GONE);				
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.pick_a_photo);
			builder.setItems(R.array.select_photo, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) doTakePhotoAction();
				else doPickPhotoAction();
			}
			});
			alert = builder.create();
			alert.show();
			
		}
	}	
	private void doTakePhotoAction() {		
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try
		{
			Uri mImageCaptureUri = null;
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				 // The camera writes full size to the temp file when external storage is mounted;
				 // otherwise it writes through InternalStorageContentProvider.CONTENT_URI.
				 mImageCaptureUri = Uri.fromFile(new File(Utils.mOriginalPhotoPath));
			}
			else {
				 mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			intent.putExtra("return-data", true);
			// If no camera activity exists, the exception is caught and nothing happens.
			startActivityForResult(intent, PICK_FROM_CAMERA);
		}
		catch(ActivityNotFoundException e)
		{
			
		}
	}
	private void doPickPhotoAction() {
		final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_FROM_FILE);		
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {			
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are dropped, except request 6, which no case handles.
		if (resultCode != RESULT_OK && requestCode!=6) return;
		switch (requestCode) {
			case PICK_FROM_FILE: {
				try
				{
					// Copies the picked content into the temp photo path so the crop step always
					// reads one file. Any failure, such as null data, is swallowed and no crop
					// starts.
					try (InputStream inputStream=getContentResolver().openInputStream(data.getData());
						FileOutputStream fileOutputStream =new FileOutputStream(new File(Utils.mOriginalPhotoPath))) {
						copyStream(inputStream, fileOutputStream);
					}
					startCropImage();
				}
				catch (Exception e) {
				}				
				break;
			}			
			case PICK_FROM_CAMERA: {
				// The camera already wrote to the temp path given in EXTRA_OUTPUT, so cropping can
				// start directly.
				startCropImage();
				break;
			}
			case CROP_IMAGE: {
				if (alert!=null && alert.isShowing()) alert.dismiss();							
				// The crop screen returns its output path in the same "image-path" extra; a null
				// path leaves the current edit untouched.
				String path = data.getStringExtra("image-path");				
				if (path != null) {
					// A new photo discards all overlays, the texture and the text and font
					// choices, and resets the blend mode to normal and hue to 30.
					rlsave.removeAllViews();
					listImage.clear();
					bmFilter=null;					
					kindeffect="";
					kindcolor="";
					kindfont="";
					kindBlend=0;
					sbhue.setProgress(30);
					tvhue.setText(getResources().getString(R.string.hue) + " " + 30);
					// Decodes within the canvas bounds and shows it as the canvas background.
					bmOriginal=BitmapLoader.load(this,new int[]{Utils.width,Utils.height},path);	
					rlsave.setBackgroundDrawable(new BitmapDrawable(bmOriginal));										
			 	}
				break;
			   }
		}
	}
	private void startCropImage() {
		Intent intent = new Intent(this, CropImageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("image-path", Utils.mOriginalPhotoPath);		
		startActivityForResult(intent, CROP_IMAGE);
	}	
	/**
	 * Copies in 1024-byte chunks until read returns -1. It closes neither stream; the caller's
	 * try-with-resources does that.
	 */
	public static void copyStream(final InputStream input,final OutputStream output) throws IOException {
		  final byte[] buffer = new byte[1024];
		  int n = 0;
		  while ((n = input.read(buffer)) != -1) {
		  output.write(buffer, 0, n);
		  }
    }
	private void LoadCuteSticker()
	{
		// Clears the shared list first because the new adapter reads itemList. If listing the
		// folder fails, no adapter is set.
		itemList.clear();		
		kindeffect = "sticker";
		AssetManager am = getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("sticker");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listFile != null) {
			ImageAdapterSticker myImageAdapter = new ImageAdapterSticker(this);
			gridviewdeco.setAdapter(myImageAdapter);
			for (String file : listFile) {
				// The folder prefix keeps each entry a full asset path that ApplySticker can open
				// directly.
				myImageAdapter.add("sticker/" + file);
			}
		}
	}
	private void LoadBlend0()
	{
		// Same pattern as LoadCuteSticker for the blend0 folder. The kindeffect value set here
		// makes gallery taps call ApplyBlend.
		itemList.clear();		
		kindeffect = "blend0";
		AssetManager am = getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("blend0");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listFile != null) {
			ImageAdapterSticker myImageAdapter = new ImageAdapterSticker(this);
			gridviewdeco.setAdapter(myImageAdapter);
			for (String file : listFile) {
				myImageAdapter.add("blend0/" + file);
			}
		}
	}
	private void LoadBlend1()
	{
		// Same pattern for the blend1 folder.
		itemList.clear();		
		kindeffect = "blend1";
		AssetManager am = getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("blend1");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listFile != null) {
			ImageAdapterSticker myImageAdapter = new ImageAdapterSticker(this);
			gridviewdeco.setAdapter(myImageAdapter);
			for (String file : listFile) {
				myImageAdapter.add("blend1/" + file);
			}
		}
	}
	private void LoadBlend2()
	{
		// Same pattern for the blend2 folder.
		itemList.clear();		
		kindeffect = "blend2";
		AssetManager am = getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("blend2");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listFile != null) {
			ImageAdapterSticker myImageAdapter = new ImageAdapterSticker(this);
			gridviewdeco.setAdapter(myImageAdapter);
			for (String file : listFile) {
				myImageAdapter.add("blend2/" + file);
			}
		}
	}
	private void LoadBlend3()
	{
		// Same pattern for the blend3 folder.
		itemList.clear();		
		kindeffect = "blend3";
		AssetManager am = getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("blend3");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listFile != null) {
			ImageAdapterSticker myImageAdapter = new ImageAdapterSticker(this);
			gridviewdeco.setAdapter(myImageAdapter);
			for (String file : listFile) {
				myImageAdapter.add("blend3/" + file);
			}
		}
	}
	private void LoadBlend4()
	{
		// Same pattern for the blend4 folder.
		itemList.clear();		
		kindeffect = "blend4";
		AssetManager am = getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("blend4");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listFile != null) {
			ImageAdapterSticker myImageAdapter = new ImageAdapterSticker(this);
			gridviewdeco.setAdapter(myImageAdapter);
			for (String file : listFile) {
				myImageAdapter.add("blend4/" + file);
			}
		}
	}
	private void LoadBlend5()
	{
		// Same pattern for the blend5 folder.
		itemList.clear();		
		kindeffect = "blend5";
		AssetManager am = getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("blend5");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listFile != null) {
			ImageAdapterSticker myImageAdapter = new ImageAdapterSticker(this);
			gridviewdeco.setAdapter(myImageAdapter);
			for (String file : listFile) {
				myImageAdapter.add("blend5/" + file);
			}
		}
	}
	private void LoadBlend6()
	{
		// Same pattern for the blend6 folder.
		itemList.clear();		
		kindeffect = "blend6";
		AssetManager am = getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("blend6");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listFile != null) {
			ImageAdapterSticker myImageAdapter = new ImageAdapterSticker(this);
			gridviewdeco.setAdapter(myImageAdapter);
			for (String file : listFile) {
				myImageAdapter.add("blend6/" + file);
			}
		}
	}
	private void LoadTextSample() {
		// Lists the text folder. kindeffect "text" routes taps to ApplySticker, so these samples
		// are added as images tagged "sticker".
		itemList.clear();		
		kindeffect = "text";
		AssetManager am = getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("text");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listFile != null) {
			ImageAdapterSticker myImageAdapter = new ImageAdapterSticker(this);
			gridviewdeco.setAdapter(myImageAdapter);
			for (String file : listFile) {
				myImageAdapter.add("text/" + file);
			}
		}
		
	}
	
	/**
	 * Renders the next mode and stores it, so later slider moves redraw with it through
	 * SelectBlend. From 0 it renders screen and stores 1, from 1 overlay and stores 2, and from 2
	 * normal and stores 0.
	 */
	public void ChangeBlend()
	{		
		if (kindBlend==0)
		{
			bmDisplay=BitmapProcessing.screenBlend(bmOriginal, bmFilter, sbhue.getProgress());
			kindBlend=1;
		}
		else if (kindBlend==1)
		{
			bmDisplay=BitmapProcessing.overlayBlend(bmOriginal, bmFilter, sbhue.getProgress());
			kindBlend=2;
		}
		else if (kindBlend==2)
		{
			bmDisplay=BitmapProcessing.normalBlend(bmOriginal, bmFilter, sbhue.getProgress());
			kindBlend=0;
		}
		// setBackground exists from Jelly Bean; older versions use the deprecated setter.
		if (Build.VERSION.SDK_INT <Build.VERSION_CODES.JELLY_BEAN) rlsave.setBackgroundDrawable(new BitmapDrawable(getResources(),bmDisplay));
		else rlsave.setBackground(new BitmapDrawable(getResources(),bmDisplay));
	}
	/**
	 * Redraws the current mode with the slider's progress as the third argument. Both bitmaps must
	 * be non-null and the same size, which ApplyBlend's resize ensures.
	 */
	public void SelectBlend()
	{
		if (kindBlend==0)
		{
			bmDisplay=BitmapProcessing.normalBlend(bmOriginal, bmFilter, sbhue.getProgress());			
		}
		else if (kindBlend==1)
		{
			bmDisplay=BitmapProcessing.screenBlend(bmOriginal, bmFilter, sbhue.getProgress());
		}
		else if (kindBlend==2)
		{
			bmDisplay=BitmapProcessing.overlayBlend(bmOriginal, bmFilter, sbhue.getProgress());
		}
		if (Build.VERSION.SDK_INT <Build.VERSION_CODES.JELLY_BEAN) rlsave.setBackgroundDrawable(new BitmapDrawable(getResources(),bmDisplay));
		else rlsave.setBackground(new BitmapDrawable(getResources(),bmDisplay));
	}
	public void ApplySticker(String strName) 
	{
		try
		{
			// inScaled=false decodes assets at their stored pixel size. Before Honeycomb, the
			// inNativeAlloc field is set by reflection when present.
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				try {
					Field inNativeAlloc = options.getClass().getField("inNativeAlloc");
					inNativeAlloc.setBoolean(options, true);
				} catch (Exception e) {
				}
			}
			options.inScaled=false;
			Bitmap btmp=null;		
			AssetManager assetManager =getApplicationContext().getAssets();
			InputStream istr;
			try
			{
				// If opening or decoding fails, btmp stays null, and the getWidth call below
				// throws into the outer catch, which shows the toast.
				istr = assetManager.open(strName);				
				btmp= BitmapFactory.decodeStream(istr,null,options);				
				istr.close();	
			}
			catch (IOException | OutOfMemoryError e) {
			}
			PhotoView imageView=(PhotoView)ComponentFactory.create(0, PicBlendActivity.this);
			imageView.setListener(PicBlendActivity.this,rlcontrol,rltext,rlstickercontrol,ivBoder,rlMore);
			imageView.setImage(btmp);
			// Fixes the width at widthIcon and keeps the aspect ratio. With widthIcon 360 and a
			// 400x200 asset the overlay is 360x180.
			LayoutParams params = new RelativeLayout.LayoutParams(widthIcon,widthIcon*btmp.getHeight()/btmp.getWidth());
			imageView.setLayoutParams(params);
			imageView.setXY(50, 150);
			rlsave.addView(imageView);
			listImage.add(imageView);
			// Tagged "sticker" even for text samples; only the typed text uses the "text" tag.
			imageView.setTag("sticker");
			RemoveBoder();
			AddBoder(imageView);
		}
		catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Couldn't add this sticker, please select other sticker.", Toast.LENGTH_LONG).show();
		}		
	}
	public void ApplyBlend(String strName) 
	{
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				try {
					Field inNativeAlloc = options.getClass().getField("inNativeAlloc");
					inNativeAlloc.setBoolean(options, true);
				} catch (Exception e) {
				}
			}
			options.inScaled=false;
			AssetManager assetManager =getApplicationContext().getAssets();
			InputStream istr;
			try
			{
				istr = assetManager.open(strName);
				bmFilter= BitmapFactory.decodeStream(istr,null,options);
				istr.close();	
				// Scaled to the photo's exact size so the blend can combine the two bitmaps pixel
				// by pixel.
				bmFilter=Utils.resizeImage(bmFilter, bmOriginal.getWidth(), bmOriginal.getHeight(), bmFilter.getConfig(), false);
			}
			catch (IOException | OutOfMemoryError e) {
				// With no filter SelectBlend throws, and the outer handler shows the toast.
				bmFilter=null;
			}
			SelectBlend();				
		}
		catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Couldn't add this sticker, please select other sticker.", Toast.LENGTH_LONG).show();
		}		
	}
	/** Create a File for saving an image */
	@SuppressLint("SimpleDateFormat")
	public String saveImage() {
	     // The drawing cache captures the canvas background plus every overlay at canvas size.
	     // Disabling it in finally discards the cache after each save.
	     rlsave.setDrawingCacheEnabled(true);	    
	     rlsave.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
	     Bitmap bm = rlsave.getDrawingCache();	     
	     // The file name is the yyyyMMdd date followed by the current epoch milliseconds and
	     // ".jpg".
	     SimpleDateFormat sdf= new SimpleDateFormat("yyyyMMdd");				            
 	     String currentDateandTime = sdf.format(new Date());
 	     String currentSeconds = String.valueOf(System.currentTimeMillis());
 	     String filename=currentDateandTime+currentSeconds+".jpg";
 	     File f =new File(Utils.targetPath);
		 if (!f.exists()) {
			 f.mkdirs();
		 }	     
		 try {
	    	 ByteArrayOutputStream bytes = new ByteArrayOutputStream();	         
	         bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
	         File file=new File(f.getAbsolutePath() + File.separator+filename);
	         file.createNewFile();
	         try (FileOutputStream fo = new FileOutputStream(file)) {
	         fo.write(bytes.toByteArray());
			 fo.flush();
			 }				
			 try {
				// Registering with the media store is best effort; its failure does not change the
				// returned path.
				addImageGallery(f.getAbsolutePath() + File.separator+filename);
			} catch (Exception e) {
			}
	         return f.getAbsolutePath() + File.separator+filename;
		 } catch (Exception e) {
			 // An empty string signals failure to SaveImage.
			 return "";
		 }
		 finally
		 {
			 rlsave.setDrawingCacheEnabled(false);
		 }		     
	}	
	private void addImageGallery(String path) {
		// Inserts a row that points at the file path with a JPEG mime type, so gallery apps can
		// list the image.
		ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
	
	// Save tmp
	/** Create a File for saving an image */
	@SuppressLint("SimpleDateFormat")
	public String saveImageTmp() {
	     // Same snapshot as saveImage, but it overwrites the temp photo path shared with the
	     // camera and crop steps, and it skips the media store.
	     rlsave.setDrawingCacheEnabled(true);	    
	     rlsave.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
	     Bitmap bm = rlsave.getDrawingCache();	     	         								
		 try {
			 ByteArrayOutputStream bytes = new ByteArrayOutputStream();	         
	         bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
			 File f = new File(Utils.mOriginalPhotoPath);				
	         f.createNewFile();
	         try (FileOutputStream fo = new FileOutputStream(f)) {
	         fo.write(bytes.toByteArray());
			 fo.flush();
			 }		
	         return Utils.mOriginalPhotoPath;
		 } catch (Exception e) {
			 return "";
		 }
		 finally
		 {
			 rlsave.setDrawingCacheEnabled(false);
		 }		     
	}	
	
	
	/**
	 * Gallery adapter backed by the activity's itemList. getItem and getItemId return
	 * placeholders, because the click handler reads paths by position.
	 */
	public class ImageAdapterSticker extends BaseAdapter {
		public static final int ACTIVITY_CREATE = 10;
		public ImageAdapterSticker(Context c) {
			mContext = c;
		}
		void add(String path) {
			itemList.add(path);
		}
		public int getCount() {
			return itemList.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh item on every call, ignoring convertView, and decodes the asset
			// thumbnail within heightIcon square bounds.
			LayoutInflater vi = LayoutInflater.from(parent.getContext());
			View retval = vi.inflate(R.layout.viewitem, null);
			ImageView imageView = ((ImageView) retval.findViewById(R.id.image));
			Bitmap bm=BitmapLoader.loadFromAsset(mContext, new int[]{heightIcon,heightIcon}, itemList.get(position));
			imageView.setImageBitmap(bm);					
			return retval;
		}
		Context mContext;
	}
	/**
	 * doInBackground returns at once. The save itself runs on the main thread in onPostExecute,
	 * after onPreExecute has shown the non-cancelable loading dialog.
	 */
	class SaveImage extends AsyncTask<Void, Void, String> {
		protected void onPreExecute() {
			try
			{
				progressDialog = new Dialog(PicBlendActivity.this);
				progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));					
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setContentView(R.layout.dialog_loading);
				progressDialog.show();
				progressDialog.setCancelable(false);														
			}
			catch (Exception e) {
			}
		}
		protected String doInBackground(Void... datas) {
			return "";
		}
		protected void onPostExecute(String result) {
			// The dialog is dismissed whether or not the save worked. On success it sets
			// Utils.isSave and opens AlbumActivity.
			String savePath=saveImage();
			try
			{
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			catch (Exception e) {
			}
			if (savePath!="") 
			{ 
				Utils.isSave=true;
				Toast.makeText(getApplicationContext(), "Save successful", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent().setClass(PicBlendActivity.this,AlbumActivity.class);
				startActivity(intent);
			}
			else Toast.makeText(getApplicationContext(), "Couldn't save photo, error", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void callShowDialog()
	{
		// Opens the picker at start only while no photo is loaded.
		if (bmOriginal==null)
		{			
			showDialogClick();
		}
	}
	public void removeList(String strtag){		
        for (int i=0; i<listImage.size();i++){
        	try{
        		// Steps the index back after each removal so the element that shifts into slot i
        		// is checked too. With tags [text, text, sticker] both texts go and the sticker
        		// stays. Only the list changes; views stay on the canvas, and a null tag is
        		// skipped by the catch.
        		if ((listImage.get(i)).getTag().equals(strtag))listImage.remove(i--);
        	}
        	catch (Exception e) {
			}
        }		
	}
	private void setColor()
	 {				
		// Each color string becomes a 50dp swatch. Its tag keeps the string, which the click
		// handler parses again.
		int sizeColor=Utils.convertDpToPixel(50, this);
		for (final String color : colorList) {
		try{
			  System.runFinalization();			  
		      Runtime.getRuntime().gc();      
		      System.gc(); 
			}
			catch(Exception e){}		
			final ImageView imageFrame =new ImageView(this);
			imageFrame.setBackgroundColor(Color.parseColor(color));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(sizeColor,sizeColor);			
			lp.setMargins(5, 0, 10, 5);
			llcolor.addView(imageFrame,lp);
			imageFrame.setTag(color);
			imageFrame.setPadding(5, 0, 10, 5);
			imageFrame.setOnClickListener(new View.OnClickListener() {					
				public void onClick(View arg0) {						
					try{
						
						rltext.setVisibility(View.GONE);	
						if (textContent.isEmpty()) {
							removeList("text");
				        	Utils.recycleImagesFromView(rlsave,"text");
				        	return;				        	
				        }
						else
						{
							// Uses the tapped color and keeps the chosen font, defaulting to
							// Sweetness, then rebuilds the text overlay the same way the OK button
							// does.
							kindcolor=imageFrame.getTag().toString();
							if (kindfont.equals("")) kindfont="font/Sweetness.ttf";
							Typeface tf = Typeface.createFromAsset(getAssets(),kindfont);
							Bitmap btmp=Utils.convertStringtoBitmap(textContent, Color.parseColor(kindcolor), tf);						
							PhotoView imageView=getPhotoView("text");
							removeList("text");
							if (imageView==null) 
							{	
								imageView=(PhotoView)ComponentFactory.create(0, PicBlendActivity.this);
								imageView.setListener(PicBlendActivity.this,rlcontrol,rltext,rlstickercontrol,ivBoder,rlMore);
								if (btmp.getWidth()>widthIcon*2){
									LayoutParams params = new RelativeLayout.LayoutParams(widthIcon*2,widthIcon*2*btmp.getHeight()/btmp.getWidth());
									imageView.setLayoutParams(params);
								}							
								else {
									LayoutParams params = new RelativeLayout.LayoutParams(btmp.getWidth(),btmp.getHeight());
									imageView.setLayoutParams(params);
								}							
								imageView.setXY(50, 150);
								imageView.setTag("text");
								rlsave.addView(imageView);
							}							
							else
							{
								if (btmp.getWidth()>widthIcon*2){
									LayoutParams params = new RelativeLayout.LayoutParams(widthIcon*2,widthIcon*2*btmp.getHeight()/btmp.getWidth());
									imageView.setLayoutParams(params);
								}							
								else {
									LayoutParams params = new RelativeLayout.LayoutParams(btmp.getWidth(),btmp.getHeight());
									imageView.setLayoutParams(params);
								}							
							}							
							imageView.setImage(btmp);																					
							listImage.add(imageView);
							RemoveBoder();					
							AddBoder(imageView);
						}
					}
					catch (Exception e) {
						// Any failure while drawing, such as an unparsable color, shows this toast
						// instead of crashing.
						Toast.makeText(getApplicationContext(), "Your device don't support this color",Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}	
	private void setFont()
	{
		AssetManager am = getAssets();
		String[] listFile = null;
		try {
			// Every file in assets/font becomes a picker entry showing the word "text" in that
			// typeface; its tag holds the asset path.
			listFile = am.list("font");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listFile != null) {
			for (final String file : listFile) {
				try{
					System.runFinalization();			  
			        Runtime.getRuntime().gc();      
			        System.gc(); 
				}
				catch(Exception e){}		
				// The layout is inflated without a root and only the inner text view is kept.
				final TextView tView = (TextView) LayoutInflater.from(llfont.getContext()).inflate(R.layout.textitem, null).findViewById(R.id.text);
				Typeface tf = Typeface.createFromAsset(getAssets(),"font/"+file);								
				tView.setTypeface(tf);
				tView.setTextColor(Color.parseColor("#ffffff"));
				tView.setTextSize(50);
				tView.setText("text");
				// Detaches it from its inflated parent, since a view with a parent cannot be added
				// to llfont.
				ViewGroup parent = ((ViewGroup) tView.getParent());
				if (parent != null) parent.removeView(tView);
				tView.setPadding(20, 0, 20, 0);
				tView.setTag("font/"+file);
				llfont.addView(tView);
				tView.setOnClickListener(new View.OnClickListener() {					
					public void onClick(View arg0) {						
						try{
							
							rltext.setVisibility(View.GONE);	
							if (textContent.isEmpty()) {
								removeList("text");
					        	Utils.recycleImagesFromView(rlsave,"text");
					        	return;				        	
					        }
							else
							{
								// Keeps the chosen color, defaulting to white, and switches to the
								// tapped font before rebuilding the text overlay.
								if (kindcolor.equals("")) kindcolor="#ffffff";
								kindfont=tView.getTag().toString();		
								Typeface tf = Typeface.createFromAsset(getAssets(),kindfont);
								Bitmap btmp=Utils.convertStringtoBitmap(textContent, Color.parseColor(kindcolor), tf);						
								PhotoView imageView=getPhotoView("text");
								removeList("text");
								if (imageView==null) 
								{	
									imageView=(PhotoView)ComponentFactory.create(0, PicBlendActivity.this);
									imageView.setListener(PicBlendActivity.this,rlcontrol,rltext,rlstickercontrol,ivBoder,rlMore);
									if (btmp.getWidth()>widthIcon*2){
										LayoutParams params = new RelativeLayout.LayoutParams(widthIcon*2,widthIcon*2*btmp.getHeight()/btmp.getWidth());
										imageView.setLayoutParams(params);
									}							
									else {
										LayoutParams params = new RelativeLayout.LayoutParams(btmp.getWidth(),btmp.getHeight());
										imageView.setLayoutParams(params);
									}							
									imageView.setXY(50, 150);
									imageView.setTag("text");
									rlsave.addView(imageView);
								}							
								else
								{
									if (btmp.getWidth()>widthIcon*2){
										LayoutParams params = new RelativeLayout.LayoutParams(widthIcon*2,widthIcon*2*btmp.getHeight()/btmp.getWidth());
										imageView.setLayoutParams(params);
									}							
									else {
										LayoutParams params = new RelativeLayout.LayoutParams(btmp.getWidth(),btmp.getHeight());
										imageView.setLayoutParams(params);
									}							
								}							
								imageView.setImage(btmp);																					
								listImage.add(imageView);
								RemoveBoder();					
								AddBoder(imageView);
							}
						}
						catch (Exception e) {
							Toast.makeText(getApplicationContext(), "Your device don't support this font",Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}
	@SuppressWarnings("deprecation")
	private void bannerAds()
	{
		// Loads the banner declared in the layout; any failure is swallowed and the screen works
		// without it.
		try
		{
			final AdView adView = (AdView)this.findViewById(R.id.adView);
			adView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder()
		        .build();
			adView.loadAd(adRequest);
		}
		catch (Exception e) {
		}	       
	}
	public void initAds()
	{	
			// Requests an interstitial and shows it as soon as it loads; load failures are
			// ignored.
			try
			{			
				// Create the interstitial.
				interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				// Create ad request.
				AdRequest  adRequest = new AdRequest.Builder().build();		        
				interstitial.loadAd(adRequest);		
				interstitial.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {						
						displayInterstitial();
					}
					@Override
					public void onAdFailedToLoad(int errorCode) {
					}
				});
			}
			catch (Exception e) {
			}
	}		
	public void displayInterstitial() {
	   // Showing only when isLoaded is true avoids calling show on an ad that has not loaded.
	   if (interstitial.isLoaded()) interstitial.show();
	}
	public void onModifyPhoto(PhotoView view) {}
	public void loadListColors()
	{
		// Fills colorList from the color_array resource. Load calls this before setColor, which
		// iterates the list.
		colorList= new ArrayList<String>();
		String[] colorName = getResources().getStringArray(R.array.color_array);      
		for(int i=0;i<colorName.length;i++) colorList.add(colorName[i]);
	}
	public PhotoView getPhotoView(String strTag)
	{
		// Returns the first overlay with the given tag, or null when none matches; entries whose
		// tag check throws are skipped.
		PhotoView pv=null;
		for (int i=0; i<listImage.size();i++){
        	try{
        		if ((listImage.get(i)).getTag().equals(strTag))
        		{
        			pv=(PhotoView)listImage.get(i);
        			break;
        		}
        	}
        	catch (Exception e) {
			}
        }	
		return pv;
	}
	public void RemoveBoder()
	{
		// Clears every child of each PhotoView on the canvas, which detaches the shared frame
		// wherever it is; non-PhotoView children are left alone.
		for (int i = 0; i < rlsave.getChildCount(); i++) {
			try
			{
				if(rlsave.getChildAt(i) instanceof PhotoView) {
				     ((PhotoView)rlsave.getChildAt(i)).removeAllViews();
				}
			}
			catch (Exception e) {
			}			
		}     
	}
	public void AddBoder(PhotoView pv)
	{
		// Throws if ivBoder still has a parent, which is why callers run RemoveBoder first.
		pv.addView(ivBoder);
	}
	public void RotateLeftSticker()
	{
		// The selected overlay is the first PhotoView on the canvas with any child, since only the
		// frame is ever added to one. It turns by -10 and the loop returns, so at most one overlay
		// changes. With nothing selected, nothing happens.
		for (int i = 0; i < rlsave.getChildCount(); i++) {
			try
			{
				if(rlsave.getChildAt(i) instanceof PhotoView) {
					PhotoView pv=(PhotoView)rlsave.getChildAt(i);
					if (pv.getChildCount()!=0){
						pv.RotateView(-10);
						return;
					}					
				}
			}
			catch (Exception e) {
			}			
		}     
	}
	public void RotateRightSticker()
	{
		// Same selection rule as RotateLeftSticker, passing 10 to RotateView.
		for (int i = 0; i < rlsave.getChildCount(); i++) {
			try
			{
				if(rlsave.getChildAt(i) instanceof PhotoView) {
					PhotoView pv=(PhotoView)rlsave.getChildAt(i);
					if (pv.getChildCount()!=0){
						pv.RotateView(10);
						return;
					}
				}
			}
			catch (Exception e) {
			}			
		}     
	}
	public void ZoomInSticker()
	{
		// Same selection rule, growing the selected overlay by passing 0.1f to ZoomView.
		for (int i = 0; i < rlsave.getChildCount(); i++) {
			try
			{
				if(rlsave.getChildAt(i) instanceof PhotoView) {
					PhotoView pv=(PhotoView)rlsave.getChildAt(i);
					if (pv.getChildCount()!=0){
						pv.ZoomView(0.1f);
						return;
					}
				}
			}
			catch (Exception e) {
			}			
		}     
	}
	public void ZoomOutSticker()
	{
		// Same selection rule, passing -0.1f to ZoomView.
		for (int i = 0; i < rlsave.getChildCount(); i++) {
			try
			{
				if(rlsave.getChildAt(i) instanceof PhotoView) {
					PhotoView pv=(PhotoView)rlsave.getChildAt(i);
					if (pv.getChildCount()!=0){
						pv.ZoomView(-0.1f);
						return;
					}
				}
			}
			catch (Exception e) {
			}			
		}     
	}
	public void MoveLeftSticker()
	{
		// Same selection rule, passing -10 to MoveViewHorizontal.
		for (int i = 0; i < rlsave.getChildCount(); i++) {
			try
			{
				if(rlsave.getChildAt(i) instanceof PhotoView) {
					PhotoView pv=(PhotoView)rlsave.getChildAt(i);
					if (pv.getChildCount()!=0){
						pv.MoveViewHorizontal(-10);
						return;
					}
				}
			}
			catch (Exception e) {
			}			
		}     
	}
	public void MoveRightSticker()
	{
		// Same selection rule, passing 10 to MoveViewHorizontal.
		for (int i = 0; i < rlsave.getChildCount(); i++) {
			try
			{
				if(rlsave.getChildAt(i) instanceof PhotoView) {
					PhotoView pv=(PhotoView)rlsave.getChildAt(i);
					if (pv.getChildCount()!=0){
						pv.MoveViewHorizontal(10);
						return;
					}
				}
			}
			catch (Exception e) {
			}			
		}     
	}
	public void MoveUpSticker()
	{
		// Same selection rule, passing -10 to MoveViewVertical.
		for (int i = 0; i < rlsave.getChildCount(); i++) {
			try
			{
				if(rlsave.getChildAt(i) instanceof PhotoView) {
					PhotoView pv=(PhotoView)rlsave.getChildAt(i);
					if (pv.getChildCount()!=0){
						pv.MoveViewVertical(-10);
						return;
					}
				}
			}
			catch (Exception e) {
			}			
		}     
	}
	public void MoveDownSticker()
	{
		// Same selection rule, passing 10 to MoveViewVertical.
		for (int i = 0; i < rlsave.getChildCount(); i++) {
			try
			{
				if(rlsave.getChildAt(i) instanceof PhotoView) {
					PhotoView pv=(PhotoView)rlsave.getChildAt(i);
					if (pv.getChildCount()!=0){
						pv.MoveViewVertical(10);
						return;
					}
				}
			}
			catch (Exception e) {
			}			
		}     
	}
	public void DeleteSticker()
	{
		// Finds the selected overlay by the same rule, removes the frame and the overlay from the
		// canvas, drops it from listImage and hides the control panel. Deleting the text overlay
		// does not clear textContent.
		for (int i = 0; i < rlsave.getChildCount(); i++) {
			try
			{
				if(rlsave.getChildAt(i) instanceof PhotoView) {
					PhotoView pv=(PhotoView)rlsave.getChildAt(i);
					if (pv.getChildCount()!=0){
						rlstickercontrol.setVisibility(View.GONE);
						pv.removeAllViews();
						rlsave.removeView(pv);
						listImage.remove(pv);
						return;
					}
				}
			}
			catch (Exception e) {
			}			
		}     
	}
}
