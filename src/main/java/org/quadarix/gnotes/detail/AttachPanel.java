/*
 * Wraps a view group whose children act as attachment buttons: a click on a child is turned into a
 * listener callback by the child's position, and the panel is shown or hidden by toggling
 * visibility.
 */
package org.quadarix.gnotes.detail;

import android.view.*;

public class AttachPanel implements View.OnClickListener {
  final ViewGroup view;
  final DetailActionListener listener;

  public AttachPanel(ViewGroup view, DetailActionListener listener) {
    this.view = view;
    this.listener = listener;
    for (int i = 0; i < view.getChildCount(); i++) {
      view.getChildAt(i).setOnClickListener(this);
    }
  }

  public void show() {
    view.setVisibility(View.VISIBLE);
  }

  /**
   * Reports whether the panel was visible before this call, so a caller can tell if there was
   * anything to hide.
   */
  public boolean hide() {
    boolean shown = isShowing();
    view.setVisibility(View.GONE);
    return shown;
  }

  public boolean isShowing() {
    return view.getVisibility() == View.VISIBLE;
  }

  @Override
  public void onClick(View v) {
    int i = view.indexOfChild(v);
    // Positions 0 to 4 map onto AttachmentType in declaration order, so index 2 gives HANDWRITE.
    // Index 5 takes a photo, and any higher index closes the panel.
    if (i < 5) {
      listener.onAttachmentSelected(AttachmentType.values()[i]);
    } else if (i == 5) {
      listener.onTakePhoto();
    } else {
      listener.onCloseAttachPanel();
    }
  }
}
