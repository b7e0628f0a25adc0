/*
 * Highlights every occurrence of the search field's text inside a target editor, recomputing after
 * each change to the search text. In edit mode it also moves the cursor to the first match. Hiding
 * clears the search text, and through the watcher that removes the highlights.
 */
package org.quadarix.gnotes.detail;

import android.text.*;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;

public class FindBar implements TextWatcher {
  final EditText input;
  final EditText target;
  boolean editMode;

  public FindBar(EditText input, EditText target) {
    this.input = input;
    this.target = target;
    input.addTextChangedListener(this);
  }

  public void show(boolean editMode) {
    this.editMode = editMode;
    input.setVisibility(View.VISIBLE);
    input.requestFocus();
  }

  public boolean hideIfShown() {
    if (input.getVisibility() != View.VISIBLE) {
      return false;
    }
    input.setText("");
    input.setVisibility(View.GONE);
    return true;
  }

  @Override
  public void afterTextChanged(Editable s) {
    Editable text = target.getText();
    // Every background-color span is removed first, even ones not set here, so highlights from the
    // previous query disappear.
    for (BackgroundColorSpan span : text.getSpans(0, text.length(), BackgroundColorSpan.class)) {
      text.removeSpan(span);
    }
    String word = s.toString();
    String all = text.toString();
    // An empty query yields -1 and highlights nothing. Without this check, indexOf would keep
    // returning 0 and the loop would never advance.
    int first = word.isEmpty() ? -1 : all.indexOf(word);
    // Matching is case-sensitive and non-overlapping, because each search resumes after the
    // previous match. For "aa" in "aaaa", matches start at 0 and 2.
    for (int i = first; i >= 0; i = all.indexOf(word, i + word.length())) {
      text.setSpan(new BackgroundColorSpan(0xFFFFFF00), i, i + word.length(), 0);
    }
    if (editMode && first >= 0) {
      target.setSelection(first);
    }
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}
