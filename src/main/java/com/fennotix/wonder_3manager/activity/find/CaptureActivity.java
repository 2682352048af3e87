/*
 * Reads QR codes from still images rather than a camera preview. The view is built in code. If an
 * image Uri came as intent data, onCreate decodes it straight away; otherwise the user picks an
 * image through ACTION_GET_CONTENT, and onActivityResult sends it to the same decodeUri.
 * loadBitmap reads the image twice, bounds first and then downsampled toward MAX_SIDE, and the
 * static decode methods turn pixels into a zxing BinaryBitmap limited to QR codes. Success returns
 * the text under SCAN_RESULT with RESULT_OK and finishes; failure keeps the screen open with a
 * hint.
 */
package com.fennotix.wonder_3manager.activity.find;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：识别二维码，把其中的文字以 "scan_result" 返回给 FindFragment（RESULT_OK）。
 * The camera preview is not part of this screen: the code is read from a picture, either the
 * image Uri this activity was started with (intent data) or one the user picks here. The
 * decoding is done by zxing core. Back returns RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

	/**
	 * The extra key the caller reads the decoded text from.
	 */
	public static final String SCAN_RESULT = "scan_result";
	/**
	 * Request code matched in onActivityResult to recognise the picker's answer.
	 */
	private static final int REQUEST_IMAGE = 1;
	// 图片过大时先缩小，识别二维码用不到原图的分辨率
	private static final int MAX_SIDE = 1600;

	private TextView tv_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(buildView());
		Uri data = getIntent().getData();
		if (data != null) {
			// Decoding runs on the main thread, which is one reason large images are downsampled
			// first.
			decodeUri(data);
		}
	}

	private View buildView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		// Converts 24 dp to pixels; for example, density 2.0 gives 48 px of padding.
		int pad = (int) (24 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);

		tv_tip = new TextView(this);
		tv_tip.setGravity(Gravity.CENTER);
		tv_tip.setText("请选择一张含有二维码的图片");
		root.addView(tv_tip);

		Button btn_pick = new Button(this);
		btn_pick.setText("从相册选取");
		btn_pick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickImage();
			}
		});
		root.addView(btn_pick);

		Button btn_cancel = new Button(this);
		btn_cancel.setText("取消");
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		root.addView(btn_cancel);
		return root;
	}

	private void pickImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing Uri is ignored, leaving the screen and its current tip as
		// they were.
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			decodeUri(data.getData());
		}
	}

	private void decodeUri(Uri uri) {
		Bitmap bitmap = loadBitmap(uri);
		// An image that cannot be read is treated like one without a code.
		String text = bitmap == null ? null : decode(bitmap);
		if (text == null) {
			tv_tip.setText("未识别到二维码，请换一张图片");
			Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
			return;
		}
		returnResult(text);
	}

	// 识别成功：把文字交回给调用方
	private void returnResult(String text) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString(SCAN_RESULT, text);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	private Bitmap loadBitmap(Uri uri) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			// inJustDecodeBounds fills outWidth/outHeight without allocating pixels; that read
			// uses up the stream, so it is opened again for the real decode.
			bounds.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			if (in == null)
				return null;
			BitmapFactory.decodeStream(in, null, bounds);
			in.close();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			int side = Math.max(bounds.outWidth, bounds.outHeight);
			opts.inSampleSize = 1;
			// Doubles the sample size until the longer side divided by it is at most 1600.
			// Example: 4000x3000 gives 4000 → 2000 → 1000, so inSampleSize is 4 and the bitmap is
			// about 1000x750. If the bounds could not be read, side is negative and the size stays
			// 1.
			while (side / opts.inSampleSize > MAX_SIDE) {
				opts.inSampleSize *= 2;
			}
			in = getContentResolver().openInputStream(uri);
			if (in == null)
				return null;
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bitmap;
		} catch (IOException | SecurityException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 识别图片里的二维码，返回其文字；没有可识别的二维码时返回 null。
	 */
	public static String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Needs width*height ints; for example, 1000x750 takes 750000 ints, about 3 MB, which is
		// why the bitmap is downsampled first.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		return decode(pixels, width, height);
	}

	/**
	 * Same as decode(Bitmap), from ARGB pixels row by row.
	 */
	public static String decode(int[] argb, int width, int height) {
		if (width <= 0 || height <= 0)
			return null;
		// RGBLuminanceSource turns the ARGB pixels into brightness values, and HybridBinarizer
		// turns those into black and white with local thresholds before the reader looks for a
		// code.
		BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, argb)));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Only QR codes are searched for; text bytes are read as UTF-8, and TRY_HARDER trades
		// speed for a more thorough search.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			Result result = new MultiFormatReader().decode(binary, hints);
			return result.getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
