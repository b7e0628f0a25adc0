/*
 * Opens the system content picker for any MIME type with multiple selection allowed, then copies
 * whatever comes back into the cache and hands it to an AttachResultListener. onAttachStart fires
 * before the picker opens.
 */
package org.quadarix.gnotes.detail;

import android.content.*;
import java.util.ArrayList;
import org.quadarix.gnotes.GNotesDetailActivity;
import org.quadarix.gnotes.editor.AttachResultListener;

public class AttachmentChooser {
  final GNotesDetailActivity activity;
  final AttachResultListener listener;

  public AttachmentChooser(GNotesDetailActivity activity, AttachResultListener listener) {
    this.activity = activity;
    this.listener = listener;
  }

  public void show() {
    listener.onAttachStart();
    activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), 1020);
  }

  public void onResult(Intent data) {
    ClipData clip = data.getClipData();
    // A single pick arrives without clip data, so its URI is copied and passed on as one File. A
    // multi-pick is copied item by item and passed on as a list of paths.
    if (clip == null) {
      listener.onFileAttached(activity.copyToCache(data.getData()));
      return;
    }
    ArrayList<String> list = new ArrayList<>();
    for (int i = 0; i < clip.getItemCount(); i++) {
      list.add(activity.copyToCache(clip.getItemAt(i).getUri()).getPath());
    }
    listener.onListAttached(list);
  }
}
