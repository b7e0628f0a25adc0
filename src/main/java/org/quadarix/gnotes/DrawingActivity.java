/*
 * A full-screen freehand pad where touches build one Path drawn over white. Leaving with Back
 * renders the pad to a PNG in the cache dir and returns its file Uri as the result. The static
 * save helper also stores camera thumbnails for the note detail screen.
 */
package org.quadarix.gnotes;

import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.os.Bundle;
import android.view.*;
import java.io.*;
import org.quadarix.gnotes.constants.Constants;

public class DrawingActivity extends Activity {
  Pad pad;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A PAINT type gets a thick red pen; any other type, or none, gets a thin black one.
    pad = new Pad(this, Constants.FileType.PAINT.name().equals(getIntent().getStringExtra("type")));
    setContentView(pad);
  }

  @Override
  public void onBackPressed() {
    // An untouched pad sets no result, so the caller receives RESULT_CANCELED and ignores it.
    if (!pad.path.isEmpty()) {
      Bitmap bitmap = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
      pad.draw(new Canvas(bitmap));
      File file = save(this, bitmap, "drawing_");
      if (file != null) {
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
      }
    }
    finish();
  }

  static File save(Context context, Bitmap bitmap, String prefix) {
    try {
      // The timestamp in the name keeps repeated saves from overwriting each other; the method
      // returns null when the file cannot be written.
      File file = new File(context.getCacheDir(), prefix + System.currentTimeMillis() + ".png");
      FileOutputStream out = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      out.close();
      return file;
    } catch (IOException e) {
      return null;
    }
  }

  static class Pad extends View {
    final Path path = new Path();
    final Paint paint = new Paint();

    Pad(Context context, boolean big) {
      super(context);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(big ? 16 : 4);
      paint.setColor(big ? Color.RED : Color.BLACK);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
      if (e.getAction() == MotionEvent.ACTION_DOWN) {
        path.moveTo(e.getX(), e.getY());
      } else {
        path.lineTo(e.getX(), e.getY());
      }
      invalidate();
      // Returning true claims the gesture so later move events keep arriving here.
      return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
      canvas.drawColor(Color.WHITE);
      canvas.drawPath(path, paint);
    }
  }
}
